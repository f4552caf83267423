/*
 * Decides which screen opens first. After initialising OneSignal, a worker thread checks for an
 * active network and for a saved id and token in GiftPref, the same keys sign-in and sign-up
 * store. When both are present and non-empty, checkautolog posts them to the auth endpoint through
 * the shared Volley queue, and parseData opens MenuPage only when the reply's status is "success".
 * Every other case opens MainActivity and finishes this activity: no network, missing keys, empty
 * values, a request error or unparsable JSON.
 */
package com.LanriTro.thegiftproject;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.LanriTro.thegiftproject.WebStuff.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splah_screen);
        // Initialised before the worker starts. Messages that arrive while the app is in focus are
        // shown as notifications, and the device is unsubscribed when the user turns notifications
        // off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        // The checks run on this worker thread while onCreate continues; Volley still delivers the
        // auth request's listeners on the main thread.
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (isNetworkConnected()) {

                        Log.e("INTERNET", "INTERNET IS ON");
                        SharedPreferences sharedPreferences = getSharedPreferences("GiftPref", Context.MODE_PRIVATE);
                        // Both keys must exist; if either is missing, MainActivity opens without
                        // any request.
                        if (sharedPreferences.contains("theid") && sharedPreferences.contains("token")) {
                            String theid = sharedPreferences.getString("theid", null);
                            String thetoken = sharedPreferences.getString("token", null);
                            checkautolog(theid, thetoken);
                        } else {
                            Log.e("SHAREDATA", "NO DATA");
                            Intent nostatic = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(nostatic);
                            finish();
                        }

                    } else {
                        Log.e("INTERNET", "No Connection Adapter");
                        Intent nointernet = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(nointernet);
                        finish();

                    }
                    // The sleep comes after navigation has already been started, so it does not
                    // change which screen opens.
                    sleep(3000);


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        };
        thread.start();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears this app's shown notifications on the main thread, while the worker may still be
        // running.
        notificationManager.cancelAll();

    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // True when the system reports any active network, whatever its type.
        return cm.getActiveNetworkInfo() != null;
    }

    /////فانكشن لاختبار البيانات
    private void checkautolog(final String oid, final String otoken) {
        // Empty strings count as missing: if either value is empty, no request is sent and
        // MainActivity opens.
        if (!oid.isEmpty() && !otoken.isEmpty()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/auth", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Logs the raw body before it is parsed, whatever the outcome.
                    Log.e("SERVERERROR", "" + response);
                    parseData(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any request failure falls back to MainActivity, so a rejected token ends
                    // where no token does.
                    Log.e("SERVERERROR", "ONERROR RESPONSE");
                    Intent splashes = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(splashes);
                    finish();

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent as the form fields "id" and "token", the values saved by sign-in or
                    // sign-up.
                    Map<String, String> theparams = new HashMap<>();
                    theparams.put("id", "" + oid);
                    theparams.put("token", "" + otoken);
                    return theparams;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } else {
            startActivity(new Intent(SplashScreen.this, MainActivity.class));
            finish();
        }
    }
///حلل البيانات
        public void parseData (String response){


            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only status "success" opens MenuPage; any other status, or a body that is not
                // JSON or lacks "status", opens MainActivity.
                if (jsonObject.getString("status").equals("success")) {
                    Intent gogo = new Intent(SplashScreen.this, MenuPage.class);
                    startActivity(gogo);
                    finish();

                } else {
                    Intent go = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(go);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Intent go = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(go);
                finish();
            }
        }

        /**
         * Runs one ping to a fixed host in a separate process and blocks until it exits. Exit code
         * 0 gives true; any exception gives false.
         */
        public Boolean isOnline () {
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
