/*
 * Turns a list of traders into search-result rows for a RecyclerView, each with a round
 * Picasso-loaded image from the shop server and the trader's name. Tapping a row starts TraderPage
 * with the trader's API link as the "TraderLink" extra, and the current activity stays on the back
 * stack.
 */
package com.LanriTro.thegiftproject.SearchRecView;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.Trader;
import com.LanriTro.thegiftproject.R;
import com.LanriTro.thegiftproject.TraderPage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SearchTraderRecView extends RecyclerView.Adapter<SearchTraderRecView.prowithrateview> {

    //the data that will be sent to Adapter by constructer
    ArrayList<Trader> data;
    // the Activity used to inflate the item views and start the trader page
    Activity activity;

    public ArrayList<Integer> favoproducts = new ArrayList<>();

    //the adapter construtcer
    public SearchTraderRecView(ArrayList<Trader> data, Activity activity){
        this.data = data;
        this.activity = activity;
    }

    /**
     * Caches the three views of one search_trader_item row at creation, so later binds only set
     * their content.
     */
    public class prowithrateview extends RecyclerView.ViewHolder {

        public LinearLayout fromsearchtotra;
        public CircleImageView trapic ;
        public TextView traname ;


        public prowithrateview(@NonNull View itemView) {
            super(itemView);

            fromsearchtotra = itemView.findViewById(R.id.fromsearchtotra);
            trapic = itemView.findViewById(R.id.s_tra_image);
            traname = itemView.findViewById(R.id.s_tra_name);

        }
    }

    @NonNull
    @Override
    public prowithrateview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //InflaterLayout to get XML information
        View view = LayoutInflater.from(activity).inflate(R.layout.search_trader_item , parent , false);
        //return instance block object
        return new prowithrateview(view);
    }

    @Override
    public int getItemCount() {
        //count of data
        return data.size();
    }

    /**
     * Runs for each position shown and for each reuse of a recycled row, so the image, name and
     * listener are all replaced and never carry over from the trader the row showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull prowithrateview holder, final int i) {
        //setting data for each object
        Picasso.get().load("http://shop.example/"+data.get(i).getTraderimage()).into(holder.trapic);
        // The empty-string prefix turns a null name into the text "null" instead of failing.
        holder.traname.setText(""+data.get(i).getTradername());

        // The listener uses i as captured at bind time to read data when the row is tapped, so the
        // list must still have an item at that index then.
        holder.fromsearchtotra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TheActivity" , ""+activity.getLocalClassName());
                    Intent totrader = new Intent(activity,TraderPage.class);
                    // The link, built from getTraderid, is the only extra sent; no separate id
                    // extra is passed, unlike in the product adapter.
                    totrader.putExtra("TraderLink" , "http://shop.example/api/trader/"+data.get(i).getTraderid());
                    activity.startActivity(totrader);

            }
        });

    }

}
