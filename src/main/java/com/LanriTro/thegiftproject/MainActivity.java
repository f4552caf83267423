package com.LanriTro.thegiftproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Landing screen for a user who is not signed in. It leads to sign in, to sign up, or into the
 * shop as a guest, and finishes itself on the way out like the screens that open it.
 */
public class MainActivity extends AppCompatActivity {
    private Button gosignin, gosignup, goshop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gosignin = findViewById(R.id.gosignin);
        gosignup = findViewById(R.id.gosignup);
        goshop = findViewById(R.id.goshop);
        gosignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SignInPage.class));
                finish();
            }
        });
        gosignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SignUpPage.class));
                finish();
            }
        });
        goshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MenuPage.class));
                finish();
            }
        });
    }
}
