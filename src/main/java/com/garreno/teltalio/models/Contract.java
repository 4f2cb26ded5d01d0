/*
 * A contract row in the contracts table that can save and refresh itself through BaseDaoEnabled
 * and can be passed between Android components as a Parcelable. Only the fields marked @Expose are
 * included when Gson is configured to honor that annotation, so company, employee and
 * subcontractors are left out. writeToParcel and the Parcel constructor must move fields in
 * exactly the same order. Employee, isDeleted and subcontractors are not parceled and come back as
 * null, false and null. equals and hashCode cover every stored field, including company and
 * employee, but not subcontractors.
 */
package com.garreno.teltalio.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Sorting uses the column "id", because this table's key column is named "id" rather than "_id".
 */
@DefaultSortOrder(Contract.ID_FIELD_NAME + " ASC")
@MimeType("vnd.teltalio." + Contract.ENTITY)
@UriPaths({Contract.TABLE_NAME, Contract.TABLE_NAME + "/#"})
@DatabaseTable(tableName = Contract.TABLE_NAME)
public final class Contract extends BaseDaoEnabled<Contract, Integer> implements Parcelable {

    public static final String TABLE_NAME = "contracts";
    public static final String ENTITY = "contract";
    public static final String ENTITY_PL = ENTITY + "s";

    //fields
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String EMPLOYEE_FIELD_NAME = "employee_id";
    public static final String ID_FIELD_NAME = "id";
    public static final String IS_DELETED_FIELD_NAME = "is_deleted";
    public static final String NAME_FIELD_NAME = "name";

    // ORMLite fills this collection when it loads a contract from the database. It stays null on
    // objects made with the no-arg constructor or rebuilt from a Parcel, and it takes no part in
    // equals or hashCode.
    @ForeignCollectionField
    public ForeignCollection<Subcontractor> subcontractors;
    // The id is not generated, so it must be set before the row is created. equals and hashCode
    // dereference it, so it must not be null when they are called.
    @Expose
    @DatabaseField(columnName = ID_FIELD_NAME, id = true)
    private Integer id;
    @Expose
    @DatabaseField
    private String identifier;
    // Company and employee are stored as their ids only, and neither is exposed to Gson.
    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;
    @DatabaseField(columnName = EMPLOYEE_FIELD_NAME, foreign = true)
    private Employee employee;
    @Expose
    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    @Expose
    @DatabaseField
    private String description;

    @Expose
    @DatabaseField
    private String value;

    // The date and timestamp fields are primitives, so they read 0 until they are set.
    @Expose
    @DatabaseField
    private long startDate;

    @Expose
    @DatabaseField
    private long endDate;

    @Expose
    @DatabaseField(columnName = IS_DELETED_FIELD_NAME)
    private boolean isDeleted;

    @Expose
    @DatabaseField
    private long createdOn;

    @Expose
    @DatabaseField
    private long updatedOn;

    // ORMLite needs this no-argument constructor to build objects from rows.
    public Contract() { }

    public Company getCompany() {
        return company;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public Employee getEmployee() {
        return employee;
    }

    public long getEndDate() {
        return endDate;
    }

    public Integer getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getUpdatedOn() {
        return updatedOn;
    }

    public String getValue() {
        return value;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public @NonNull String toString() {
        return "Contract{" +
                "id=" + id +
                ", identifier='" + identifier + '\'' +
                ", company=" + company +
                ", employee=" + employee +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", value='" + value + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", createdOn=" + createdOn +
                ", updatedOn=" + updatedOn +
                ", subcontractors=" + subcontractors +
                '}';
    }

    // The class is final, so the getClass comparison behaves like instanceof. The cheap primitive
    // fields are compared first, then the id, then the nullable fields, where two nulls count as
    // equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Contract contract = (Contract) o;

        if (isDeleted() != contract.isDeleted()) return false;
        if (getStartDate() != contract.getStartDate()) return false;
        if (getEndDate() != contract.getEndDate()) return false;
        if (getCreatedOn() != contract.getCreatedOn()) return false;
        if (getUpdatedOn() != contract.getUpdatedOn()) return false;
        // This check throws a NullPointerException if this contract's id is null.
        if (!getId().equals(contract.getId())) return false;
        if (getIdentifier() != null ? !getIdentifier().equals(contract.getIdentifier()) : contract.getIdentifier() != null)
            return false;
        if (getCompany() != null ? !getCompany().equals(contract.getCompany()) : contract.getCompany() != null)
            return false;
        if (getEmployee() != null ? !getEmployee().equals(contract.getEmployee()) : contract.getEmployee() != null)
            return false;
        if (getName() != null ? !getName().equals(contract.getName()) : contract.getName() != null)
            return false;
        if (getDescription() != null ? !getDescription().equals(contract.getDescription()) : contract.getDescription() != null)
            return false;
        return getValue() != null ? getValue().equals(contract.getValue()) : contract.getValue() == null;
    }

    @Override
    public int hashCode() {
        // This combines the same fields as equals in the usual way, multiplying by 31 at each
        // step, so contracts that are equal always get the same hash.
        int result = getId().hashCode();
        result = 31 * result + (getIdentifier() != null ? getIdentifier().hashCode() : 0);
        result = 31 * result + (getCompany() != null ? getCompany().hashCode() : 0);
        result = 31 * result + (getEmployee() != null ? getEmployee().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getValue() != null ? getValue().hashCode() : 0);
        // A deleted contract adds 1 at this step and a live one adds 0.
        result = 31 * result + (isDeleted() ? 1 : 0);
        // Each long is folded into 32 bits by XORing its high half into its low half. For example,
        // 0x100000002 XOR 0x1 is 0x100000003, and the cast to int keeps 3.
        result = 31 * result + (int) (getStartDate() ^ (getStartDate() >>> 32));
        result = 31 * result + (int) (getEndDate() ^ (getEndDate() >>> 32));
        result = 31 * result + (int) (getCreatedOn() ^ (getCreatedOn() >>> 32));
        result = 31 * result + (int) (getUpdatedOn() ^ (getUpdatedOn() >>> 32));
        return result;
    }

    // 0 means the parceled data carries no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A nullable id is written as a flag byte: 0 alone means null, and 1 is followed by the
        // int value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.id);
        }
        dest.writeString(this.identifier);
        // The company is parceled as a nested Parcelable and is read back with Company's class
        // loader.
        dest.writeParcelable(this.company, flags);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.value);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeLong(this.createdOn);
        dest.writeLong(this.updatedOn);
    }

    // Reads must follow the exact order of writeToParcel, so a new field has to be added at the
    // same position in both methods.
    protected Contract(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readInt();
        }
        this.identifier = in.readString();
        this.company = in.readParcelable(Company.class.getClassLoader());
        this.name = in.readString();
        this.description = in.readString();
        this.value = in.readString();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.createdOn = in.readLong();
        this.updatedOn = in.readLong();
    }

    // Android looks up this static CREATOR field to rebuild Contract objects and arrays from a
    // Parcel.
    public static final Creator<Contract> CREATOR = new Creator<Contract>() {
        @Override
        public Contract createFromParcel(Parcel source) {
            return new Contract(source);
        }

        @Override
        public Contract[] newArray(int size) {
            return new Contract[size];
        }
    };
}
