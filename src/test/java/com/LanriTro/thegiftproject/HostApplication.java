package com.LanriTro.thegiftproject;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.LanriTro.thegiftproject.WebStuff.AppController;

/**
 * The host's part of starting the app: a device creates the manifest's content providers (Picasso's
 * among them) before the application's onCreate, which Robolectric does not do.
 */
public class HostApplication extends AppController {
    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                ((ContentProvider) Class.forName(info.name).newInstance()).attachInfo(this, info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
