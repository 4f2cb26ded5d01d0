package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garreno.teltalio.R;

/**
 * Tells the user that the step needs mobile data or Wi-Fi; OK closes it.
 */
public class NoConnectionDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.no_internet_internet_required)
                .setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
