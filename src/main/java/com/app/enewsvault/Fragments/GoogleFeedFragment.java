/*
 * Builds its whole view as one RecyclerView with an inline adapter. The adapter reads the feed
 * items from the static News_Headlines_Activity.googleFeedModel, so that field must be filled
 * before this fragment's view is created. Each row inflates item_list and shows the item's title.
 * A tap starts NewsDetailActivity and passes the item's link under the "link" key.
 */
package com.app.enewsvault.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.enewsvault.DataModelClasses.GoogleFeed.GoogleFeedModel;
import com.app.enewsvault.NewsDetailActivity;
import com.app.enewsvault.News_Headlines_Activity;
import com.app.enewsvault.R;

import java.util.List;

/**
 * Lists the Google News feed items of News_Headlines_Activity.googleFeedModel; a tap opens the
 * item's link in NewsDetailActivity.
 */
public class GoogleFeedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is read once, each time the view is created. A null model, rss, channel or item
        // list throws here, and replacing the static model later does not change the list this
        // adapter shows.
        final List<GoogleFeedModel.Item> items = News_Headlines_Activity.googleFeedModel.getRss().getChannel().getItem();
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
                // An empty anonymous subclass, because ViewHolder is abstract; the title view is
                // looked up by id on each bind instead of being kept in the holder.
                return new RecyclerView.ViewHolder(itemView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final GoogleFeedModel.Item item = items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getTitle());
                // A new listener is set on every bind, so a recycled row opens the link of the
                // item it shows now, not the one it showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("link", item.getLink());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        return recyclerView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
