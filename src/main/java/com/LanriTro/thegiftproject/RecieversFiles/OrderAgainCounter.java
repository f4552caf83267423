/*
 * Handles each broadcast it receives by logging, vibrating the device for 500 ms and storing
 * "Available" under the "OrderAgainCounter" key in the private "GiftPref" preferences, so any code
 * that later reads that key sees the flag set.
 */
package com.LanriTro.thegiftproject.RecieversFiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.Log;

public class OrderAgainCounter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Alarm" , "Working");
        ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE))
                .vibrate(500);

        SharedPreferences giftpref = context.getSharedPreferences("GiftPref" , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = giftpref.edit();
        editor.putString("OrderAgainCounter" ,"Available");
        // apply() writes to disk in the background, so onReceive returns without waiting, while
        // readers of the same preferences see the new value at once.
        editor.apply();
    }
}
