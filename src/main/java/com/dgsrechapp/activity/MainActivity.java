/*
 * Launcher activity that puts a HomeFragment into the window's content root.
 */
package com.dgsrechapp.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.home.HomeFragment;

/**
 * The launcher: shows the home screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the existing HomeFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
