/*
 * Stores one row of the team_employees table that ties an Employee and a Company together and
 * keeps an updated_on timestamp. Both links are ORMLite foreign fields, so only their id columns
 * are stored. setEmployeeId sets the link from a bare id by building a placeholder Employee that
 * carries nothing but that id.
 */
package com.garreno.teltalio.models;

import android.net.Uri;
import android.provider.BaseColumns;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TeamEmployee.TABLE_NAME)
@UriPaths({TeamEmployee.ENTITY_PL, TeamEmployee.ENTITY_PL + "/#"})
@MimeType("vnd.teltalio." + TeamEmployee.ENTITY)
@DefaultSortOrder(BaseColumns._ID + " ASC")
public class TeamEmployee extends Basemodel {
	
	// These strings are written out in full rather than built from TABLE_NAME or ENTITY_PL, so
	// renaming the table does not change them.
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.team_employees";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.team_employees";
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/team_employees");

    public static final String TABLE_NAME = "team_employees";
	public static final String ENTITY = "team_employee";
	public static final String ENTITY_PL = "team_employees";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String EMPLOYEE_FIELD_NAME = "employee_id";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";

	// BaseColumns._ID is "_id", the column name Android cursor adapters expect. With id = true the
	// caller supplies the value.
	@DatabaseField(columnName = BaseColumns._ID, id = true)
	private Integer id;

	@Override
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
    
	// A queried row gets an Employee with only its id filled until that Employee is refreshed.
	@DatabaseField(columnName = EMPLOYEE_FIELD_NAME, foreign = true)
	private Employee employee;

	
	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}
    
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;
	
	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;
	
	public long getUpdatedOn() {
		return updated_on;
	}
	
	public void setUpdatedOn(long updated_on) {
		this.updated_on = updated_on;
	}

	// The placeholder Employee holds only the id, which is enough for ORMLite to write
	// employee_id. Its other fields stay at their defaults, so it should not be saved as an
	// employee in its own right.
	public void setEmployeeId(int employeeID) {
		Employee employee = new Employee();
		employee.setID(employeeID);
		setEmployee(employee);
	}

}
