/*
 * RecyclerView adapter that shows a list of strings, one per row inflated from spinnerlayout, and
 * passes a tapped row's string to the listener given at construction. Each bind sets the click
 * handler again, so a recycled row reports the item it currently shows.
 */
package com.app.enewsvault

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class CountryAdapter(private val items: List<String>,
                     private val listener: OnItemClickListener)
    : RecyclerView.Adapter<CountryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.spinnerlayout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position], listener)

    override fun getItemCount() = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.tv_country_type)

        fun bind(item: String, listener: OnItemClickListener) {
            name.text = item
            // The handler sits on the TextView, not on the whole itemView.
            name.setOnClickListener { listener.onItemClick(item) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: String)
    }
}
