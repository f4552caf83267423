/*
 * Follows the app from its launcher activity through each screen it starts on its own, building
 * every screen from the intent it was started with. After each screen is set up, the main looper
 * is idled in 50 ms steps for up to 5 s while waiting for a next started activity; the chain ends
 * when none comes. The last screen's decor view is then drawn into a bitmap with native graphics
 * at the configured 360 by 640 dp xhdpi size and saved as a PNG named after the activity.
 */
package com.LanriTro.thegiftproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, as a launcher would: the manifest's launcher activity, then each
 * screen it opens. Prints the screens and saves a picture of the last one in target/screens.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first match's class is set as the component so that the loop can load it by name
        // like any later started intent.
        intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        Activity screen = null;
        while (intent != null) {
            // The unchecked cast holds because started intents here name activity classes.
            Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(next, intent).setup().get();
            System.out.println("StartApp: showing " + next.getSimpleName());
            intent = null;
            // Real sleeps between looper idles give background work, such as network answers, time
            // to arrive.
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        // screen is never null here, because the loop runs at least once with the launcher intent.
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and mkdirs creates target/screens if it
        // is missing.
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: picture of " + screen.getClass().getSimpleName() + " in " + file);
    }
}
