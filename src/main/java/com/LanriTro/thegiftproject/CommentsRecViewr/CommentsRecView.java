/*
 * Lists comments in a RecyclerView, each row showing the author, the text and a star rating from
 * comment_item. The holder looks its views up once when created. onBindViewHolder then fills them
 * from the item at the given position. The row count follows the size of the list passed in.
 */
package com.LanriTro.thegiftproject.CommentsRecViewr;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.Comments;
import com.LanriTro.thegiftproject.R;

import java.util.ArrayList;

public
class CommentsRecView  extends RecyclerView.Adapter<CommentsRecView.commentsholder> {
    ArrayList<Comments> data;

    Activity activity;

    /**
     * Keeps the caller's list by reference; the activity is used only to get an inflater.
     */
    public CommentsRecView (ArrayList<Comments> data, Activity activity){
        this.data = data;
        this.activity = activity;
    }


    @NonNull
    @Override
    public CommentsRecView.commentsholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View proview = LayoutInflater.from(activity).inflate(R.layout.comment_item, parent,false);
        return new CommentsRecView.commentsholder(proview);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, or this call throws when the view asks for the count.
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsRecView.commentsholder holder, int position) {


        // Owner and content are set as given, so an empty string shows an empty line.
        holder.comowner.setText(data.get(position).getComowner());
        holder.comcontent.setText(data.get(position).getComcontent());
        // The rating is kept as text and parsed here, e.g. "4" becomes 4.0f. A value that does not
        // parse as a number throws NumberFormatException during binding.
        holder.comrate.setRating(Float.valueOf(data.get(position).getComrate()));
    }


    /**
     * Caches the row's views so each bind only sets values.
     */
    public class commentsholder extends RecyclerView.ViewHolder {

        public TextView comowner, comcontent;
        public RatingBar comrate;
        public LinearLayout Linear;




        public commentsholder(@NonNull View itemView) {
            super(itemView);

            comowner= itemView.findViewById(R.id.comowner);
            comcontent = itemView.findViewById(R.id.comcontent);
            comrate = itemView.findViewById(R.id.comrate);
            Linear = itemView.findViewById(R.id.Linear);
        }
    }

}
