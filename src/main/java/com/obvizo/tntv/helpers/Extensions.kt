/*
 * Turns WordPress posts and categories into list items, loads images with Picasso, cleans HTML and
 * formats French dates for display, and renders an article into a WebView. fetchArticle starts on
 * the main dispatcher and suspends in getArticle, which downloads and trims the page on the IO
 * dispatcher. It then wraps the result with a last-edit header from setLastEditDate and a sources
 * footer from setSources. toItem and toReplayItem build on toNews and toReplays, while toViewItems
 * picks the item kind for each post. Both date helpers expect strings in the "yyyy-MM-dd HH:mm:ss"
 * pattern.
 */
package com.obvizo.tntv.helpers

import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView

import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.obvizo.tntv.R
import com.obvizo.tntv.adapters.ViewType
import com.obvizo.tntv.models.firebase.DayProgram
import com.obvizo.tntv.models.firebase.DayProgramRealTime
import com.obvizo.tntv.models.firebase.DayProgramUne
import com.obvizo.tntv.models.items.CategNewsItem
import com.obvizo.tntv.models.items.NewsItem
import com.obvizo.tntv.models.items.ReplayItem
import com.obvizo.tntv.models.wordpress.CategoriesWithPost
import com.obvizo.tntv.models.wordpress.Post
import com.google.firebase.Timestamp
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup

/**
 * To inflate a layout into this group
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)


/**
 * An empty URL shows the app icon drawable directly. Otherwise the image is fitted to the view's
 * measured size and center-cropped, and the same icon is shown if the load fails.
 */
fun ImageView.loadImg(imageUrl: String) {

    if (TextUtils.isEmpty(imageUrl)) {
        Picasso.get().load(R.drawable.tntv_icon_1024).into(this)
    } else {
        Picasso.get().load(imageUrl).fit().centerCrop()
            .error(R.drawable.tntv_icon_1024).into(this)
    }

}

fun ImageView.loadImgNoFit(imageUrl: String) {

    if (TextUtils.isEmpty(imageUrl)) {
        Picasso.get().load(R.drawable.tntv_icon_1024).into(this)
    } else {
        // Resizes to 696x392 and center-crops, but onlyScaleDown leaves images smaller than that
        // at their own size instead of enlarging them.
        Picasso.get().load(imageUrl).resize(696, 392).centerCrop().onlyScaleDown()
            .error(R.drawable.tntv_icon_1024).into(this)
    }

}

fun String.parseHtml(): Spanned {
    // The dot does not cross line breaks, and the shortest match is taken, so each removal runs from
    // an "<img" to the nearest "/>" after it on that same line.
    var textHtmlRemovedImgTag = this.replace("<img.+?/(img)*>".toRegex(), "")

    // Flag 0 is the legacy parsing mode, and because img tags were removed first, the result holds
    // no image spans.
    return HtmlCompat.fromHtml(textHtmlRemovedImgTag, 0)
}

fun String.stripHtml(): String {
    return this.parseHtml().toString()
}

fun String.titleStartCase(): String {
    // Upper-cases the first character and lower-cases the rest, so "jOURNAL" becomes "Journal". An
    // empty string makes substring(0, 1) throw.
    return this.substring(0, 1).uppercase(Locale.FRENCH) + this.substring(1)
        .lowercase(Locale.FRENCH)
}

fun List<Post>.toViewItems(): List<ViewType> {

    val viewItems = mutableListOf<ViewType>()
    this.forEach {
        // A post with a null or blank video_id becomes a NewsItem, and any other post becomes a
        // ReplayItem. Input order is kept.
        if (it.video_id.isNullOrBlank()) {
            val newsItem = NewsItem(
                it.id,
                it.post_date,
                it.post_date_gmt,
                it.post_title,
                it.post_content,
                it.post_excerpt,
                it.featured_media_url,
                it.permalink_url,
                it.author_name,
                it.author_via,
                it.author_source,
                it.post_modified
            )
            viewItems.add(newsItem)
        } else {
            val replayItem = ReplayItem(
                it.id,
                it.post_date,
                it.post_date_gmt,
                it.post_title,
                it.post_content,
                it.post_excerpt,
                it.featured_media_url,
                it.video_id,
                it.player_id,
                it.duree,
                it.contenu_texte,
                it.dates_dispo,
                it.permalink_url,
                it.author_name
            )
            viewItems.add(replayItem)
        }
    }
    return viewItems
}

/**
 * Maps every post to a NewsItem whatever its video_id, keeping the author via, source and modified
 * date.
 */
fun List<Post>.toNews(): MutableList<NewsItem> {

    val newsItems = arrayListOf<NewsItem>()
    this.forEach {

        val newsItem = NewsItem(
            it.id,
            it.post_date,
            it.post_date_gmt,
            it.post_title,
            it.post_content,
            it.post_excerpt,
            it.featured_media_url,
            it.permalink_url,
            it.author_name,
            it.author_via,
            it.author_source,
            it.post_modified
        )
        newsItems.add(newsItem)
    }
    return newsItems
}

/**
 * Maps every post to a ReplayItem whatever its video_id, carrying the video, player, duration and
 * availability fields.
 */
fun List<Post>.toReplays(): MutableList<ReplayItem> {
    val replays = arrayListOf<ReplayItem>()
    this.forEach {
        val replayItem = ReplayItem(
            it.id,
            it.post_date,
            it.post_date_gmt,
            it.post_title,
            it.post_content,
            it.post_excerpt,
            it.featured_media_url,
            it.video_id,
            it.player_id,
            it.duree,
            it.contenu_texte,
            it.dates_dispo,
            it.permalink_url,
            it.author_name
        )
        replays.add(replayItem)
    }

    return replays
}

fun CategoriesWithPost.toItem(type: Int): CategNewsItem {

    // The numeric id is turned into a string, and type is passed through unchanged.
    return CategNewsItem(
        id.toString(),
        title,
        posts.toNews(),
        type
    )
}

fun CategoriesWithPost.toReplayItem(type: Int): CategNewsItem {
    return CategNewsItem(
        id.toString(),
        title,
        posts.toReplays(),
        type
    )
}

fun WebView.fetchArticle(
    url: String?,
    content: String?,
    author_name: String?,
    author_via: String?,
    author_source: String?,
    last_edit: String?
) {
    this.let { webView ->
        CoroutineScope(Dispatchers.Main).launch {
            // Falls back to the content passed in when the download fails or the page has no post
            // content.
            val articleContent = getArticle(url) ?: content
            val sources = setSources(author_name, author_via, author_source)
            val lastEdit = setLastEditDate(last_edit)
            // Using the article URL as base lets relative links and resources resolve against the
            // article's own site.
            webView.loadDataWithBaseURL(
                url,
                lastEdit + articleContent + sources,
                "text/html; charset=UTF-8",
                null,
                null
            )
        }
    }
}

/**
 * Returns an empty header for null or empty input, so the page then starts directly with the
 * article.
 */
private fun setLastEditDate(last_edit: String?): String {

    if (last_edit.isNullOrEmpty()) {
        return ""
    }

    val timestamp = "yyyy-MM-dd HH:mm:ss"
    val formatInput = SimpleDateFormat(timestamp, Locale.FRENCH)
    val formatOutput = SimpleDateFormat("dd/MM/yyyy 'à' HH'h'mm", Locale.FRENCH)

    // The time part "14:05:00" comes out as "14h05" after "à". A string that does not match the
    // input pattern makes parse throw, and nothing here catches it.
    val date = formatInput.parse(last_edit)

    val personalizedDate = StringBuilder()
    return personalizedDate
        .append("<small>Mise à jour le ")
        .append(formatOutput.format(date!!))
        .append("</small></br></br>")
        .toString()
}

private fun setSources(author_name: String?, author_via: String?, author_source: String?): String {

    // Each present value goes on its own line, with the author name in italics. With all three
    // empty, the result is just two line breaks.
    var sources = if (author_source.isNullOrEmpty()) "</br>" else "</br>$author_source</br>"
    sources += if (author_via.isNullOrEmpty()) "" else "$author_via</br>"
    sources += if (author_name.isNullOrEmpty()) "" else "<i>$author_name</i></br>"
    sources += "</br>"

    return sources
}

/**
 * Downloads the page and keeps only the post content in its body; null on failure or when the page
 * holds no post content.
 */
suspend fun getArticle(url: String?): String? {

    return withContext(Dispatchers.IO) {
        try {
            val doc = Jsoup.connect(url).get()
            // Takes the first post-content div inside an article element, and returns null when
            // there is none.
            val articleContent = doc.select("article div.td-post-content").first() ?: return@withContext null
            // Replaces the whole body with that element plus a style rule forcing it visible with
            // no top margin. The head is kept, so the page's stylesheets still apply.
            doc.body().empty()
                .append("$articleContent <style>.td-post-content {margin-top: 0px! important; display:block !important;}</style>")
            val html: String = doc.toString()
            Log.d("GEGE", "Article loaded succesfully")
            return@withContext html

        } catch (e: Exception) {
            Log.d("GEGE", "Article loading failed")
            e.printStackTrace()
        }
        // Reached only after an exception was caught above.
        return@withContext null
    }
}

/**
 * Copies the same-named fields one for one into the front-page model.
 */
fun DayProgram.toUne(): DayProgramUne {
    return DayProgramUne(duration = duration,
        featured = featured,
        live = live,
        progid = progid,
        realStart = realStart,
        resume = resume,
        start = start,
        subtitle = subtitle,
        subtype = subtype,
        title = title,
        type = type)
}

fun DayProgramRealTime.toDayProgramFirestore(): DayProgram {
    // realStart and both of its parts must be non-null, or the !! operators throw. Firebase's
    // Timestamp also rejects nanoseconds outside 0 to 999,999,999.
    val realStartTimeStamp = Timestamp(realStart!!._seconds!!, realStart._nanoseconds!!)
    return DayProgram(duration = duration,
        featured = featured,
        live = live,
        progid = progid,
        realStart = realStartTimeStamp,
        resume = resume,
        start = start,
        subtitle = subtitle,
        subtype = subtype,
        title = title,
        type = type,
        featuredLink = featuredLink)
}

/**
 * Null, empty or unparseable input gives "", because parse errors are caught below.
 */
fun String?.getFriendlyTime(): String {
    if (this.isNullOrEmpty()) return ""

    val timestamp = "yyyy-MM-dd HH:mm:ss"
    val formatInput = SimpleDateFormat(timestamp, Locale.FRENCH)
    val sdf = SimpleDateFormat("'Le' dd/MM/yyyy", Locale.FRENCH)
    val sdf1 = SimpleDateFormat("EEEE 'à' HH'h'mm", Locale.FRENCH)
    val sdf2 = SimpleDateFormat("'Hier à' HH'h'mm", Locale.FRENCH)
    val sdf3 = SimpleDateFormat("'Auj. à' HH'h'mm", Locale.FRENCH)

    try {
        val date = formatInput.parse(this)

        val currentTime = Calendar.getInstance().time
        // Holds midnight at the start of today.
        val currentYesterday = Calendar.getInstance()
        currentYesterday[Calendar.MILLISECOND] = 0
        currentYesterday[Calendar.SECOND] = 0
        currentYesterday[Calendar.MINUTE] = 0
        currentYesterday[Calendar.HOUR_OF_DAY] = 0
        // Holds midnight at the start of the day before today.
        val currentBeforeYesterday = Calendar.getInstance()
        currentBeforeYesterday[Calendar.MILLISECOND] = 0
        currentBeforeYesterday[Calendar.SECOND] = 0
        currentBeforeYesterday[Calendar.MINUTE] = 0
        currentBeforeYesterday[Calendar.HOUR_OF_DAY] = 0
        currentBeforeYesterday.add(Calendar.DATE, -1)

        // Elapsed seconds since the given date
        val diff = ((currentTime.time - date!!.time) / 1000).toInt()
        val yesterday = currentYesterday.time
        val theDayBeforeYesterday = currentBeforeYesterday.time

        val friendlyTime = StringBuffer()

        when {
            // The checks run in order, with diff in seconds. Over 518400 (six days) shows the full
            // date. Earlier than yesterday's midnight shows the capitalized weekday. Earlier than
            // today's midnight shows "Hier". Over 10800 shows "Auj.". Then 5400 gives "Il y a 1
            // heure", 9000 gives 9000/3600 = 2 "heures", and 600 gives 10 "minutes". Anything up
            // to 60, including a future date with a negative diff, gives "Il y a 1 minute".
            diff > 86400 * 6 -> friendlyTime.append(sdf.format(date))
            date.before(theDayBeforeYesterday) -> friendlyTime.append(
                sdf1.format(date).capitalize()
            )
            date.before(yesterday) -> friendlyTime.append(sdf2.format(date))
            diff > 10800 -> friendlyTime.append(sdf3.format(date))
            diff > 3600 -> {
                if (diff < 7200)
                    friendlyTime.append("Il y a 1 heure")
                else
                    friendlyTime.append("Il y a " + diff / 3600 + " heures")
            }
            diff > 60 -> friendlyTime.append(" Il y a " + diff / 60 + " minutes")
            else -> friendlyTime.append("Il y a 1 minute")
        }
        return friendlyTime.toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

/**
 * Reads a navigation argument whose key must be present, though its value may be null.
 */
fun Bundle.getRequiredString(key: String): String? {
    if (!containsKey(key)) {
        throw IllegalArgumentException("Required argument \"$key\" is missing and does not have an android:defaultValue")
    }
    return getString(key)
}

/**
 * Observes in place of the observers owner already has here, so a screen that observes on each
 * resume keeps a single observer, which gets the current value.
 */
fun <T> LiveData<T>.observeAgain(owner: LifecycleOwner, observer: Observer<T>) {
    removeObservers(owner)
    observe(owner, observer)
}
