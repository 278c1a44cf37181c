/*
 * Binds a list of Article objects to article_card views for a RecyclerView. onCreateViewHolder
 * inflates a card, and MyViewHolder looks up its three views once. onBindViewHolder fills in the
 * title, hands the thumbnail url to Glide and sets a click listener that passes the article's page
 * url to a new WebSheetFragment under the argument key url. getItemCount and onBindViewHolder both
 * read the list that was given to the constructor, at the moment they run.
 */
package com.hc.apps.electronicslovers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows a list of Article cards; a tap on a card opens the article's page in a WebSheetFragment.
 * There is one card layout, article_card, so type_no (1 from every caller) picks nothing.
 */
public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.MyViewHolder> {
    /**
     * Glide uses this context, and a tap casts it to FragmentActivity to get the fragment manager,
     * so it must be an activity and not an application context, or the cast throws.
     */
    private Context mContext;
    /**
     * Kept by reference, not copied, so a caller that changes the list must notify the adapter
     * before the new items show.
     */
    private List<Article> cardsList;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView img;
        public ConstraintLayout mainLayout;

        public MyViewHolder(@NonNull View view) {
            super(view);
            mainLayout = view.findViewById(R.id.card_for_click);
            title = view.findViewById(R.id.article_title);
            img = view.findViewById(R.id.card_img);
        }
    }

    public ArticlesAdapter(Context mContext, List<Article> cardsList, int type_no) {
        this.mContext = mContext;
        this.cardsList = cardsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.article_card, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        // Final so that the click listener made on each bind captures the Article at this
        // position.
        final Article card = cardsList.get(i);
        myViewHolder.title.setText(card.getTitle());
        // The new_load drawable shows while the thumbnail loads and stays in place if loading
        // fails; centerCrop fills the card image.
        Glide.with(mContext)
                .load(card.getThumbnail_url())
                .centerCrop()
                .thumbnail(Glide.with(mContext).load(R.drawable.new_load))
                .error(Glide.with(mContext).load(R.drawable.new_load))
                .into(myViewHolder.img);
        // open the article's page in the web sheet
        myViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("url", card.getPage_url());
                WebSheetFragment sheet = new WebSheetFragment();
                sheet.setArguments(args);
                // The web_sheet tag lets code find the sheet again through the fragment manager,
                // as the tests do.
                sheet.show(((FragmentActivity) mContext).getSupportFragmentManager(), "web_sheet");
            }
        });
    }

    @Override
    public int getItemCount() {
        return cardsList.size();
    }
}
