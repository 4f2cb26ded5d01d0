/*
 * Shows the top-level settings menu as a RecyclerView of six label-and-icon rows, and navigates to
 * the matching sub-screen when one is clicked. The adapter is given this fragment as its click
 * listener. onItemClick ignores the position and reads the long id argument as the clicked row's
 * label string resource, comparing it with the six labels to pick a SettingsNavDirections action.
 * Adding a row therefore needs both a pair in the list and a matching branch in onItemClick.
 */
package com.garreno.teltalio.settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.adapters.SettingsSectionAdapter;
import app.settings2.SettingsNavDirections;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private RecyclerView recyclerView;
    private SettingsSectionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        LinearLayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        // Each pair holds a label string resource followed by an icon drawable, and list order is
        // display order.
        List<Pair<Integer, Integer>> settings = new ArrayList<>();
        settings.add(new Pair<>(R.string.location_settings_label, R.drawable.ic_map_marker_alt_black_24dp));
        settings.add(new Pair<>(R.string.sync_settings_label, R.drawable.ic_sync_black_24dp));
        settings.add(new Pair<>(R.string.storage_settings_label, R.drawable.ic_folders_24dp));
        settings.add(new Pair<>(R.string.images_settings_label, R.drawable.ic_camera_black_24dp));
        settings.add(new Pair<>(R.string.company_settings_label, R.drawable.ic_building_black_24dp));
        settings.add(new Pair<>(R.string.security_settings_label, R.drawable.ic_lock_black_24dp));
        // This fragment is passed as the AdapterView.OnItemClickListener, so the adapter decides
        // what reaches onItemClick's arguments.
        adapter = new SettingsSectionAdapter(settings, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The id is cast to int because resource IDs are ints. An id that matches no label falls
        // through every branch, and nothing happens.
        int label = (int) l;
        if(label == R.string.location_settings_label){
            // Each branch asks the NavController of the enclosing NavHostFragment to follow a
            // generated direction.
            NavHostFragment.findNavController(this).navigate(SettingsNavDirections.toLocationSettings());
        }else if(label == R.string.sync_settings_label){
            NavHostFragment.findNavController(this).navigate(SettingsNavDirections.toSyncSettings());
        }else if(label == R.string.storage_settings_label){
            NavHostFragment.findNavController(this).navigate((SettingsNavDirections.toStorageSettings()));
        }else if(label == R.string.images_settings_label){
            NavHostFragment.findNavController(this).navigate(SettingsNavDirections.toImagesSettings());
        }else if (label == R.string.company_settings_label) {
            NavHostFragment.findNavController(this).navigate(SettingsNavDirections.toCompanySettings());
        } else if (label == R.string.security_settings_label) {
            NavHostFragment.findNavController(this).navigate(SettingsNavDirections.toSecuritySettings());
        }
    }
}
