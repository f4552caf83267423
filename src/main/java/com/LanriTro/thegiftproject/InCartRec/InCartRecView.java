/*
 * Shows each cart row from the data list with its image, name, price, quantity, description and
 * checkbox, and writes changes straight to the local cart database through a new DBHCart made in
 * each handler. The minus and plus buttons keep the shown quantity between 1 and 99, store it,
 * then sum price times quantity over all stored rows into the activity's generalprice view. The
 * description field saves its text when Enter is pressed, and the checkbox stores the row's chosen
 * flag as 1 or 0.
 */
package com.LanriTro.thegiftproject.InCartRec;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.DBHCart.DBHCart;
import com.LanriTro.thegiftproject.Model.InCart;
import com.LanriTro.thegiftproject.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InCartRecView extends RecyclerView.Adapter<InCartRecView.orderitemholder> {


    /**
     * Rows read by position on every bind and click; the click handlers never write changed
     * quantities or descriptions back into these objects, so the database and the row's views hold
     * the newer values.
     */
    ArrayList<InCart> data;
    /**
     * Serves as Context for inflation, toasts and every DBHCart, and is searched for the
     * generalprice view, so it must be the screen that contains that view.
     */
    Activity activity;

    public InCartRecView(ArrayList<InCart> data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    @NonNull
    @Override
    public InCartRecView.orderitemholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.order_cart_item,parent,false);
        return new InCartRecView.orderitemholder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final InCartRecView.orderitemholder holder, final int position) {

        // The row's image path is appended to a fixed server base URL; Picasso loads it
        // asynchronously into the reused ImageView.
        Picasso.get().load("http://gift.example/"+data.get(position).getItemproimage()).into(holder.itemproimg);
        holder.itemproname.setText("" +data.get(position).getItemproname());
        // Concatenating with "" turns the int into text; setText with a bare int would be taken as
        // a resource id.
        holder.itemproprice.setText(""+data.get(position).getItemproprice());
        holder.itemquantity.setText(""+data.get(position).getItemquantity());

        holder.itemquanless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DBHCart dbh = new DBHCart(activity);
                // At quantity 1 the same value is written back and the view is left alone, so this
                // button never takes a row below 1.
                if (holder.itemquantity.getText().toString().equals("1")){

                    Boolean cli = dbh.updateitemquantity(data.get(position).getItemid(),Integer.valueOf(holder.itemquantity.getText().toString()));

                    if (cli == true) {
                        Toast.makeText(activity, "Nothing Happen", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // The quantity is read from the TextView, not from data, so repeated taps
                    // count down from what is shown: "3" stores 2 and then displays 2.
                    Boolean las = dbh.updateitemquantity(data.get(position).getItemid(),Integer.valueOf(holder.itemquantity.getText().toString())-1);
                    if (las == true) {
                        holder.itemquantity.setText(""+(Integer.valueOf(holder.itemquantity.getText().toString())-1));

                        // The total covers every cart row in the database, pairing prices and
                        // quantities by index, so both lists must come back the same length and
                        // order. Example: prices [10, 25] with quantities [2, 1] give 10*2 + 25*1
                        // = 45.
                        ArrayList<Integer> prices = dbh.getprices();
                        ArrayList<Integer> quantities = dbh.getquantities();
                        int price = 0;

                        for (int i = 0; i<prices.size();i++){
                            price = price+prices.get(i)*quantities.get(i);

                        }
                        // Looked up in the hosting activity rather than in this row; findViewById
                        // returns null if that layout has no generalprice.
                        TextView generalprice = activity.findViewById(R.id.generalprice);
                        generalprice.setText(""+price);

                        Toast.makeText(activity, "Decrease", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });

        holder.itemquanplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DBHCart dbh = new DBHCart(activity);
                // The upper bound of 99 works like the lower bound of 1: the unchanged value is
                // written back and nothing else changes.
                if (holder.itemquantity.getText().toString().equals("99")){

                    Boolean cli = dbh.updateitemquantity(data.get(position).getItemid(),Integer.valueOf(holder.itemquantity.getText().toString()));

                    if (cli == true) {
                        Toast.makeText(activity, "Nothing Happen", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Boolean las = dbh.updateitemquantity(data.get(position).getItemid(),Integer.valueOf(holder.itemquantity.getText().toString())+1);
                    if (las == true) {
                        holder.itemquantity.setText(""+(Integer.valueOf(holder.itemquantity.getText().toString())+1));

                        ArrayList<Integer> prices = dbh.getprices();
                        ArrayList<Integer> quantities = dbh.getquantities();
                        int price = 0;

                        for (int i = 0; i<prices.size();i++){
                            price = price+prices.get(i)*quantities.get(i);

                        }
                        TextView generalprice = activity.findViewById(R.id.generalprice);
                        // This path appends " ILS" to the total, so 45 is shown as "45 ILS".
                        generalprice.setText(price+" ILS");

                        Toast.makeText(activity, "Increase", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });

        // A description equal to this placeholder string means none was entered, so a prompt hint
        // is shown instead. Text typed in a recycled row and not saved is dropped.
        holder.itemdesc.setText("");
        if (data.get(position).getItemdescription().equals("لا يوجد وصف")){
            holder.itemdesc.setHint("... يرجى اضافة تفاصيل");
        }
        else {
            holder.itemdesc.setHint(data.get(position).getItemdescription()+"");
        }

        holder.itemdesc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter saves; all other events return false, so the EditText
                // still handles normal typing.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER){

                    final DBHCart dbh = new DBHCart(activity);
                    Boolean ok = dbh.updatedesc(data.get(position).getItemid(),((holder.itemdesc.getText())+""));
                    if (ok == true) {

                        Toast.makeText(activity, "Saved Desc", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(activity,"Not Saved",Toast.LENGTH_SHORT).show();


                    }

                    // Returning true consumes the Enter press, so the EditText does not handle it
                    // itself.
                    return true;
                }

                return false;
            }
        });

        // The checkbox starts checked only when DBHCart's chosen list contains this row's product
        // id. setChecked runs before the click listener is set and does not fire click listeners,
        // so binding writes nothing to the database.
        DBHCart dbhcart = new DBHCart(activity);
        holder.itemchecked.setChecked(dbhcart.getchosen().contains(data.get(position).getItemproid()));

        holder.itemchecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DBHCart dbh = new DBHCart(activity);
                // When onClick runs, the CheckBox has already toggled, so isChecked gives the new
                // state, which is stored as 1 or 0.
                if(((CheckBox)v).isChecked()){

                    Boolean ischecked = dbh.updatechosenitem(data.get(position).getItemid(),1);
                    if (ischecked == true){
                        Toast.makeText(activity, "Is checked", Toast.LENGTH_SHORT).show();

                    }



                }
                else {


                    Boolean inchecked = dbh.updatechosenitem(data.get(position).getItemid(),0);
                    if (inchecked == true){
                        Toast.makeText(activity, "Is not checked", Toast.LENGTH_SHORT).show();

                    }

                }


            }
        });



    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so each bind reuses them
     * instead of searching the layout again.
     */
    public class orderitemholder extends RecyclerView.ViewHolder{

        public ImageView itemproimg;
        public TextView itemproname,itemproprice,itemquanless,itemquantity,itemquanplus;
        public CheckBox itemchecked;
        public EditText itemdesc;


        public orderitemholder(@NonNull View itemView) {

            super(itemView);

            itemproimg = itemView.findViewById(R.id.itemproimg);
            itemproname = itemView.findViewById(R.id.itemproname);
            itemproprice = itemView.findViewById(R.id.itemproprice);
            itemquanless = itemView.findViewById(R.id.itemquanless);
            itemquantity = itemView.findViewById(R.id.itemquantity);
            itemquanplus = itemView.findViewById(R.id.itemquanplus);
            itemdesc = itemView.findViewById(R.id.itemdesc);
            itemchecked = itemView.findViewById(R.id.itemchecked);
        }
    }
}
