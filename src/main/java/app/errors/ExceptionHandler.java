/*
 * Picks an action for an app exception by its subclass. Session-expired and company-not-found
 * errors start LogoutActivity while the user is still logged in, a UserMessageException shows its
 * message as a toast, and any other subclass gets no action. The one-argument overloads use the
 * application context. JSON and SQL exceptions passed to logDataException only have their stack
 * traces printed.
 */
package app.errors;

import android.content.Context;
import android.content.Intent;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.activities.LogoutActivity;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;

import java.sql.SQLException;

import org.json.JSONException;

/**
 * Centralised exception handling, callable with a given context or with the application context.
 */
public abstract class ExceptionHandler {

	public static void handleException(AppException ex) {
		handleException(Teltalio.getAppContext(), ex);
	}

	public static void handleException(Context context, AppException ex) {
		if(ex instanceof SessionExpiredException) {
			logoutIfNeeded(context);
		}
		if(ex instanceof CompanyNotFoundException) {
			logoutIfNeeded(context);
		}
		if(ex instanceof UserMessageException) {
			showMessage(context, ex.getMessage());
		}
	}

	public static void logDataException(Exception ex) {
		logDataException(Teltalio.getAppContext(), ex);
	}

	public static void logDataException(Context context, Exception ex) {
		if(ex instanceof JSONException) {
			ex.printStackTrace();
		}
		if(ex instanceof SQLException) {
			ex.printStackTrace();
		}
	}

	private static void logoutIfNeeded(Context context) {
		if(AppPreferences.isLoggedIn(context)) {
			final Intent logoutActivity = new Intent(context, LogoutActivity.class);
			// NEW_TASK lets the activity start from a non-Activity context such as the application
			// context; CLEAR_TOP removes activities above an existing instance.
			logoutActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			logoutActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(logoutActivity);
		}
	}

	private static void showMessage(final Context context, final String title) {
		MessageUtils.showToast(context, title);
	}
}
