/*
 * Shows a form's steps as a list and runs the action each tapped step names. Some actions finish
 * inline: counter, confirm, date, text dialogs and check-in. Others start another screen with a
 * request code that onActivityResult later turns back into a value for the field. The tapped
 * position and field ID are kept in static fields so the result handler can find the field again
 * after the other screen returns. Values are written through FormFieldSteps, then updateStep or
 * refreshStepItem reload the field and form and redraw the row; WorkManager jobs supply location,
 * and the send button marks the form sent and requests a sync.
 */
package com.garreno.teltalio.activities;


import app.logging.DebugLog;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInListActivity;
import com.garreno.teltalio.activities.jobs.JobIncompleteNote;
import com.garreno.teltalio.location.workers.RequestAddressWorker;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.models.FormStatus;
import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.CaptureDirectories;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.utils.XmlElement;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import app.adapters.FormFieldAdapter;
import app.errors.ResponseException;
import app.dialog.DialogUtils;
import formfields.FormFieldAttachments;
import formfields.FormFieldSteps;
import app.sync5.SyncScheduler;
import app.task.BackgroundTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * onListItemSelected is the action dispatcher, the View.OnClickListener side handles only the send
 * button, and the MediaPlayer.OnPreparedListener side starts voice-note playback once prepare
 * finishes.
 */
@SuppressWarnings("deprecation")
public class FormSteps extends BaseLoggedInListActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener {
		
	/**
	 * Static, so it survives this activity being recreated and is shared by every FormSteps
	 * instance, nested ones included; onActivityResult uses it to reselect the row and to pass the
	 * position to the save tasks. It is also written to and read from the saved-instance bundle.
	 */
	private static int lastPosition;
	/**
	 * ID of the field last tapped; onActivityResult reloads that field from the database by this
	 * ID instead of keeping the tapped object.
	 */
	private static int lastFormFieldId;
	private final String logTag = getClass().getName();
		
	protected Form form;
	protected FormFieldAdapter stepAdapter;
	/**
	 * ID of the parent nestedsteps field whose child steps this screen lists; 0 means the form's
	 * top-level steps. loadSteps filters on it.
	 */
	protected int nestedWorkflowId = 0;
	
	/**
	 * Static location filled by onLocationResult from the worker's output and reset to 0.0 each
	 * time fetchLocation runs; the send handler only copies a non-zero value onto the form, so 0.0
	 * reads as no fix.
	 */
	private static Double latitude = 0.0;
	private static Double longitude = 0.0;	
	
	/**
	 * Created in onCreate and released in onDestroy; playRecording reuses it for each playback.
	 */
	private MediaPlayer mediaPlayer;
			
	/**
	 * The text box only displays the current value. Scan writes the placeholder "Scanning..." as
	 * the value, redraws the row, then starts the address lookup, whose success redraws the row
	 * again.
	 */
	private void scanAddress(final FormField step, final int position) {
		
	    final EditText input = new EditText(this);
	    input.setText(step.getActionValueEntered());
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setTitle("Get Address, the scan may take up to 60 secs")
		.setMessage(step.getName())
		.setView(input)
		.setPositiveButton("Scan", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				FormFieldSteps.enterValue(getAppContext(), getEmployee(), step, "Scanning...");
				updateStep(step, position);
				startLocationLookup(step, position);
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		
		alert.show();
	}
	
	/**
	 * Same flow as scanAddress, but the lookup worker is started without the geocode flag set.
	 */
	private void scanCoordinates(final FormField step, final int position) {
		
	    final EditText input = new EditText(this);
	    input.setText(step.getActionValueEntered());
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setTitle("Get Coordinates, the scan may take up to 60 secs")
		.setMessage(step.getName())
		.setView(input)
		.setPositiveButton("Scan", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {	
				FormFieldSteps.enterValue(getAppContext(), getEmployee(), step, "Scanning...");
				updateStep(step, position);
				startCoordinatesLookup(step, position);
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		
		alert.show();
	}
	
	/**
	 * Request code 12; onActivityResult stores the SCAN_RESULT extra as the field value.
	 */
	private void launchBarcodeScan(final FormField step) {
		try {
			
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			startActivitySafely(intent, 12);
		} catch (ActivityNotFoundException anfe) {
			MessageUtils.showSnackbar(this, "Please install barcode reader software");
		}
	}
	
	/**
	 * Marks the step done straight away and redraws its row; no other screen is involved.
	 */
	private void checkIn(final FormField step, final int position) {
		FormFieldSteps.markDone(this, getEmployee(), step);
		updateStep(step, position);
	}
	
	/**
	 * Needs form to be loaded already, since it reads the form's steps, template and status.
	 */
	private void initViews() {
		// May be null if the query throws.
		List<FormField> list = loadSteps();
		this.stepAdapter = new FormFieldAdapter(this, R.layout.job_workflow_list, list);
		getListWithClickListener().setAdapter(this.stepAdapter);
		registerForContextMenu(getListWithClickListener());
				
		String templateName = "";
		FormTemplate template = form.getFormTemplate();
		// The template is refreshed from the database to load its name; on failure the label stays
		// blank, and the finally block sets it either way.
		try {
			template.refresh();
			templateName = template.getName();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			TextView txtTemplateName = (TextView) findViewById(R.id.txtTemplateName);
			if (txtTemplateName != null) {
				txtTemplateName.setText(templateName);	
			}
		}
		
		Button btnSend = (Button) findViewById(R.id.btnSend);
		if (btnSend != null) {
			// Status 4 wires up sending and status 5 (sent) hides the button. Any other status
			// opens the forms list, while this activity itself is not finished here.
			int formStatusID = form.getFormStatus().getID(); 
			if (formStatusID == 4) {
				btnSend.setOnClickListener(this);  
			} else if (formStatusID == 5) {
				btnSend.setVisibility(View.GONE);
			} else {
				startActivity(new Intent(this, FormsTab.class));  
			}
		}
	}
	
	/**
	 * Passes count-1 as the limit, so every row except the last is checked; the step is marked
	 * done only when no blocking row is found.
	 */
	private void checkOut(final FormField step, final int position) {
		int testPosition = findFirstMandatoryIncomplete(this.stepAdapter.getCount() - 1);
		if (testPosition != -1) {
			DialogUtils.createErrorDialog(this, this.stepAdapter.getItem(testPosition).getName() + " is a mandatory step, please do this first before checking out.").show();
		} else {
			FormFieldSteps.markDone(this, getEmployee(), step);
			updateStep(step, lastPosition);	
		}		
	}
	
	/**
	 * Stores the current date-time string as the value, recording when the step was confirmed.
	 */
	private void confirmStep(final FormField step, final int position) {
		FormFieldSteps.enterValue(this, getEmployee(), step, DateTimeUtils.nowDateTime());
		updateStep(step, position);
	}
	
	/**
	 * A missing or non-numeric stored value counts as 0, so the first tap stores "1" and a stored
	 * "7" becomes "8". The one-second sleep happens while the synchronized lock is held, so the
	 * next synchronized call waits at least that long.
	 */
	private synchronized void incrementCounter(final FormField step, final int position) {
		int counterValue = 0;
		try {
			counterValue = Integer.parseInt(step.getActionValueEntered());
		} catch (NumberFormatException e) {
			
		}
		counterValue += 1;
		FormFieldSteps.enterValue(this, getEmployee(), step, String.valueOf(counterValue));
		updateStep(step, position);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * The dialog opens on today's date. The callback's month is zero-based, hence the +1, and no
	 * zero padding is added, so day 5 of the third month is stored as year-3-5.
	 */
	private void pickDate(final FormField step, final int position) {
		Calendar calander = Calendar.getInstance();
		int year = calander.get(Calendar.YEAR);
	    int month = calander.get(Calendar.MONTH);
	    int day = calander.get(Calendar.DAY_OF_MONTH);
	    DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                FormFieldSteps.enterValue(getAppContext(), getEmployee(), step, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                updateStep(step, position);
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this, callBack, year, month, day);
        dialog.show();
	}
	
	/**
	 * The file name comes from the step's action value, falling back to "drawing", so repeated
	 * drawings reuse one file. The annotation screen gets it as EXTRA_STREAM, and request code 9
	 * replaces the field's attachment with the returned URI.
	 */
	private void captureDrawing(final FormField step) {
		File photoDirectory = step.getPhotoDir();
		String actionString = "";
		// instanceof is false for null, so a null action value keeps the empty string and leads to
		// the default name.
		if (step.getActionValuesWithJobFields() instanceof String) { 
			actionString = step.getActionValuesWithJobFields(); 
		} 
		
		if (actionString.length() == 0) {
			actionString = "drawing";
		}
		// Create the target file up front if it doesn't exist yet.
		final File annotationFile = new File(photoDirectory.getAbsolutePath(), actionString + ".jpg"); 
		if (!annotationFile.exists()) { 
			try {
				annotationFile.createNewFile();
			} catch (IOException ioe) { 
				DebugLog.log(logTag, "Could not create drawing file"); 
			}
		} 
		final Uri fURI = Uri.fromFile(annotationFile);
		
		Intent i = new Intent(this, AnnotationActivity.class);
		i.putExtra(Intent.EXTRA_STREAM, fURI );
		startActivitySafely(i, 9);
		
	}
	
	/**
	 * OK stores the typed text unchanged; the row redrawn is the one at lastPosition, which
	 * onListItemSelected sets to this step's position before calling here.
	 */
	private void enterText(final FormField step, final int position) {
	    final EditText input = new EditText(this);
	    input.setText(step.getActionValueEntered());
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setTitle("Enter Text")
		.setMessage(step.getName())
		.setView(input)
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				FormFieldSteps.enterValue(getAppContext(), getEmployee(), step, value);
				updateStep(step, lastPosition);
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		alert.show();
	}
	
	/**
	 * Only shows a message; the step's value is left as it is.
	 */
	private void showFilePickerUnsupported(final FormField step) {
		Context c = getAppContext();
		MessageUtils.showSnackbar(c, c.getString(R.string.step_type_not_supported));
	}
	

	
	/**
	 * Both fine and coarse location permissions must already be granted, otherwise only a toast is
	 * shown. The work is unique per field ID with KEEP, so a second Scan on the same field while a
	 * lookup is pending does not queue another. The observer is tied to this activity's lifecycle
	 * and is called on each state change.
	 */
	private synchronized void startLocationLookup(final FormField field, final int position) {

		if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
				(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			MessageUtils.showToast(this, getString(R.string.permission_missing));
			return;
		}
		
		Data.Builder builder = new Data.Builder();
		
		// A null field does nothing beyond the permission check.
		if (field != null) {
			builder.putInt("form_field_id", field.getID());
			// This flag is what separates an address lookup from startCoordinatesLookup, which
			// leaves it unset.
			builder.putBoolean(RequestAddressWorker.geocodeKey, true);

			OneTimeWorkRequest mywork = new OneTimeWorkRequest.Builder(RequestAddressWorker.class)
					.setInputData(builder.build())
					.build();

			WorkManager.getInstance().beginUniqueWork(String.valueOf(field.getID()), ExistingWorkPolicy.KEEP, mywork).enqueue();
			WorkManager.getInstance().getWorkInfoByIdLiveData(mywork.getId()).observe(this, workIno -> onLocationWorkDone(field, position, workIno));
		}
	}
	
	/**
	 * States other than SUCCEEDED, such as ENQUEUED or RUNNING, are ignored; on success the field
	 * is reloaded so the row shows what is stored for it now.
	 */
	private void onLocationWorkDone(final FormField field, final int position, final WorkInfo workInfo) {
		if(workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
			try {
				field.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			updateStep(field, position);
		}
	}
	
	/**
	 * Same request as startLocationLookup without the geocode flag; here field must be non-null,
	 * as there is no null check.
	 */
	private synchronized void startCoordinatesLookup(final FormField field, final int position) {

		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			MessageUtils.showToast(this, getString(R.string.permission_missing));
			return;
		}

		Data.Builder builder = new Data.Builder();
		builder.putInt("form_field_id", field.getID());
		OneTimeWorkRequest mywork = new OneTimeWorkRequest.Builder(RequestAddressWorker.class).setInputData(builder.build()).build();
		WorkManager.getInstance().beginUniqueWork(String.valueOf(field.getID()), ExistingWorkPolicy.KEEP, mywork).enqueue();
		WorkManager.getInstance().getWorkInfoByIdLiveData(mywork.getId()).observe(this, workInfo -> onCoordinatesWorkDone(field, position, workInfo));
	}

	/**
	 * Same handling as onLocationWorkDone: only SUCCEEDED reloads the field and redraws the row.
	 */
	private void onCoordinatesWorkDone(final FormField field, final int position, final WorkInfo workInfo) {
		if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
			try {
				field.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			updateStep(field, position);
		}
	}

	/**
	 * Request code 35; the result may carry a resultId that onActivityResult uses to jump to
	 * another step, possibly in another nested list.
	 */
	private void openQuestionGoto(final FormField step) {
		Intent intent = new Intent(this, QuestionStepGotoActivity.class);
		intent.putExtra("form_field_id", step.getID());
		startActivitySafely(intent, 35); 
	}
	
	/**
	 * Request code 30; the result's "result" extra becomes the value.
	 */
	private void openHttpPost(final FormField step) {
		Intent intent = new Intent(getBaseContext(), HTTPPostActivity.class);
		intent.putExtra("form_field_id", step.getID());
		startActivitySafely(intent, 30);
	}
	
	/**
	 * Started without a result and with NO_HISTORY, so the note screen leaves the back stack once
	 * left and onActivityResult never sees it.
	 */
	private void openJobIncomplete(final FormField step) {
		Intent intent = new Intent(this, JobIncompleteNote.class);
		intent.putExtra("form_id", form.getID());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}
	
	/**
	 * Request code 7, shared by the list, listmultiple, questionmultiple and questionsingle
	 * actions.
	 */
	private void openListing(final FormField step) {
		Intent intent = ListingActivity.createIntentForField(this, step);
		startActivitySafely(intent, 7);		
	}
	
	/**
	 * A stored value in the "lat lng" form written by request code 21, e.g. "1.5 2.25", seeds the
	 * picker's start position; a value without a space starts it with no extras.
	 */
	private void openMapPicker(FormField field) {
		Intent intent = new Intent(this, MapPinPickerActivity.class);
		String lastLocationText = field.getActionValueEntered();
		if (lastLocationText != null && lastLocationText.contains(" ")) {
			String[] split = StringUtils.splitCoordinates(lastLocationText);
			intent.putExtra("lat", Double.parseDouble(split[0]));
			intent.putExtra("lng", Double.parseDouble(split[1]));
		}
		startActivitySafely(intent, 21);
	}

	/**
	 * Stores "Opened" on the parent step, then starts another FormSteps for the same form with
	 * this step's ID as nested_workflow_id, so it lists only that step's children. Request code 25
	 * has no case in onActivityResult, so its result only runs a ValueSaveTask with a null value,
	 * refreshing the row.
	 */
	private void openNestedSteps(final FormField step) {
		FormFieldSteps.enterValue(this, getEmployee(), step, "Opened");
		refreshStepItem(step);
		Intent intent = new Intent(this, FormSteps.class);
		intent.putExtra("form_id", form.getID());
		intent.putExtra("nested_workflow_id", step.getID());
		startActivitySafely(intent, 25);
	}
	
	/**
	 * Request code 8; the returned "result" extra becomes the value.
	 */
	private void openNote(final FormField step) {
		Intent intent = NoteActivity.createFieldNoteIntent(this, step);
		startActivitySafely(intent, 8);
	}
	
	/**
	 * The camera writes to a fixed Capture.jpg in the capture directory; request code 2 copies it
	 * into a per-step file, so the next capture can reuse the same name.
	 */
	private void takePicture(final FormField step) {
		try {
			Intent intent = SystemUtils.IntentHelper.createImageCaptureIntent(this, new File(CaptureDirectories.getCaptureDir(getAppContext()), "Capture.jpg"));
			startActivitySafely(intent, 2);
		} catch (ActivityNotFoundException anfe) {
			MessageUtils.showToast(this, "Sorry, a picture cannot be taken");
		} catch (ResponseException e){
			MessageUtils.showToast(this, "Sorry, a picture cannot be taken");
		}
	}
	
	/**
	 * Request code 23; the result is stored as "id - name".
	 */
	private void openCustomerSelect(final FormField step) {
		Intent i = new Intent(getBaseContext(), SelectCustomerActivity.class);
		startActivitySafely(i, 23);
	}
	
	/**
	 * The action value, with job fields filled in, is parsed as XML with address_to and message
	 * children. "address : message" is stored as the value before the SMS screen opens, whether or
	 * not the message is then sent.
	 */
	private void sendSms(final FormField step, final int position) {
		XmlElement xml;
		try {
			xml = new XmlElement(step.getActionValuesWithJobFields());
		} catch (SAXException e) {
			e.printStackTrace();
			xml = null;
		}
		if (xml != null) {
			String address = xml.findChild("address_to").getText();
			String message = xml.findChild("message").getText();
			FormFieldSteps.enterValue(this, getEmployee(), step, address + " : " + message);
			updateStep(step, position);
			try {
				startActivity(SystemUtils.createSmsIntent(this, message, address));
			} catch (ActivityNotFoundException anfe) {
				MessageUtils.showSnackbar(this, getString(R.string.activity_not_found_message));
			}
		} else {
			MessageUtils.showSnackbar(this, "SMS Message details are not valid");
		}
	}
	
	/**
	 * Reached only for the seriallogger action; OK just closes the dialog and the step is left
	 * unchanged.
	 */
	private void showUnsupportedAction(final FormField step) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.unsupported_action));
		builder.setMessage(getString(R.string.unsupported_action_message));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();		
	}
	
	/**
	 * Request code 10; any OK result stores "Text Shown".
	 */
	private void showText(final FormField step) {
		Intent intent = new Intent(this, ShowTextActivity.class);
		intent.putExtra("text_2_show", step.getActionValuesWithJobFields());
		startActivitySafely(intent, 10);
	}
	
	/**
	 * Same file handling as captureDrawing with "signature" as the default name, but the URI is
	 * passed as a string extra and the result comes back as request code 11.
	 */
	private void captureSignature(final FormField step) {
		File photoDirectory = step.getPhotoDir();
		String actionString = "";
		if (step.getActionValuesWithJobFields() instanceof String) { 
			actionString = step.getActionValuesWithJobFields(); 
		} 
		
		if (actionString.length() == 0) {
			actionString = "signature";
		}
		// Create the target file up front if it doesn't exist yet.
		final File annotationFile = new File(photoDirectory.getAbsolutePath(), actionString + ".jpg"); 
		if (!annotationFile.exists()) { 
			try {
				annotationFile.createNewFile();
			} catch (IOException ioe) { 
				DebugLog.log(logTag, "Could not create signature file"); 
			}
		} 
		final Uri fURI = Uri.fromFile(annotationFile);
		
		Intent i = new Intent(this, SignatureActivity.class);
		i.putExtra("file_uri_string", fURI.toString());
		startActivitySafely(i, 11);
	}
	
	/**
	 * A step not yet done goes straight to recognition; a done step asks first, so an existing
	 * value is only replaced after Record Again.
	 */
	private void speechToText(final FormField step) {
		if (!step.getDone()) {
			startSpeechRecognition(step);  
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
			.setTitle("Speech To Text")
			.setMessage(step.getName())
			.setPositiveButton("Record Again", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {					
					startSpeechRecognition(step);
					dialog.dismiss();		
				}
			})
			.setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			});
			alert.show();
			
		}
	}
	
	/**
	 * Request code 24; the returned "result" extra becomes the value.
	 */
	private void openTable(final FormField step) {
		Intent intent = new Intent(this, DynamicTableActivity.class);
		intent.putExtra("form_field_id", step.getID());
		startActivitySafely(intent, 24);
	}
	
	/**
	 * Only shows the feature-removed dialog; nothing is stored.
	 */
	private void openTagSms(final FormField step) {
		MessageUtils.showFeatureRemovedDialog(this);	
	}
	
	/**
	 * The title shows the unit from the action value, e.g. an action value of kg gives "Enter Unit
	 * (kg)"; only the typed text is stored, without the unit.
	 */
	private void enterUnit(final FormField step, final int position) { 
	    final EditText input = new EditText(this);
	    input.setText(step.getActionValueEntered());
	    AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setTitle("Enter Unit (" + step.getActionValuesWithJobFields() + ")")
		.setMessage(step.getName())
		.setView(input)
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				FormFieldSteps.enterValue(getAppContext(), getEmployee(), step, value);
				updateStep(step, position);
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		alert.show();
	}
	
	/**
	 * Request code 5 moves the recording into the step's directory as voicenote.amr and attaches
	 * it. A done step instead offers playback of the field's first stored attachment or a new
	 * recording.
	 */
	private void recordVoiceNote(final FormField step) {
		if (!step.getDone()) {
			try {
				startActivitySafely(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), 5);		
			} catch(Exception e) {
				MessageUtils.showToast(this, getString(R.string.cannot_record_step_error));
			}
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
			.setTitle("Voice Note")
			.setMessage(step.getName())
			.setPositiveButton("Play Recording", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {					
					playRecording(step);
					dialog.dismiss();		
				}
			})
			.setNegativeButton("Record Again", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					startActivitySafely(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), 5);
					dialog.dismiss();		
				}
			});
			alert.show();
		}
	}
	
	/**
	 * Stores "Opened" first; shares request code 25 with nested steps, so its result only
	 * refreshes the row.
	 */
	private void openWifiDetails(FormField field) {
		FormFieldSteps.enterValue(this, getEmployee(), field, "Opened");
		Intent intent = new Intent(this, WifiNetworkDetailsFormActivity.class);
		intent.putExtra("form_id", form.getID());
		intent.putExtra("form_field_id", field.getID());
		startActivitySafely(intent, 25);
	}
		
	/**
	 * Request code 15; the returned "result" extra becomes the value.
	 */
	private void openWifiScan(FormField field) {
		Intent intent = new Intent(this, WifiScanActivity.class);
		intent.putExtra("form_field_id", field.getID());
		startActivitySafely(intent, 15);
	}
	
	/**
	 * Called from onCreate. The worker runs without input data and without a unique name; its
	 * output reaches the static latitude and longitude through onLocationResult. The reset to 0.0
	 * first means a failed lookup leaves the form's location unset at send time.
	 */
	private synchronized void fetchLocation() {
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			MessageUtils.showToast(this, getString(R.string.permission_missing));
			return;
		}
		latitude = 0.0;
		longitude = 0.0;

		OneTimeWorkRequest mywork = new OneTimeWorkRequest.Builder(RequestAddressWorker.class).build();
		WorkManager.getInstance().enqueue(mywork);
		WorkManager.getInstance().getWorkInfoByIdLiveData(mywork.getId()).observe(this, workInfo -> onLocationResult(workInfo));
	}
	
	/**
	 * When this activity is hosted inside a parent activity, the request is started through the
	 * parent. A missing handler app only produces a snackbar.
	 */
	private void startActivitySafely(final Intent intent, final int requestCode) {
		try {
			if (this.getParent() == null) {
				startActivityForResult(intent, requestCode);
			} else {
				getParent().startActivityForResult(intent, requestCode);
			}
		} catch (ActivityNotFoundException anfe) {
			MessageUtils.showSnackbar(this, "This activity cannot be started, please check you have the correct program installed");
		}
	}
	
	/**
	 * Loops until it finds a name not yet on disk; for action value pic it tries pic.jpg, then
	 * pic_2.jpg, then pic_3.jpg. The loop ends once a free name is found even if createNewFile
	 * then fails, so the returned file may not exist.
	 */
	private File createPhotoFile(final FormField step) {
		File photoDirectory = step.getPhotoDir();
		
		Boolean created = Boolean.valueOf(false);
		File photoFile = null;
		String name = "";
		int counter = 1;
		while (created == Boolean.valueOf(false)) {
			if (step.getActionValuesWithJobFields() instanceof String) { name = step.getActionValuesWithJobFields(); } 
			if (name.length() == 0) {
				name = "picture";
			}
			if (counter > 1) {
				name = name + "_" + counter;
			}
			photoFile = new File(photoDirectory.getAbsolutePath(), name + ".jpg");
			if (!photoFile.exists()) {
				created = Boolean.valueOf(true);
				try {
					photoFile.createNewFile();
				} catch (IOException ioe) {
					DebugLog.log(logTag, "Could not create photo file");
				}
			} else {
				counter++;
			}
		}
		return photoFile;
	}
	
	/* @returns -1 if none, > -1 if a step not done 
	 */
	private int findFirstMandatoryIncomplete(final int lastPosition) {
		
		// Scans indices 0 to limit-1 and returns the first whose step is active, flagged by
		// isOptional() and not done. A limit of 0, an empty list or a limit above the row count
		// all give -1; a limit equal to the count, as the send button passes, scans every row.
		if (lastPosition == 0) { return -1; }
		if (this.stepAdapter.getCount() == 0) { return -1; } 
		if (lastPosition > this.stepAdapter.getCount()) { return -1; }
		
		for(int i = 0; i < lastPosition; i++) {
			FormField step = this.stepAdapter.getItem(i);
			if (step.isActive() && step.isOptional() && !step.getDone()) {
				return i;	
			}
		}
		return -1;
	}
	
	
	/**
	 * Only a SUCCEEDED state writes; a key missing from the worker's output reads as 0.0, which
	 * the send handler treats as no fix.
	 */
	private static void onLocationResult(final WorkInfo workInfo) {
		if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
			Data output = workInfo.getOutputData();
			double dblLat = output.getDouble("output_data_lat", 0.0);
			double dblLng = output.getDouble("output_data_long", 0.0);
			latitude = dblLat;
			longitude = dblLng;
		}
	}

	/**
	 * Looks up the first attachment row for this field, whose path is a file URI string converted
	 * to a path. reset() clears any earlier playback so setDataSource is accepted again; prepare()
	 * blocks until ready and onPrepared then starts playback. With no attachment nothing happens.
	 */
	private void playRecording(final FormField field) {
		try {
			QueryBuilder<FormFieldFile, Integer> qb = getHelper().getFormFieldFileDao().queryBuilder();

			qb.where().eq("form_fields", SelectArgUtils.objectSelectArg(field.getID()));
			PreparedQuery<FormFieldFile> pq = qb.prepare();
			FormFieldFile ffile = getHelper().getFormFieldFileDao().queryForFirst(pq);
			if (ffile != null) {
				File videoFile = new File(new URI(ffile.getPath()));
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						DebugLog.log(getClass().getName(), "Error in MediaPlayer: (" +what+") with extra (" +extra+")" );
						return false;
					}
				});

				try {
					mediaPlayer.reset();
				} catch (Exception ignored) { }
				mediaPlayer.setDataSource(videoFile.getAbsolutePath());
				try{
					mediaPlayer.setOnPreparedListener(this);
					mediaPlayer.prepare();
				}catch(Exception e){
					DebugLog.log(logTag, e.getMessage());
				}
			} 
		} 
		catch(Exception e) {			
			DebugLog.log(logTag, "Could not play recording: " + e.getMessage());
			MessageUtils.showToast(this, getString(R.string.cannot_record_step_error));
		}
	}
	
	/**
	 * Request code 6 collects the free-form recognition results.
	 */
	private void startSpeechRecognition(final FormField step) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fieldmate Speech to Text");
		startActivitySafely(intent, 6);
	}
	
    // ------------------------------

    private class ValueSaveTask extends BackgroundTask<Void,Void,Void> {  
		
		private String text;
		private FormField field;
		private int position;
		 
		/**
		 * Writes a result value off the UI thread, then refreshes the step's row. onActivityResult
		 * creates one for each OK result, with text null when the case wrote its own value or set
		 * none.
		 */
		public ValueSaveTask(String text, FormField field, int position) { 
			super(); 
			this.text = text;
			this.field = field;
			this.position = position;
		} 
		
		@Override
		protected Void doInBackground(Void... params) {
			return sendValue(params);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			onValueSent(result);
		}
		 
		protected Void sendValue(Void... params) {
			
			// A null text skips the write, so the task only refreshes the row.
			if (text != null) {						
				FormFieldSteps.enterValue(getAppContext(), getEmployee(), field, text);
			}
			
			return null;
		} 
		
		protected void onValueSent(Void result) { 
			FormField ffield = field;
			
			// refreshStepItem finds the row by field, not by the stored position.
			if (ffield instanceof FormField) {
				refreshStepItem(ffield);
			}
			
			super.onPostExecute(result);  
		} 		
	}

    // ------------------------------
	 
	private class PhotoSaveTask extends BackgroundTask<Void, FormField, Long> {	
		
		private Activity activity;
		private String photoUri;
		private FormField field;
		private int position;
		private Employee employee;
		 
		/**
		 * Finishes a captured photo in three separate steps, each with its own catch so one
		 * failing does not stop the next: bump the value as a counter and show it, shrink and
		 * re-encode the image, then attach it.
		 */
		public PhotoSaveTask(final Activity activity, final String photoUri, final FormField field, final int position, final Employee employee) { 
			super();
			this.activity = activity;
			this.photoUri = photoUri;
			this.field = field;
			this.employee = employee;
			this.position = position;
		} 		
		
		@Override
		protected Long doInBackground(Void... params) {
			return saveInBackground(params);
		} 
		 
		@Override
		protected void onPostExecute(Long result) { 
			onSaved(result);
		} 
		 
		@Override
		protected void onProgressUpdate(FormField... values) {
			onProgressFields(values);
		} 
		
		// --------------------------------------------------------------------------------
		
		protected Long saveInBackground(Void... items) {   
			try {
				 
				// A missing or non-numeric value counts as 0; publishProgress redraws the row on
				// the UI thread through onProgressFields.
				int counterValue = 0;
				try {
					counterValue = Integer.valueOf(field.getActionValueEntered());
				} catch (NumberFormatException e) {
				}
				counterValue += 1;
				FormFieldSteps.enterValue(this.activity, this.employee, field, String.valueOf(counterValue));
				publishProgress(field);
			} catch(Exception e) {
				 
			}
			
			try {			
				File photoFile = new File(new URI(photoUri));
				
				BitmapFactory.Options options = new BitmapFactory.Options();
		        // inSampleSize 2 halves each dimension, e.g. 4000x3000 decodes as 2000x1500, a
		        // quarter of the pixels; the result overwrites the same file as JPEG at quality
		        // 80.
		        options.inSampleSize = 2;
		        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(), options);
		        bitmap = Bitmap.createBitmap(bitmap);
		        FileOutputStream fos = new FileOutputStream(photoFile);
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		        fos.close();
		        
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			try {
				FormFieldAttachments.addFile(this.activity, this.field, this.employee, Uri.parse(photoUri));
				// Replaces the counter value with the number of files attached to the field, so
				// after the first photo the value is 1.
				FormFieldSteps.enterIntValue(this.activity.getBaseContext(), this.employee, this.field, this.field.getCountOfFieldFiles());
				this.field.refresh();
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return null;
			 
		}
		
		// --------------------------------------------------------------------------------
		
		protected void onSaved(Long result) {
			// Runs on the UI thread after saving and redraws the row at the position captured when
			// the task was created.
			updateStep(this.field, position);
			super.onPostExecute(result);
		}
		
		// --------------------------------------------------------------------------------
		
		protected void onProgressFields(FormField... values) {
			FormField ffield = values[0];
			updateStep(ffield, position);
			super.onProgressUpdate(values);
		} 
	}

	//-----------------------------------------------------------------------------------------------------
	
	protected List<FormField> loadSteps() {
		// No ordering is set, so rows come in the order the query returns. Returns null if the
		// query throws.
		QueryBuilder<FormField, Integer> qb = getHelper().getFormFieldDao().queryBuilder();
		List<FormField> list = null;
		try {
			qb.where().eq("form_id", form.getID()).and().eq("netsted_workflow_id", SelectArgUtils.intSelectArg(this.nestedWorkflowId));
			list = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reloads all the field items from the database in the background and then refreshes the list.
	 * 
	 * **/
	private synchronized void refreshSteps() {
		// Loads on a background thread and notifies the adapter on the UI thread; the finally
		// block notifies even when loading failed.
		runInBackground(new Runnable() {
			public void run() {
				try {
					stepAdapter.setItems(loadSteps());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						public void run() {
							stepAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Refreshes the field and the form from the database and updates the matching item in the list.
	 *
	 * **/
	private synchronized void refreshStepItem(FormField field) {
		// The finally block updates the adapter even when a refresh fails, so the row then shows
		// the field as held in memory.
		try {
			field.refresh();
			this.form.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.stepAdapter.updateField((FormField) field);
			this.stepAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Refreshes the field and the form from the database and replaces the field item at the given position in the list.
	 * 
	 * **/
	private synchronized void updateStep(final FormField field, int position) {
		// Unlike refreshStepItem, this places the field at a given position; callers pass the
		// tapped position or lastPosition.
		try {
			field.refresh();
			this.form.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.stepAdapter.setFieldAt((FormField) field, position);
			this.stepAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onListItemSelected(ListView list, View view, int position, long id) {
		if (this.form.getFormStatus().getID() == 5) {
			return; // can't do anything with a sent form
		}
		// Only steps above the tapped one are checked, so the first row is never blocked.
		int testPosition = findFirstMandatoryIncomplete(position);
		FormField step = this.stepAdapter.getItem(position);
		// Stored before dispatch so result handlers and enterText can find this step again.
		lastPosition = position;
		lastFormFieldId = step.getID();
		// An action matching no branch below does nothing.
		String action = step.getAction();
		
		if (testPosition != -1) {
			DialogUtils.createErrorDialog(this, String.format(getString(R.string.must_do_previous_manditory_step), this.stepAdapter.getItem(testPosition).getName())).show();
		} else if (!step.isActive()) {
			DialogUtils.createInfoDialogFromResource(this, R.string.step_inactive).show();
		} else if (action.equals("checkin")) {
			checkIn(step, position);
		} else if (action.equals("checkout")) {
			checkOut(step, position);
		} else if (action.equals("mappicker")) {
			openMapPicker(step);
		} else if (action.equals("filepicker")) {
			showFilePickerUnsupported(step);
		} else if (action.equals("counter")) {
			incrementCounter(step, position);
		} else if (action.equals("sendsms")) {
			sendSms(step, position);
		} else if (action.equals("selectcustomer")) {
			openCustomerSelect(step);
		} else if (action.equals("tagsms")) {
			openTagSms(step);
		} else if (action.equals("confirm")) {
			confirmStep(step, position);
		} else if (action.equals("datepicker")) {
			pickDate(step, position);
		} else if (action.equals("picture")) {
			takePicture(step);
		} else if (action.equals("entertext")) {
			enterText(step, position);
		} else if (action.equals("getlatlng")) {
			scanCoordinates(step, position);
		} else if (action.equals("autoaddress")) {
			scanAddress(step, position);
		} else if (action.equals("unit")) {
			enterUnit(step, position);
		} else if (action.equals("voicerecord")) {
			recordVoiceNote(step);
		} else if (action.equals("speechtotext")) {
			speechToText(step);
		} else if (action.equals("list") || action.equals("listmultiple") || action.equals("questionmultiple") || action.equals("questionsingle")) {
			openListing(step);
		} else if (action.equals("questionstepgoto")) {
			openQuestionGoto(step);
		} else if (action.equals("note")) {
			openNote(step);
		} else if (action.equals("httppost")) {
			openHttpPost(step);
		} else if (action.equals("jobincomplete")) {
			openJobIncomplete(step);
		} else if (action.equals("table")) {
			openTable(step);
		} else if (action.equals("wifiscan")) {
			openWifiScan(step);
		} else if (action.equals("signature")) {
			captureSignature(step);
		} else if (action.equals("drawing")) {
			captureDrawing(step);
		} else if (action.equals("showtext")) {
			showText(step);
		} else if (action.equals("nestedsteps")) {
			openNestedSteps(step);
		} else if (action.equals("wifinetworkdetails")) {
			openWifiDetails(step);
		} else if (action.equals("barcode")) {
			launchBarcodeScan(step);
		} else if (action.equals("seriallogger")) {
			showUnsupportedAction(step);
		}
		
	}
	
	 
	
	@Override
	public void onClick(View v) {  
		// Every row, including the last, must pass here before the confirm dialog appears.
		if (v.getId() == R.id.btnSend) {
			final int testPosition = findFirstMandatoryIncomplete(this.stepAdapter.getCount());
			if (testPosition != -1) {
				DialogUtils.createErrorDialog(this, this.stepAdapter.getItem(testPosition).getName() + " is a mandatory step, please do this first before checking out.").show();
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setTitle("Would you like to send this form?")
				.setMessage("Send Form")
				.setPositiveButton("Send Form", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// change the status to sent
						FormStatus formStatus = FormStatus.fromID(5);
						
						// Location from fetchLocation is copied only when non-zero, so a failed
						// lookup keeps whatever the form already has.
						if (latitude != null && latitude != 0.0) { form.setLat(latitude); }
						if (longitude != null && longitude != 0.0) { form.setLng(longitude); }
						// The dirty flag and status 5 are saved through the DAO before the sync
						// request and finish(), so the screen closes with the change already
						// stored.
						form.setDirty(true);
						form.setFormStatus(formStatus);
						getHelper().getFormDao().update(form);
						SyncScheduler.requestSync(getApplicationContext());
						finish();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}
				});
				alert.show();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final RuntimeExceptionDao<Form, Integer> dao = getHelper().getFormDao();
		
		 
		// Restored here as well as in onRestoreInstanceState, because onCreate runs first and the
		// values are needed before then.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("lastFormFieldID")) { 
				lastFormFieldId = savedInstanceState.getInt("lastFormFieldID");
			} 
			if (savedInstanceState.containsKey("lastPosition")) {
				lastPosition = savedInstanceState.getInt("lastPosition"); 
			} 
		} 
		
		this.form = dao.queryForId(AppPreferences.getCurrentFormId(this));
		
		// A form belonging to a company other than the logged-in one is treated as not found.
		if (form != null && form.getCompany().getID() != getCompany().getID()) {
			this.form = null;
		}
		
		if (this.form == null) {
			MessageUtils.showSnackbar(this, "No form selected");
			this.startActivity(new Intent(this,FormsTab.class));
			this.finish();
		} else {
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				// A missing key gives -1, mapped to 0 below; no extras at all also leaves the
				// top-level value 0.
				this.nestedWorkflowId = extras.getInt("nested_workflow_id", -1); 
			}
			if (nestedWorkflowId == -1) { 
				this.nestedWorkflowId = 0; 
			}
			if (this.nestedWorkflowId == 0) {
				setContentView(R.layout.activity_form_steps);
			} else {
				setContentView(R.layout.activity_job_steps_nested);
				// The back button goes to the parent step through a FormsTab intent and closes
				// this nested list.
				Button backButton = (Button) this.findViewById(R.id.btnBack);
								
				backButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {	
						FormField field = getHelper().getFormFieldDao().queryForId(nestedWorkflowId);
						Intent intent = FormsTab.createFormFieldIntent(field);
						startActivity(intent);
						finish(); 
					}
				});
				
				FormField field = getHelper().getFormFieldDao().queryForId(nestedWorkflowId);
								
				TextView txtStepName = (TextView) this.findViewById(R.id.txtStepName);
				txtStepName.setText(field.getName());
				
			}
			try {
				// Stamps the form with the current epoch seconds each time the screen opens.
				final Long nowDate = DateTimeUtils.nowEpochSeconds();
				this.form.setUpdatedOn(nowDate);
				this.form.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			this.mediaPlayer = new MediaPlayer();
			
			// initializes the gui (list adapter etc) 
			initViews();
			
			// Started here so its result can be stored on the form when the form is sent.
			fetchLocation();
			
			// START_AT_FORMFIELD scrolls the list to a given field ID.
			final int id = extras != null ? extras.getInt("START_AT_FORMFIELD" , -1) : -1;
			if (id != -1) {
				final FormField field = getHelper().getFormFieldDao().queryForId(id);
				try {
					// Any failure while finding the row, a deleted field included, is ignored and
					// the list keeps its position.
					this.getListWithClickListener().setSelection(this.stepAdapter.indexOfField(field));
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
		DebugLog.log(logTag, "Activity Result For: " + this.form.getID());
		
		// Cancelled or failed results do nothing, so the step keeps its previous value.
		if(resultCode == Activity.RESULT_OK) {

			this.getListWithClickListener().setSelection(lastPosition);
			// Reloaded by the static ID, since the tapped field object is not kept across the
			// other screen.
			FormField field = (FormField) getHelper().getFormFieldDao().queryForId(lastFormFieldId);
			
			if (field instanceof FormField) {
				
				String value = null;
				
				if (field != null) {
					
					switch (requestCode) {
		
					// Copies the fixed capture file into a new per-step file in 4096-byte chunks,
					// then PhotoSaveTask handles the rest. The else branch returns before the
					// ValueSaveTask below.
					case 2: 
						File photoFile = createPhotoFile(field);
						if (photoFile instanceof File) {
							try (FileInputStream inputStream = new FileInputStream(CaptureDirectories.getCaptureDir(getAppContext()) + "/Capture.jpg");
									OutputStream outputStream = new FileOutputStream(photoFile)) {
								int read = 0;
								byte[] bytes = new byte[0x1000];
								while ((read = inputStream.read(bytes)) != -1) {
									outputStream.write(bytes, 0, read);
								}
								outputStream.flush();
								outputStream.close();
		
								inputStream.close();
								 
								Uri uri = Uri.fromFile(photoFile);
								new PhotoSaveTask(this, uri.toString(), field, lastPosition, getEmployee()).execute(); 
		
							} catch (IOException ioe) {
								MessageUtils.showSnackbar(this, "Error creating form photo, check memory");
							}
						} else {
							MessageUtils.showSnackbar(this, "The form photo cannot be created, check memory");
							return;
						}
						break;
						
					case 5:
							// The returned content is resolved to a file path, moved into the
							// step's directory as voicenote.amr, attached, and "Voice Note Taken"
							// is stored.
							File finalFile = new File(FileUtils.getDataPath(this, data.getData()));
							File newFinalFile = new File(field.getPhotoDir().getAbsolutePath(), "voicenote"+".amr");
							finalFile.renameTo(newFinalFile);
							if (finalFile != null) {
								FormFieldAttachments.addFile(this, field, getEmployee(), newFinalFile);					
								FormFieldSteps.enterValue(this, getEmployee(), field, "Voice Note Taken");
							}	
							break;
					case 6:
						// All alternatives are joined with no separator, e.g. "hello world" and
						// "hello word" give "hello worldhello word", which is shown and stored.
						ArrayList<String> matches = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
						String[] alternatives = matches.toArray(new String[matches.size()]);
						String spokenText = "";
						for(int a=0;a<alternatives.length;a++)
							spokenText += alternatives[a];
						
						DialogUtils.createInfoDialog(this, spokenText).show();
						value = spokenText;
						break;
					case 7:
					case 8:
						value = data.getStringExtra("result");
						break;
						
					case 9: // drawing									
							// The drawing file's URI replaces the field's attachment, and "Drawing
							// Taken" becomes the value.
							Uri drawingUri = Uri.parse(data.getStringExtra("file_uri_string"));
							FormFieldAttachments.replaceFile(this, field, getEmployee(), drawingUri);
							FormFieldSteps.enterValue(this, getEmployee(), field, "Drawing Taken");
							break;
							
					case 10: // text
						value = "Text Shown";
						break;	
							
					case 11:  // signature
								Uri uri = Uri.parse(data.getStringExtra("file_uri_string"));
								FormFieldAttachments.replaceFile(this, field, getEmployee(), uri);
								FormFieldSteps.enterValue(this, getEmployee(), field, "Signature Taken");
								break;					
						
					case 12: 
						value = data.getStringExtra("SCAN_RESULT");
						break;	

					case 21:
						Double lat = data.getDoubleExtra("lat", 0.0);
						Double lng = data.getDoubleExtra("lng", 0.0);
						// e.g. lat 1.5 and lng 2.25 give "1.5 2.25", the form openMapPicker reads
						// back.
						value = Double.toString(lat) + " " + Double.toString(lng);
						break;
					case 29:
					case 32:
						value = data.getStringExtra("result");
						break;	
					case 30:
						value = data.getStringExtra("result");
						break;
					case 34:
						value = data.getStringExtra("result");
						break;
					case 35:
						// A positive resultId names a template field; the first form field from
						// that template is selected if it lies in this list, otherwise its own
						// list is opened and this screen finishes.
						refreshSteps();
						value = data.getStringExtra("result");
						int resultId = data.getIntExtra("resultId", 0);
						if (resultId > 0) {
							
							for (FormField f : this.form.getAllFormFields()) {
								if (f.getFormTemplateFieldID().getID() == resultId) {	
									// make sure its the correct nested workflow
		    						if (field.getNetstedWorkflowID() != f.getNetstedWorkflowID()) { 
		    							startActivitySafely(FormsTab.createFormFieldIntent(f), -1);
		    							finish();
		    							   
		    						} else {
		    							int pos = this.stepAdapter.indexOfField(f); 
		    							this.getListWithClickListener().setSelection(pos);
		    						}
		    						break;
								}
							}
						}
						break;
					
					case 15:
						value = data.getStringExtra("result");
						break;
						
					case 23:
						// save customer details to action value 
						String customerName = data.getStringExtra("customer_name");
						String customerId = data.getStringExtra("customer_identifier");
						// e.g. identifier 42 and name North Depot give "42 - North Depot".
						value = customerId + " - " + customerName;
						break;	
						
					case 24:
						value = data.getStringExtra("result");
						break;
						
					}   
					
					// Runs for every OK result, codes without a case included; value stays null
					// when the case wrote its own value.
					ValueSaveTask task = new ValueSaveTask(value, field, lastPosition);
					task.execute();
					
					super.onActivityResult(requestCode, resultCode, data);
				} 
			} else {
				MessageUtils.showSnackbar(this, "The form field can no longer be found, check memory");
			}		
		} 
	}
	
	@Override
	protected void onDestroy() {
		// Frees the player created in onCreate; it is null only if onCreate finished early without
		// a form.
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// Called after the synchronous prepare in playRecording; an illegal player state shows
			// the same error toast as recording failures.
			mediaPlayer.start();
		} catch(IllegalStateException e) {
			MessageUtils.showToast(this, getString(R.string.cannot_record_step_error));
		}
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {	 
		super.onRestoreInstanceState(savedInstanceState);
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("lastFormFieldID")) { 
				lastFormFieldId = savedInstanceState.getInt("lastFormFieldID");
			} 
			if (savedInstanceState.containsKey("lastPosition")) {
				lastPosition = savedInstanceState.getInt("lastPosition"); 
			} 
		}
		
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    // Saves the static positions so onCreate and onRestoreInstanceState can put them back
	    // after the activity is recreated.
	    outState.putInt("lastPosition", lastPosition); 
	    outState.putInt("lastFormFieldID", lastFormFieldId);
	}
	

	
}
