/*
 * Lists a product's reviews and lets a signed-in user post a rating and comment. onCreate reads
 * the review URL from the launching intent and takes the product id from it. It shows or hides the
 * posting controls by the stored "theid"/"token" entries, then calls getComments to fill
 * commentsArrayList. sendcomment posts the form, and parseData, on success, clears the list and
 * calls getComments again to reload it. showDialog and hideDialog share one ProgressDialog field
 * around each request.
 */
package com.LanriTro.thegiftproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.CommentsRecViewr.CommentsRecView;
import com.LanriTro.thegiftproject.Model.Comments;
import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsPage extends AppCompatActivity {
    ProgressDialog progressDialog;
    public TextView ratewords;
    public RatingBar ratestars;
    public EditText thecomment;
    public TextView commentbtn;
    public TextView gotologin;
    /**
     * The backing list given to every CommentsRecView adapter built here. getComments only appends
     * to it, so a reload must clear it first, as parseData does.
     */
    public ArrayList<Comments>commentsArrayList = new ArrayList<>();
    public ArrayList<Integer>usersid = new ArrayList<>();
    public RecyclerView commentsRecView;
    public LinearLayout all;
    /**
     * Parsed from the stored "theid" string and left at 0 otherwise. getComments compares each
     * review's users_id with it.
     */
    public int theid;
    /**
     * Sent as product_id with a new comment. It is first cut from the URL, then overwritten by
     * each loaded review's product_id.
     */
    public String proid;
    public String ReviewLink;
    Activity referencedactivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviews_page);
        commentsRecView=findViewById(R.id.reviews);
        ratestars=findViewById(R.id.ratestars);
        ReviewLink=getIntent().getStringExtra("ReviewLink");
        // Keeps the text after the first "comment/": ".../comment/42" gives "42". A link without
        // "comment/" splits into one piece, so index 1 throws.
        proid=ReviewLink.split("comment/")[1];
        Log.e("ReviewPageByLink",""+proid);
        ratewords=findViewById(R.id.ratewords);
        thecomment=findViewById(R.id.thecomment);
        commentbtn=findViewById(R.id.commentbtn);
        gotologin=findViewById(R.id.gotologin);
        all=findViewById(R.id.all);
        commentsRecView.setHasFixedSize(true);
        RecyclerView.LayoutManager ReviewsLayoutManager=new LinearLayoutManager(referencedactivity,LinearLayoutManager.VERTICAL,false);
        commentsRecView.setLayoutManager(ReviewsLayoutManager);
        commentsRecView.setNestedScrollingEnabled(false);
        SharedPreferences sharedPreferences = getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
        // Either stored key counts as signed in and shows the rating and comment controls while
        // hiding the sign-in link. The else branch does the reverse.
        if (sharedPreferences.contains("theid") || sharedPreferences.contains("token")){
            String id =sharedPreferences.getString("theid", null);
            theid=Integer.valueOf( id);
            ratewords.setVisibility(View.VISIBLE);
            ratestars.setVisibility(View.VISIBLE);
            thecomment.setVisibility(View.VISIBLE);
            commentbtn.setVisibility(View.VISIBLE);
            all.setVisibility(View.VISIBLE);
            gotologin.setVisibility(View.INVISIBLE);
        } else {
            ratewords.setVisibility(View.INVISIBLE);
            ratestars.setVisibility(View.INVISIBLE);
            thecomment.setVisibility(View.INVISIBLE);
            commentbtn.setVisibility(View.INVISIBLE);
            all.setVisibility(View.INVISIBLE);
            gotologin.setVisibility(View.VISIBLE);
        }
        // Reviews are fetched whether or not the user is signed in.
        getComments(ReviewLink);
        gotologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainpage=new Intent(ReviewsPage.this,SignInPage.class);
                startActivity(mainpage);

            }
        });
        // A comment is sent only when the system reports an active network. Otherwise the alert's
        // button closes this screen.
        commentbtn.setOnClickListener(v -> {
            if (isNetworkConnected()){
                sendcomment();
            }else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ReviewsPage.this);
                dialog.setMessage("لا يمكن عرض هذه الصفحة");
                dialog.setTitle("انت غير متصل بالانترنت");
                dialog.setPositiveButton("حسناً",   new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ReviewsPage.this.finish();

                            }
                        });
                dialog.setCancelable(true);
                dialog.create().show();
            }
        });
        // An adapter over the still-empty list is attached at once so the RecyclerView has one.
        // getComments replaces it when its response arrives.
        CommentsRecView  commentsRecViewAdapter=new CommentsRecView(commentsArrayList,this);
        commentsRecView.setAdapter(commentsRecViewAdapter);
    }


    /**
     * Queues a GET for ReviewLink and shows the progress dialog until a reply or error comes back.
     * Volley runs the listeners on the main thread, so they can touch the views and the list
     * directly. Items are appended, never replaced.
     */
    public void getComments(String ReviewLink)
{
    showDialog();
    JsonObjectRequest getComments = new JsonObjectRequest(Request.Method.GET, ReviewLink, null,
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        JSONArray array = response.getJSONArray("data");
                        // An empty "data" array shows a toast and returns before the adapter is
                        // rebuilt, so the list on screen stays as it was.
                        if (array.length()<=0){
                            Toast.makeText(ReviewsPage.this,"لا يوجد مراجعات",Toast.LENGTH_SHORT).show();
                            hideDialog();
                            return;
                        }else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                int id = jsonObject.getInt("id");
                                JSONObject user = jsonObject.getJSONObject("user");
                                String username = user.getString("name");
                                // The rate and product_id sit in a nested object under the key
                                // "0". The comment text and users_id are on the review object
                                // itself.
                                JSONObject comment = jsonObject.getJSONObject("0");
                                String rate = comment.getString("rate");
                                String commenttext = jsonObject.getString("comment");
                                int usersid=jsonObject.getInt("users_id");
                                // A review written by the current user hides the rating stars.
                                // With no stored id, theid is 0, so only a review with users_id 0
                                // would match.
                                if (usersid==theid){
                                    ratestars.setVisibility(View.INVISIBLE);
                                }
                                int products_id = comment.getInt("product_id");
                                // Each review overwrites proid, so after the loop it holds the
                                // last review's product id. That is the id sendcomment will post.
                                proid=""+products_id;
                                commentsArrayList.add(new Comments(id, username, rate, commenttext,usersid, products_id));
                                hideDialog();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideDialog();
                    }
                    // A new adapter is attached over the shared list after every successful reply,
                    // including one that failed to parse.
                    CommentsRecView commentsRecViewAdapter = new CommentsRecView(commentsArrayList, ReviewsPage.this);
                    commentsRecView.setAdapter(commentsRecViewAdapter);
                    hideDialog();
                }
            }, new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
           hideDialog();
            Toast.makeText(ReviewsPage.this,"حدث خطأ بالعملية",Toast.LENGTH_SHORT).show();

        }
    });
    AppController.getInstance().addToRequestQueue(getComments);
}
    /**
     * Each call builds a new dialog and overwrites the field, so hideDialog can dismiss only the
     * latest one.
     */
    public void showDialog() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("جاري التحميل ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /**
     * Depends on showDialog having run, because progressDialog is null until then. A second call
     * after dismissal does nothing because of the isShowing check.
     */
    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }}
    /**
     * Tells only whether the system reports an active network, not whether the server can be
     * reached. getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Runs one ping as a child process and waits for it, blocking the calling thread. Exit code 0,
     * a reply received, gives true, and any exception gives false.
     */
    public Boolean isOnline() {
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            return (returnVal==0);

        } catch (Exception e) {
            e.printStackTrace();
        }return false;}
    /**
     * Gathers the comment text, the rounded star rating and the stored ids. If the text is
     * non-empty, it posts user_id, product_id, rate and comment as form fields, and the reply goes
     * to parseData.
     */
    public void sendcomment(){
        showDialog();
        SharedPreferences sharedPreferences = getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
        // This local string shadows the int field, so user_id is posted as the stored text.
        String theid =sharedPreferences.getString("theid", null);
        String token=sharedPreferences.getString("token", null);
        String commenttext=thecomment.getText().toString();
        // The star rating is rounded to a whole number: 3.5 stars gives "4", and 2.4 gives "2".
        String therate=String.valueOf(Math.round(ratestars.getRating()));
        // With neither key stored, an alert offers to stay or to go to SignInPage. The method does
        // not return here, so the checks and request below still run.
        if (!sharedPreferences.contains("theid") && !sharedPreferences.contains("token")){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("لا يمكن عرض هذه الصفحة");
            dialog.setTitle("يبدو انه لا يوجد اتصال .. او اتصالك ضعيف بالإنترنت");
            dialog.setPositiveButton("البقاء هنا",   new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      //البقاء هنا
                    }
                });
            dialog.setCancelable(true);
            dialog.setNegativeButton("الذهاب للتسجيل",   new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mainpage=new Intent(ReviewsPage.this,SignInPage.class);
                        startActivity(mainpage);
                        ReviewsPage.this.finish();
                        hideDialog();
                    }
                });
               dialog.create().show();}
        // An empty comment marks the field with an error, focuses it and dismisses the dialog
        // opened above, with no request sent.
        if (TextUtils.isEmpty(commenttext)) {
            thecomment.setError("ادخل تعليق من فضلك ");
            thecomment.requestFocus();
            hideDialog();
        }else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop.example/api/addComment",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            ReviewsPage.this.parseData(response);
                        }
                    },
                    new Response.ErrorListener()
                        {
                          @Override
                     public void onErrorResponse(VolleyError error) {
                               Toast.makeText(ReviewsPage.this,"تأكد من اتصالك بالشبكة او اتصالك بالشبكة ضعيف",Toast.LENGTH_LONG).show();
                               hideDialog();
                     }
                        }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id","" + theid);
                    params.put("product_id", "" +proid);
                    params.put("rate", "" + therate);
                    params.put("comment", "" + commenttext );
                    return params;
                }

            };
                    //Post Request Exicution.
            AppController.getInstance().addToRequestQueue(stringRequest);}
    }
    /**
     * Expects a JSON object with a "status" field. Any other status, or a body that fails to
     * parse, only shows a toast and dismisses the dialog.
     */
    public void parseData(String response){
        try {
            JSONObject jsonObject=new JSONObject(response);
            String theresponse=jsonObject.getString("status");
            if (theresponse.equals("success")){
                        Toast.makeText(ReviewsPage.this,"تم ارسال التعليق",Toast.LENGTH_SHORT).show();
                // The list must be cleared first because getComments appends. Without it, every
                // earlier review would be listed twice after the reload.
                commentsArrayList.clear();
                hideDialog();
                // getComments opens its own progress dialog, so this one is dismissed before it.
                getComments(ReviewLink);
            } else {
                Toast.makeText(ReviewsPage.this,"لم يتم نشر المراجعة",Toast.LENGTH_SHORT).show();
                hideDialog();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ReviewsPage.this,"حدث خطأ ما",Toast.LENGTH_SHORT).show();
            hideDialog();
        }
    }}
