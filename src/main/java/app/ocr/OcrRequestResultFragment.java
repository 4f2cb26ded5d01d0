/*
 * Runs the OCR flow inside a child container. It first shows the image in an OcrImageFragment,
 * starts the text-recognition service when that child reports "ACTION_REQUEST_RESULTS", and then
 * waits for an "ocr_text_result" broadcast. A successful broadcast swaps in OcrResultsFragment
 * with the returned list; a failed one shows a toast and finishes the activity. "ACTION_RETRY"
 * opens the camera onto Capture.jpg and, if the shot succeeds, shows it in a fresh image fragment.
 * A result that arrives while the fragment is not resumed is held in pendingResult and replayed by
 * onResume.
 */
package app.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.actions.media.ocr.AWSOCRIntentService;
import com.garreno.teltalio.actions.media.ocr.OCRMessageReceiver;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.utils.CaptureDirectories;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.SystemUtils;

import java.io.File;
import java.util.List;

import app.errors.ResponseException;

public class OcrRequestResultFragment extends BaseFragment implements OcrImageFragment.OcrActionListener {

    private OCRMessageReceiver receiver;
    private Context appContext;
    private FragmentActivity activity;
    private View progressView;
    private String action;
    private Uri imageUri;
    private Intent pendingResult;

    public static OcrRequestResultFragment newInstance(String action, Uri imageUri) {
        OcrRequestResultFragment fragment = new OcrRequestResultFragment();

        // Supply parameters as an argument.
        Bundle args = new Bundle();
        args.putString("action",action);
        args.putParcelable(Intent.EXTRA_STREAM, imageUri);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runnables are dropped, not queued, when the fragment is detached or has no view, so no child
     * transaction is committed against a torn-down view.
     */
    private void postIfAttached(Runnable runnable) {
        View view = getView();
        if (isAdded() && view != null)
            view.post(runnable);
    }

    @Override
    public void onAction(String action,Uri imageUri) {
        // Unknown actions fall through and do nothing. A null action throws NullPointerException,
        // because switching on a null String does.
        switch(action) {
            case "ACTION_REQUEST_RESULTS":
                // The spinner stays visible until the broadcast handler hides it.
                progressView.setVisibility(View.VISIBLE);
                // The service receives the Uri's encoded path, so any percent escapes in the path
                // are passed on unchanged.
                AWSOCRIntentService.startTextOcr(getContext(),imageUri.getEncodedPath(),getEmployee().getID());
                break;
            case "ACTION_RETRY":
                // capture directory
                File captureDirectory = CaptureDirectories.getCaptureDirectory(activity);

                // output file reference
                File outFile = new File(captureDirectory, "Capture.jpg");
                // The camera writes to Capture.jpg, the same name onActivityResult reads back, so
                // both places must agree. Request code 1 is the only code onActivityResult
                // accepts.
                try {
                    Intent intent = SystemUtils.IntentHelper.createImageCaptureIntent(activity, outFile);
                    startActivityForResult(intent, 1);
                } catch (ResponseException e) {
                    // A ResponseException from building the intent is treated as a missing camera
                    // permission, and the user sees the permission dialog instead.
                    e.printStackTrace();
                    PermissionUtils.showMissingPermissionsDialog(activity, Manifest.permission.CAMERA);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Any other request code, or a cancelled capture, is ignored and the current image stays
        // on screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // retrieve image for reference
            File captureDirectory = CaptureDirectories.getCaptureDirectory(activity);
            final Uri captureUri = Uri.fromFile(new File(captureDirectory, "Capture.jpg"));
            // Stored so that results built afterwards carry the retaken image rather than the
            // first one.
            imageUri = captureUri;
            // post runnable to UI thread
            postIfAttached(new Runnable() {
                @Override
                public void run() {
                    // show the captured image
                    OcrImageFragment fragment = OcrImageFragment.newInstance(captureUri);
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args!=null) {
            action = args.getString("action");
            imageUri = args.getParcelable(Intent.EXTRA_STREAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ocr_request_result, container, false);
        progressView = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onDestroyView cleanup for the case where the view was never torn down.
        // Because receiver is nulled after unregistering, a second pass does nothing, and any
        // error from unregistering is ignored.
        try {
            if(receiver!=null) {
                appContext.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch(Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if(receiver!=null) {
                appContext.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replay needs a receiver, which exists only while a view is alive; the receiver is
        // created again in onViewCreated.
        if (pendingResult != null && receiver != null) {
            Intent pending = pendingResult;
            // Cleared before replaying, because handleResult stores the intent again if the
            // fragment is still not fit to show it.
            pendingResult = null;
            receiver.onReceive(appContext, pending);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for the toast and for unregistering later, when getContext may no longer return a
        // context.
        appContext = getContext();
        activity = getActivity();

        receiver = new OCRMessageReceiver() {

            private void handleResult(final Intent intent) {
                // A missing "success" extra counts as failure.
                final boolean success = intent.getBooleanExtra("success",false);
                // has been attached to window and is in a resumed state as opposed to being in backstack
                if(isResumed() && isAdded() && getActivity()!=null && !getActivity().isFinishing()) {
                    postIfAttached(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is hidden on both success and failure.
                            progressView.setVisibility(View.GONE);
                            // Success also needs a "data" extra; a true flag without it is handled
                            // as an error.
                            if(success && intent.hasExtra("data")) {
                                List data = (List) intent.getSerializableExtra("data");
                                // get results fragment
                                OcrResultsFragment fragment = OcrResultsFragment.newInstance(action, imageUri, data);
                                getChildFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_container, fragment)
                                        .commit();
                            } else {
                                MessageUtils.showToast(appContext, appContext.getString(R.string.an_error_occurred_check_your_internet));
                                // A failed recognition ends the whole activity, not just this
                                // screen.
                                getActivity().finish();
                            }
                        }
                    });
                } else {
                    // Only the latest held result is kept; an earlier pending intent is
                    // overwritten.
                    pendingResult = intent;
                }
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                if (intent != null)
                    handleResult(intent);
            }
        };

        // retrieve data
        IntentFilter intentFilter = new IntentFilter("ocr_text_result");
        // With the default category listed, broadcasts that carry CATEGORY_DEFAULT still match the
        // filter.
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Because the receiver is not exported, only broadcasts sent from within this app reach
        // it.
        ContextCompat.registerReceiver(appContext, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // add image fragment
        OcrImageFragment fragment = OcrImageFragment.newInstance(imageUri);
        // Replaces whatever child occupies the container each time the view is created, so the
        // flow restarts at the image.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }
}
