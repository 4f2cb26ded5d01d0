/*
 * Maps one row of the "subcontractors" table through ORMLite and lets the same object be passed
 * between Android components as a Parcel. The @Expose fields are the ones Gson writes and reads
 * when it is set to skip fields without that annotation, so company, employee and contract are
 * left out of JSON. Those three are stored as foreign key columns, and only contract is loaded in
 * full when a row is queried. writeToParcel and the Parcel constructor share one field order, and
 * CREATOR sends each incoming parcel to that constructor. equals and hashCode cover every
 * persisted field, including the foreign objects, through their own equals and hashCode.
 */
package com.garreno.teltalio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Subcontractor.TABLE_NAME)
@UriPaths({ Subcontractor.TABLE_NAME, Subcontractor.TABLE_NAME + "/#" })
@MimeType("vnd.teltalio." + Subcontractor.ENTITY)
@DefaultSortOrder(Subcontractor.ID_FIELD_NAME + " ASC")
public class Subcontractor extends BaseDaoEnabled<Subcontractor, Integer> implements Parcelable {

	public static final String ENTITY = "subcontractor";
	public static final String ENTITY_PL = "subcontractors";
	// Built from the plural ENTITY_PL, for example "vnd.android.cursor.dir/subcontractors". This
	// differs from the @MimeType value, which uses the singular ENTITY with a "vnd.teltalio."
	// prefix.
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+ENTITY_PL;
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/"+ENTITY_PL;
	public static final String TABLE_NAME = "subcontractors";

	public static final String ID_FIELD_NAME = "id";
	// Marked id = true rather than generatedId, so the database does not assign it and the caller
	// must set it before the row is created.
	@Expose
	@DatabaseField(columnName = ID_FIELD_NAME, id = true)
	private Integer id;

	@Expose
	@DatabaseField
	private String identifier;

	public static final String COMPANY_FIELD_NAME = "company_id";
	// A plain foreign field keeps only the company id column; a queried Subcontractor gets a
	// Company holding just that id until it is refreshed.
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

	public static final String EMPLOYEE_FIELD_NAME = "employee_id";
	@DatabaseField(columnName = EMPLOYEE_FIELD_NAME, foreign = true)
	private Employee employee;

	@Expose
	@DatabaseField
	private String name;

	@Expose
	@DatabaseField
	private String description;

	// Stays 0 until set, both when a new object is built and when a parcel carries 0.
	@Expose
	@DatabaseField
	private long createdOn = 0;

	@Expose
	@DatabaseField
	private long updatedOn = 0;
	
	public static final String IS_DELETED_FIELD_NAME = "is_deleted";
	@Expose
	@DatabaseField(columnName=IS_DELETED_FIELD_NAME)
	private boolean isDeleted;
	
	public static final String CONTRACT_FIELD_NAME = "contract_id";
	// foreignAutoRefresh loads the full Contract whenever a Subcontractor is read.
	// foreignAutoCreate inserts the Contract first if its id is not yet set when this row is
	// created.
	@DatabaseField(columnName=CONTRACT_FIELD_NAME, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
	private Contract contract;

    public static final String SERVERID_FIELD_NAME = "server_id";

	// ORMLite needs this no-argument constructor to build objects from query results.
	public Subcontractor() {
	}

	// -------------------------------------------------------------------------
	// Parcelable interface
	// -------------------------------------------------------------------------

	public static final Parcelable.Creator<Subcontractor> CREATOR = new Parcelable.Creator<Subcontractor>() {
		@Override
		public Subcontractor createFromParcel(Parcel in) {
			return new Subcontractor(in);
		}

		@Override
		public Subcontractor[] newArray(int size) {
			return new Subcontractor[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id is a nullable Integer, so a presence byte (0 = null, 1 = value follows) goes first.
		// The constructor reads that byte to decide whether an int follows.
		if (id == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(id);
		}
		dest.writeString(identifier);
		// Company and Employee must be Parcelable. A null reference is written as a null marker
		// and comes back as null.
		dest.writeParcelable(company, flags);
		dest.writeParcelable(employee, flags);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeLong(createdOn);
		dest.writeLong(updatedOn);
		dest.writeByte((byte) (isDeleted ? 1 : 0));
		dest.writeParcelable(contract, flags);
	}

	// Reads must follow the exact order used in writeToParcel; one step out of order shifts every
	// later read onto the wrong bytes.
	protected Subcontractor(Parcel in) {
		if (in.readByte() == 0) {
			id = null;
		} else {
			id = in.readInt();
		}

		identifier = in.readString();
		// Each nested object is read with its own class's loader so the framework can find that
		// class's CREATOR.
		company = in.readParcelable(Company.class.getClassLoader());
		employee = in.readParcelable(Employee.class.getClassLoader());
		name = in.readString();
		description = in.readString();
		createdOn = in.readLong();
		updatedOn = in.readLong();
		isDeleted = in.readByte() != 0;
		contract = in.readParcelable(Contract.class.getClassLoader());
		
	}

	// -------------------------------------------------------------------------
	// Model
	// -------------------------------------------------------------------------

	@Override
	public String toString() {
		// isDeleted is not part of this text, although equals and hashCode use it.
		return "Subcontractor{" + "id=" + id + ", identifier='" + identifier
				+ '\'' + ", company=" + company + ", employee=" + employee
				+ ", name='" + name + '\'' + ", description='" + description
				+ '\'' + ", createdOn=" + createdOn + ", updatedOn="
				+ updatedOn + ", contract=" + contract + '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		
		Subcontractor that = (Subcontractor) o;
		
		// The primitive fields are compared first; each check is cheap and can return false before
		// the object fields are compared.
		if(this.isDeleted != that.isDeleted){
			return false;
		}

		if (this.getCreatedOn() != that.getCreatedOn()) {
			return false;
		}

		if (this.getUpdatedOn() != that.getUpdatedOn()) {
			return false;
		}

		// Each nullable field counts as equal when both sides are null or when equals holds; a
		// null on only one side returns false.
		if (this.getId() != null ? !this.getId().equals(that.getId())
				: that.getId() != null) {
			return false;
		}

		if (this.getIdentifier() != null ? !this.getIdentifier().equals(
				that.getIdentifier()) : that.getIdentifier() != null) {
			return false;
		}

		if (this.getCompany() != null ? !this.getCompany().equals(
				that.getCompany()) : that.getCompany() != null) {
			return false;
		}

		if (this.getEmployee() != null ? !this.getEmployee().equals(
				that.getEmployee()) : that.getEmployee() != null) {
			return false;
		}

		if (this.getName() != null ? !this.getName().equals(that.getName())
				: that.getName() != null) {
			return false;
		}
		
		if (this.getDescription() != null ? !this.getDescription().equals(
				that.getDescription()) : that.getDescription() != null) {
			return false;
		}
		
		if (this.getContract() != null ? !this.getContract().equals(
				that.getContract()) : that.getContract() != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same ten fields that equals compares, each as 31 * result + fieldHash, with
		// 0 for null, so equal objects get equal hashes.
		int result = getId() != null ? getId().hashCode() : 0;

		result = 31 * result
				+ (getIdentifier() != null ? getIdentifier().hashCode() : 0);

		result = 31 * result
				+ (getCompany() != null ? getCompany().hashCode() : 0);

		result = 31 * result
				+ (getEmployee() != null ? getEmployee().hashCode() : 0);
		
		result = 31 * result + (getName() != null ? getName().hashCode() : 0);
		
		result = 31 * result
				+ (getDescription() != null ? getDescription().hashCode() : 0);
		
		result = 31 * result + (isDeleted ? 1 : 0);
		
		// Folds the 64-bit long into 32 bits. For createdOn = 1L << 32, v ^ (v >>> 32) is
		// 0x100000001, and the int cast keeps 1.
		result = 31 * result + (int) (getCreatedOn() ^ (getCreatedOn() >>> 32));
		
		result = 31 * result + (int) (getUpdatedOn() ^ (getUpdatedOn() >>> 32));
		
		result = 31 * result + (getContract() != null ? getContract().hashCode() : 0);

		return result;
	}

	// -------------------------------------------------------------------------
	// Accessors
	// -------------------------------------------------------------------------

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the company
	 */
	public Company getCompany() {
		return company;
	}

	/**
	 * @param company the company to set
	 */
	public void setCompany(final Company company) {
		this.company = company;
	}

	/**
	 * @return the employee
	 */
	public Employee getEmployee() {
		return employee;
	}

	/**
	 * @param employee the employee to set
	 */
	public void setEmployee(final Employee employee) {
		this.employee = employee;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @return the createdOn
	 */
	public long getCreatedOn() {
		return createdOn;
	}

	/**
	 * @param createdOn the createdOn to set
	 */
	public void setCreatedOn(final long createdOn) {
		this.createdOn = createdOn;
	}

	/**
	 * @return the updatedOn
	 */
	public long getUpdatedOn() {
		return updatedOn;
	}

	/**
	 * @param updatedOn the updatedOn to set
	 */
	public void setUpdatedOn(final long updatedOn) {
		this.updatedOn = updatedOn;
	}

	/**
	 * @return whether this item has been flagged as deleted or not
	 */
	public boolean isDeleted () 
	{
		return isDeleted;
	}
	
	/**
	 * @param isDeleted the value to set this instance to be flagged as deleted
	 */
	public void setDeleted (boolean isDeleted) 
	{
		this.isDeleted = isDeleted;
	}

	/**
	 * @return the contract
	 */
	public Contract getContract () {
		return this.contract;
	}

	/**
	 * @param contract the contract to set
	 */
	public void setContract (Contract contract) {
		this.contract = contract;
	}

}
