/*
 * Edits per-employee camera preferences: image resolution, image compression, video resolution, an
 * image warning level, orientation correction and a maximize-video-duration option. Every key is
 * the employee ID followed by a suffix. onViewCreated reads each stored value, selects it in its
 * spinner or sets it on its toggle, and only then attaches the listeners. Each spinner is first
 * tagged "tag", and onItemSelected treats a null or "tag" tag as the callback Spinner reports
 * after setSelection, clearing the tag instead of saving. A chosen image resolution is checked
 * against the back camera's megapixels before it is stored.
 */
package com.garreno.teltalio.settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.google.android.material.snackbar.Snackbar;

public class SettingsImagesFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private Spinner resolutionSpinner;
    private Spinner videoResolutionSpinner;
    private Spinner warningSpinner;
    private Spinner compressionSpinner;
    private SwitchCompat orientationSwitch;
    private AppCompatCheckBox maximizeDurationCheckBox;
    private Context context;
    private Employee employee;
    /**
     * Loaded in onViewCreated from the same arrays that back the spinner adapters, so a spinner
     * position indexes straight into the matching array.
     */
    private String[] resolutionLabels;
    private String[] videoResolutionLabels;
    private String[] compressionLabels;
    private String[] warningLabels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings_images, container, false);
        resolutionSpinner = rootView.findViewById(R.id.imageResolutionSpinner);
        compressionSpinner = rootView.findViewById(R.id.imageCompressionSpinner);
        orientationSwitch = rootView.findViewById(R.id.correctOrientationSwitch);
        videoResolutionSpinner = rootView.findViewById(R.id.videoResolutionSpinner);
        warningSpinner = rootView.findViewById(R.id.imageWarningSpinner);
        maximizeDurationCheckBox = rootView.findViewById(R.id.videoMaximizeDurationCheckbox);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        resolutionLabels = getResources().getStringArray(R.array.image_resolutions);
        compressionLabels = getResources().getStringArray(R.array.image_compression);
        videoResolutionLabels = getResources().getStringArray(R.array.video_resolutions);
        warningLabels = getResources().getStringArray(R.array.image_warning_settings);
        employee = getEmployee();

        String resolutionPrefKey = employee.getID() + AppPreferences.imageResolutionKey;
        // Resolution and video resolution are stored as label text, not as positions. The defaults
        // resolutionLabels[4] and videoResolutionLabels[1] need those arrays to hold at least five
        // and two entries.
        String resolution = AppPreferences.getStringPref(context, resolutionPrefKey, resolutionLabels[4]);

        String compressionPrefKey = employee.getID() + AppPreferences.imageCompressionKey;
        // Compression and warning are stored as spinner positions, default 0, and passed straight
        // to setSelection.
        int compression = AppPreferences.getIntPref(context, compressionPrefKey, 0);

        String correctOrientationPrefKey = employee.getID() + AppPreferences.correctOrientationKey;
        boolean correct = AppPreferences.getBooleanPref(context, correctOrientationPrefKey, true);

        String videoResolutionPrefKey = employee.getID() + AppPreferences.videoOutputKey;
        String videoResolution = AppPreferences.getStringPref(context, videoResolutionPrefKey, videoResolutionLabels[1]);

        // The warning key uses a literal suffix, and onItemSelected builds the same key, so the
        // two strings must stay equal.
        String warningSettingsPrefKey = employee.getID() + "pref_image_warning";
        int warning = AppPreferences.getIntPref(context, warningSettingsPrefKey, 0);

        ArrayAdapter<CharSequence> resolutionAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.image_resolutions, android.R.layout.simple_dropdown_item_1line);
        resolutionSpinner.setAdapter(resolutionAdapter);
        // getPosition maps the stored label back to a position and returns -1 if that text is no
        // longer in the array.
        resolutionSpinner.setSelection(resolutionAdapter.getPosition(resolution));

        ArrayAdapter<CharSequence> compressionAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.image_compression, android.R.layout.simple_dropdown_item_1line);
        compressionSpinner.setAdapter(compressionAdapter);
        compressionSpinner.setSelection(compression);

        ArrayAdapter<CharSequence> videoResolutionAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.video_resolutions, android.R.layout.simple_dropdown_item_1line);
        videoResolutionSpinner.setAdapter(videoResolutionAdapter);
        videoResolutionSpinner.setSelection(videoResolutionAdapter.getPosition(videoResolution));

        ArrayAdapter<CharSequence> warningAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.image_warning_settings, android.R.layout.simple_dropdown_item_1line);
        warningSpinner.setAdapter(warningAdapter);
        warningSpinner.setSelection(warning);

        // Toggles get their stored values before their listeners are attached, so restoring them
        // saves nothing and shows no snackbar.
        orientationSwitch.setChecked(correct);
        orientationSwitch.setText(correct ? R.string.on : R.string.off);
        orientationSwitch.setOnCheckedChangeListener(this);
        // Spinner reports the selection made above to onItemSelected after layout. The "tag"
        // marker lets that first callback be swallowed instead of saving the loaded value again.
        resolutionSpinner.setTag("tag");
        resolutionSpinner.setOnItemSelectedListener(this);
        compressionSpinner.setTag("tag");
        compressionSpinner.setOnItemSelectedListener(this);
        videoResolutionSpinner.setTag("tag");
        videoResolutionSpinner.setOnItemSelectedListener(this);
        warningSpinner.setTag("tag");
        warningSpinner.setOnItemSelectedListener(this);
        boolean maximizeDuration = AppPreferences.getBooleanPref(context, employee.getID() + AppPreferences.videoIssueKey, false);
        maximizeDurationCheckBox.setChecked(maximizeDuration);
        maximizeDurationCheckBox.setOnCheckedChangeListener(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Every case follows one pattern. A null or "tag" tag means a programmatic selection, so
        // the tag is cleared and nothing is saved; otherwise the user's pick at position i is
        // stored.
        switch (adapterView.getId()){
            case R.id.imageCompressionSpinner:
                if(adapterView.getTag() == null || adapterView.getTag().equals("tag")) {
                    compressionSpinner.setTag("");
                }else {
                    String newQualityKey = employee.getID() + AppPreferences.imageCompressionKey;
                    // Compression is saved as the raw position i, which onViewCreated later passes
                    // back to setSelection.
                    AppPreferences.saveInt(context, newQualityKey, i);
                    Snackbar.make(compressionSpinner, R.string.image_quality_updated, Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.imageResolutionSpinner:
                if(resolutionSpinner.getTag() == null || resolutionSpinner.getTag().equals("tag")) {
                    resolutionSpinner.setTag("");
                }else {
                    int[] resolutions = getResources().getIntArray(R.array.image_resolutions_in_pixel);
                    // Integer division truncates. For example, a resolution of 12,500,000 pixels
                    // needs 12 megapixels, and a camera reporting 8 fails the check and gets the
                    // dialog. A report of 0 or less skips the check, and the pick is saved.
                    int megaPixelsRequired = resolutions[i]/1000000;
                    int maxMegaPixels = SystemUtils.getBackCameraMegapixels(context);
                    if(maxMegaPixels > 0 && megaPixelsRequired > maxMegaPixels){
                        showUnsupportedResolutionDialog();
                        // Tagging before setSelection(4) makes the callback caused by the reset
                        // get swallowed. Position 4 is also the default label used on load. The
                        // break leaves the switch, so nothing is saved.
                        resolutionSpinner.setTag("tag");
                        resolutionSpinner.setSelection(4);
                        break;
                    }
                    // Both the pixel count and the label are stored. The label is what
                    // onViewCreated reads to restore the spinner position.
                    String newResolutionKey = employee.getID() + AppPreferences.imageResolutionInPixelsKey;
                    AppPreferences.saveInt(context, newResolutionKey, resolutions[i]);

                    String descriptionKey = employee.getID() + AppPreferences.imageResolutionKey;
                    AppPreferences.saveString(context, descriptionKey, resolutionLabels[i]);

                    MessageUtils.showToast(context, R.string.image_resolution_updated);
                }
                break;
            case R.id.videoResolutionSpinner:
                if(adapterView.getTag() == null || adapterView.getTag().equals("tag")) {
                    videoResolutionSpinner.setTag("");
                }else {
                     String newVideoResolutionKey = employee.getID() + AppPreferences.videoOutputKey;
                    // Video resolution is saved as its label text, matching how onViewCreated
                    // reads it back.
                    AppPreferences.saveString(context, newVideoResolutionKey, videoResolutionLabels[i]);
                    videoResolutionSpinner.setTag("");
                }
                break;
            case R.id.imageWarningSpinner:
                // Here the tag is cleared after both branches rather than only in the first; the
                // outcome is the same as in the other cases.
                if(adapterView.getTag() == null || adapterView.getTag().equals("tag")) {

                }else{
                    String warningSettingsPrefKey = employee.getID() + "pref_image_warning";
                    AppPreferences.saveInt(context, warningSettingsPrefKey, i);
                }
                warningSpinner.setTag("");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Modal notice with an OK button whose null listener just dismisses it; no preference changes
     * here.
     */
    private void showUnsupportedResolutionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.warning);
        builder.setMessage("Resolution not supported by device");
        builder.setPositiveButton(R.string.OK, null);
        builder.show();
    }

    /**
     * Dispatches on the toggle's view ID. Each branch saves a boolean under the employee-prefixed
     * key and confirms with a snackbar.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isOn) {
        int id = button.getId();
        switch (id){
            case R.id.correctOrientationSwitch:
                String prefKey = employee.getID() + AppPreferences.correctOrientationKey;
                AppPreferences.saveBoolean(context, prefKey, isOn);
                orientationSwitch.setText(isOn ? R.string.on : R.string.off);
                Snackbar.make(orientationSwitch, isOn ? R.string.correcting_orientation_enabled : R.string.correcting_orientation_disabled, Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.videoMaximizeDurationCheckbox:
                String videoIssuePref = employee.getID() + AppPreferences.videoIssueKey;
                AppPreferences.saveBoolean(context, videoIssuePref, isOn);
                // Snackbar uses the given view only to find a parent layout, so anchoring the
                // checkbox's message on orientationSwitch still shows it on this screen.
                Snackbar.make(orientationSwitch, isOn ? R.string.changed_maximize_duration : R.string.changed_maintain_quality, Snackbar.LENGTH_SHORT).show();

                break;
            default:
                break;
        }
    }
}
