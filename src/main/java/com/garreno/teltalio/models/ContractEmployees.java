/*
 * A join table that links employees to contracts by raw integer ids rather than foreign objects.
 * The table name is contract_employees, but the URI paths use ENTITY_PL, "contractEmployees", so
 * the two differ. equals and hashCode include the generated id, so an unsaved row never equals its
 * saved copy.
 */
package com.garreno.teltalio.models;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + ContractEmployees.ENTITY)
@UriPaths({ContractEmployees.ENTITY_PL, ContractEmployees.ENTITY_PL + "/#"})
@DatabaseTable(tableName = ContractEmployees.TABLE_NAME)
public final class ContractEmployees extends BaseDaoEnabled<ContractEmployees, Integer> {

    public static final String TABLE_NAME = "contract_employees";
    static final String ENTITY = "contractEmployee";
    static final String ENTITY_PL = ENTITY + "s";

    // The database assigns this id when the row is created, and it stays null until then.
    @DatabaseField(generatedId = true)
    private Integer id;
    // The unique combination makes the database reject a second row with the same employee and
    // contract pair. Column names default to the field names, which is why CONTRACT_ID_FIELD_NAME
    // is "contractId".
    @DatabaseField(uniqueCombo = true)
    private Integer employeeId;
    @DatabaseField(uniqueCombo = true)
    private Integer contractId;

    //fields
    public static final String CONTRACT_ID_FIELD_NAME = "contractId";

    public ContractEmployees() { }

    public Integer getContractId() {
        return contractId;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public Integer getId() {
        return id;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ContractEmployees{" +
                "id=" + id +
                ", employeeId=" + employeeId +
                ", contractId=" + contractId +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContractEmployees that = (ContractEmployees) o;
        // Objects.equals lets null ids and links compare equal without throwing.
        return Objects.equals(id, that.id) &&
                Objects.equals(employeeId, that.employeeId) &&
                Objects.equals(contractId, that.contractId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, employeeId, contractId);
    }
}
