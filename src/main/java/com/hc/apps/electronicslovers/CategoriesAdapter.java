/*
 * Binds a list of MainCard categories to clickable cards, each with a title, an optional text
 * color and an image loaded by Glide. A click passes that card to
 * ArticlesFragment.showTheArticles, which loads the category's articles.
 */
package com.hc.apps.electronicslovers;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    private Context mContext;
    private Fragment fragment;
    /**
     * Shared with ArticlesFragment, which refills this same list.
     */
    private List<MainCard> cardsList;

    /**
     * Caches the card's views so they are looked up once per view rather than on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView img;
        public ConstraintLayout mainLayout;

        public MyViewHolder(@NonNull View view) {
            super(view);
            mainLayout = view.findViewById(R.id.card_for_click);
            title = view.findViewById(R.id.card_text);
            img = view.findViewById(R.id.card_img);
        }
    }

    public CategoriesAdapter(Context context, List<MainCard> cardsList, Fragment fragment) {
        this.mContext = context;
        this.cardsList = cardsList;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_card, parent, false);

        return new MyViewHolder(view) ;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final MainCard card = cardsList.get(position);
        holder.title.setText(card.getTitle());
        // The color string has to be in a format Color.parseColor accepts.
        if(card.getColor() != null)
            holder.title.setTextColor(Color.parseColor(card.getColor()));
        // The placeholder drawable is shown while the image loads and again if loading fails.
        if(card.getImg_url() != null) {
            Glide.with(mContext).load(card.getImg_url()).centerCrop()
                    .thumbnail(Glide.with(mContext).load(R.drawable.new_load))
                    .error(Glide.with(mContext).load(R.drawable.new_load))
                    .into(holder.img);
        }
        // The listener keeps the position it was bound with, so the click reads whatever card is
        // at that index in the list when it happens. The fragment passed in must be an
        // ArticlesFragment for the cast to succeed.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ArticlesFragment) fragment).showTheArticles(cardsList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return cardsList.size();
    }

}
