/*
 * Turns a list of orders into order_cart_view rows for a RecyclerView, showing the date, product
 * name, product price, quantity, total, a colored status label and a Picasso-loaded product image
 * from the shop server. It only displays data, since rows have no click handling. The list and the
 * activity used for inflating are kept by reference from the constructor.
 */
package com.LanriTro.thegiftproject.ViewOrderRecView;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.Model.Orders;
import com.LanriTro.thegiftproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewOrderRecView extends RecyclerView.Adapter<ViewOrderRecView.prowithrateview> {

    ArrayList<Orders> data;
    Activity activity;

    public ViewOrderRecView(ArrayList<Orders> data, Activity activity){
        this.data = data;
        this.activity = activity;
    }

    /**
     * Looks up the seven views of one row once, at creation; the fields are private, but the
     * enclosing adapter can still read them because Java lets an outer class reach its inner
     * class's private members.
     */
    public class prowithrateview extends RecyclerView.ViewHolder {

        private TextView OrderDate,OrderProName,OrderProPrice,OrderTotal,OrderQuant,OrderStatus;
        private ImageView OrderProImage;

        public prowithrateview(@NonNull View itemView) {
            super(itemView);
            OrderDate = itemView.findViewById(R.id.OrderDate);
            OrderProName = itemView.findViewById(R.id.OrderProName);
            OrderProPrice = itemView.findViewById(R.id.OrderProPrice);
            OrderQuant = itemView.findViewById(R.id.OrderQuant);
            OrderTotal = itemView.findViewById(R.id.OrderTotal);
            OrderStatus = itemView.findViewById(R.id.OrderStatus);
            OrderProImage = itemView.findViewById(R.id.OrderProImage);

        }
    }

    @NonNull
    @Override
    public prowithrateview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //InflaterLayout to get XML information
        View view = LayoutInflater.from(activity).inflate(R.layout.order_cart_view , parent , false);
        //return instance block object
        return new prowithrateview(view);
    }

    @Override
    public int getItemCount() {
        //count of data
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull prowithrateview holder, final int i) {
        //setting data for each object
        holder.OrderDate.setText(data.get(i).getOrderDate());
        holder.OrderProName.setText(data.get(i).getOrderProName());
        // Price, quantity and total get fixed text prefixes, and concatenation turns a null value
        // into the text "null".
        holder.OrderProPrice.setText("ILS "+data.get(i).getOrderProPrice());
        holder.OrderQuant.setText("الكمية "+data.get(i).getOrderQuant());
        holder.OrderTotal.setText("اجمالي الكمية : "+data.get(i).getOrderTotal());

        // Statuses 0 and 1 each set both a background color and a label; any other value sets
        // neither, so a recycled row keeps the color and text of the order it showed before.
        if(data.get(i).getOrderStatus() == 0){
            holder.OrderStatus.setBackgroundColor(Color.parseColor("#FF5858"));
            holder.OrderStatus.setText("قيد التنفيذ");
        }else if (data.get(i).getOrderStatus() == 1){
            holder.OrderStatus.setBackgroundColor(Color.parseColor("#FB5895"));
            holder.OrderStatus.setText("تم الاستلام");
        }

        // Picasso loads the image asynchronously; the order's image path is appended to the
        // server's base address, so it must be a path relative to that address.
        Picasso.get().load("http://shop.example/"+data.get(i).getOrderProImage()).into(holder.OrderProImage);

    }


}
