/*
 * Stores one row of the subcontractor_employees table that links a subcontractor id to an employee
 * id. Both ids are plain Integer columns, not foreign objects, so loading a row never touches the
 * linked tables. The database generates the row id, and each (subcontractorId, employeeId) pair
 * may appear only once.
 */
package com.garreno.teltalio.models;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * Subcontractor workers
 */
@DatabaseTable(tableName = SubcontractorEmployees.TABLE_NAME)
@UriPaths({ SubcontractorEmployees.ENTITY_PL, SubcontractorEmployees.ENTITY_PL + "/#" })
@MimeType("vnd.teltalio." + SubcontractorEmployees.ENTITY)
@DefaultSortOrder("id ASC")
public final class SubcontractorEmployees extends Basemodel {

    // Package-private; its only use here is building the @MimeType value.
    static final String ENTITY = "subcontractorEmployee";
    public static final String ENTITY_PL = "subcontractorEmployees";
    public static final String TABLE_NAME = "subcontractor_employees";
	
	// generatedId makes the database assign the value on insert, so new rows should leave it null.
	@DatabaseField(generatedId = true)
	private Integer id;

	// Matches the column name ORMLite uses by default, which is the field's own name.
	public static final String SUBCONTRACTOR_ID_FIELD_NAME = "subcontractorId";
	// uniqueCombo on both fields makes the pair unique together. One subcontractor can link to
	// many employees, but inserting the same pair a second time breaks the constraint.
	@DatabaseField(uniqueCombo = true)
	private Integer subcontractorId;

	@DatabaseField(uniqueCombo = true)
    private Integer employeeId;
	
	public SubcontractorEmployees()
	{
		super();
	}

	// -----------------------------------------------------------------------------------
	// accessors
	
	public Integer getEmployeeId() {
		return employeeId;
	}

	@Override
	public Integer getId() {
		return id;
	}
	public Integer getSubcontractorId() {
		return subcontractorId;
	}
	
	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	public void setSubcontractorId(Integer subcontractorId) {
		this.subcontractorId = subcontractorId;
	}
	
	// -----------------------------------------------------------------------------------
	// Model

	@Override
	public String toString() {
		return "SubcontractorEmployees{" +
				"id=" + id +
				", employeeId=" + employeeId +
				", subcontractorId=" + subcontractorId +
				'}';
	}

	@Override
	public boolean equals(Object o) {

		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		SubcontractorEmployees that = (SubcontractorEmployees) o;

		// id is compared too, so two unsaved links with the same pair are equal (both ids null),
		// while a saved copy and an unsaved copy are not.
		if (!Objects.equals(id, that.id))
			return false;
		
		if (!Objects.equals(employeeId, that.employeeId))
			return false;
		
		return Objects.equals(subcontractorId, that.subcontractorId);
	}

	@Override
	public int hashCode() {

		// Uses the same three fields as equals; Objects.hash treats nulls as 0.
		return Objects.hash(id, employeeId, subcontractorId);
	}
}
