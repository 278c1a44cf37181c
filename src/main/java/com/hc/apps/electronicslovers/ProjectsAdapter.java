/*
 * Binds a list of Project objects to RecyclerView cards. The type number given at construction
 * picks the card layout for every row. Each bound card shows the title, a "by" line with the
 * creator, an optional category and a Glide-loaded image, and a tap opens the project link in an
 * external viewer. The adapter keeps the caller's list itself, so its count and its binding follow
 * whatever that list holds when the RecyclerView asks.
 */
package com.hc.apps.electronicslovers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ProjectsAdapter extends RecyclerView.Adapter<ProjectsAdapter.MyViewHolder> {
    private Context mContext;
    private List<Project> cardsList;
    /**
     * Layout selector: 1 gives project_card, 2 gives project_card2, 3 gives small_project_card,
     * and any other value falls back to project_card.
     */
    private  int type_no;

    /**
     * Looks up the card's views once for each inflated layout, so binding does not repeat
     * findViewById. Every layout the adapter inflates is expected to provide all five ids, because
     * binding uses each of them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView title, category, creator;
        public ImageView img;
        public ConstraintLayout mainLayout;

        public MyViewHolder(@NonNull View view) {
            super(view);
            mainLayout = view.findViewById(R.id.card_for_click);
            title = view.findViewById(R.id.project_title);
            img = view.findViewById(R.id.card_img);
            category = view.findViewById(R.id.project_category);
            creator = view.findViewById(R.id.creator_name);
        }
    }

    public ProjectsAdapter(Context mContext, List<Project> cardsList, int type_no) {
        this.mContext = mContext;
        this.cardsList = cardsList;
        this.type_no = type_no;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // The view-type argument i is not consulted, so all rows of one adapter share the layout
        // chosen by type_no.
        if (type_no == 1){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.project_card, viewGroup, false);
        } else if(type_no == 2){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.project_card2, viewGroup, false);
        } else if (type_no == 3){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.small_project_card, viewGroup, false);
        } else  {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.project_card, viewGroup, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        // here we set the returned value from our getters.
        final Project card = cardsList.get(i);
        myViewHolder.title.setText(card.getTitle());
        myViewHolder.creator.setText(String.format("by %s", card.getCreator()));
        // The category text is set only when the project has one.
        if(card.getCategory() != null){
            myViewHolder.category.setText(card.getCategory());

        }
        // load card image url(thumbnail) into the recylerview card.
        if (card.getImage_url() != null){
            // While the URL loads, and if the load fails, Glide shows the new_load drawable.
            // centerCrop fills the card image.
            Glide.with(mContext)
                    .load(card.getImage_url())
                    .centerCrop()
                    .thumbnail(Glide.with(mContext).load(R.drawable.new_load))
                    .error(Glide.with(mContext).load(R.drawable.new_load))
                    .into(myViewHolder.img);
        }
        // The listener captures the final card, so a tap opens the link of the project bound at
        // this position.
        myViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // handle a click on the whole cardView
                if (card.getProject_link() != null){
                    String url = card.getProject_link();
                    // ACTION_VIEW with the parsed URI lets the system pick an app to open it. A
                    // null link makes the tap do nothing.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    mContext.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // return total number of elements in the list
        return cardsList.size();
    }

}
