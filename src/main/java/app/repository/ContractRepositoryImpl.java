/*
 * Keeps the local contract tables in line with the server and answers contract lookups. sync
 * fetches the contracts endpoint and lets ContractsParser split the JSON into contracts,
 * subcontractors and three kinds of link rows. It copies each result into a list and hands the
 * lists to replaceContracts. That method empties the link tables, flags contracts and
 * subcontractors as deleted, then writes the parsed rows back, so only records present in the
 * response are rewritten. The lookups find a contract by id or through the contract referenced by
 * a job, asset or project, and getActiveContracts skips flagged rows.
 */
package app.repository;

import kotlin.collections.CollectionsKt;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.ContractEmployees;
import com.garreno.teltalio.models.ContractSubContractors;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.models.SubcontractorEmployees;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import app.errors.InvalidJsonException;
import app.sync.ContractsParser;
import app.sync6.ApiRequestBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public final class ContractRepositoryImpl implements ContractRepository {

	private final RuntimeExceptionDao<Job,Integer> jobDao;
	private final RuntimeExceptionDao<Contract,Integer> contractDao;
	private final RuntimeExceptionDao<Subcontractor,Integer> subcontractorDao;
	private final RuntimeExceptionDao<ContractEmployees,Integer> contractEmployeeDao;
	private final RuntimeExceptionDao<SubcontractorEmployees,Integer> subcontractorEmployeeDao;
	private final RuntimeExceptionDao<ContractSubContractors,Integer> contractSubcontractorsDao;
	private final RuntimeExceptionDao<Project,Integer> projectDao;
	private final RuntimeExceptionDao<Asset,Integer> assetDao;

	private final ApiRequestBuilder restClient;
	/**
	 * Handed to ContractsParser on each sync.
	 */
	private final TimeZone timeZone;

	public ContractRepositoryImpl(RuntimeExceptionDao<Job, Integer> jobRuntimeDao,
			RuntimeExceptionDao<Contract, Integer> contractRuntimeDao,
			RuntimeExceptionDao<Subcontractor, Integer> subcontractorDao,
			RuntimeExceptionDao<ContractEmployees, Integer> contractEmployeeDao,
			RuntimeExceptionDao<SubcontractorEmployees, Integer> subcontractorEmployeeDao,
			RuntimeExceptionDao<ContractSubContractors, Integer> contractSubcontractorsRuntimeDao,
			RuntimeExceptionDao<Project, Integer> projectDao,
			RuntimeExceptionDao<Asset, Integer> assetDao, ApiRequestBuilder restClient,
			TimeZone timeZone) {
		this.jobDao = jobRuntimeDao;
		this.contractDao = contractRuntimeDao;
		this.subcontractorDao = subcontractorDao;
		this.contractEmployeeDao = contractEmployeeDao;
		this.subcontractorEmployeeDao = subcontractorEmployeeDao;
		this.contractSubcontractorsDao = contractSubcontractorsRuntimeDao;
		this.projectDao = projectDao;
		this.assetDao = assetDao;
		this.restClient = restClient;
		this.timeZone = timeZone;
	}



	@Override
	public void sync(Employee employee, Company company) throws SQLException, InvalidJsonException {
		JSONObject responseJson = restClient.get(R.string.api_uri_contracts_get).getResponseJson();

		final ContractsParser parser = new ContractsParser(responseJson, employee, timeZone);

		// toList copies each parser result into a new list before anything is written.
		final List<Contract> contracts = CollectionsKt.toList(parser.getContracts());
		final List<Subcontractor> subcontractors = CollectionsKt.toList(parser.getSubcontractors());
		final List<ContractEmployees> contractEmployees = CollectionsKt.toList(parser.getContractEmployees());
		final List<SubcontractorEmployees> subcontractorEmployees = CollectionsKt.toList((List) parser.getSubcontractorEmployees());
		final List<ContractSubContractors> contractSubContractors = CollectionsKt.toList(parser.getContractSubcontractors());

		replaceContracts(contracts, subcontractors, contractEmployees, subcontractorEmployees, contractSubContractors);
	}

	@Override
	public Contract getContractForAsset(int assetId) {
		Asset asset = assetDao.queryForId(assetId);
		Integer contractId = asset.getContract().getId();
		return contractDao.queryForId(contractId);

	}
	@Override
	public Contract getContractForJob(int itemId) {
		Job job = jobDao.queryForId(itemId);
		// When the job or its contract is missing, null is passed as the id.
		return contractDao.queryForId((job!=null && job.getContract()!=null) ? job.getContract().getId() : null);
	}

	@Override
	public Contract getContractById(int contractId) {
		return contractDao.queryForId(contractId);
	}

	@Override
	public Contract getContractForProject(int projectId) {
		// Needs an existing project with a linked contract; only the id comes from the project,
		// and the row is read fresh.
		Project project = projectDao.queryForId(projectId);
		Integer contractId = project.getContract().getId();
		return  contractDao.queryForId(contractId);
	}

	@Override
	public List<Contract> getActiveContracts(){
		QueryBuilder<Contract,Integer> queryBuilder = contractDao.queryBuilder();
		try {
			// A row whose is_deleted is NULL also fails the SQL != test and is left out.
			queryBuilder.where().ne("is_deleted", SelectArgUtils.booleanSelectArg(true));
			return queryBuilder.query();
		}
		catch (SQLException e) {
			// the interface declares no checked exceptions
			throw new RuntimeException(e);
		}
	}

	/**
	 * Can also be called directly with lists that are already parsed. The order is fixed: deletes
	 * first, then the deleted flags, then the writes.
	 */
	public void replaceContracts(List<Contract> contractList,
			List<Subcontractor> subcontractorList,
			List<ContractEmployees> contractEmployeesList,
			List<SubcontractorEmployees> subContractEmployeesList,
			List<ContractSubContractors> contractSubContractorsList) throws SQLException {

		// Link rows are removed outright rather than flagged, so each sync rebuilds them entirely
		// from the response.
		subcontractorEmployeeDao.deleteBuilder().delete();
		contractEmployeeDao.deleteBuilder().delete();
		contractSubcontractorsDao.deleteBuilder().delete();

		// Set Contracts and Subcontractors as deleted.
		UpdateBuilder<Contract, Integer> contractUpdate = contractDao.updateBuilder();
		// Only rows not yet flagged are touched. updateColumnExpression writes the literal SQL 1
		// instead of a bound argument.
		contractUpdate.where().eq("is_deleted", SelectArgUtils.booleanSelectArg(false));
		contractUpdate.updateColumnExpression("is_deleted", "1");
		contractUpdate.update();

		// Subcontractors get the same is_deleted = 1 marking before the parsed ones are written.
		UpdateBuilder<Subcontractor, Integer> subcontractorUpdate = subcontractorDao.updateBuilder();
		contractUpdate.where().eq("is_deleted", SelectArgUtils.booleanSelectArg(false));
		subcontractorUpdate.updateColumnExpression("is_deleted", "1");
		subcontractorUpdate.update();

		// createIfNotExists skips a row whose id is already stored, so an id repeated in the list
		// is written once.
		for(ContractEmployees contractEmployees : contractEmployeesList) {
			contractEmployeeDao.createIfNotExists(contractEmployees);
		}
		for(SubcontractorEmployees contractSubContractorEmployees : subContractEmployeesList) {
			subcontractorEmployeeDao.createIfNotExists(contractSubContractorEmployees);
		}
		// createOrUpdate overwrites a stored contract with every column of the parsed one,
		// including is_deleted. Contracts missing from the response keep the flag set above.
		for(Contract contract : contractList) {
			contractDao.createOrUpdate(contract);
		}

		for(Subcontractor subcontractor : subcontractorList) {
			subcontractorDao.createOrUpdate(subcontractor);
		}

		for(ContractSubContractors contractSubcontractors: contractSubContractorsList) {
			contractSubcontractorsDao.createIfNotExists(contractSubcontractors);
		}
	}


}
