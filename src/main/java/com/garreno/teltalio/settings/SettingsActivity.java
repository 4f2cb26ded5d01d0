/*
 * Hosts the settings navigation graph in a toolbar-framed fragment container and can jump straight
 * to a sub-screen. openSection launches it with an int extra. onCreate sets up the action bar,
 * routes the toolbar's navigation click to back, then hands that extra to navigateToSection, which
 * drives the NavController of the container's NavHostFragment. Only section 2 leads anywhere; any
 * other value leaves the graph's start screen showing.
 */
package com.garreno.teltalio.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

public class SettingsActivity extends BaseLoggedInToolbarFragmentActivity implements View.OnClickListener {

    public static void openSection(Context context, int section){
        Intent intent = new Intent(context, SettingsActivity.class);
        // NO_HISTORY keeps the activity off the back stack once the user leaves it. With
        // SINGLE_TOP, an instance already on top gets the intent through onNewIntent instead of
        // onCreate, so the section extra is read only on a fresh launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("section_to_open", section);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment_container);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if(ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayUseLogoEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setIcon(R.drawable.ic_logo_512_green_24dp);
            ab.setTitle(R.string.settings);
        }
        toolbar.setNavigationOnClickListener(this);
        toolbar.setContentInsetsAbsolute(0,0);
        // A missing extra reads as 0, which matches no case in navigateToSection and so navigates
        // nowhere.
        int sectionId = getIntent().getIntExtra("section_to_open", 0);
        navigateToSection(sectionId);
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }

    /**
     * Must run after setContentView, because fragment_container must already hold a
     * NavHostFragment; otherwise the cast or the getNavController call fails.
     */
    protected void navigateToSection(int sectionIndex){
        FragmentManager fm = getSupportFragmentManager();
        NavHostFragment navHostFragment = (NavHostFragment) fm.findFragmentById(R.id.fragment_container);
        NavController navController = navHostFragment.getNavController();
        switch (sectionIndex){
            case 2:
                navController.navigate(R.id.action_settingsFragment_to_settingsSyncFragment);
                break;
        }
    }
}
