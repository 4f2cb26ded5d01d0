/*
 * Shows a calendar fragment in a layout that has a toolbar and a navigation drawer. onCreate
 * places the fragment, then setupToolbar installs the toolbar as the action bar and passes it to
 * setupDrawerToggle, which builds the drawer toggle and registers it on the drawer. The
 * drawerToggle field is shared with onPostCreate, which syncs it only when setup got that far.
 */
package com.garreno.geocalendar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.calendar2.CalendarFragment;
import com.garreno.teltalio.R;

public class CalendarActivity extends AppCompatActivity {



	protected ActionBarDrawerToggle drawerToggle;
	protected DrawerLayout drawerLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		CalendarFragment calendarFragment = new CalendarFragment();
		// replace swaps out whatever fragment_container holds, and the tag lets the fragment be
		// looked up later with findFragmentByTag.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, calendarFragment, "calendar_fragment").commit();
		
		// Toolbar setup must follow setContentView, because it finds the toolbar and drawer views
		// by id.
		setupToolbar();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// drawerToggle stays null if setupToolbar threw before setupDrawerToggle assigned it,
		// since that exception is swallowed.
		if(drawerToggle!=null) {
            /*
             * Sync the toggle state after onRestoreInstanceState has occurred.
             */
			drawerToggle.syncState();
		}
	}

	protected void setupDrawerToggle(Toolbar toolbar) {
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout); 
		// The toggle draws its drawer indicator on the given toolbar, and the two string ids
		// describe the open and closed states for accessibility.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		// Without this listener the toggle would not follow drawer slides, and its indicator would
		// not change state.
		drawerLayout.addDrawerListener(drawerToggle);
	}

	protected void setupToolbar() {
		try {

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar); 
			setSupportActionBar(toolbar);

			ActionBar actionBar = getSupportActionBar();
			if(actionBar != null) {
				actionBar.setTitle(R.string.app_name);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowHomeEnabled(true);
			}

			// The same toolbar just set as the action bar is handed on, so the drawer indicator
			// appears in that bar.
			setupDrawerToggle(toolbar);

		} catch (Exception ex){
			// do nothing
		}
	}
}
