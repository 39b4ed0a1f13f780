/*
 * Binds the parsed NewsInfo list to RecyclerView rows. onCreateViewHolder inflates row_news_list,
 * and onBindViewHolder hands the item at that position to ViewHolder.bind. bind fills the text
 * views, renders the description as HTML, picks a publisher logo from the source text and routes
 * row clicks to the OnItemClickListener the activity supplies. The list is never changed here, so
 * getItemCount is simply its size.
 */
package com.app.enewsvault

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class NewsAdapter (private val items: List<NewsInfo>, private val listener: OnItemClickListener) :
    RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    /**
     * This callback is supplied by the activity and receives the tapped row's NewsInfo.
     */
    interface OnItemClickListener {
        fun onItemClick(item: NewsInfo)
    }
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once when the holder is created and reused on every bind.
         */
        private val tvTitle: TextView = itemView.findViewById(R.id.tvtitle)
        private val tvSource: TextView = itemView.findViewById(R.id.tvsource)
        private val tvPubDate: TextView = itemView.findViewById(R.id.tvpubdate)
        private val tvDesc: TextView = itemView.findViewById(R.id.tvdesc)
        private val mainLayout: RelativeLayout = itemView.findViewById(R.id.rowlayout)
        private val ivLogo: ImageView = itemView.findViewById(R.id.ivlogo)

        fun bind(item: NewsInfo, listener: OnItemClickListener) {
            tvTitle.setText(item.title)
            tvSource.setText(item.source)
            tvPubDate.setText(item.pubDate)
            tvDesc.setText(fromHtml(item.description))
            // The first case-insensitive substring match wins, so order matters: "The Economic
            // Times" hits "economic" and "The Hindu BusinessLine" hits "the hindu"; anything
            // unmatched gets the default logo.
            if (item.source.contains("hindustan time",true)) {
                ivLogo.setImageResource(R.mipmap.hindustan_times)
            } else if (item.source.contains("economic", true)) {
                ivLogo.setImageResource(R.mipmap.the_economic_time)
            } else if (item.source.contains("the hindu", true)) {
                ivLogo.setImageResource(R.mipmap.the_hinduu)
            } else if (item.source.contains("times of india", true)) {
                ivLogo.setImageResource(R.mipmap.times_of_india)
            } else {
                ivLogo.setImageResource(R.mipmap.news_vault_logo)
            }
            // A new listener is set on every bind, which replaces the previous item's listener
            // when the row is recycled.
            mainLayout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    listener.onItemClick(item)
                }

            })
        }
        fun fromHtml(source: String): Spanned {
            var result: Spanned

            // FROM_HTML_MODE_LEGACY on API 24 and up matches the rendering of the one-argument
            // form used on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
            } else {
                result = Html.fromHtml(source)
            }
            return result
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only for layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_news_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }
    override fun getItemCount() = items.size
}
