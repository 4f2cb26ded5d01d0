/*
 * Shows the current meter configuration and the list of saved configurations, inside a parent
 * fragment that must implement MeterConfigActionListener. onAttach takes the parent as its
 * listener, and onCreateView binds the views and click handlers. onViewCreated creates a
 * MeterConfigViewModel scoped to this fragment, attaches two LiveData observers to the view
 * lifecycle, and then asks the model to load configurations. The reset button clears the current
 * configuration through the model, while the add button hands control to the parent through
 * showConfigurationList.
 */
package app.meter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import teltalio.edm.com.smartmeter.ui.fragments.views.MeterConfigurationsView;

import smartmeter.MeterConfig;

import java.util.List;

import listeners.MeterConfigActionListener;

import app.resources2.LayoutResourceIds;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import viewmodel.MeterConfigViewModel;

public class ConfiguredMetersFragment extends Fragment implements View.OnClickListener {

    /**
     * Parent fragment cast in onAttach; it receives the add-button action and is also handed to
     * the list view as its listener.
     */
    private MeterConfigActionListener listener;

    private MeterConfigurationsView meterConfigurationsView;
    /**
     * Scoped to this fragment in onViewCreated, so it is a different instance from the one the
     * host fragment creates for itself.
     */
    private MeterConfigViewModel viewModel;

    private TextView nameText;

    private Button resetButton;
    private View currentConfigView;

    /**
     * The arguments bundle is left empty because the screen needs no parameters.
     */
    public static ConfiguredMetersFragment newInstance() {
        ConfiguredMetersFragment fragment = new ConfiguredMetersFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Observe changes to the default meter configuration and update the UI appropriately
     */
    private void observeCurrentConfiguration() {
        Observer<MeterConfig> defaultConfigObserver = new Observer<MeterConfig>() {
            @Override
            public void onChanged(MeterConfig configuration) {
                // A null value means there is no current configuration: the name falls back to the
                // unknown text, the panel is dimmed to 0.8 alpha, and reset is disabled so it
                // cannot be pressed with nothing to reset.
                if (configuration != null) {
                    nameText.setText(configuration.getMeterIdentifier());
                    currentConfigView.setAlpha(1);
                    resetButton.setEnabled(true);
                } else {
                    nameText.setText(StringResources.unknown);
                    currentConfigView.setAlpha(0.8f);
                    resetButton.setEnabled(false);
                }
            }
        };

        // Bound to the view lifecycle, so updates stop when the view is destroyed and a fresh
        // observer is attached each time the view is recreated.
        viewModel.getCurrentConfiguration().observe(getViewLifecycleOwner(), defaultConfigObserver);
    }

    /**
     * Observe changes from the configurations table and update the list accordingly
     */
    private void observeConfigurations() {
        Observer<List<MeterConfig>> observer = new Observer<List<MeterConfig>>() {
            @Override
            public void onChanged(List<MeterConfig> configurations) {
                // Each emitted list is handed to the list view in full.
                meterConfigurationsView.update(configurations, true, true);
            }
        };

        viewModel.getConfigurations().observe(getViewLifecycleOwner(), observer);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // This makes sure that the parent fragment has implemented the callback interface
        // If not, it throws an exception
        try {
            // Casting a parent that does not implement the interface throws here, and the rethrown
            // exception names that parent.
            listener = (MeterConfigActionListener) getParentFragment();
        } catch (ClassCastException e) {
            if (getParentFragment() != null)
                throw new ClassCastException(getParentFragment().toString()
                        + " must implement MeterConfigurationListener");
            else throw new ClassCastException("ParentFragment not found");
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler; the view id picks the action and any other id is
        // ignored.
        if (v.getId() == ViewIds.resetButton) {
            viewModel.resetCurrentConfiguration();
        } else if (v.getId() == ViewIds.fab_add) {
            listener.showConfigurationList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResourceIds.fragment_configured_meters, container, false);

        currentConfigView = view.findViewById(ViewIds.currentMeterConfiguration);
        meterConfigurationsView = view.findViewById(ViewIds.list);
        FloatingActionButton fab = view.findViewById(ViewIds.fab_add);
        nameText = view.findViewById(ViewIds.meterConfigurationNameTextView);
        AppCompatImageButton moreButton = view.findViewById(ViewIds.moreButton);
        // The layout's more button is hidden on this screen.
        moreButton.setVisibility(View.GONE);
        fab.setOnClickListener(this);

        resetButton = view.findViewById(ViewIds.resetButton);
        resetButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        Fragment parentFragment = getParentFragment();

        // Without a context or a parent fragment, the list listener, observers and loading are all
        // skipped.
        if (context != null && parentFragment != null) {
            meterConfigurationsView.setListener(listener);

            // The observers need getViewLifecycleOwner, which only exists once the view has been
            // created, so the model and observers are set up here.
            viewModel = new ViewModelProvider(this).get(MeterConfigViewModel.class);
            observeConfigurations();
            observeCurrentConfiguration();


            // Loading is requested after both observers are attached, so the loaded list and
            // current configuration reach the UI as soon as the model publishes them.
            viewModel.loadConfigurations();
        }
    }
}
