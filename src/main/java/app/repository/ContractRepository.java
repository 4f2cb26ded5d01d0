package app.repository;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Employee;

import app.errors.InvalidJsonException;

import java.sql.SQLException;
import java.util.List;

/**
 * Contract lookups by asset, job, project or id, plus a sync from the server.
 */
public interface ContractRepository {
	/**
	 * Synchronizes contracts data
	 */
	void sync(Employee employee, Company company) throws SQLException, InvalidJsonException;

	/**
	 * @param assetId Id of the asset for which contract are requested.
	 *
	 * @return Contract.
	 */
	Contract getContractForAsset(int assetId);

	/**
	 * itemId is a job id.
	 */
	Contract getContractForJob(int itemId);

	Contract getContractById(int contractId);

	Contract getContractForProject(int projectId);

	List<Contract> getActiveContracts();
}
