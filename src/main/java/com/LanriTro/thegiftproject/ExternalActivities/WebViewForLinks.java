/*
 * Shows a web page inside the app: the address comes from the "url" extra of the intent that
 * started this activity. It is loaded into the layout's WebView with JavaScript turned on.
 */
package com.LanriTro.thegiftproject.ExternalActivities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.LanriTro.thegiftproject.R;

public class WebViewForLinks extends AppCompatActivity {

    WebView showwanted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_for_links);
        showwanted = findViewById(R.id.showwanted);
        Intent getref = getIntent();
        String ref = getref.getStringExtra("url");
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
        // outside browser.
        showwanted.setWebViewClient(new WebViewClient());
        WebSettings webSettings = showwanted.getSettings();
        webSettings.setJavaScriptEnabled(true);
        showwanted.loadUrl(ref);
    }

}
