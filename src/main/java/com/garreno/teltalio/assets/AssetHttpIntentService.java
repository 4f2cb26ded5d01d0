/*
 * Fetches one asset from the server by identifier in the background and stores the reply in the
 * local database. onHandleWork first loads the signed-in employee; if the session has expired,
 * ExceptionHandler handles it and no request is made. Otherwise the intent's "identifier" extra is
 * posted as "asset_identifier" to the get-by-identifier endpoint. The reply's "asset" object is
 * handed to AssetSync, which applies it through the default database helper on behalf of that
 * employee.
 */
package com.garreno.teltalio.assets;

import app.asset.sync.AssetSync;

import android.content.ContentValues;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.errors.AssetSyncException;
import app.errors.CodedException;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import app.data.store.DatabaseHelpers;

import app.sync6.ApiRequestBuilder;

import org.json.JSONException;

public class AssetHttpIntentService extends JobIntentService {
    private Employee currentEmployee;
    private final ApiRequestBuilder apiClient = new ApiRequestBuilder();

    @Override
    protected void onHandleWork(Intent i) {
        try {
            // Stored in a field because AssetSync needs the employee when the reply is applied
            // below.
            this.currentEmployee = getCurrentEmployee();
        } catch (SessionExpiredException ex) {
            ExceptionHandler.handleException(this, ex);
            return;
        }
        try {
            String identifier = i.getStringExtra("identifier");
            ContentValues postParams = new ContentValues();
            postParams.put("asset_identifier", identifier);
            // Three steps run in order: post, read the "asset" object from the reply, then apply
            // it. A failure at any step ends the work without changing local data.
            new AssetSync(DatabaseHelpers.getDefaultHelper(), this.currentEmployee).applyAssetJson(this.apiClient.post(R.string.api_uri_asset_getbyidentifier, postParams).getResponseJson().getJSONObject("asset"));
        } catch (CodedException | JSONException | AssetSyncException e) {
            // errors are ignored
        }
    }

    private Employee getCurrentEmployee() throws SessionExpiredException {
        return AppPreferences.getEmployee(this);
    }
}
