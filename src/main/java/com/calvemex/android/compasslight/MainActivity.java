/*
 * Shows the app's single screen by putting a CompassFragment in the activity's content area.
 */
package com.calvemex.android.compasslight;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calvemex.android.compasslight.fragment.CompassFragment;

/**
 * The launcher activity. Its whole screen is the CompassFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment, and replacing
        // it here would swap it for a fresh one and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CompassFragment())
                    .commit();
        }
    }
}
