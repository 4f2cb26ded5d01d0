/*
 * Models a job without an assignee, persisted by ORMLite in the unassigned_jobs table with foreign
 * keys to company, project, job template, customer, person, address, contract, subcontractor and
 * asset, and exposed through a content URI. The no-argument constructor attaches the default
 * helper's DAO. The Parcel constructor and CREATOR rebuild an instance from what writeToParcel
 * wrote, so both must keep the same field order. Setters for address, customer and person pass
 * non-null values through their factories and keep the returned object, while equals, hashCode and
 * toString all cover the same fourteen fields.
 */
package com.garreno.teltalio.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.models.factory.AddressFactory;
import com.garreno.teltalio.models.factory.CustomerFactory;
import com.garreno.teltalio.models.factory.PersonFactory;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.util.Objects;

@DatabaseTable(tableName = UnassignedJob.TABLE_NAME)
@UriPaths({UnassignedJob.TABLE_NAME, UnassignedJob.TABLE_NAME + "/#"})
@MimeType("vnd.teltalio." + UnassignedJob.ENTITY)
@DefaultSortOrder(BaseColumns._ID + " ASC")
public class UnassignedJob extends Basemodel implements Parcelable
{
	/*
	 * Database table and column names
	 */
	public static final String ENTITY_PL = "unassigned_jobs";
	// Column name constants let queries refer to columns by name; contract and subcontractor have
	// no constant and use ORMLite's default column naming.
	public static final String TABLE_NAME = "unassigned_jobs";
	public static final String DIRTY_FIELD_NAME = "dirty";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String STARTDATE_FIELD_NAME = "start_date";
	public static final String STARTTIME_FIELD_NAME = "start_time";
	public static final String JOBIDENTIFIER_FIELD_NAME = "job_identifier";
	public static final String JOBTEMPLATE_FIELD_NAME = "job_template_id";
	public static final String CUSTOMER_FIELD_NAME = "customer_id";
	public static final String PERSON_FIELD_NAME = "person_id";
	public static final String ADDRESS_FIELD_NAME = "address_id";
	public static final String ASSET_FIELD_NAME = "asset";
	public static final String PROJECT_ID_FIELD_NAME = "project_id";
	
	
	
	/*
	 * The Content URI, or common URI that this table is associated
	 * with
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + UnassignedJob.TABLE_NAME);
	public static final String ENTITY = "unassigned_job";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/" + ENTITY_PL;
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + ENTITY_PL;

	/**
	 * Used for processing a list of parcelables
	 *
	 *@see Parcelable.Creator
	 */
	public static final Parcelable.Creator<UnassignedJob> CREATOR = new Parcelable.Creator<UnassignedJob> ()
	{
		// Delegates to the Parcel constructor, which reads values back in the order writeToParcel
		// wrote them.
		public UnassignedJob createFromParcel (Parcel in) 
		{
			return new UnassignedJob(in);
		}
		public UnassignedJob[] newArray (int size)
		{
			return new UnassignedJob[size];
		}
	};
	
	// A RuntimeException from the DAO lookup is printed and swallowed, so the object is still
	// built, only without a DAO set by this constructor.
	public UnassignedJob() {
		try {
			setDao(DatabaseHelpers.getDefaultHelper().getUnassignedJobDao());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	

	// Compares all fourteen persisted fields, linked entities through their own equals, so two
	// copies of the same row differ if only one is marked dirty. Because getClass must match, a
	// subclass instance never equals a plain UnassignedJob.
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		UnassignedJob that = (UnassignedJob) o;
		return Objects.equals(id, that.id) &&
				Objects.equals(company, that.company) &&
				Objects.equals(start_date, that.start_date) &&
				Objects.equals(start_time, that.start_time) &&
				Objects.equals(job_indentifier, that.job_indentifier) &&
				Objects.equals(job_template, that.job_template) &&
				Objects.equals(customer, that.customer) &&
				Objects.equals(person, that.person) &&
				Objects.equals(address, that.address) &&
				Objects.equals(asset, that.asset) &&
				Objects.equals(dirty, that.dirty) &&
				Objects.equals(project, that.project) &&
				Objects.equals(contract, that.contract) &&
				Objects.equals(subcontractor, that.subcontractor);
	}

	public Address getAddress() {
		return address;
	}

	// Each call with a linked asset first calls refresh() on it; if that throws SQLException the
	// trace is printed and the same asset is returned anyway. A null asset is returned with no
	// call.
	public Asset getAsset() {
		try {
			if(this.asset!=null)
				this.asset.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return this.asset;

	}

	public Company getCompany() {
		return company;
	}

	public Contract getContract() {
		return contract;
	}

	public Customer getCustomer() {
		return customer;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public String getJobIndentifier() {
		return job_indentifier;
	}

	public JobTemplate getJobTemplate() {
		return job_template;
	}

	public Person getPerson() {
		return person;
	}

	public Project getProject() {
		return project;
	}

	public String getStartDate() {
		return start_date;
	}

	public String getStartTime() {
		return start_time;
	}

	public Subcontractor getSubcontractor() {
		return subcontractor;
	}

	@Override
    public int hashCode() {
        
		// Hashes exactly the fields equals compares, keeping the two consistent. Since dirty and
		// the linked objects take part, an instance must not be changed while it sits in a
		// hash-based collection.
		return Objects.hash(id, company, start_date, start_time, job_indentifier, job_template, customer, person, address, asset, dirty, project, contract, subcontractor);
    }

	// Returns the wrapper, which is null after setDirty(null); writeToParcel unboxes it and so
	// needs a non-null value.
	public Boolean isDirty() {
		return dirty;
	}

	// The field ends up holding the factory's result rather than the argument, so read getAddress
	// afterwards instead of reusing the passed instance. The same holds for setCustomer and
	// setPerson.
	public void setAddress(Address address) {
		if (address != null) {
			// save as is first...
			this.address = new AddressFactory().createOrUpdateAddress(address);
		} else {
			this.address = address;
		}
	}

	public void setAsset(Asset asset) {

		this.asset = asset;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public void setCustomer(Customer customer) {
		if (customer != null) {
			// save as is first...
			this.customer = new CustomerFactory().createOrUpdateCustomer(customer);
		} else {
			this.customer = customer;
		}
	}

	public void setDirty(Boolean dirty) {
		this.dirty = dirty;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setJobIndentifier(String job_indentifier) {
		this.job_indentifier = job_indentifier;
	}

	public void setJobTemplate(JobTemplate job_template) {
		this.job_template = job_template;
	}

	public void setPerson(Person person) {
		if (person != null) {
			// save as is first...
			this.person = new PersonFactory().createOrUpdatePerson(person);
		} else {
			this.person = person;
		}
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public void setStartDate(String start_date) {
		this.start_date = start_date;
	}

	public void setStartTime(String start_time) {
		this.start_time = start_time;
	}

	public void setSubcontractor(Subcontractor subcontractor) {
		this.subcontractor = subcontractor;
	}

	@Override
	public String toString() {
		return "UnassignedJob{" +
				"id=" + id +
				", company=" + company +
				", start_date='" + start_date + '\'' +
				", start_time='" + start_time + '\'' +
				", job_indentifier='" + job_indentifier + '\'' +
				", job_template=" + job_template +
				", customer=" + customer +
				", person=" + person +
				", address=" + address +
				", asset=" + asset +
				", dirty=" + dirty +
				", project=" + project +
				", contract=" + contract +
				", subcontractor=" + subcontractor +
				'}';
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	// Writes eleven values: company, start_date, start_time, job_indentifier, job_template,
	// customer, person, address, dirty, contract and subcontractor. id, project and asset are not
	// written, so they are null after a round trip. writeValue accepts only types Parcel supports,
	// such as Parcelable or Serializable objects.
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(company);
		dest.writeString(start_date);
		dest.writeString(start_time);
		dest.writeString(job_indentifier);
		dest.writeValue(job_template);
		dest.writeValue(customer);
		dest.writeValue(person);
		dest.writeValue(address);
		// dirty travels as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (dirty ? 1 : 0));
		dest.writeParcelable(contract, flags);
		dest.writeParcelable(subcontractor, flags);
	}

	// Reads in exactly the write order; moving a line on either side shifts every later value.
	// This constructor does not call the no-argument one, so no DAO is set here.
	public UnassignedJob(Parcel in)
	{
		company = (Company) in.readValue(Company.class.getClassLoader());
		start_date = in.readString();
		start_time = in.readString();
		job_indentifier = in.readString();
		job_template = (JobTemplate) in.readValue(JobTemplate.class.getClassLoader());
		customer = (Customer) in.readValue(Customer.class.getClassLoader());
		person = (Person) in.readValue(Person.class.getClassLoader());
		address = (Address) in.readValue(Address.class.getClassLoader());
		dirty = in.readByte() != 0;
		contract = in.readParcelable(Contract.class.getClassLoader());
		subcontractor = in.readParcelable(Subcontractor.class.getClassLoader());
	}

	// allowGeneratedIdInsert lets a row keep an id the caller set, while a null id still gets a
	// generated key.
	@DatabaseField(columnName = BaseColumns._ID, allowGeneratedIdInsert = true, generatedId = true)
	private Integer id;

	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign=true)
	private Company company;

	@DatabaseField(columnName = PROJECT_ID_FIELD_NAME, foreign=true)
	private Project project;
	
	@DatabaseField(columnName = STARTDATE_FIELD_NAME)
	private String start_date;
	
	@DatabaseField(columnName = STARTTIME_FIELD_NAME)
	private String start_time;
	
	@DatabaseField(columnName = JOBIDENTIFIER_FIELD_NAME)
	private String job_indentifier;

	@DatabaseField( columnName = JOBTEMPLATE_FIELD_NAME, foreign=true)
	private JobTemplate job_template;

	@DatabaseField( columnName = CUSTOMER_FIELD_NAME, foreign=true)
	private Customer customer;

	@DatabaseField(columnName = PERSON_FIELD_NAME, foreign=true)
	private Person person;
	
	@DatabaseField( columnName = ADDRESS_FIELD_NAME, foreign=true)
	private Address address;

	@DatabaseField( foreign=true)
	private Contract contract;

	@DatabaseField( foreign=true)
	private Subcontractor subcontractor;

	@DatabaseField(columnName = ASSET_FIELD_NAME, foreign=true)
	private Asset asset;
	
	@DatabaseField(columnName = DIRTY_FIELD_NAME)
	private Boolean dirty = false;



}
