/*
 * Shows the signed-in user's saved profile in six text views. onCreate binds the views and opens
 * the private "GiftPref" preferences. Only when a "token" entry exists does it fill each view from
 * its own key, using a fixed placeholder when that key is missing. With no token, the views keep
 * the text the layout gives them.
 */
package com.LanriTro.thegiftproject;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileDetails extends AppCompatActivity {
    public TextView thename;
    public TextView  theaddress;
    public TextView thecity;
    public TextView thegender;
    public TextView themail;
    public TextView thephone;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_details);
        thename=findViewById(R.id.thename);
        theaddress=findViewById(R.id.theaddress);
        thecity=findViewById(R.id.thecity);
        thegender=findViewById(R.id.thegender);
        themail=findViewById(R.id.themail);
        thephone=findViewById(R.id.thephone);
        pref=this.getSharedPreferences("GiftPref",Context.MODE_PRIVATE);
        String token=pref.getString("token", null);

        // The stored token is the signed-in check. The profile keys are read only behind it, so
        // any leftover profile entries are not shown when no token is saved.
        if (token!=null){
           thename.setText(pref.getString("thename","No Name"));
            thecity.setText(pref.getString("thecity","No City"));
            theaddress.setText(pref.getString("theaddress","العنوان غير مسجل"));
            themail.setText(pref.getString("themail","البريد الإلكتروني غير مسجل"));
            thegender.setText(pref.getString("thegender","No Gender"));
            thephone.setText(pref.getString("thephone","No phone Number"));
        }
    }


}
