/*
 * Shows CaptionItem rows in an Android list view, choosing one of four row layouts from each
 * item's selection flag and caption level. The selected index is kept here while the flag lives on
 * each item. setSelectedPosition updates both and redraws, and assigning a new captions list
 * resets the index.
 */
package app.ebook2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import mmv.mmtravel.R

class CaptionListAdapter(captions: List<CaptionItem>) : BaseAdapter() {
    /**
     * -1 means nothing is selected, and selectedCaption returns null in that case.
     */
    private var selectedPosition = -1
    override fun getCount(): Int {
        return captions.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated on every call instead of reusing convertView. Example: a selected
        // item at level 2 is not level 0, so it gets the highlight_1 layout.
        val item = captions[position]
        val isSelected = item.isSelected
        val level = item.caption.level
        val layoutId = if (isSelected) {
            if (level == 0) {
                R.layout.ebook_captions_list_item_highlight_0
            } else {
                R.layout.ebook_captions_list_item_highlight_1
            }
        } else {
            if (level == 0) {
                R.layout.ebook_captions_list_item_0
            } else {
                R.layout.ebook_captions_list_item_1
            }
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        view.findViewById<TextView>(R.id.captionName).text = item.caption.text

        return view
    }

    /**
     * The initial value from the constructor does not run the setter, so construction does not
     * call notifyDataSetChanged.
     */
    var captions: List<CaptionItem> = captions
        get() {
            return field
        }
        set(captions) {
            field = captions
            selectedPosition = -1
            notifyDataSetChanged()
        }

    val selectedCaption: CaptionItem?
        get() {
            if (selectedPosition == -1) {
                return null
            }
            return captions[selectedPosition]
        }

    /**
     * Unflags the item at the old index before flagging the new one and storing its index. The
     * range checks skip indexes past the end of the list.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition != -1 && selectedPosition < captions.size) {
            captions[selectedPosition].isSelected = false
        }
        if (position != -1 && position < captions.size) {
            captions[position].isSelected = true
            this.selectedPosition = position
        }
        notifyDataSetChanged()
    }
}
