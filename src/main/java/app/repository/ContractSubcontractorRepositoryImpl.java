/*
 * Reads contract–subcontractor link rows through one ORMLite DAO, either all of them or those
 * whose contract_id matches. It wraps the query builder's checked SQLException in a
 * RuntimeException.
 */
package app.repository;

import com.garreno.teltalio.models.ContractSubContractors;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public final class ContractSubcontractorRepositoryImpl implements ContractSubcontractorRepository {

	private final RuntimeExceptionDao<ContractSubContractors, Integer> dao;

	public ContractSubcontractorRepositoryImpl(RuntimeExceptionDao<ContractSubContractors, Integer> contractSubContractorsRuntimeDao) {
		this.dao = contractSubContractorsRuntimeDao;
	}

	@Override
	public List<ContractSubContractors> findAll() {
		return dao.queryForAll();
	}

	@Override
	public List<ContractSubContractors> findByContract(int contractId) {
		// Binds the id as a select argument; a contract with no links gives an empty list.
		QueryBuilder<ContractSubContractors, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().eq("contract_id", SelectArgUtils.intSelectArg(contractId));
			return queryBuilder.query();
		}
		catch (SQLException e) {
			// the interface declares no checked exceptions
			throw new RuntimeException(e);
		}
	}
}
