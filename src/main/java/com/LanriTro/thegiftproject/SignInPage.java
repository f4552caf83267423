/*
 * Signs a user in by phone number and password. The sign-in button first checks that some network
 * is active, then loginUser validates the two fields and posts them through the shared Volley
 * queue, and parseData reads the JSON reply. A successful reply saves the user's fields and token
 * in the GiftPref preferences and opens MenuPage; any other reply or a failed request shows a
 * toast and keeps this screen. showDialog and hideDialog bracket the request with a non-cancelable
 * progress dialog, so hideDialog depends on an earlier showDialog call.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInPage extends AppCompatActivity {
    private ImageView goback;
    private TextView gosignup;
    private EditText userphone, userpassword;
    private Button signinBtn;
    /**
     * Created anew by each showDialog call and read by hideDialog; it stays null until the first
     * showDialog, so hideDialog must not run before that.
     */
    ProgressDialog progressDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_page);
        goback =findViewById(R.id.backtomainsign);
        gosignup =findViewById(R.id.gosignup);
        userphone =findViewById(R.id.editText);
        userpassword =findViewById(R.id.editText2);
        signinBtn = findViewById(R.id.button);
        // Each navigation link finishes this activity after starting the next one, so pressing
        // back from the new screen does not return here.
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInPage.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        gosignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInPage.this,SignUpPage.class);
                startActivity(intent);
                finish();
            }
        });
        signinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an active network is checked, not whether the server answers, so the
                // request can still fail and reach the error listener.
                if (isNetworkConnected()) {
                    loginUser();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignInPage.this);
                    builder.setMessage("لا يمكنك تسجيل الدخول");
                    builder.setTitle("انت غير متصل بالانترنت");
                    builder.setPositiveButton("حسناً",null);
                    builder.setCancelable(true);

                    builder.create().show();
                }
            }
        });

    }

    // فانكشن تسجيل الدخول
    private void loginUser() {
        // The dialog is shown before validation, so every early return below has to hide it again.
        showDialog();
        final String theuserphone = userphone.getText().toString();
        final String theuserpassword = userpassword.getText().toString();
        if (TextUtils.isEmpty(theuserphone)) {
            userphone.setError("ادخل اسمك من فضلك");
            userphone.requestFocus();
            hideDialog();
            return;
        } else if (theuserphone.trim().length() != 10) {
            userphone.setError("تأكد من رقم الهاتف");
            userphone.requestFocus();
            hideDialog();
            return;
        } else if (TextUtils.isEmpty(theuserpassword)) {
            userpassword.setError("ادخل اسمك من فضلك");
            userpassword.requestFocus();
            hideDialog();
            return;
        }

        StringRequest theRequestData = new StringRequest(Request.Method.POST, "https://backend.example/api/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread; parseData may already have finished the
                // activity before the hideDialog below runs.
                parseData(response);
                hideDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure ends here with a network toast, including a reply whose HTTP
                // status Volley treats as an error; the fields keep their text for a retry.
                Toast.makeText(SignInPage.this, "تفقد اتصالك بالشبكة", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            ///////////////////دالة التعويض بقيم جديدة/////////////
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form-encoded POST body, so these
                // become the body fields "phone" and "password".
                HashMap<String, String> theparams = new HashMap<>();
                theparams.put("phone", theuserphone);
                theparams.put("password", theuserpassword);
                return theparams;
            }
        };
        // The application's one request queue sends it.
        AppController.getInstance().addToRequestQueue(theRequestData);
    }


    ////دالة تحليل البيانات///////
    public void parseData(String response) {

        try {
            // Expects a JSON object with "status". When it equals "success", "token" and a "user"
            // object with id, name, city, gender and phone must also exist, because getString and
            // getJSONObject throw JSONException for a missing key, which sends control to the
            // catch block.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("success")) {
                String token = jsonObject.getString("token");
                JSONObject theuserinfo = jsonObject.getJSONObject("user");
                // All values are staged on one editor and written by apply at the end, so a
                // missing user field throws before anything is saved. SplashScreen later reads
                // "theid" and "token" from this same file.
                SharedPreferences.Editor editor = getSharedPreferences("GiftPref", MODE_PRIVATE).edit();
                editor.putString("theid", theuserinfo.getString("id"));
                editor.putString("thename", theuserinfo.getString("name"));
                // putString with null removes the key, so an address or mail stored for an earlier
                // account is cleared.
                editor.putString("theaddress", null);
                editor.putString("thecity", theuserinfo.getString("city"));
                editor.putString("thegender", theuserinfo.getString("gender"));
                editor.putString("themail", null);

                editor.putString("thephone", theuserinfo.getString("phone"));


                editor.putString("token", token);
                editor.apply();
                Toast.makeText(SignInPage.this,"مرحبا بك",Toast.LENGTH_SHORT).show();
                Intent go = new Intent(SignInPage.this, MenuPage.class);
                startActivity(go);
                finish();

            } else {
                Toast.makeText(SignInPage.this, "خطأ في الاسم او كلمة المرور", Toast.LENGTH_SHORT).show();
                hideDialog();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(SignInPage.this, "حدث خطأ في تسجيل الدخول", Toast.LENGTH_SHORT).show();
            hideDialog();

        }
        // Runs on every path, even after finish. The isShowing check turns the extra calls into
        // no-ops once the dialog is gone.
        hideDialog();
    }
    /**
     * True when the system reports any active network, whatever its type.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Runs one ping to a fixed host in a separate process and blocks the calling thread until it
     * exits. Exit code 0 means reachable; any exception, such as a failed exec or an interrupt,
     * yields false.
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
    // دالة اظهار الدايلوق
    public void showDialog() {

       progressDialog = new ProgressDialog(SignInPage.this);
        progressDialog.setMessage("جاري تسجيل الدخول ....");
        // Not cancelable, so the user cannot dismiss it while a login is pending.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    // دالة اخفاء الدياوق
    public void hideDialog() {
        // Dismisses only while showing, so repeated calls from validation, the listeners and
        // parseData close it once.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }



    }

}
