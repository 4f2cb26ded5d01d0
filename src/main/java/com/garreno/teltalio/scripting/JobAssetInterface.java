/*
 * Lets a script manage the assets attached to the bridge's current job. Each public method first
 * resolves the identifier to a company asset, failing with the asset-not-found message if there is
 * none. It then adds, reads, updates, replaces or removes the matching job asset through the Job
 * and returns its JSON or a flag. Every exception, including the ServiceExceptions thrown by the
 * helpers, becomes a failure result carrying the exception text.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobAsset;

import java.sql.SQLException;

import org.json.JSONArray;

import app.errors.ServiceException;

public class JobAssetInterface extends ScriptBridge {

    public JobAssetInterface(Context c, DatabaseHelper databaseHelper, Employee e, WebView wv, Job job, JobWorkflowListener sci) {
        super(c, databaseHelper, e, wv, job, sci);
    }

    /**
     * A false return from Job.addAsset is reported with the already-exists message. On success the
     * new row is read back by identifier, so the caller gets the stored job asset.
     */
    private JobAsset addJobAsset(Asset asset, int amount) throws ServiceException {
        if (getJob().addAsset(asset, amount)) {
            return getJob().getJobAssetByAssetIdentifier(asset.getIdentifier());
        } else {
            throw new ServiceException(context.getString(R.string.job_asset_already_exists));
        }
    }

    private Asset findAssetByIdentifier(String identifier) throws ServiceException {
        Asset asset = employee.getCompany().getAssetQuery().getAssetByIdentifier(identifier);
        if (asset == null) {
            throw new ServiceException(context.getString(R.string.asset_not_found));
        }
        return asset;
    }

    /**
     * Returns true once delete() succeeds. If the asset is not on the job, the failure surfaces as
     * an exception rather than as false.
     */
    private boolean deleteJobAsset(Asset asset) throws SQLException {
        JobAsset jobAsset = getJob().getJobAssetByAssetIdentifier(asset.getIdentifier());
        jobAsset.delete();
        return true;
    }

    /**
     * Tries to change the amount of an existing job asset and adds it on any exception. If that
     * add also fails, it throws the already-exists ServiceException.
     */
    private JobAsset replaceJobAsset(Asset asset, int amount) throws ServiceException {
        JobAsset jobAsset;
        try {
            jobAsset = updateJobAssetAmount(asset, amount);
        } catch (Exception e) {
            // No existing job asset could be updated, so add it instead.
            jobAsset = addJobAsset(asset, amount);
        }
        return jobAsset;
    }

    /**
     * Overwrites the amount rather than adding to it: an amount of 3 on a row holding 5 leaves 3.
     */
    private JobAsset updateJobAssetAmount(Asset asset, int amount) throws SQLException {
        JobAsset jobAsset = getJob().getJobAssetByAssetIdentifier(asset.getIdentifier());
        jobAsset.setAmount(amount);
        jobAsset.update();
        return jobAsset;
    }

    @JavascriptInterface
    public String add(String identifier, int amount) {
        try {
            Asset asset = findAssetByIdentifier(identifier);
            JobAsset jobAsset = addJobAsset(asset, amount);
            return toObjectResult(jobAsset.toJSONObject());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    /**
     * Unlike the other methods, an asset that exists but is not on the job returns null to the
     * script rather than a result string.
     */
    @JavascriptInterface
    public String get(String identifier) {
        String result = null;
        try {
            Asset asset = findAssetByIdentifier(identifier);
            JobAsset jobAsset = getJob().getJobAssetByAssetIdentifier(asset.getIdentifier());
            if (jobAsset != null) {
                result = toObjectResult(jobAsset.toJSONObject());
            }
        } catch (Exception e) {
            result = toResult("", false, e.toString());
        }
        return result;
    }

    /**
     * Returns all job assets as a JSON array; a job with none gives an empty array.
     */
    @JavascriptInterface
    public String getAll() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (JobAsset jobAsset : getJob().getJobAssets()) {
                jsonArray.put(jobAsset.toJSONObject());
            }
            return toArrayResult(jsonArray);
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String remove(String identifier) {
        try {
            Asset asset = findAssetByIdentifier(identifier);
            boolean removed =  deleteJobAsset(asset);
            return toBoolResult(removed);
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String replace(String identifier, int amount) {
        try {
            Asset asset = findAssetByIdentifier(identifier);
            JobAsset jobAsset = replaceJobAsset(asset, amount);
            return toObjectResult(jobAsset.toJSONObject());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String update(String identifier, int amount) {
        try {
            Asset asset = findAssetByIdentifier(identifier);
            JobAsset jobAsset = updateJobAssetAmount(asset, amount);
            return toObjectResult(jobAsset.toJSONObject());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

}
