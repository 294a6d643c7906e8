// Stand-in for the news site's server (its WordPress API, article pages and the YouTube oEmbed
// endpoint), which can't be reached from here: serves WordpressAPI's paths on loopback from a JSON data file.
package newssite

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * The data file holds {"categories": [{id, title, home_section?, news_section?}], "posts": [{Post
 * fields..., categories: [category ids]}]}; permalink_url and featured_media_url may be relative
 * to the server. The caller points wordpress.url and youtube.url at the URL start returns.
 */
object NewsSiteServer {
    private const val SECTION_SIZE = 10
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private var server: HttpServer? = null
    private var baseUrl = ""
    private var categories: List<Map<String, Any?>> = emptyList()
    private var posts: List<Map<String, Any?>> = emptyList()

    /**
     * Loads dataFile and serves it on a free loopback port; returns the base URL, ending with "/".
     */
    @Suppress("UNCHECKED_CAST")
    fun start(dataFile: File): String {
        stop()
        val data = json.fromJson(dataFile.readText()) as Map<String, Any?>
        categories = data["categories"] as List<Map<String, Any?>>
        posts = data["posts"] as List<Map<String, Any?>>
        val httpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        baseUrl = "http://127.0.0.1:${httpServer.address.port}/"
        httpServer.createContext("/") { handle(it) }
        httpServer.start()
        server = httpServer
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val path = exchange.requestURI.path.removePrefix("/")
        when (path) {
            "wp-json/app/v1/posts" -> sendJson(exchange, page(filter(query), query))
            "wp-json/app/v1/home" -> sendJson(exchange, sections(query["ids"], "home_section"))
            "wp-json/app/v1/news_home" -> sendJson(exchange, sections(query["ids"], "news_section"))
            "wp-json/app/v1/related" -> sendJson(exchange, page(related(query["post_id"]?.first()), emptyMap()))
            "oembed" -> oembed(query["url"]?.first(), query["maxwidth"]?.first()?.toIntOrNull() ?: 480)
                ?.let { sendJson(exchange, it) } ?: send(exchange, 404, "text/plain", "")
            else -> posts.firstOrNull { it["permalink_url"] == path }
                ?.let { send(exchange, 200, "text/html", articlePage(it)) } ?: send(exchange, 404, "text/plain", "")
        }
    }

    /**
     * Posts of the "category" id, or holding "search" in their title or content (ignoring case).
     */
    private fun filter(query: Map<String, List<String>>): List<Map<String, Any?>> {
        val category = query["category"]?.first()
        val search = query["search"]?.first()?.lowercase()
        return posts.filter { post ->
            (category == null || category in categoriesOf(post)) && (search == null ||
                listOf("post_title", "post_content").any { (post[it] as String?)?.lowercase()?.contains(search) == true })
        }
    }

    /**
     * Other posts sharing a category with the given post.
     */
    private fun related(postId: String?): List<Map<String, Any?>> {
        val postCategories = posts.firstOrNull { it["id"] == postId }?.let { categoriesOf(it) }.orEmpty()
        return posts.filter { it["id"] != postId && categoriesOf(it).any { category -> category in postCategories } }
    }

    /**
     * One page of found, sorted by date (or title with orderby=title), newest first unless order=asc.
     */
    private fun page(found: List<Map<String, Any?>>, query: Map<String, List<String>>): Map<String, Any?> {
        val page = query["page"]?.first()?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val perPage = query["per_page"]?.first()?.toIntOrNull()?.coerceAtLeast(1) ?: SECTION_SIZE
        val pagePosts = sorted(found, query["orderby"]?.first(), query["order"]?.first())
            .drop((page - 1) * perPage).take(perPage).map { answerPost(it) }
        return mapOf("total" to found.size, "page" to page, "posts" to pagePosts, "featured" to emptyList<Any>())
    }

    private fun sorted(found: List<Map<String, Any?>>, orderBy: String?, order: String?): List<Map<String, Any?>> {
        val key = if (orderBy == "title") "post_title" else "post_date"
        val ascending = found.sortedBy { it[key] as String? ?: "" }
        return if (order == "asc") ascending else ascending.reversed()
    }

    /**
     * For each requested category that names a section in the given field, {title, id, posts} under
     * that section name. A category id that is not a number (a slug) is answered without id.
     */
    private fun sections(ids: List<String>?, field: String): Map<String, Any?> {
        val answer = linkedMapOf<String, Any?>()
        for (id in ids.orEmpty()) {
            val category = categories.firstOrNull { it["id"] == id } ?: continue
            val section = category[field] as String? ?: continue
            val sectionPosts = sorted(posts.filter { id in categoriesOf(it) }, null, null).take(SECTION_SIZE)
            answer[section] = mapOf("title" to category["title"], "id" to id.toLongOrNull(), "posts" to sectionPosts.map { answerPost(it) })
                .filterValues { it != null }
        }
        return answer
    }

    /**
     * The post without its categories, with relative links made absolute on this server.
     */
    private fun answerPost(post: Map<String, Any?>): Map<String, Any?> {
        val links = listOf("permalink_url", "featured_media_url").mapNotNull { key ->
            (post[key] as String?)?.let { key to if (it.startsWith("http")) it else baseUrl + it }
        }
        return post.filterKeys { it != "categories" } + links
    }

    private fun articlePage(post: Map<String, Any?>): String =
        "<html><head><title>${post["post_title"] ?: ""}</title></head><body><article>" +
            "<div class=\"td-post-content\">${post["post_content"] ?: ""}</div></article></body></html>"

    /**
     * The embed iframe of the YouTube video named by the url's v= parameter (or a youtu.be link).
     */
    private fun oembed(url: String?, maxWidth: Int): Map<String, Any?>? {
        // Only html is answered here, while YouTube's oEmbed also gives type, title, author,
        // provider, thumbnail, width and height. YouTube answers 404 for a video that doesn't
        // exist, but any well-formed id here gets an iframe.
        val videoId = Regex("(?:[?&]v=|youtu\\.be/)([\\w-]+)").find(url ?: return null)?.groupValues?.get(1) ?: return null
        return mapOf("html" to "<iframe width=\"$maxWidth\" height=\"${maxWidth * 9 / 16}\" " +
            "src=\"https://www.youtube.com/embed/$videoId?feature=oembed\" frameborder=\"0\" allowfullscreen></iframe>")
    }

    private fun categoriesOf(post: Map<String, Any?>): List<Any?> = post["categories"] as List<Any?>? ?: emptyList()

    private fun parseQuery(rawQuery: String?): Map<String, List<String>> =
        rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.map { parameter ->
            val parts = parameter.split("=", limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }.groupBy({ it.first }, { it.second })

    private fun sendJson(exchange: HttpExchange, answer: Any) = send(exchange, 200, "application/json", json.toJson(answer))

    private fun send(exchange: HttpExchange, code: Int, type: String, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", "$type; charset=UTF-8")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
