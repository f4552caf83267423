/*
 * Robolectric tests of how the app starts and moves between its first screens. One test checks
 * that the launcher resolves to exactly one activity, SplashScreen, which opens MainActivity and
 * then finishes. Another clicks each of MainActivity's three buttons, checks the screen it starts
 * and checks that MainActivity finishes. The last switches MenuPage's bottom tabs and checks that
 * only the chosen tab's fragment is visible, including after the activity is recreated. Started
 * activities are caught through Screens, which idles the main looper until the app has started
 * one.
 */
package com.LanriTro.thegiftproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallFromLauncherEndsOnMainActivity() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Only one activity may answer the launcher intent for this package; the next line takes
        // that single match as the screen the launcher opens.
        assertEquals(1, found.size());
        Class<?> first = Class.forName(found.get(0).activityInfo.name);
        assertEquals(SplashScreen.class, first);

        // setup() takes the splash through create, start and resume. open then waits for the
        // MainActivity intent it starts and builds that screen, and waitFor idles the looper until
        // the splash has called finish.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Screens.open(MainActivity.class);
        Screens.waitFor(splash::isFinishing);
    }

    @Test
    public void mainActivityLeadsToSignInSignUpAndTheShop() {
        int[] buttons = {R.id.gosignin, R.id.gosignup, R.id.goshop};
        Class<?>[] screens = {SignInPage.class, SignUpPage.class, MenuPage.class};
        // A new MainActivity is built for each button, because each click finishes the activity it
        // was made on; buttons[i] and screens[i] are paired by index.
        for (int i = 0; i < buttons.length; i++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), Screens.nextStarted().getComponent().getClassName());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void menuPageTabsShowTheirFragment() {
        ActivityController<MenuPage> controller = Robolectric.buildActivity(MenuPage.class).setup();
        MenuPage menu = controller.get();
        BottomNavigationView tabs = menu.findViewById(R.id.tabs);
        // items and tags are paired by index, so selecting items[i] should show the fragment
        // tagged tags[i]. Tabs are revisited so that switching back is checked, not only first
        // visits.
        int[] items = {R.id.category_icon, R.id.shopping_icon, R.id.profile_icon, R.id.home_icon, R.id.profile_icon, R.id.category_icon};
        String[] tags = {"2", "4", "5", "1", "5", "2"};
        for (int i = 0; i < items.length; i++) {
            if (i == 5) { // re-created (as after a rotation) on the "my account" tab
                menu = controller.recreate().get();
                tabs = menu.findViewById(R.id.tabs);
                // After recreation the manager restores four fragments, one for each distinct tag.
                // The last selected tab, "5", is still the visible one before any new selection is
                // made.
                assertEquals(4, menu.getSupportFragmentManager().getFragments().size());
                assertTrue(menu.getSupportFragmentManager().findFragmentByTag("5").isVisible());
            }
            tabs.setSelectedItemId(items[i]);
            // Idling the main looper lets the fragment transaction started by the selection run
            // before visibility is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (String tag : tags) {
                Fragment fragment = menu.getSupportFragmentManager().findFragmentByTag(tag);
                // Each tagged fragment must be visible exactly when its tag is the one just
                // selected, so every other tab has to be hidden.
                assertEquals(tag.equals(tags[i]), fragment.isVisible());
            }
            // The page's active fragment must be the shown one after every switch, including the
            // one right after recreation.
            assertFalse(menu.active.isHidden());
        }
    }
}
