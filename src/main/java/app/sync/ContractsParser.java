/*
 * Turns the "contracts" array of a sync response into in-memory model lists: contracts,
 * subcontractors, subcontractor employees, and the two join-row lists that link a contract to its
 * employees and to its subcontractors. The constructor does all the work in one pass over the
 * array. For each contract object it parses the contract and derives contract-employee links from
 * its "employees" id array. It then hands the same object to SubcontractorParser and links every
 * subcontractor that parser returns to the contract's id. Nothing is written to a database here;
 * callers read the five lists through the getters after construction.
 */
package app.sync;

import kotlin.collections.IntIterator;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.ContractEmployees;
import com.garreno.teltalio.models.ContractSubContractors;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.utils.JsonExtensionsKt;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContractsParser {
    /**
     * Nothing here removes duplicates: whatever SubcontractorParser returns for each contract is
     * appended as is, in array order.
     */
    private final List<Contract> contracts;
    private final List<Subcontractor> subcontractors;
    private final List<ContractSubContractors> contractSubcontractors;
    private final List<ContractEmployees> contractEmployees;
    private final List<Employee> subcontractorEmployees;
    /**
     * The employee and time zone are handed to every parsed contract and to each
     * SubcontractorParser; the employee's company becomes each contract's company.
     */
    private final Employee employee;
    private final TimeZone timeZone;

    public final List<Contract> getContracts() {
        return this.contracts;
    }

    public final List<Subcontractor> getSubcontractors() {
        return this.subcontractors;
    }

    public final List<ContractSubContractors> getContractSubcontractors() {
        return this.contractSubcontractors;
    }

    public final List<ContractEmployees> getContractEmployees() {
        return this.contractEmployees;
    }

    public final List<Employee> getSubcontractorEmployees() {
        return this.subcontractorEmployees;
    }

    public ContractsParser(JSONObject response, Employee employee, TimeZone timeZone) throws InvalidJsonException {
        super();
        this.employee = employee;
        this.timeZone = timeZone;
        this.contracts = new ArrayList();
        this.subcontractors = new ArrayList();
        this.contractSubcontractors = new ArrayList();
        this.contractEmployees = new ArrayList();
        this.subcontractorEmployees = new ArrayList();
        try {
            // Makes the TrackException handler below compile; the calls in this block don't declare it
            if (false) {
                throw (TrackException) null;
            }
            final JSONArray array = response.getJSONArray("contracts");
            if (array != null) {
                // Walks indices 0 to length()-1; an empty array leaves all five lists empty and
                // returns normally.
                Iterator iterator = ((Iterable)RangesKt.until(0, array.length())).iterator();
                while (iterator.hasNext()) {
                    int n = ((IntIterator)iterator).nextInt();
                    JSONObject jsonObject = array.getJSONObject(n);
                    Contract parseContract = this.parseContract(jsonObject);
                    this.contracts.add(parseContract);
                    // The id just parsed from "id" is reused as the contract key for both join
                    // lists; from here n holds that id, not the array index.
                    Number id = parseContract.getId();
                    n = id.intValue();
                    // "employees" is required, so one contract object without it throws
                    // JSONException and fails the whole response as InvalidJsonException.
                    final JSONArray employeeIds = jsonObject.getJSONArray("employees");
                    this.contractEmployees.addAll(this.parseContractEmployees(n, employeeIds));
                    SubcontractorParser subcontractorParser = new SubcontractorParser(jsonObject, employee, timeZone);
                    this.subcontractors.addAll(subcontractorParser.getSubcontractors());
                    this.subcontractorEmployees.addAll(subcontractorParser.getEmployees());
                    Iterable iterable = (Iterable)subcontractorParser.getSubcontractors();
                    // Sized to the subcontractor count, or 10 when the iterable is not a
                    // Collection, so adding the links needs no regrowth.
                    final ArrayList<ContractSubContractors> collection = new ArrayList<ContractSubContractors>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    Iterator<Object> subcontractorIterator = iterable.iterator();
                    while (true) {
                        final boolean hasNext = subcontractorIterator.hasNext();
                        if (!hasNext) {
                            break;
                        }
                        Object next = subcontractorIterator.next();
                        final Subcontractor subcontractor = (Subcontractor)next;
                        final ContractSubContractors contractSubContractors = new ContractSubContractors();
                        // Example: contract 7 with subcontractors 3 and 5 yields the link rows (7,
                        // 3) and (7, 5).
                        contractSubContractors.setContractId(parseContract.getId());
                        contractSubContractors.setSubcontractorId(subcontractor.getId());
                        collection.add(contractSubContractors);
                    }
                    this.contractSubcontractors.addAll(collection);
                }
                return;
            }
            final StringBuilder sb = new StringBuilder();
            sb.append("contracts cannot be null: ");
            sb.append(array);
            throw new IllegalArgumentException(sb.toString());
        }
        catch (JSONException ex) {
            throw new InvalidJsonException();
        }
        catch (TrackException ex2) {
            throw new InvalidJsonException();
        }
    }

    /**
     * The keys id, identifier and name are required and throw JSONException when absent.
     * description defaults to an empty string. Each timestamp is parsed in the parser's time zone.
     * Every contract starts as not deleted.
     */
    private final Contract parseContract(JSONObject jsonObject) throws JSONException {
        final Contract contract = new Contract();
        contract.setId(jsonObject.getInt("id"));
        contract.setCompany(this.employee.getCompany());
        contract.setEmployee(this.employee);
        contract.setIdentifier(jsonObject.getString("identifier"));
        contract.setName(jsonObject.getString("name"));
        contract.setDescription(jsonObject.optString("description", ""));
        // The value is kept as text; optInt gives -1 when the key is missing or not numeric, so
        // 1200 becomes "1200" and a missing value becomes "-1".
        contract.setValue(String.valueOf(jsonObject.optInt("value", -1)));
        contract.setStartDate(JsonExtensionsKt.parseTimestamp(jsonObject, "start_date", this.timeZone));
        contract.setEndDate(JsonExtensionsKt.parseTimestamp(jsonObject, "end_date", this.timeZone));
        contract.setCreatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "created_on", this.timeZone));
        contract.setUpdatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "updated_on", this.timeZone));
        contract.setDeleted(false);
        return contract;
    }

    /**
     * Builds one contract-employee row per element of the id array, all sharing serverId; serverId
     * 7 with [12, 15] gives (7, 12) and (7, 15). A non-integer element throws JSONException, and
     * an empty array gives an empty list.
     */
    private final List<ContractEmployees> parseContractEmployees(final int serverId, final JSONArray jsonArray) throws JSONException {
        final Iterable iterable = (Iterable)RangesKt.until(0, jsonArray.length());
        final Collection<ContractEmployees> collection = new ArrayList<ContractEmployees>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        final Iterator iterator = iterable.iterator();
        while (true) {
            final boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                break;
            }
            int n = ((IntIterator)iterator).nextInt();
            final ContractEmployees contractEmployees = new ContractEmployees();
            contractEmployees.setContractId(serverId);
            contractEmployees.setEmployeeId(jsonArray.getInt(n));
            collection.add(contractEmployees);
        }
        return (List<ContractEmployees>)collection;
    }
}
