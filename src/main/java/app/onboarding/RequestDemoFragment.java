/*
 * Onboarding screen with two tappable views, a request-demo button and a more-info text, both
 * routed through one click handler. The request button checks for a mobile or Wi-Fi connection and
 * shows a no-connection dialog when neither is present. Otherwise it opens the demo request web
 * page with an ACTION_VIEW intent. The more-info text always opens its page, with no connectivity
 * check.
 */
package app.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import dialog.NoConnectionDialog;
import app.databinding.RequestDemoBinding;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.SystemUtils;

public final class RequestDemoFragment extends Fragment implements View.OnClickListener {

    private RequestDemoBinding binding;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.request_button) {
            // The dialog is shown only when neither mobile data nor Wi-Fi is connected; either one
            // lets the browser intent go ahead.
            if (!SystemUtils.isMobileDataConnected(getActivity()) && !SystemUtils.isWifiConnected(getActivity()) ) {
                final NoConnectionDialog noConnectionDialog = new NoConnectionDialog();
                noConnectionDialog.show(requireActivity().getSupportFragmentManager(), null);
            } else {
                Intent callIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://www.company.example/request-demo#request-demo-form-top"));
                requireActivity().startActivity(callIntent);
            }
        }
        else if (v.getId() == R.id.moreInfoText) {
            // No connectivity check is made here; the intent starts even when offline.
            Intent callIntent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("http://www.company-info.example"));
            requireActivity().startActivity(callIntent);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The binding is inflated without attaching to the container, as a fragment view must be;
        // the fragment then acts as the listener for both clickable views.
        binding = RequestDemoBinding.inflate(inflater, container, false);
        final ScrollView root = binding.getRoot();

        //FOR BUTTON REQUEST A DEMO
        binding.requestButton.setOnClickListener(this);
        //FOR TEXTVIEW MORE INFO
        binding.moreInfoText.setOnClickListener(this);
        return root;
    }

}
