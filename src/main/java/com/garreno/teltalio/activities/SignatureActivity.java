/*
 * Lets the user draw or edit a signature on a CustomDrawingView and save it to a file whose path
 * comes from the caller. onCreate reads the extras: mandatory is passed to the drawing view, an
 * existing image at file_uri_string is loaded into it, and a non-empty disclaimer_string is shown
 * as scrolling text; otherwise the screen is locked to portrait. The options menu clears, undoes
 * or saves, and saving first checks the drawing view's mandatory rule. Back asks for confirmation
 * before leaving with no result set.
 */
package com.garreno.teltalio.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.views.CustomDrawingView;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class SignatureActivity extends BaseLoggedInActivity {

	/**
	 * Serves both as the source of the existing image and as the save target, and is returned
	 * unchanged under file_uri_string.
	 */
	public String signaturePath;
	CustomDrawingView drawingView;
	
	private boolean mandatory; //whether a signature is mandatory
	String disclaimerText  = "";
	private boolean disclaimerShown = false;
    private TextView disclaimerView;
	
	/**
	 * Used as the no-op negative listener of the mandatory-signature warning.
	 */
	@SuppressWarnings("UnusedParameters")
	private static void ignoreDialogClick(DialogInterface dialog, int which){
		// do nothing
	}
	
	private void saveSignature() {
		//Save picture file and finish
		if (drawingView.save(this.signaturePath)) {
			Intent data = new Intent();
		    data.putExtra("file_uri_string", this.signaturePath);
			this.setResult(RESULT_OK, data);
		    this.finish();
		}
		else {
			this.setResult(RESULT_CANCELED, new Intent());
            this.finish();
		}
	}
	
	private void showDisclaimerRequiredDialog(){
		//Show info dialog
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.signature_required))
			.setMessage(
					getString(R.string.signature_required_warning))
			.setNegativeButton(R.string.Cancel, (d,s)-> ignoreDialogClick(d, s)).show();
	}

    /**
     * Method for closing activity without saving signature
     */
    public void finishWithoutSaving(){
        // Calls the superclass directly, bypassing this class's onBackPressed override, so
        // confirming does not open the discard dialog again.
        super.onBackPressed();
    }
	
	@Override
	public void onBackPressed(){
		//Confirm if user wants to exit 
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.signature_data_lost))
		.setMessage(getString(R.string.discard_signature))
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
				finishWithoutSaving();
			}
				
			})
			.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
					
			}).show();
	}
	
	/**
	 * Updates the screen constraints
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//Let Android handle most cases
		super.onConfigurationChanged(newConfig);

		// Landscape allows 4 disclaimer lines and portrait allows 8; any other orientation value
		// leaves the limit as it was.
		if (this.disclaimerView != null) {
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				this.disclaimerView.setMaxLines(4);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				this.disclaimerView.setMaxLines(8);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		this.disclaimerView = (TextView) findViewById(R.id.disclaimer);
		drawingView = (CustomDrawingView) findViewById(R.id.myView);

		//Get values passed by invoking fragment
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras, mandatory stays false, signaturePath stays null and the disclaimer view
        // keeps its layout visibility.
        if (extras != null) {
        	//Determine if signature is mandatory 
            this.mandatory = extras.getBoolean("mandatory");
            this.drawingView.setMandatory(this.mandatory);
            
            //Get existing signature image file
            this.signaturePath = extras.getString("file_uri_string");
            // The path must be a non-empty string that parses as a URI, and File(URI) then
            // requires an absolute file: URI. A syntax error is only printed, and setmBitmap is
            // not called.
            if (this.signaturePath!=null && !this.signaturePath.equals("")) {
                try {
                    URI selectedImage = new URI(this.signaturePath);
                    File f = new File(selectedImage);
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    this.drawingView.setmBitmap(bitmap);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            //determine the need to show disclaimer
            boolean showDisclaimer = extras.containsKey("disclaimer_string")
            	    && !"".equals(extras.getString("disclaimer_string"));
            // The key must exist and its value must not be the empty string; a missing key or an
            // empty value takes the else branch.
            if (showDisclaimer) {
            	//get passed message and show it
                String disclaimer = extras.getString("disclaimer_string");
                this.disclaimerText = disclaimer;
                this.disclaimerView.setVisibility(View.VISIBLE);
                this.disclaimerView.setText(disclaimerText);
                this.disclaimerView.setMovementMethod(new ScrollingMovementMethod());
                this.drawingView.invalidate();
            }
            else{
            	this.disclaimerView.setVisibility(View.GONE);
            	//force orientation
            	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.activity_signature, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_clear) {
				// show() returns at once, so the clear only runs later in the OK callback, and the
				// redraw below happens while the dialog is still open.
				androidx.appcompat.app.AlertDialog.Builder clearDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
				clearDialog.setTitle(R.string.clear_sketch)
					.setMessage(R.string.clear_signarure_message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	drawingView.clear();
		                }
						
			        })
			        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	//do nothing
			            }
			         }).show();
				drawingView.hasFocus();
				drawingView.invalidate();
				return true;
		} else if (itemId == R.id.menu_undo) {
				// There is no return here, so undo also falls through to the superclass handler
				// below.
				this.drawingView.undoLastStroke();
		} else if (itemId == R.id.save_menu_button) {
				//Create warning dialog
				AlertDialog.Builder saveDialog = new AlertDialog.Builder(this);
				saveDialog
					.setTitle(R.string.signature)
					.setMessage(R.string.drawing_are_you_sure_you_wish_to_save)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The drawing view decides from its mandatory flag whether a required
							// signature is missing; if so, the warning is shown and the activity
							// stays open.
							if (drawingView.isMandatoryMissing()){
								//show missing dialog
								showDisclaimerRequiredDialog();
							}
							else{
								//save signature
								saveSignature();
							}
						}
					})
					.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//Do nothing
						}
					}).show();
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}
}
