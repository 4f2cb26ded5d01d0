/*
 * A join table that links subcontractors to contracts by integer ids, with a generated key. The
 * pair of subcontractor_id and contract_id is unique, so each link is stored once. ENTITY_PL adds
 * no "s", so the URI paths are "contractSubcontractors", which differs from the table name
 * contract_subcontractors. equals and hashCode compare the generated id as well as both links.
 */
package com.garreno.teltalio.models;

import androidx.annotation.NonNull;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + ContractSubContractors.ENTITY)
@UriPaths({ContractSubContractors.ENTITY_PL, ContractSubContractors.ENTITY_PL + "/#"})
@DatabaseTable(tableName = ContractSubContractors.TABLE_NAME)
public final class ContractSubContractors extends BaseDaoEnabled<ContractSubContractors, Integer> {

    public static final String TABLE_NAME = "contract_subcontractors";
    static final String ENTITY = "contractSubcontractors";
    static final String ENTITY_PL = ENTITY;

    // The database fills this id on create, and it is null on unsaved objects.
    @DatabaseField(generatedId = true)
    private Integer id;

    // These columns get snake_case names from the constants declared below, unlike
    // ContractEmployees, which keeps the Java field names. The unique combination makes a
    // duplicate subcontractor and contract pair fail on insert.
    @DatabaseField(columnName = SUBCONTRACTOR_FIELD_NAME, uniqueCombo = true)
    private Integer subcontractorId;
    @DatabaseField(columnName = CONTRACT_FIELD_NAME, uniqueCombo = true)
    private Integer contractId;

    //fields
    public static final String SUBCONTRACTOR_FIELD_NAME = "subcontractor_id";
    public static final String CONTRACT_FIELD_NAME = "contract_id";

    public ContractSubContractors() { }

    public Integer getContractId() {
        return contractId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getSubcontractorId() {
        return subcontractorId;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSubcontractorId(Integer subcontractorId) {
        this.subcontractorId = subcontractorId;
    }

    @Override
    public @NonNull String toString() {
        return "ContractSubContractors{" +
                "id=" + id +
                ", subcontractorId=" + subcontractorId +
                ", contractId=" + contractId +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContractSubContractors that = (ContractSubContractors) o;
        // The generated id is part of the comparison, so two rows for the same link are unequal
        // once they are saved with different ids.
        return Objects.equals(id, that.id) &&
                Objects.equals(subcontractorId, that.subcontractorId) &&
                Objects.equals(contractId, that.contractId);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls and covers the same three fields as equals, which keeps the
        // two consistent.
        return Objects.hash(id, subcontractorId, contractId);
    }
}
