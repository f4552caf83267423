package com.LanriTro.thegiftproject;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.LanriTro.thegiftproject.Fragments.CartPage;
import com.LanriTro.thegiftproject.Fragments.CategoriesPage;
import com.LanriTro.thegiftproject.Fragments.HomePage;
import com.LanriTro.thegiftproject.Fragments.MyAccountPage;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hosts four tab fragments in one container. Tabs are switched by hiding and showing, so each
 * fragment keeps its state between visits.
 */
public class MenuPage extends AppCompatActivity {

    FrameLayout container;
    BottomNavigationView tabs;

    Fragment homefragment = new HomePage();
    Fragment categoriesfragment = new CategoriesPage();
    Fragment cartfragment = new CartPage();
    Fragment accountfragment = new MyAccountPage();
    final FragmentManager fm = getSupportFragmentManager();
    public Fragment active = homefragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_page);

        container = findViewById(R.id.container);
        tabs = findViewById(R.id.tabs);
        tabs.setOnNavigationItemSelectedListener(navListener);

        // All four fragments are added once. Only homefragment is left visible, which matches the
        // initial value of active. A re-created page gets them back from the fragment manager,
        // with the one that was showing as active.
        if (savedInstanceState != null) {
            homefragment = fm.findFragmentByTag("1");
            categoriesfragment = fm.findFragmentByTag("2");
            cartfragment = fm.findFragmentByTag("4");
            accountfragment = fm.findFragmentByTag("5");
            for (Fragment restored : fm.getFragments()) if (!restored.isHidden()) active = restored;
            return;
        }
        fm.beginTransaction().add(R.id.container, accountfragment, "5").hide(accountfragment).commit();
        fm.beginTransaction().add(R.id.container, cartfragment, "4").hide(cartfragment).commit();
        fm.beginTransaction().add(R.id.container, categoriesfragment, "2").hide(categoriesfragment).commit();
        fm.beginTransaction().add(R.id.container, homefragment, "1").commit();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.home_icon:
                    // The old tab must be hidden before active is reassigned; otherwise it stays
                    // visible under the new one.
                    fm.beginTransaction().hide(active).show(homefragment).commit();
                    active = homefragment;
                    return true;
                case R.id.category_icon:
                    fm.beginTransaction().hide(active).show(categoriesfragment).commit();
                    active = categoriesfragment;
                    return true;
                case R.id.shopping_icon:
                    // Detaching and reattaching recreates the cart's view every time its tab is
                    // chosen, so its contents reload. The other tabs keep their views. They go in two
                    // transactions: within one, the fragment manager cancels a detach and attach out.
                    fm.beginTransaction().hide(active).show(cartfragment).detach(cartfragment).commit();
                    fm.beginTransaction().attach(cartfragment).commit();
                    active = cartfragment;
                    return true;
                case R.id.profile_icon:
                    fm.beginTransaction().hide(active).show(accountfragment).commit();
                    active = accountfragment;
                    return true;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, null).commit();
            return true;
        }
    };
}
