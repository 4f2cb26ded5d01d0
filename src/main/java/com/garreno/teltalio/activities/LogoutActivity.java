package com.garreno.teltalio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseActivity;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.jobservices.EmployeeSyncIntentService;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import app.data.store.DatabaseHelpers;
import app.errors.SessionExpiredException;

public class LogoutActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Reports whether the current employee has dirty forms, job fields or workflow steps in this company.
     * The checks stop at the first table with a non-zero count. A session or database error counts
     * as "nothing unsynced", so logout goes ahead without the warning.
     */
    private static boolean hasUnsyncedData(Context context) {
        try {
            Employee employee = AppPreferences.getCurrentEmployee(context);
            DatabaseHelper helper = DatabaseHelpers.getDefaultHelper();

            QueryBuilder formQb = helper.getFormDao().queryBuilder();
            Where formWhere = formQb.where();
            formWhere.eq("dirty", SelectArgUtils.booleanSelectArg(true))
                     .and().eq("done_by", SelectArgUtils.objectSelectArg(employee.getID()))
                     .and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
            formQb.setCountOf(true);
            if (helper.getFormDao().countOf(formQb.prepare()) != 0) {
                return true;
            }

            QueryBuilder notesQb = helper.getJobFieldDao().queryBuilder();
            Where notesWhere = notesQb.where();
            notesWhere.eq("dirty", SelectArgUtils.booleanSelectArg(true))
                      .and().eq("dont_by", SelectArgUtils.objectSelectArg(employee.getID()))
                      .and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
            notesQb.setCountOf(true);
            if (helper.getJobFieldDao().countOf(notesQb.prepare()) != 0) {
                return true;
            }

            QueryBuilder conditionQb = helper.getJobWorkflowDao().queryBuilder();
            Where conditionWhere = conditionQb.where();
            conditionWhere.eq("dirty", SelectArgUtils.booleanSelectArg(true))
                          .and().eq("dont_by", SelectArgUtils.objectSelectArg(employee.getID()))
                          .and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
            conditionQb.setCountOf(true);
            return helper.getJobWorkflowDao().countOf(conditionQb.prepare()) != 0;
        } catch (SessionExpiredException | SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void restartActivity(Context context) {
        Intent intent = new Intent(context, LogoutActivity.class);
        // These are the Intent flags FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NEW_TASK. NEW_TASK
        // is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void onConfirmLogout(Context context, DialogInterface dialog, int which) {
        restartActivity(context);
    }

    private static void onCancelLogout(DialogInterface dialog, int which) {
    }

    /**
     * Logging out means starting this activity, because onCreate is what marks the user logged
     * out. If there is unsynced data, the user must confirm first.
     */
    public static void logout(Context context) {
        if (hasUnsyncedData(context)) {
            showUnsyncedWarning(context);
        } else {
            restartActivity(context);
        }
    }

    private static void showUnsyncedWarning(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.warning_data_not_synced));
        builder.setMessage(context.getString(R.string.data_not_synced));
        builder.setPositiveButton(context.getString(R.string.logout_menu_button), (dialog, which) -> onConfirmLogout(context, dialog, which));
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> LogoutActivity.onCancelLogout(dialog, which));
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the launcher instead of going back into screens that need a login.
        Intent backIntent = new Intent("android.intent.action.MAIN");
        backIntent.addCategory("android.intent.category.HOME");
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.loginButton) {
            Intent loginIntent = new Intent(this, Login.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
            finish();
        } else if (id == R.id.gotoMainHomeScreenButton) {
            Intent backIntent = new Intent("android.intent.action.MAIN");
            backIntent.addCategory("android.intent.category.HOME");
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        // The sync is started before the logged-out flag is written.
        EmployeeSyncIntentService.startSync(getAppContext());
        AppPreferences.setShutdownLogout(this, false);
        AppPreferences.setLoggedOut(this);
        ((Button) findViewById(R.id.loginButton)).setOnClickListener(this);
        ((Button) findViewById(R.id.gotoMainHomeScreenButton)).setOnClickListener(this);
    }

}
