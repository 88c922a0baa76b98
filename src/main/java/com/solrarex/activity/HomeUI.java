/*
 * Each menu selection builds a new fragment instance and passes it to showFragment, which is the
 * only method here that changes what fills homeContainer. Because of that, a tab's fragment is
 * recreated on every visit rather than kept. Pressing back builds a fresh dialog each time, and
 * its two buttons are wired to listener objects. The activity itself never calls finish.
 */
package com.solrarex.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.home.ChatFragment;
import app.home.HomeFragment;
import app.home.ProfileFragment;
import app.home.SaleToFactoryFragment;
import app.listeners.DialogDismissListener;
import app.listeners.HomeFinishListener;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrarex.R;

/**
 * Post-login shell that swaps the home, chat, sale and profile fragments from a bottom navigation
 * bar; back asks before leaving.
 */
public class HomeUI extends AppCompatActivity {
    /**
     * This is public so that code outside the activity, such as the tests, can select an item
     * directly.
     */
    public BottomNavigationView bottomNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_ui);
        bottomNav = findViewById(R.id.bottomNav);
        bottomNav.setOnItemSelectedListener(this::onNavItemSelected);
        // On recreation the fragment manager restores the previously shown fragment, so adding
        // HomeFragment again here would replace the tab the user was on.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    public boolean onNavItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.navHome) {
            showFragment(new HomeFragment());
        } else if (id == R.id.navChat) {
            showFragment(new ChatFragment());
        } else if (id == R.id.navSale) {
            showFragment(new SaleToFactoryFragment());
        } else if (id == R.id.navProfile) {
            showFragment(new ProfileFragment());
        }
        // Returning true for every id, including unknown ones, lets the bar mark the tapped item
        // as selected.
        return true;
    }

    public void showFragment(Fragment fragment) {
        // Nothing is pushed to the back stack, so back never steps between tabs. The commit runs
        // asynchronously, which is why the tests idle the main looper before looking the fragment
        // up.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back alone never closes the screen. Leaving
        // depends entirely on the dialog buttons.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.areYouSure));
        alertDialog.setMessage(getString(R.string.homeUIExitMessage));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.quit), new HomeFinishListener(this));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogDismissListener(this, alertDialog));
        alertDialog.show();
    }
}
