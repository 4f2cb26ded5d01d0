/*
 * Declares subcontractor lookups by id, by the project, job or asset that references one, by
 * contract, and the set of non-deleted subcontractors, plus a sync from the server. Only the
 * contract lookup declares SQLException.
 */
package app.repository;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Subcontractor;

import app.errors.InvalidJsonException;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;

public interface SubcontractorRepository {
	Subcontractor getSubcontractorForProject(int projectId);

	Subcontractor getSubcontractorById(int subcontractorId);

	List<Subcontractor> getSubcontractorsForContract(int contractId) throws SQLException;

	List<Subcontractor> getActiveSubcontractors();

	/**
	 * Synchronizes subcontractor data
	 */
	void sync(Employee employee, Company company) throws JSONException, InvalidJsonException;

	Subcontractor getSubcontractorForJob(int itemId);

	Subcontractor getSubcontractorForAsset(int itemId);
}
