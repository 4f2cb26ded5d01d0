/*
 * Lets JavaScript in a WebView read the current job's fields. Each @JavascriptInterface method
 * runs an ORMLite query through the database helper's job field DAO, turns the rows into JSON, and
 * wraps the text with the base class's result helpers. Any exception is caught and returned as a
 * failure result carrying the exception text, so a script sees a failure result rather than an
 * exception. Lookups by names or template ids take a JSON array string, parse it with org.json,
 * and build an OR group that is ANDed with the job id. Every list query is sorted by order_number
 * ascending.
 */
package com.garreno.teltalio.scripting;


import app.logging.DebugLog;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.gson.JsonArray;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.repository2.JobFieldRepositories;
import app.repository2.JobFieldRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JobFieldInterface extends ScriptBridge {
    /**
     * Used only for counting dirty fields; the query methods go straight to the helper's DAO
     * instead.
     */
    private final JobFieldRepository jobFieldDao;

    public JobFieldInterface(Context context, DatabaseHelper databaseHelper, Employee currentEmployee,
                             WebView webView, Job job) {
        super(context, databaseHelper, currentEmployee, webView, job, null);
        jobFieldDao = JobFieldRepositories.getJobFieldRepository(databaseHelper);
    }

    /**
     * Counts dirty fields for the refreshed job's id. Any exception is logged and turned into 0,
     * so a script cannot tell a failed count from a job with no dirty fields.
     */
    private int countJobFields(){
        try {
            return jobFieldDao.countDirtyFields(getRefreshedJob().getID());
        }
        catch(Exception e){
            DebugLog.error("Count exception","" + e);
            return 0;
        }
    }

    /**
     * Uses each field's own toJSONObject in query order, so the array keeps the order_number sort;
     * an empty list gives [].
     */
    private JsonArray toJsonArray(List<JobField> fields) {
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < fields.size(); i++)
            jsonArray.add(fields.get(i).toJSONObject());
        return jsonArray;
    }

    /**
     * A limit of zero or less means no limit: getJobFields(0) returns every field of the job,
     * while getJobFields(5) returns the first five by order_number.
     */
    private List<JobField> queryJobFields(long limit) throws SQLException {
        QueryBuilder<JobField, Integer> queryBuilder = databaseHelper.getJobFieldDao().queryBuilder();
        queryBuilder.where().eq("job_id", SelectArgUtils.objectSelectArg(getRefreshedJob()));
        queryBuilder.orderBy("order_number", true);
        if (limit > 0) queryBuilder.limit(limit);
        return queryBuilder.query();
    }

    private List<JobField> queryJobFieldsByTemplateIds(ArrayList<Integer> templateFieldIds) throws SQLException {
        QueryBuilder<JobField, Integer> queryBuilder = databaseHelper.getJobFieldDao().queryBuilder();
        final Where<JobField, Integer> where = queryBuilder.where();
        // Each eq is pushed onto the Where stack. or(n) then joins the last n clauses, and and()
        // joins that group with the job_id clause that follows. For ids [3,7] this gives
        // (template_field_id=3 OR template_field_id=7) AND job_id=<id>, where the id comes from
        // the workflow's job.
        for(int i =0; i < templateFieldIds.size(); i++){
            where.eq("template_field_id", SelectArgUtils.objectSelectArg(templateFieldIds.get(i)));
        }
        where.or(templateFieldIds.size());
        where.and();
        where.eq("job_id", SelectArgUtils.objectSelectArg(workflow.getJob().getID()));
        queryBuilder.orderBy("order_number", true);
        return queryBuilder.query();
    }

    private List<JobField> queryJobFieldsByPosition(int startPosition, int endPosition) throws SQLException {
        QueryBuilder<JobField, Integer> queryBuilder = databaseHelper.getJobFieldDao().queryBuilder();
        // SQL BETWEEN includes both ends, so (2,4) returns order numbers 2, 3 and 4. A start
        // greater than the end matches nothing and gives an empty list.
        queryBuilder.where().eq("job_id", SelectArgUtils.objectSelectArg(getRefreshedJob())).and().between("order_number",
                SelectArgUtils.intSelectArg(startPosition), SelectArgUtils.intSelectArg(endPosition));
        queryBuilder.orderBy("order_number", true);
        return queryBuilder.query();
    }

    /**
     * Builds the same OR-then-AND shape as the template id query, but matches the exact name
     * column.
     */
    private List<JobField> queryJobFieldsByNames(ArrayList<String> names) throws SQLException {
        final QueryBuilder<JobField, Integer> queryBuilder = databaseHelper.getJobFieldDao().queryBuilder();
        final Where<JobField, Integer> where = queryBuilder.where();
        for(int i =0; i < names.size(); i++){
            where.eq("name", SelectArgUtils.stringSelectArg(names.get(i)));
        }
        where.or(names.size());
        where.and();
        where.eq("job_id", SelectArgUtils.objectSelectArg(workflow.getJob().getID()));
        queryBuilder.orderBy("order_number", true);
        return queryBuilder.query();
    }

    /**
     * Returns the dirty-field count, or 0 if counting failed.
     */
    @JavascriptInterface
    public int getJobFieldCount(){
        return countJobFields();
    }

    /**
     * Any exception thrown while finding or serializing the field becomes a failure result with
     * the exception's text in place of a value.
     */
    @JavascriptInterface
    public String getJobFieldJSONByName(String jobFieldName){
        try {
            JobField jobField = findJobFieldByName(jobFieldName);
            return toSuccessResult(jobField.toJSONObject().toString());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getJobFieldJSONByPosition(int position){
        try {
            JobField jobField = findJobFieldByOrderNumber(position);
            return toSuccessResult(jobField.toJSONObject().toString());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getJobFieldJSONByTemplateId(int id){
        try {
            JobField jobField = findJobFieldByTemplateId(id);
            return toSuccessResult(jobField.toJSONObject().toString());
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    /**
     * Serializes the JobField objects themselves with the shared gson instance instead of through
     * toJSONObject. Its JSON can therefore differ in shape from the other list methods.
     */
    @JavascriptInterface
    public String getJobFields(long index){
        try {
            List<JobField> records = queryJobFields(index);
            return toSuccessResult(gson.toJson(records));
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getJobFieldsByNames(String names){
        try {
            // Expects a JSON array string such as ["Serial","Notes"]. Each element is turned into
            // text with toString, so a number 5 becomes "5". Malformed JSON throws and is returned
            // as a failure result.
            JSONArray jsonArray = new JSONArray(names);
            ArrayList<String> fieldNames = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++){
                fieldNames.add(jsonArray.get(i).toString());
            }
            JsonArray jsonFields = toJsonArray(queryJobFieldsByNames(fieldNames));
            // Writing a Gson JsonArray with gson.toJson outputs the array as built.
            return toSuccessResult(gson.toJson(jsonFields));
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getJobFieldsByPosition(int firstPosition, int lastPosition){
        try {
            JsonArray records = toJsonArray(queryJobFieldsByPosition(firstPosition, lastPosition));
            return toSuccessResult(gson.toJson(records));
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getJobFieldsByTemplateIds(String templateFieldIds){
        try {
            JSONArray jsonArray = new JSONArray(templateFieldIds);
            ArrayList<Integer> fieldIds = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++){
                // getInt throws for elements that cannot be read as an int, and that ends in a
                // failure result.
                fieldIds.add(jsonArray.getInt(i));
            }
            JsonArray jsonFields = toJsonArray(queryJobFieldsByTemplateIds(fieldIds));
            return toSuccessResult(gson.toJson(jsonFields));
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }
}
