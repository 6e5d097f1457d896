/*
 * Adapts a list of special chapter links to simple list rows, each showing one text label chosen
 * by the link's kind. The label wording lives in formatLinkLabel, while getView inflates a fresh
 * row for each position.
 */
package app.tour.detail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.ebook.model.ChapterKind
import com.welrivio.core.data.remote.ebook.SpecialChapterLink
import mmv.mmtravel.R

class ChapterLinkAdapter(context: Context, chapterLinks: List<SpecialChapterLink>) :
    ArrayAdapter<SpecialChapterLink>(context, 0, chapterLinks) {

    private fun formatLinkLabel(link: SpecialChapterLink): String {
        // Only STORY links show their title, for example "Story: Alps"; TIP and INFO links get
        // fixed labels.
        return when (link.linkType) {
            ChapterKind.STORY -> "Story: ${link.title}"
            ChapterKind.TIP -> "Tipps"
            ChapterKind.INFO -> "Info"
        }
    }

    /**
     * A new row is inflated on every call and convertView is not reused, which is what the
     * suppressed ViewHolder lint check is about.
     */
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Assumes the position is within the list passed to the constructor.
        val chapterLink = getItem(position)!!
        val view = LayoutInflater.from(this.context).inflate(
            R.layout.hiking_tour_detail_info_link_item,
            parent,
            false
        )

        val itemTitle = view.findViewById<TextView>(R.id.title)
        itemTitle.text = formatLinkLabel(chapterLink)

        return view
    }
}
