/*
 * Builds the account menu screen and decides from the "GiftPref" shared preferences whether the
 * user counts as signed in, which means both "theid" and "token" are stored and neither is empty.
 * That check runs once when the view is created, to pick the labels of the two account rows and
 * whether the logout row shows. It runs again inside those rows' click handlers, so each tap
 * routes by the stored state at tap time. Signed-out taps wipe the store, open sign-up and finish
 * the host activity, while signed-in taps open orders or profile details on top of it. The other
 * rows open the dialer, an in-app web view given a "url" extra, or an external view intent.
 */
package com.LanriTro.thegiftproject.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.LanriTro.thegiftproject.ExternalActivities.WebViewForLinks;
import com.LanriTro.thegiftproject.MainActivity;
import com.LanriTro.thegiftproject.OrdersPage;
import com.LanriTro.thegiftproject.ProfileDetails;
import com.LanriTro.thegiftproject.R;
import com.LanriTro.thegiftproject.SignUpPage;

public class MyAccountPage extends Fragment {
    View parentholder;
    /**
     * Captured in onCreateView so every click handler starts screens from, and finishes, the same
     * host activity.
     */
    Activity referencedactivity;
    /**
     * Reassigned inside the account-row handlers, so the logout handler clears whichever instance
     * was stored last; all of them point at the same "GiftPref" file.
     */
    SharedPreferences pref;

    public MyAccountPage() {
        // Required empty public constructor

    }

    /**
     * The two rows whose labels and click targets depend on the sign-in state.
     */
    public LinearLayout myaccount, subscribe;
    public TextView myaccounttext, subscribetext, callus, aboutus, policies, logout;
    public ImageView ourfacebook, ourinstagram, ourwhatsapp;

    @Override
    public View onCreateView(LayoutInflater layoutinflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentholder = layoutinflater.inflate(R.layout.fragment_myaccount_page, container, false);
        referencedactivity = getActivity();
        myaccount = parentholder.findViewById(R.id.myaccount);
        subscribe = parentholder.findViewById(R.id.subscribe);
        myaccounttext = parentholder.findViewById(R.id.myaccounttext);
        subscribetext = parentholder.findViewById(R.id.subscribetext);
        callus = parentholder.findViewById(R.id.callus);
        aboutus = parentholder.findViewById(R.id.aboutus);
        policies = parentholder.findViewById(R.id.policies);
        ourfacebook = parentholder.findViewById(R.id.ourfacebook);
        ourinstagram = parentholder.findViewById(R.id.ourinstagram);
        ourwhatsapp = parentholder.findViewById(R.id.ourwhatsapp);
        logout = parentholder.findViewById(R.id.logout);

        // Private mode keeps the file to this app; ProfilePage reads the same file and the same
        // "theid" and "token" keys.
        pref = getActivity().getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
        if (pref.contains("theid") && pref.contains("token")) {
            String userIDhere = pref.getString("theid", null);
            String userTokenhere = pref.getString("token", null);
            // The keys existing is not enough: an empty string in either one still counts as
            // signed out. For example, theid "42" with token "" takes this branch, shows the
            // signed-out labels and hides logout.
            if (userIDhere.isEmpty() || userTokenhere.isEmpty()) {
                //User not registered in the shared preference
                myaccounttext.setText("تسجيل دخول");
                subscribetext.setText("اشترك الآن");
                // INVISIBLE, unlike GONE, keeps the row's space, so the layout does not shift
                // between the two states.
                logout.setVisibility(View.INVISIBLE);
            } else {
                //User is registered and has valid information inside app
                myaccounttext.setText("طلباتي");
                subscribetext.setText("بياناتي");
                logout.setVisibility(View.VISIBLE);
            }
        } else {
            //User not registered in the shared preference
            myaccounttext.setText("تسجيل دخول");
            subscribetext.setText("اشترك الآن");
            logout.setVisibility(View.INVISIBLE);
        }

        callus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer, and the user must still press
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:0500000000"));
                startActivity(intent);
            }
        });

        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainintent = new Intent(getActivity(), WebViewForLinks.class);
                // WebViewForLinks is handed the page address under the "url" extra key, so that
                // key must match what it reads.
                mainintent.putExtra("url", "http://shop.example/aboutUs");
                startActivity(mainintent);
            }
        });

        policies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainintent = new Intent(getActivity(), WebViewForLinks.class);
                mainintent.putExtra("url", "http://shop.example/terms");
                startActivity(mainintent);
            }
        });

        ourfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an https URI lets the system choose a browser or an app that
                // handles the link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleshop/"));
                startActivity(browserIntent);
            }
        });

        ourinstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleshop/"));
                startActivity(browserIntent);
            }
        });

        ourwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:0500000000"));
                startActivity(intent);
            }
        });


        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloaded at tap time so a sign-in or sign-out since the view was created is seen
                // here.
                pref = getActivity().getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
                if (pref.contains("theid") && pref.contains("token")) {
                    String userIDhere = pref.getString("theid", null);
                    String userTokenhere = pref.getString("token", null);
                    if (userIDhere.isEmpty() || userTokenhere.isEmpty()) {
                        //User not registered in the shared preference
                        pref.edit().clear().apply();
                        Intent mainintent = new Intent(referencedactivity, SignUpPage.class);
                        referencedactivity.startActivity(mainintent);
                        // Finishing removes this host from the back stack, so pressing back on
                        // sign-up does not return to this menu.
                        referencedactivity.finish();
                    } else {
                        //User is registered and has valid information inside app
                        Intent mainintent = new Intent(referencedactivity, ProfileDetails.class);
                        // No finish here, so back from profile details returns to this menu.
                        referencedactivity.startActivity(mainintent);
                    }
                } else {
                    //Fresh user
                    pref.edit().clear().apply();
                    Intent mainintent = new Intent(referencedactivity, SignUpPage.class);
                    referencedactivity.startActivity(mainintent);
                    referencedactivity.finish();
                }
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Log the user out
                pref.edit().clear().apply();
                Intent intent = new Intent(referencedactivity, MainActivity.class);
                referencedactivity.startActivity(intent);
                referencedactivity.finish();
            }
        });

        myaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as the subscribe row; only the signed-in target differs, which is the
                // orders screen.
                pref = getActivity().getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
                if (pref.contains("theid") && pref.contains("token")) {
                    String userIDhere = pref.getString("theid", null);
                    String userTokenhere = pref.getString("token", null);
                    if (userIDhere.isEmpty() || userTokenhere.isEmpty()) {
                        //User not registered in the shared preference
                        pref.edit().clear().apply();
                        Intent mainintent = new Intent(referencedactivity, SignUpPage.class);
                        referencedactivity.startActivity(mainintent);
                        referencedactivity.finish();
                    } else {
                        //User is registered and has valid information inside app
                        Intent mainintent = new Intent(referencedactivity, OrdersPage.class);
                        referencedactivity.startActivity(mainintent);
                    }
                } else {
                    //Fresh user
                    pref.edit().clear().apply();
                    Intent mainintent = new Intent(referencedactivity, SignUpPage.class);
                    referencedactivity.startActivity(mainintent);
                    referencedactivity.finish();
                }
            }
        });


        return parentholder;
    }

}
