/*
 * Parses the subcontractors array of a JSON object into Subcontractor models and into flat links
 * between subcontractors and employee ids, all inside the constructor. Each subcontractor is tied
 * to the given employee and that employee's company, and its timestamps use the given time zone.
 * Nothing is written to the database; callers read the two lists through the getters.
 */
package app.sync;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import app.errors.InvalidJsonException;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.models.SubcontractorEmployees;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "subcontractors" array, each entry carrying its "employees" id list.
 */
public final class SubcontractorParser {

    private final Employee employee;
    private final TimeZone timeZone;
    /**
     * These are raw lists: subcontractors holds Subcontractor, and employees holds the
     * SubcontractorEmployees of every entry combined.
     */
    private final List subcontractors;
    private final List employees;

    public SubcontractorParser(final JSONObject jsonObject, final Employee employee, final TimeZone timeZone) throws InvalidJsonException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        Intrinsics.checkNotNullParameter(employee, "employee");
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");

        this.employee = employee;
        this.timeZone = timeZone;
        this.subcontractors = new ArrayList();
        this.employees = new ArrayList();

        try {
            // A missing subcontractors key, or one that is not an array, leaves both lists empty
            // instead of failing.
            JSONArray subcontractorsJson = jsonObject.optJSONArray("subcontractors");

            if (subcontractorsJson != null) {
                Iterator iterator = RangesKt.until(0, subcontractorsJson.length()).iterator();
                while (iterator.hasNext()) {
                    int i = ((IntIterator) iterator).nextInt();
                    JSONObject json = subcontractorsJson.getJSONObject(i);
                    Intrinsics.checkNotNullExpressionValue(json, "subcontractorsJson.getJSONObject(i)");

                    Subcontractor subcontractor = this.parseSubcontractor(json, this.employee);
                    int contractorId = subcontractor.getId().intValue();
                    // Each entry needs an employees array; without it, JSONException aborts the
                    // whole constructor as InvalidJsonException. Example: {"id": 7, "employees":
                    // [3, 4]} adds one subcontractor and the links 7–3 and 7–4.
                    List parsedEmployees = this.parseEmployees(contractorId, subcontractorsJson.getJSONObject(i).getJSONArray("employees"));

                    this.subcontractors.add(subcontractor);
                    this.employees.addAll(parsedEmployees);
                }
            }
        } catch (JSONException e) {
            throw new InvalidJsonException();
        }
    }

    private final Subcontractor parseSubcontractor(JSONObject json, Employee employee) throws JSONException {
        Subcontractor subcontractor = new Subcontractor();
        // id and identifier are required; name and description fall back to "".
        subcontractor.setId(json.getInt("id"));
        subcontractor.setIdentifier(json.getString("identifier"));
        subcontractor.setName(json.optString("name", ""));
        subcontractor.setDescription(json.optString("description", ""));

        subcontractor.setCreatedOn(com.garreno.teltalio.utils.JsonExtensionsKt.parseTimestamp(json, "created_on", this.timeZone));
        subcontractor.setUpdatedOn(com.garreno.teltalio.utils.JsonExtensionsKt.parseTimestamp(json, "updated_on", this.timeZone));
        subcontractor.setCompany(employee.getCompany());
        subcontractor.setEmployee(employee);
        // Parsed entries are always marked as not deleted.
        subcontractor.setDeleted(false);
        return subcontractor;
    }

    private final List parseEmployees(int subcontractorId, JSONArray employeesJsonArray) throws JSONException {
        Iterable range = RangesKt.until(0, employeesJsonArray.length());

        // The size argument is only a capacity hint; the list ends with one link per array
        // element.
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator iterator = range.iterator();

        while (iterator.hasNext()) {
            int index = ((IntIterator) iterator).nextInt();
            SubcontractorEmployees subcontractorEmployees = new SubcontractorEmployees();
            subcontractorEmployees.setSubcontractorId(subcontractorId);
            // A non-integer element makes getInt throw JSONException, which the constructor turns
            // into InvalidJsonException.
            subcontractorEmployees.setEmployeeId(employeesJsonArray.getInt(index));
            result.add(subcontractorEmployees);
        }

        return result;
    }

    public final List getEmployees() {
        // Returns the live list, not a copy, so changes made by a caller are seen by later calls.
        return this.employees;
    }

    public final List getSubcontractors() {
        return this.subcontractors;
    }
}
