/*
 * Second login step: collects a six-digit one-time password for the employee whose ID is in the
 * arguments, and submits it through SyncViewModel. When the employee has no 2FA configured,
 * onResume shows either the no-OTP-configuration dialog or the Play Store prompt, depending on
 * whether an authenticator app resolves. A created OTP secret arrives through the load-result
 * observer, which launches the authenticator with an otpauth URI. setupState picks the submit
 * path, and it is saved to AppPreferences with the employee view on instance save. A successful
 * validation starts the welcome or main screen and finishes the host activity.
 */
package app.auth.otp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.welcome.WelcomeScreenActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import in.aabhasjindal.otptextview.OtpTextView;

import java.util.Objects;

import app.dialog.DialogUtils;
import app.model3.Labels;
import auth.LoginResult;
import auth.UserSecurityInfo;

import viewmodels.ResultHolder;
import viewmodels.SyncViewModel;
import viewmodels.SyncViewModelFactory;

import app.dialog4.AppProgressDialog;

public class OtpAuthFragment extends Fragment implements View.OnClickListener
{
	private SyncViewModel viewModel;

	/**
	 * Assigned in onViewCreated before its early return, then used by every dialog, preference,
	 * intent and system-service call.
	 */
	private FragmentActivity hostActivity;
	/**
	 * Reloaded from the stored ID and refreshed after each validation, so is2FAConfigured reflects
	 * the server's latest answer.
	 */
	private Employee employee;
	private AppProgressDialog progressDialog;
	/**
	 * Kept so dismissDialogs can close whichever dialogs are open on pause or destroy.
	 */
	private AlertDialog appNeededDialog, noOtpDialog;
	private AlertDialog errorDialog;
	// 0 = cleared, 1 = entered / authenticator setup launched, 2 = no OTP configuration or authenticator found
	private int setupState = 0;
	private TextView titleTextView;
	private OtpTextView otpView;
	private CheckBox skipRevalidateCheckBox;
	/**
	 * Anchor view for every Snackbar shown here.
	 */
	private View rootView;

	private void navigateBackToLogin()
	{
		// Pops the back stack through the entry named "login_fragment", including it, and then
		// wipes the saved login state and user view, so a restart does not resume this step.
		Objects.requireNonNull( getActivity() ).getSupportFragmentManager().popBackStack( "login_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE );
		AppPreferences.clearLoginState( hostActivity );
		AppPreferences.clearLoginUserView( hostActivity );
	}
	private void openAuthenticatorWithSetup( Labels labels )
	{
		String issuer = labels.getNote();
		String username = labels.getLabel();
		String secretKey = labels.getCaption();

		try
		{
			// Issuer, username and secret come from the note, label and caption. Only username and
			// issuer are URI-encoded, so a username "a b" becomes "a%20b" while the secret is
			// inserted as is.
			String uri = "otpauth://totp/teltalio:" + Uri.encode( username ) + "?secret=" + secretKey + "&issuer=" + Uri.encode( issuer ) + "&algorithm=SHA1";
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( uri ) );
			startActivity( intent );

			// Set only after the launch succeeds, so the next Done press goes to syncCompany.
			setupState = 1;
		}
		catch( ActivityNotFoundException e )
		{
			showAuthenticatorNotFoundDialog();
		}
	}
	private void dismissDialogs()
	{
		// Dismissing dialogs of a destroyed activity is skipped.
		if( this.hostActivity.isDestroyed() ) return;

		// Remove all the dialogs
		if( progressDialog != null )
			progressDialog.dismiss();
		if( errorDialog != null )
			errorDialog.dismiss();
		if( appNeededDialog != null )
			appNeededDialog.dismiss();
		if( noOtpDialog != null )
			noOtpDialog.dismiss();
	}
	private void hideKeyboard( View view )
	{
		InputMethodManager inputMethodManager = (InputMethodManager) hostActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
		if( inputMethodManager != null )
		{
			inputMethodManager.hideSoftInputFromWindow( view.getWindowToken(), 0 );
		}
	}

	public boolean handleBackPress()
	{
		// Clears the saved user view and login state, then stores state 0, so onResume will not
		// treat setup as already launched.
		AppPreferences.clearLoginState( this.hostActivity );
		AppPreferences.clearLoginUserView( this.hostActivity );
		AppPreferences.setLoginState( this.hostActivity, 0 );

		hideKeyboard( otpView );

		return false;
	}

	private void openPlayStore( DialogInterface dialog, int which )
	{
		try
		{
			Intent intent = new Intent( Intent.ACTION_VIEW );
			intent.setData( Uri.parse( "https://play.google.com/store/search?q=authenticator&c=apps" ) );

			startActivity( intent );
		}
		catch( Exception ignore )
		{
			// Any failure to open the store falls back to the login screen.
			navigateBackToLogin();
		}
	}
	private void onRetryLoginClicked( DialogInterface dialog, int which )
	{
		navigateBackToLogin();
	}
	private void onCreateOtpClicked( DialogInterface dialog, int which )
	{
		viewModel.refreshCompany();
	}
	private void onCancelSetupClicked( DialogInterface dialog, int which )
	{
		navigateBackToLogin();
	}

	public static OtpAuthFragment newInstance( LoginResult result ) throws Exception
	{
		Bundle args = new Bundle();

		UserSecurityInfo info = result.getUserInfo();

		// Only the user ID is passed in the arguments; the employee is rebuilt from it in
		// onViewCreated.
		if( info == null )
			throw new Exception( "failed login" );

		args.putInt( "employee_id", info.getId() );
		OtpAuthFragment fragment = new OtpAuthFragment();
		fragment.setArguments( args );

		return fragment;
	}

	@Override
	public void onViewCreated( @NonNull View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		Bundle args = getArguments();
		Context ctx = getContext();

		hostActivity = getActivity();

		if( args == null || ctx == null )
			return;

		// A fresh view starts in state 1, so Done uses syncCompany until a dialog or a missing
		// authenticator sets it to 2.
		setupState = 1;
		employee = Employee.fromID( args.getInt( "employee_id" ) );

		titleTextView.setText( ctx.getString( R.string.please_enter_otp_for_user, employee.getUsername() ) );

		// The skip checkbox is shown only when the employee has a positive challenge time, whose
		// length in days is shown in the label.
		boolean hasSkipTimeout = employee.get2FAChallengeTime() > 0;
		if( hasSkipTimeout )
		{
			skipRevalidateCheckBox.setVisibility( View.VISIBLE );
			int days = (int) DateTimeUtils.secondsToDays( employee.get2FAChallengeTime() );
			String quantity = ctx.getResources().getQuantityString( R.plurals.days, days, days );
			skipRevalidateCheckBox.setText( hostActivity.getString( R.string.skip_revalidate, quantity ) );
		}
		else
		{
			skipRevalidateCheckBox.setVisibility( View.GONE );
		}

		ViewModelProvider.Factory factory = new SyncViewModelFactory();
		viewModel = new ViewModelProvider( this, factory ).get( SyncViewModel.class );
		// Both observers use the view lifecycle, so results are not delivered while the view is
		// gone.
		viewModel.getLoadResult().observe( getViewLifecycleOwner(), result -> onLoginResultReceived( (ResultHolder) result ) );
		viewModel.getSyncResult().observe( getViewLifecycleOwner(), result -> onOtpValidated( (Boolean) result ) );
	}
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// This local is the inflated root. The field of the same name is the OtpTextView assigned
		// below.
		View otpView = inflater.inflate( R.layout.o_t_p_authentication_fragment, container, false );

		rootView = otpView.findViewById( R.id.constraintLayout );
		titleTextView = otpView.findViewById( R.id.enterOTPTitleMessageTextView );

		MaterialButton openAppButton = otpView.findViewById( R.id.openAuthenticatorAppButton );
		openAppButton.setOnClickListener( this );
		otpView.findViewById( R.id.pasteButton ).setOnClickListener( this );

		this.otpView = otpView.findViewById( R.id.enterOtpTextView );
		this.skipRevalidateCheckBox = otpView.findViewById( R.id.skipRevalidateOTPCheckBox );

		otpView.findViewById( R.id.cancelButton ).setOnClickListener( this );
		otpView.findViewById( R.id.doneButton ).setOnClickListener( this );

		return otpView;
	}

	@Override
	public void onDestroy()
	{
		dismissDialogs();
		super.onDestroy();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Closing dialogs on pause keeps them from outliving the window; onResume may show them
		// again.
		dismissDialogs();
	}
	@Override
	public void onResume()
	{
		super.onResume();

		if( ! employee.is2FAConfigured() )
		{
			// Checks whether any app handles otpauth URIs without launching it.
			Intent mIntent1 = new Intent( Intent.ACTION_VIEW, Uri.parse( "otpauth://totp/" ) );
			boolean hasAR =  ( mIntent1.resolveActivityInfo( hostActivity.getPackageManager(), 0 ) != null );
			int state = AppPreferences.getLoginState( hostActivity );

			if( hasAR )
			{
				// Login state 1, saved by onSaveInstanceState, means setup was already launched,
				// so the configuration dialog is not repeated.
				if( state != 1 )
					showNoOtpConfigurationDialog();
			}
			else
			{
				setupState = 2;
				showAuthenticatorNotFoundDialog();
			}
		}
	}
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );

		// Persisting state in preferences lets onResume and later sessions see whether setup was
		// launched.
		AppPreferences.setLoginState( hostActivity, setupState );
		AppPreferences.saveLoginUserView( hostActivity, new UserSecurityInfo( employee ) );
	}

	private void onLoginResultReceived( ResultHolder result )
	{
		if( result == null )
			return;

		// The value holds an error code and the payload the new OTP labels; both are handled when
		// both are set.
		if( result.getValue() != null )
			this.showLoginErrorDialog( result.getValue() );

		if( result.getPayload() != null )
			this.openAuthenticatorWithSetup( result.getPayload() );
	}
	private void onOtpValidated( Boolean result )
	{
		// Also hides the loading dialog shown by the Done button.
		dismissDialogs();
		refreshEmployee();

		if( result )
		{
			AppPreferences.clearOtpTimeout( hostActivity );
			long days = DateTimeUtils.secondsToDays( employee.get2FAChallengeTime() );
			AppPreferences.setSuccessfulOtpTime( hostActivity, days );
			AppPreferences.setSkipOtp( hostActivity, skipRevalidateCheckBox.isChecked() );

			// The welcome-screen flag is stored per employee by prefixing the key with the
			// employee ID, and it defaults to true.
			if( AppPreferences.getBooleanPref( hostActivity, employee.getID() + AppPreferences.showWelcomeScreensKey, true ) )
				hostActivity.startActivity( new Intent( hostActivity, WelcomeScreenActivity.class ) );
			else
				hostActivity.startActivity( new Intent( hostActivity, MainActivity.class ) );

			AppPreferences.clearLoginState( hostActivity );
			AppPreferences.clearLoginUserView( hostActivity );

			hostActivity.finish();
		}
		else
		{
			this.otpView.showError();

			// The message depends on whether the refreshed employee now has 2FA configured.
			if( ! employee.is2FAConfigured() )
				Snackbar.make( rootView, R.string.configuration_failed, Snackbar.LENGTH_SHORT ).show();
			else
				Snackbar.make( rootView, R.string.validation_failed, Snackbar.LENGTH_SHORT ).show();
		}
	}
	private void pasteOtpFromClipboard()
	{
		ClipboardManager clipboardManager = (ClipboardManager) hostActivity.getSystemService( Context.CLIPBOARD_SERVICE );

		// Only plain-text clips are read. Anything else, or an empty clipboard, shows a toast.
		if( clipboardManager != null && clipboardManager.hasPrimaryClip()
				&& clipboardManager.getPrimaryClipDescription() != null
				&& clipboardManager.getPrimaryClipDescription().hasMimeType( ClipDescription.MIMETYPE_TEXT_PLAIN ) )
		{
			ClipData clip = clipboardManager.getPrimaryClip();

			if( clip != null )
			{
				// Only the first clip item is used; an item without text is ignored silently.
				CharSequence otp = clip.getItemAt( 0 ).getText();
				if( otp != null )
					otpView.setOTP( otp.toString() );
			}
		}
		else
			MessageUtils.showToast( hostActivity, hostActivity.getString( R.string.clipboard_empty ) );
	}
	private void refreshEmployee()
	{
		try
		{
			// A failed refresh is logged only, and the caller goes on with the previous employee
			// data.
			employee.refresh();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	private void showAuthenticatorNotFoundDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( hostActivity );

		builder.setTitle( R.string.appliction_needed_title );
		builder.setMessage( R.string.activity_not_found_message );
		builder.setPositiveButton( R.string.open_playstore, this::openPlayStore );
		builder.setNegativeButton( android.R.string.cancel, null );

		appNeededDialog = builder.show();
	}
	private void showLoginErrorDialog( Integer errorType )
	{
		AlertDialog.Builder builder;

		// Codes 1, 3 and 5 get specific messages; any other code gets a non-cancelable
		// configuration-failure dialog. Every case ends with a return-to-login button.
		switch( errorType )
		{
			case 1:
				builder = DialogUtils.createErrorDialogFromResource( hostActivity, R.string.error_login_bad_creds );
				break;
			case 3:
				builder = DialogUtils.createErrorDialogFromResource( hostActivity, R.string.error_login_network );
				break;
			case 5:
				builder = DialogUtils.createErrorDialog( hostActivity, getString( R.string.no_internet_internet_required ) );
				break;

			default:
				builder = new AlertDialog.Builder( hostActivity );
				builder.setCancelable( false );
				builder.setTitle( R.string.otp_configuration_failed );
				builder.setMessage( R.string.otp_configuration_failed_message );
		}

		builder.setNegativeButton( R.string.return_to_login, this::onRetryLoginClicked );
		errorDialog = builder.show();
	}
	private void showNoOtpConfigurationDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( hostActivity );
		builder.setCancelable( false );

		builder.setTitle( R.string.no_otp_configuration_found );
		builder.setMessage( R.string.no_otp_configuration_found_message );
		// Create OTP asks the view model to refresh the company; Cancel returns to login.
		builder.setPositiveButton( R.string.create_otp, this::onCreateOtpClicked );
		builder.setNegativeButton( android.R.string.cancel, this::onCancelSetupClicked );

		this.noOtpDialog = builder.show();
		// State 2 routes the next Done press to fetchCompany.
		setupState = 2;
	}
	private void showLoadingDialog()
	{
		// The dialog is built once and reused on later submits.
		if( progressDialog == null )
		{
			progressDialog = new AppProgressDialog( hostActivity );
			progressDialog.setMessageText( getString( R.string.loading_wait_TXT ) );
			progressDialog.setProgressVisible( false );
			progressDialog.setCancelable( false );
		}

		progressDialog.show();
	}

	@Override
	public void onClick( View view )
	{
		int id = view.getId();

		if( id == R.id.openAuthenticatorAppButton )
		{
			try
			{
				Intent mainIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "otpauth://totp/" ) );
				startActivity( mainIntent );
			}
			catch( Exception ignore )
			{
				showAuthenticatorNotFoundDialog();
			}
		}
		else if( id == R.id.doneButton )
		{
			// Only a non-null code whose length is not 6 is rejected; for example "12345" marks an
			// error and sends nothing.
			if( otpView.getOtp() != null && otpView.getOtp().length() != 6 )
			{
				this.otpView.showError();
				Snackbar.make( rootView, R.string.otp_length_invalid, Snackbar.LENGTH_SHORT ).show();
				return;
			}

			showLoadingDialog();

			// State 1 (entered or setup launched) validates with syncCompany; state 0 or 2 uses
			// fetchCompany.
			if( setupState == 1 )
				viewModel.syncCompany( employee, otpView.getOtp() );
			else
				viewModel.fetchCompany( employee, otpView.getOtp() );
		}
		else if( id == R.id.cancelButton )
			navigateBackToLogin();
		else if( id == R.id.pasteButton )
			pasteOtpFromClipboard();
	}
}
