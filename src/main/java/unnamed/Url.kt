package unnamed

/**
 * One entry of a Links relation.
 */
data class Url(val href: String?)
