/*
 * Shows the signed-in user's stored profile from the "GiftPref" preferences or, when nothing is
 * stored, a button that leads to sign-in. Signed in here means only that the "theid" and "token"
 * keys exist; unlike MyAccountPage, empty values still count. Both buttons clear the whole store
 * and finish the host activity, one opening sign-in and the other restarting MainActivity.
 */
package com.LanriTro.thegiftproject.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.LanriTro.thegiftproject.MainActivity;
import com.LanriTro.thegiftproject.R;
import com.LanriTro.thegiftproject.SignInPage;

public class ProfilePage extends Fragment {
    View parentholder;
    LinearLayout allinone;

    Activity referencedactivity;
    private Button logoutbtn;
    private Button gotologin2;

    public TextView thename;
    public TextView themail;
    public TextView thegender;
    public TextView thephone;
    public TextView theaddress;
    public TextView thecity;

    /**
     * Names the same preferences file that MyAccountPage opens by a literal, so the two screens
     * share state.
     */
    public static final String GiftPref = "GiftPref";
    SharedPreferences pref;

    public ProfilePage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentholder = layoutinflater.inflate(R.layout.fragment_profile_page, container, false);
        referencedactivity = getActivity();
        logoutbtn = parentholder.findViewById(R.id.logoutbtn);
        allinone = parentholder.findViewById(R.id.allinone);
        gotologin2 = parentholder.findViewById(R.id.gotologin2);
        thename = parentholder.findViewById(R.id.thename);
        theaddress = parentholder.findViewById(R.id.theaddress);
        thecity = parentholder.findViewById(R.id.thecity);
        thegender = parentholder.findViewById(R.id.thegender);
        themail = parentholder.findViewById(R.id.themail);
        thephone = parentholder.findViewById(R.id.thephone);

        pref = getActivity().getSharedPreferences(GiftPref, Context.MODE_PRIVATE);
        // Logout and the profile block show together, and the sign-in button shows only when they
        // are hidden; INVISIBLE keeps each view's space.
        if (pref.contains("theid") && pref.contains("token")) {
            //User data is stored, show the profile
            logoutbtn.setVisibility(View.VISIBLE);
            gotologin2.setVisibility(View.INVISIBLE);
            allinone.setVisibility(View.VISIBLE);
        } else {
            //Empty in the shared preference database
            logoutbtn.setVisibility(View.INVISIBLE);
            gotologin2.setVisibility(View.VISIBLE);
            allinone.setVisibility(View.INVISIBLE);
        }

        gotologin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears first so no partial entries survive into the sign-in flow; finishing the
                // host keeps back from returning here.
                pref.edit().clear().apply();
                Intent intent = new Intent(referencedactivity, SignInPage.class);
                referencedactivity.startActivity(intent);
                referencedactivity.finish();
            }
        });

        logoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Log the user out
                pref.edit().clear().apply();
                Intent intent = new Intent(referencedactivity, MainActivity.class);
                referencedactivity.startActivity(intent);
                referencedactivity.finish();
            }
        });

        // Fields are filled only when a token is stored; otherwise they keep the text from the
        // layout.
        String Usertoken = pref.getString("token", null);
        if (Usertoken != null) {
            // Each getString falls back to its default when that key is absent, so a stored token
            // without "thecity" shows "No City".
            thename.setText(pref.getString("thename", "No Name"));
            thecity.setText(pref.getString("thecity", "No City"));
            theaddress.setText(pref.getString("theaddress", "العنوان غير مسجل"));
            themail.setText(pref.getString("themail", "البريد الإلكتروني غير مسجل"));
            thegender.setText(pref.getString("thegender", "No Gender"));
            thephone.setText(pref.getString("thephone", "No phone Number"));
        }


        return parentholder;
    }

}
