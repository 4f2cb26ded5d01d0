/*
 * Shows an asset's fields as an expanded, grouped list and lets the user fill each one in
 * according to the action string the adapter reports for the tapped child. A tap stores the field
 * in selectedField, then dispatchAction routes it to an input dialog, a list or note screen, the
 * camera, a barcode scanner, a drawing or signature editor, or a file viewer. Dialog input goes
 * straight to saveValue. Screen results come back through one of six launchers registered in the
 * constructor, and their handlers read selectedField, so that field must stay set until the result
 * arrives. saveValue marks the field dirty, writes it, queues an asset sync and redraws the list.
 */
package app.asset.create;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.AnnotationActivity;
import com.garreno.teltalio.activities.ListingActivity;
import com.garreno.teltalio.activities.NoteActivity;
import com.garreno.teltalio.activities.PhotoFullscreenActivity;
import com.garreno.teltalio.activities.SignatureActivity;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.assets.activities.AssetViewerActivity;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.utils.CaptureDirectories;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.InputValidator;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.SystemUtils;

import app.asset.adapters.AssetFieldGroupAdapter;
import app.callbacks.Refreshable;
import app.dialog5.BaseDialog;
import app.dialog5.BaseDialog.BaseDialogListener;
import app.dialog5.EmailInputDialog;
import app.dialog5.NumberInputDialog;
import app.errors.ResponseException;
import app.jobmedia.PhotoResizeTask;
import app.picker.DateDialog;
import app.picker.DateTimeDialog;
import app.picker.TimeDialog;
import app.sync5.SyncScheduler;

import app.logging.DebugLog;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

@SuppressLint("NewApi")
public class AssetFieldsFragment extends BaseFragment implements
		OnChildClickListener, Refreshable {

	/**
	 * Assigned from getActivity() in onViewCreated; the dialogs and permission helpers use it, so
	 * they expect the view to exist already.
	 */
	private FragmentActivity activity;

	/**
	 * Base context of the host activity, also set in onViewCreated; refresh treats null here as
	 * "view not created yet" and does nothing.
	 */
	private Context context;
	/**
	 * Holds the "picture already exists" chooser so a tap on either option can dismiss it.
	 */
	private Dialog dialog;

	/**
	 * All six launchers are registered in the constructor, because AndroidX only allows
	 * registerForActivityResult before the fragment is created. The list and note screens share
	 * listResultLauncher, since both return their text the same way.
	 */
	ActivityResultLauncher<Intent> listResultLauncher, drawingLauncher,
			signatureLauncher, cameraLauncher, barcodeLauncher,
			photoViewLauncher;

	Asset asset;
	AssetFieldGroupAdapter adapter;
	/**
	 * The most recently tapped field; result handlers, the permission retry and UriSaveCallback
	 * all act on it rather than on a captured parameter.
	 */
	AssetField selectedField;
    ExpandableListView listView;
    TextView emptyView;

    int requestCount = 0;

    public AssetFieldsFragment(){

		listResultLauncher = registerForActivityResult(new StartActivityForResult(), result -> handleEnteredResult(result));

		drawingLauncher = registerForActivityResult(new StartActivityForResult(), result -> handleDrawingResult(result));

		signatureLauncher = registerForActivityResult(new StartActivityForResult(), result -> handleSignatureResult(result));

		cameraLauncher = registerForActivityResult(new StartActivityForResult(), result -> handleCameraResult(result));

		barcodeLauncher = registerForActivityResult(new StartActivityForResult(), result -> handleScanResult(result));

		photoViewLauncher = registerForActivityResult(new StartActivityForResult(), result -> handleUpdatedResult(result));
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

			// Must be set before dispatching, because the activity-result handlers later look the
			// field up here.
			selectedField = adapter.getChild(groupPosition, childPosition);
		String action = adapter.getChildAction(groupPosition, childPosition);
		dispatchAction(action);
		// Returns false so the click is not reported as handled.
		return false;
	}

	/**
	 * A null or unrecognised action string falls through the switch and does nothing.
	 */
	private void dispatchAction(String action){
		if (action != null) {
			switch (action) {
				case "picture":
					openPicture(selectedField);
					break;
				case "barcode":
					scanBarcode(selectedField);
					break;
				case "list":
					openList(selectedField);
					break;
				case "enternumber":
					editNumber(selectedField);
					break;
				case "entertext":
					editText(selectedField);
					break;
				case "enteremail":
					editEmail(selectedField);
					break;
				case "drawing":
					captureDrawing(selectedField);
					break;
				case "signature":
					captureSignature(selectedField);
					break;
				case "uploadedfile":
					openUploadedFile(selectedField);
					break;
				case "date":
					editDate(selectedField);
					break;
				case "time":
					editTime(selectedField);
					break;
				case "datetime":
					editDateTime(selectedField);
					break;
				case "note":
					openNote(selectedField);
					break;
			}
		}
	}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.fragment_asset_fields_view,
				container, false);
        listView = (ExpandableListView) v
				.findViewById(R.id.ExpandableListView);
        // The adapter is attached later, in onViewCreated.
        listView.setOnChildClickListener(this);
        emptyView = (TextView) v.findViewById(R.id.textEmpty);


        return v;
	}

	/**
	 * When any camera permission is missing, permissions are requested with code 1 and nothing
	 * else happens; onRequestPermissionsResult dispatches the field's action again once they are
	 * granted. A field that already has a path gets a two-option chooser, and a field without one
	 * goes straight to the camera.
	 */
	private void openPicture(final AssetField field) {


		if (PermissionUtils.getMissingCameraPermissions(activity).size() > 0) {
			PermissionUtils.requestFragmentPermissions(this,
					1,
					PermissionUtils.cameraStoragePermissions);
		} else {
			if (field.getPath()!= null) {

				DebugLog.debug("RW", "picture alreay exists --> dialog box here");
				final AlertDialog.Builder di = new AlertDialog.Builder(activity);
				di.setTitle("Picture already exists");

				ListView lv = new ListView(activity);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// Option order matters: position 0 opens the full-screen viewer and position 1
				// opens the camera, matching the switch cases below.
				final String[] values = new String[] { "View Picture",
						"Overwrite Existing Picture" };
				lv.setAdapter(new ArrayAdapter<>(context,
						android.R.layout.simple_list_item_1,
						android.R.id.text1, values));
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						switch (position) {
						case 0:
							// show the existing picture full screen
							try {

								// The viewer's result returns through photoViewLauncher, so edits
								// made there are saved by handleUpdatedResult.
								Intent launchIntent = PhotoFullscreenActivity.createFullscreenIntent(context,
										field.getPath(), field.getId(), true);

								photoViewLauncher.launch(launchIntent);

							} catch (Exception e) {
								MessageUtils
										.showSnackbar(
                                                getActivity(),
												getActivity().getString(
														R.string.Error));
							}

							break;

						case 1:
							launchCamera();
							break;
						}
						// Runs after either option, so the chooser closes whichever one was
						// picked.
						if ((dialog != null && dialog.isShowing())) {
							dialog.dismiss();
						}

					}
				});

				di.setView(lv);

				dialog = di.create();
				dialog.show();

			} else {
				launchCamera();


			}
		}
	}

	private void editNumber(final AssetField field) {
		// Read once, when the dialog opens, and used as the validation rule for every submit.
		final String actionValues = field.getActionValuesWithJobFields();
		new NumberInputDialog(activity, getEmployee(), "Enter Number",
				field.getName(), field.getActionValueEntered(),
				new BaseDialogListener() {

					@Override
					public boolean onSubmit(String inputValue) {
						boolean isValid = true;

						try {

							// A NumberFormatException from the validator counts as invalid input
							// and shows a snackbar, instead of escaping from the dialog callback.
							isValid = InputValidator.isValidNumber(inputValue,
									actionValues);

						} catch (NumberFormatException e) {
							isValid = false;
							MessageUtils
									.showSnackbar(
                                            activity,
											activity.getString(R.string.entered_details_are_not_valid));
						}

						// Because of the short-circuit, invalid input is never saved; on valid
						// input the dialog gets saveValue's success flag.
						return isValid && saveValue(inputValue, field);
					}

					public boolean onCancel(String inputValue) {

						return false;
					}
				}).createDialog();
	}

	private void editText(final AssetField field) {

		new BaseDialog(activity, getEmployee(), "Enter Text",
				field.getName(), field.getActionValueEntered(),
				new BaseDialogListener() {

					@Override
					public boolean onSubmit(String inputValue) {

						return saveValue(inputValue, field);
					}

					@Override
					public boolean onCancel(String inputValue) {

						return false;

					}
				},true,false).createDialog();
	}

	private void editTime(final AssetField field) {

		// The time, date and date-time pickers get an empty title and message, and they start from
		// the value already entered.
		new TimeDialog(activity, getEmployee(), "", "",
				field.getActionValueEntered(), new BaseDialogListener() {

					@Override
					public boolean onSubmit(String inputValue) {

						return saveValue(inputValue, field);
					}

					@Override
					public boolean onCancel(String inputValue) {

						return false;

					}
				}).createDialog();
	}

	private void editDate(final AssetField field) {
		new DateDialog(activity, getEmployee(), "", "",
				field.getActionValueEntered(), new BaseDialogListener() {

			@Override
			public boolean onSubmit(String inputValue) {

				return saveValue(inputValue, field);
			}

			@Override
			public boolean onCancel(String inputValue) {

				return false;

			}
		}).createDialog();
	}

	private void editDateTime(final AssetField field) {
		new DateTimeDialog(activity, getEmployee(), "", "",
				field.getActionValueEntered(), new BaseDialogListener() {

			@Override
			public boolean onSubmit(String inputValue) {

				return saveValue(inputValue, field);
			}

			@Override
			public boolean onCancel(String inputValue) {

				return false;

			}
		}).createDialog();
	}

    private void editEmail(final AssetField field){
        new EmailInputDialog(activity, getEmployee(), "Enter Email",
                field.getName(), field.getActionValueEntered(),
                new BaseDialogListener() {

                    @Override
                    public boolean onSubmit(String inputValue) {
                        boolean isValid = true;

                        // Same pattern as the number dialog, except that the email check cannot
                        // throw, so there is no catch.
                        isValid = InputValidator.isValidEmail(inputValue);

                        return isValid && saveValue(inputValue, field);
                    }

                    public boolean onCancel(String inputValue) {

                        return false;
                    }
                }).createDialog();
    }

    private void openNote(final AssetField field) {

		// The note screen returns its text in the "result" extra, which handleEnteredResult saves
		// to selectedField.
		Intent launchIntent = NoteActivity.createFieldNoteIntent(context,field);
		listResultLauncher.launch(launchIntent);
	}

	private void openList(final AssetField field) {

		Intent launchIntent = ListingActivity.createIntentForField(context, field);
		listResultLauncher.launch(launchIntent);
	}

	private void scanBarcode(final AssetField field) {
		try {
			// This is an implicit intent for an external scanner app. If no app handles it, launch
			// throws ActivityNotFoundException and the user is asked to install one.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			barcodeLauncher.launch(intent);
		} catch (ActivityNotFoundException e) {

			MessageUtils.showSnackbar(activity, activity.getString(R.string.please_install_barcode_app));

		}
	}

	/**
	 * Reuses the field's existing file when it exists. Any exception from getPath2File or exists()
	 * is swallowed and treated as "no file", and a new empty drawing.jpg is then created in a
	 * timestamped photo folder.
	 */
	private void captureDrawing(AssetField field) {

		File drawingFile = null;

		try{
			if (field.getPath2File().exists()){
				drawingFile = field.getPath2File();
			}
		} catch (Exception e){
		}

		if (drawingFile == null) {
			// create jpg drawing in the timestamped photo folder
			drawingFile = field.getPhotoDirWithTimestamp();
			// get file/create
			drawingFile = new File(drawingFile.getAbsolutePath(), "drawing.jpg");

			if (!drawingFile.exists()) {
				try {
					drawingFile.createNewFile();
				} catch (IOException e) {
					DebugLog.error("FieldApp",
							"Could not create drawing file");

					// If the file cannot be created, the editor is not launched at all.
					return;
				}
			}
		}

		Intent launchIntent = new Intent(context,
				AnnotationActivity.class);
		// The annotation editor receives the file as a file Uri in EXTRA_STREAM, whereas the
		// signature editor below receives it as a string extra.
		launchIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(drawingFile));
		drawingLauncher.launch(launchIntent);
	}

	/**
	 * Same file lookup and fallback as captureDrawing, using signature.jpg.
	 */
	private void captureSignature(final AssetField field) {
		File signatureFile = null;

		try{
			if (field.getPath2File().exists()){
				signatureFile = field.getPath2File();
			}
		} catch (Exception e){
		}

		if (signatureFile == null) {
			// create jpg signature
			signatureFile = field.getPhotoDirWithTimestamp();
			// get file/create
			signatureFile = new File(signatureFile.getAbsolutePath(), "signature.jpg");

			if (!signatureFile.exists()) {
				try {
					signatureFile.createNewFile();
				} catch (IOException e) {
					DebugLog.error("FieldApp",
							"Could not create signature file");

					return;
				}
			}
		}

		Intent launchIntent = new Intent(context,
				SignatureActivity.class);

		launchIntent.putExtra("file_uri_string", Uri.fromFile(signatureFile).toString());
		signatureLauncher.launch(launchIntent);
	}

	/**
	 * Uses the same lookup as the drawing and signature paths, but with no fallback. A missing or
	 * unreadable file only shows a snackbar; otherwise the file is opened with the MIME type
	 * FileUtils derives for it.
	 */
	private void openUploadedFile(AssetField field) {

		File uploadedFile = null;

		try{
			if (field.getPath2File().exists()){
				uploadedFile = field.getPath2File();
			}
		} catch (Exception e){
		}

		if (uploadedFile == null) {
			MessageUtils.showSnackbar(getActivity(),
                    getActivity().getString(
							R.string.file_not_found));
		} else {
			SystemUtils.IntentHelper.openFile(
                    getActivity(), uploadedFile,
					FileUtils.getFileMimeType(uploadedFile));
		}
	}
			
	/**
	 * Handles both list and note screens; only an OK result carrying data is saved, into whichever
	 * field was last tapped.
	 */
	private void handleEnteredResult(ActivityResult result) {
		if (result.getResultCode() == Activity.RESULT_OK) {

			if (selectedField != null && result.getData() != null) {
				String inputValue = result.getData().getStringExtra("result");
				saveValue(inputValue, selectedField);
			}

		}
	}
	
	/**
	 * The editor reports the saved image as a Uri string. It is stored on the field with the
	 * localized "drawing taken" text, and the list is redrawn.
	 */
	private void handleDrawingResult(ActivityResult result) {
		if (result.getResultCode() == Activity.RESULT_OK) {

			if (selectedField != null && result.getData () != null) {
				Uri drawingUri = Uri.parse(result.getData().getStringExtra("file_uri_string"));

				selectedField.saveAssetFieldFile(getEmployee(), drawingUri, requireActivity().getString(R.string.drawing_taken));
				adapter.notifyDataSetChanged();
			}
		}
	}	
	
	private void handleSignatureResult(ActivityResult result) {
		if (result.getResultCode() == Activity.RESULT_OK) {

			if (selectedField != null && result.getData()!= null) {
				Uri signatureUri = Uri.parse(result.getData().getStringExtra("file_uri_string"));
				selectedField.saveAssetFieldFile(getEmployee(), signatureUri, requireActivity().getString(R.string.signature_taken));
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The camera wrote its image to the fixed Capture.jpg path chosen in launchCamera, so no
	 * result data is needed. The image is copied into a new file for the field and resized in the
	 * background; NotifyCallback redraws the list and UriSaveCallback stores the Uri on the field.
	 */
	private void handleCameraResult(ActivityResult result) {
		if (result.getResultCode() == Activity.RESULT_OK) {

				if (selectedField != null) {
					File thumbFile = selectedField.getNewPhotoFile();

					// copy the full size photo to it

					File origFile = new File(
                            CaptureDirectories.getCaptureDirectory(context)
							+ "/Capture.jpg");

					// Copying out of Capture.jpg lets the next shot reuse that fixed path without
					// overwriting this field's photo.
					FileUtils.copyFile(origFile, thumbFile);
					Uri resizeUri = Uri.fromFile(thumbFile);


					new PhotoResizeTask(activity.getBaseContext(),
							getEmployee(), resizeUri.toString(),
							new NotifyCallback(this), new UriSaveCallback(this,resizeUri)).execute();


				}
		}
	}

	/**
	 * The scanner returns the decoded text in the "SCAN_RESULT" extra, which is saved like typed
	 * input.
	 */
	private void handleScanResult(ActivityResult result) {
		if (result.getResultCode() == Activity.RESULT_OK) {
				if (selectedField != null && result.getData()!= null) {
					String inputValue = result.getData().getStringExtra("SCAN_RESULT");
					saveValue(inputValue, selectedField);
				}
		}
	}

	/**
	 * The full-screen viewer sets "file_uri_string" only when it produced a file; without that
	 * extra nothing is saved.
	 */
	private void handleUpdatedResult(ActivityResult result) {
		if (result.getResultCode() == Activity.RESULT_OK) {
			if (selectedField != null && result.getData()!= null) {
				if (result.getData().hasExtra("file_uri_string")) {
					if (selectedField != null) {
						Uri drawingUri = Uri.parse(result.getData().getStringExtra("file_uri_string"));
						selectedField.saveAssetFieldFile(getEmployee(), drawingUri, context.getString(R.string.updated));
					} 
				}
			}
		}
	}

	/**
	 * The file name here must match the one handleCameraResult copies from. A ResponseException
	 * from building the intent is treated as a missing camera permission.
	 */
	private void launchCamera() {
		try {
			File capturedFile = new File(CaptureDirectories.getCaptureDirectory(context),"Capture.jpg");
			Intent cameraIntent = SystemUtils.IntentHelper.createImageCaptureIntent(activity, capturedFile);
			cameraLauncher.launch(cameraIntent);

		} catch (ActivityNotFoundException e) {
			MessageUtils.showToast(context,"Sorry, a picture cannot be taken");
		} catch (ResponseException e) {
			PermissionUtils.showMissingPermissionsDialog(activity, Manifest.permission.CAMERA);
		}
	}

	/**
	 * Sets the value and dirty flag before update, so the write persists both. On SQLException it
	 * returns false before queuing a sync or redrawing; on success it queues an asset retry sync
	 * and refreshes the list. The boolean is what the dialogs' onSubmit returns.
	 */
	private boolean saveValue(String val, AssetField field) {

		field.setActionValueEntered(val);
		field.setIsDirty(true);
		try {
			field.update(getEmployee());
			SyncScheduler.enqueueAssetRetriesSync(context);
		} catch (SQLException e) {
			return false;
		}
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionError = false;
        boolean needsRationale = false;
        int permissionCount = permissions.length;

        // Any denial sets permissionError, while needsRationale keeps only the last denied
        // permission's verdict. Example: for CAMERA and storage with grants DENIED, GRANTED, both
        // flags depend on CAMERA alone.
        for(int i = 0; i < permissionCount; i++){
            if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                permissionError  = true;
                // True when Android would not show a rationale for this permission; the code
                // answers that case with the go-to-settings dialog.
                needsRationale = !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }

        FragmentActivity activity = getActivity();

        // Only code 1, used by openPicture, is handled. Once everything is granted, the field's
        // own action is dispatched again so the flow resumes.
        if(requestCode == 1){
            if(permissionError) {
                if(needsRationale){
                    PermissionUtils.showGoToSettingsDialog(activity);
                } else {
                    PermissionUtils.showPermissionRationaleDialog(activity, 1 , permissions);
                }
            } else if (selectedField != null) {
				dispatchAction(selectedField.getAction());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		activity = getActivity();
		context = getActivity().getBaseContext();

        // The cast requires the host to be AssetViewerActivity. A null asset builds the adapter
        // without one, and the asset field keeps that null for refresh.
        if ((asset = ((AssetViewerActivity) getActivity()).getAsset()) != null) {

            adapter = new AssetFieldGroupAdapter(context, getEmployee(), asset);

        } else {
            adapter = new AssetFieldGroupAdapter(context, getEmployee());

        }
        listView.setAdapter(adapter);

        // Every group is expanded so all fields show without extra taps.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        listView.setEmptyView(emptyView);
    }

	/**
	 * Builds a new adapter from the current asset instead of notifying the old one, then expands
	 * every group again.
	 */
	@Override
	public void refresh() {

		if (context != null){

			adapter = new AssetFieldGroupAdapter(context, getEmployee(), asset);
			listView.setAdapter(adapter);

			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
		}
	}
}
