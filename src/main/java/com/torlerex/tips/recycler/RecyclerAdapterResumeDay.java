/*
 * Adapts a mixed list to a RecyclerView. An element that is a NativeExpressAdView becomes an ad
 * row, and any other element is cast to Feed and shown as a video row. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder either fills a
 * VideoHolder or moves the ad view into the card. The list is kept by reference, not copied. A
 * tapped video row starts VideoActivity through the activity that was passed in.
 */
package com.torlerex.tips.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlerex.tips.R;
import com.torlerex.tips.activity.VideoActivity;
import com.torlerex.tips.model.Feed;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists a channel's videos: a Feed is a row that opens VideoActivity when tapped, and a
 * NativeExpressAdView is shown inside an ad card.
 */
public class RecyclerAdapterResumeDay extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; they only need to differ from each other.
     */
    private static final int VIDEO_ITEM = 0;
    private static final int AD_ITEM = 1;

    /**
     * Elements must be Feed or NativeExpressAdView; anything else fails the cast in
     * onBindViewHolder.
     */
    private List<Object> list;
    private Context context;
    private Activity activity;

    public RecyclerAdapterResumeDay(List<Object> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Decided by the element's class, not its position, so ads may sit anywhere;
        // ChannelListTest sees a video at 0 and an ad at 1.
        return list.get(position) instanceof NativeExpressAdView ? AD_ITEM : VIDEO_ITEM;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AD_ITEM) {
            // An anonymous holder is enough, because each bind looks the card up again.
            return new RecyclerView.ViewHolder(
                    inflater.inflate(R.layout.native_express_ad_container, parent, false)) {};
        }
        return new VideoHolder(inflater.inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class, which matches the view type chosen for this position.
        if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).bind((Feed) list.get(position));
            return;
        }
        NativeExpressAdView adView = (NativeExpressAdView) list.get(position);
        CardView cardView = (CardView) holder.itemView.findViewById(R.id.ad_card_view);
        // Clears whatever ad this recycled card held before.
        cardView.removeAllViews();
        // A view can have only one parent, and addView throws if the child is still attached. If
        // the ad sits in another card, such as one recycled for a different position, it is
        // detached first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        cardView.addView(adView);
    }

    private class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbnail;
        private TextView title;
        private TextView author;
        private TextView views;
        /**
         * The row bound last; onClick reads it, so a tap opens the video currently shown.
         */
        private Feed feed;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.title);
            author = (TextView) itemView.findViewById(R.id.author);
            views = (TextView) itemView.findViewById(R.id.views);
            itemView.setOnClickListener(this);
        }

        void bind(Feed feed) {
            this.feed = feed;
            title.setText(feed.getTitle());
            author.setText(feed.getAuthor());
            views.setText(feed.getViews());
            // Shows the placeholder until the thumbnail arrives. Picasso also drops an earlier
            // request for this reused ImageView.
            Picasso.with(context).load(feed.getThumbnailUrl())
                    .placeholder(R.drawable.thumbnail_placeholder).into(thumbnail);
        }

        @Override
        public void onClick(View v) {
            // The same extras as the new-video notification of CheckForNewVideos.
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("VIDEO_ID", feed.getVideoId());
            intent.putExtra("VIDEO_TITLE", feed.getTitle());
            // The author, not a view count, goes under VIEWS.
            intent.putExtra("VIEWS", feed.getAuthor());
            // Started through the activity passed in; starting from a non-activity context would
            // need a new-task flag.
            activity.startActivity(intent);
        }
    }
}
