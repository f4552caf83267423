/*
 * Registers a new user. The form collects a name, a phone number, the password twice, a city from
 * a fixed spinner list and a gender from a radio group; logupuser validates it and posts it
 * through the shared Volley queue. parseData saves the returned user and token to GiftPref and
 * opens MenuPage on success, the same way sign-in does, and otherwise shows an alert and a toast.
 * showDialog must come before every hideDialog, because the progress dialog is created only there.
 */
package com.LanriTro.thegiftproject;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpPage extends AppCompatActivity {
    private EditText theusername, thephone, thepassword, surepassword;
    private Button register;
    private Spinner spinner;
    private ImageView goback;
    private TextView gosignin;

    /**
     * thegender starts at the first label and the radio listener rewrites it, so a user who never
     * taps the group registers with that label. thecity is never assigned, because logupuser reads
     * the spinner into a local of the same name.
     */
    public String thecity, thegender = "ذكر";
    /**
     * Created by showDialog and read by hideDialog; it is null until showDialog first runs.
     */
    ProgressDialog progressDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_page);
        theusername = findViewById(R.id.editText5);
        thephone = findViewById(R.id.editText6);
        thepassword = findViewById(R.id.editText3);
        surepassword = findViewById(R.id.editText4);
        register = findViewById(R.id.button2);
        spinner = findViewById(R.id.cities_spinner);
        // These five labels are the only values the city field can take, because logupuser sends
        // the spinner's selected text unchanged.
        ArrayList<String> spinnerItems = new ArrayList<>();
        spinnerItems.add("شمال غزة");
        spinnerItems.add("غزة");
        spinnerItems.add("الوسطى");
        spinnerItems.add("خانيونس");
        spinnerItems.add("رفح");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(SignUpPage.this, android.R.layout.simple_spinner_dropdown_item, spinnerItems);
        spinner.setAdapter(arrayAdapter);
        RadioGroup radiogroup = findViewById(R.id.genders);
        goback = findViewById(R.id.backtomain);
        gosignin = findViewById(R.id.sign_in_page);
        // Only the two known radio ids change the value; any other checked id leaves the previous
        // gender in place.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male) {
                    thegender = "ذكر";
                } else if (checkedId == R.id.female) {
                    thegender = "انثى";
                }
            }

        });
        // The navigation links finish this activity after starting the next one, so back does not
        // return to a half-filled form.
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpPage.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        gosignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpPage.this, SignInPage.class);
                startActivity(intent);
                finish();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only that some network is active; an unreachable server still ends in the
                // error listener.
                if (isNetworkConnected()) {
                    logupuser();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignUpPage.this);
                    builder.setMessage("لا يمكنك تسجيل الدخول");
                    builder.setTitle("انت غير متصل بالانترنت");
                    builder.setPositiveButton("حسناً",null);
                    builder.setCancelable(true);

                    builder.create().show();
                }

            }
        });

    }


    private void logupuser() {
        // Shown before validation, so each failed check below hides it again before returning.
        showDialog();
        final String thename = theusername.getText().toString();
        final String thephonenum = thephone.getText().toString();
        final String pass1 = thepassword.getText().toString();
        final String surePass = surepassword.getText().toString();
        // Reads the spinner's current label into a local that hides the field of the same name.
        final String thecity = spinner.getSelectedItem().toString();
        // Checks run in field order and stop at the first failure, so only one field shows an
        // error at a time, except when the passwords differ.
        if (TextUtils.isEmpty(thename)) {
            theusername.setError("ادخل اسمك من فضلك");
            theusername.requestFocus();
            hideDialog();
            return;
        } else if (TextUtils.isEmpty(thephonenum)) {
            thephone.setError("ادخل رقم هاتفك");
            thephone.requestFocus();
            hideDialog();
            return;
        } else if (thephonenum.trim().length() != 10) {
            thephone.setError("تأكد من رقم الهاتف");
            thephone.requestFocus();
            hideDialog();
            return;
        } else if (TextUtils.isEmpty(pass1)) {
            thepassword.setError("ادخل كلمة السر");
            thepassword.requestFocus();
            hideDialog();
            return;
        } else if (TextUtils.isEmpty(surePass)) {
            surepassword.setError("ادخل تأكيد كلمة السر");
            surepassword.requestFocus();
            hideDialog();
            return;
        } else if (!pass1.trim().equals(surePass.trim())) {
            thepassword.setError("كلمات السر غير متطابقة");
            thepassword.requestFocus();
            surepassword.setError("كلمات السر غير متطابقة");
            surepassword.requestFocus();
            hideDialog();
            return;
        }
        StringRequest theRequestData = new StringRequest(Request.Method.POST, "https://backend.example/api/register", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // parseData may already have finished the activity by the time this hideDialog
                // runs.
                parseData(response);
                hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure lands here, including a reply whose HTTP status Volley
                // treats as an error; the form keeps its values.
                Toast.makeText(SignUpPage.this, "تفقد اتصالك بالشبكة", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body. thegender is read from the field
                // at that moment, while the other values were fixed when logupuser ran.
                HashMap<String, String> theparams = new HashMap<>();
                theparams.put("name", thename);
                theparams.put("phone", thephonenum);

                theparams.put("gender", thegender);
                theparams.put("password", pass1);

                theparams.put("city", thecity);

                return theparams;
            }
        };
        // The application's one request queue sends it.
        AppController.getInstance().addToRequestQueue(theRequestData);

    }
    public void parseData(String response) {

        try {
            // Same reply shape as sign-in: "status", and on success "token" plus a "user" object
            // whose id, name, city, gender and phone must all exist, or a JSONException skips the
            // save.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("success")) {
                String token = jsonObject.getString("token");
                JSONObject theuserinfo = jsonObject.getJSONObject("user");
                // apply runs only after every getString succeeds, so a partial user is never
                // written. SplashScreen checks these keys for automatic login.
                SharedPreferences.Editor editor = getSharedPreferences("GiftPref", MODE_PRIVATE).edit();
                editor.putString("theid", theuserinfo.getString("id"));
                editor.putString("thename", theuserinfo.getString("name"));
                // putString with null removes the key, clearing any value left from an earlier
                // account.
                editor.putString("theaddress", null);
                editor.putString("thecity", theuserinfo.getString("city"));
                editor.putString("thegender", theuserinfo.getString("gender"));
                editor.putString("themail", null);

                editor.putString("thephone", theuserinfo.getString("phone"));


                editor.putString("token", token);
                editor.apply();
                Intent go = new Intent(SignUpPage.this, MenuPage.class);
                startActivity(go);
                // The dialog is hidden before finish here, so the hideDialog in onResponse then
                // finds it no longer showing.
                hideDialog();
                finish();
            } else {

                // Any status other than "success" shows both this alert and a toast and keeps the
                // filled form for another attempt.
                AlertDialog.Builder builder = new AlertDialog.Builder(SignUpPage.this);
                builder.setMessage("لا يمكنك تسجيل الدخول");
                builder.setTitle("لم يتم التسجيل");
                builder.setPositiveButton("حسناً",null);
                builder.setCancelable(true);

                builder.create().show();
                Toast.makeText(SignUpPage.this, "لم يتم التسجيل .. حاول مرة أخرى", Toast.LENGTH_SHORT).show();
                hideDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON, or that lacks a required key, ends here without saving
            // anything.
            Toast.makeText(SignUpPage.this, "حدث خطأ أثناء التسجيل", Toast.LENGTH_SHORT).show();
            hideDialog();
        }



    }

    public void showDialog() {

       // A new dialog replaces the field each time; it is not cancelable, so it cannot be
       // dismissed while a registration is pending.
       progressDialog = new ProgressDialog(SignUpPage.this);
        progressDialog.setMessage("جاري التسجيل ....");
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    public void hideDialog() {

        // Dismisses only while showing, so the several hideDialog calls on one path close it once.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }



    }
    /**
     * True when the system reports any active network, whatever its type.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Runs one ping to a fixed host in a separate process and blocks until it exits. Exit code 0
     * gives true; any exception gives false.
     */
    public Boolean isOnline() {
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            boolean reachable = (returnVal == 0);
            return reachable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
