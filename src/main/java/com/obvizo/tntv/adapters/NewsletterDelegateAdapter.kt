/*
 * Supplies the row where the user types an email address for the newsletter, and passes the typed
 * text to the fragment listener when the button is pressed.
 */
package com.obvizo.tntv.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.tntv.R
import com.obvizo.tntv.helpers.OnFragmentClickListener
import com.obvizo.tntv.helpers.inflate
import com.obvizo.tntv.models.items.Newsletter

class NewsletterDelegateAdapter(private val onClickListener: OnFragmentClickListener?): ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): TurnsViewHolder {
        return TurnsViewHolder(parent, onClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        holder as TurnsViewHolder
        holder.bind(item as Newsletter)
    }

    class TurnsViewHolder(parent: ViewGroup, val onClickListener: OnFragmentClickListener?) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_newsletter)) {

        /**
         * The Newsletter item is never read; each bind only sets a fresh click listener on the
         * button.
         */
        fun bind(item: Newsletter) = with(itemView) {

            val etMail = itemView.findViewById<EditText>(R.id.editTextTextEmailAddress)
            // The Editable is fetched here but turned into a string only inside onClick, so the
            // address sent is what the field holds when the button is pressed; with a null
            // listener the click does nothing.
            val text = etMail.text
            itemView.findViewById<Button>(R.id.bt_newsletter).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.onNewsLetterRegistration(text.toString())
                }
            })
        }
    }

}
