/*
 * Builds support emails carrying a block of account, app and device details and hands them to the
 * system share chooser. buildInfo gathers the stored username and company, app version, OS
 * release, SDK level, language, device, model and GPS status. sendFeedback sends that block alone,
 * while sendReport appends the caller's results after it. Both go through sendEmail to a fixed
 * support address.
 */
package com.garreno.teltalio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garreno.teltalio.R;

public class FeedbackEmailer {

    private Context context;

    public FeedbackEmailer(Context c) {
        context = c;
    }

    private String buildInfo() {
        String username = AppPreferences.getUsername(context);
        String company = AppPreferences.getCompany(context);

        String version = SystemUtils.getVersionName();
        int sdk = Build.VERSION.SDK_INT;
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String device = Build.DEVICE;
        String model = Build.MODEL;
        String os = android.os.Build.VERSION.RELEASE + " (" + android.os.Build.VERSION.INCREMENTAL + ")";
        String gps = SystemUtils.getGpsStatus(context);

        // The nine values fill the app_information format arguments in exactly this order, so the
        // resource's placeholders must match it.
        return context.getString(R.string.app_information, username, company, version, os, sdk, language, device,
                model, gps);
    }

    public void sendFeedback() {
        String subject = context.getString(R.string.feedback_subject);
        String text = buildInfo();
        String title = context.getString(R.string.send_results);

        sendEmail(subject, text, new String[]{"support@company.example"}, title);
    }

    public void sendEmail(String subject, String text, String[] addresses, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        Intent chooser = Intent.createChooser(intent, title);
        // The context may not be an Activity, and starting an activity from any other context
        // without the new-task flag fails.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(chooser);
    }

    public void sendReport(String subject, String results) {
        String msg = buildInfo();
        msg += results;

        String title = context.getString(R.string.send_results);

        sendEmail(subject, msg, new String[]{"support@company.example"}, title);
    }
}
