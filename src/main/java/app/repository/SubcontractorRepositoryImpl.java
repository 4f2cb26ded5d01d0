/*
 * Loads subcontractors and their employee links from the server and answers subcontractor lookups.
 * sync reads the subcontractors object from the response and lets SubcontractorParser build
 * subcontractor and link lists. saveSubcontractors writes both with createOrUpdate and neither
 * deletes nor flags anything. Lookups go by id, through the subcontractor referenced by a project,
 * job or asset, or through contract link rows. getActiveSubcontractors and the contract lookup
 * skip rows flagged is_deleted.
 */
package app.repository;

import kotlin.collections.CollectionsKt;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.ContractSubContractors;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.models.SubcontractorEmployees;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.errors.InvalidJsonException;
import app.sync.SubcontractorParser;
import app.sync6.ApiRequestBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubcontractorRepositoryImpl implements SubcontractorRepository {

	private final RuntimeExceptionDao<Job,Integer> jobDao;
	private final RuntimeExceptionDao<Subcontractor,Integer> subcontractorDao;
	private final RuntimeExceptionDao<ContractSubContractors,Integer> contractSubcontractorsDao;
	private final RuntimeExceptionDao<SubcontractorEmployees,Integer> subcontractorEmployeeDao;
	private final RuntimeExceptionDao<Project,Integer> projectDao;
	private final RuntimeExceptionDao<Asset,Integer> assetDao;

	private final ApiRequestBuilder restClient;
	private final TimeZone timeZone;

	public SubcontractorRepositoryImpl(RuntimeExceptionDao<Job, Integer> jobRuntimeDao,
			RuntimeExceptionDao<Subcontractor, Integer> subcontractorDao,
			RuntimeExceptionDao<ContractSubContractors, Integer> contractSubcontractorsDao,
			RuntimeExceptionDao<SubcontractorEmployees, Integer> subcontractorEmployeeDao,
			RuntimeExceptionDao<Project, Integer> projectDao,
			RuntimeExceptionDao<Asset, Integer> assetDao, ApiRequestBuilder restClient,
			TimeZone timeZone) {
		this.jobDao = jobRuntimeDao;
		this.subcontractorDao = subcontractorDao;
		this.contractSubcontractorsDao = contractSubcontractorsDao;
		this.subcontractorEmployeeDao = subcontractorEmployeeDao;
		this.projectDao = projectDao;
		this.assetDao = assetDao;
		this.restClient = restClient;
		this.timeZone = timeZone;
	}

	/**
	 * Link rows are written before subcontractors. Each one is rebuilt as a fresh object carrying
	 * only the employee and subcontractor ids, so no other field of the parsed link is stored.
	 */
	private void saveSubcontractors(final List<Subcontractor> subcontractors, List<SubcontractorEmployees> employees){
		for(SubcontractorEmployees se: employees) {
			SubcontractorEmployees sEmployees = new SubcontractorEmployees();
			sEmployees.setEmployeeId(se.getEmployeeId());
			sEmployees.setSubcontractorId(se.getSubcontractorId());
			subcontractorEmployeeDao.createOrUpdate(sEmployees);
		}
		for(Subcontractor subcontractor : subcontractors) {
			subcontractorDao.createOrUpdate(subcontractor);
		}
	}
	@Override
	public Subcontractor getSubcontractorForProject(int projectId) {
		// Needs an existing project with a subcontractor; the reference gives only the id, and the
		// row is read fresh.
		Project project = projectDao.queryForId(projectId);
		Integer subcontractorId = project.getSubcontractor().getId();
		return  subcontractorDao.queryForId(subcontractorId);
	}

	@Override
	public Subcontractor getSubcontractorById(int subcontractorId) {
		return  subcontractorDao.queryForId(subcontractorId);
	}

	@Override
	public List<Subcontractor> getSubcontractorsForContract(int contractId) throws SQLException {
		// First collects subcontractor ids from the link table, then fetches the matching
		// non-deleted subcontractors in one query.
		List<ContractSubContractors> contractSubContractors = contractSubcontractorsDao.queryBuilder().where()
				.eq("contract_id", contractId).query();
		// collectionSizeOrDefault returns the list's size here, which is used only as the initial
		// capacity.
		List<Integer> subcontractorIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(contractSubContractors, 10));

		for(ContractSubContractors contractSubContractor : contractSubContractors) {
			subcontractorIds.add(contractSubContractor.getSubcontractorId());
		}
		// A contract without subcontractors has none to look up (or(0) would throw).
		if (subcontractorIds.isEmpty()) return new ArrayList<>();
		QueryBuilder<Subcontractor, Integer> subQueryBuilder = subcontractorDao.queryBuilder();
		Where<Subcontractor, Integer> subWhere = subQueryBuilder.where();
		// Each eq pushes one clause, and or(n) joins the last n. Links to 4 and 7 give WHERE (id =
		// 4 OR id = 7) AND is_deleted != true, and a repeated id still returns its row once.
		for (Integer subId : subcontractorIds) {
			subWhere.eq("id", subId);
		}
		subWhere.or(subcontractorIds.size());
		// and not deleted subcontractors
		subWhere.and().ne("is_deleted", SelectArgUtils.booleanSelectArg(true));
		return subQueryBuilder.query();
	}

	@Override
	public List<Subcontractor> getActiveSubcontractors(){
		QueryBuilder<Subcontractor,Integer> queryBuilder = subcontractorDao.queryBuilder();
		try {
			// Rows whose is_deleted is NULL also fail the SQL != test and are left out.
			queryBuilder.where().ne("is_deleted", SelectArgUtils.booleanSelectArg(true));
			return queryBuilder.query();
		}
		catch (SQLException e) {
			// the interface declares no checked exceptions
			throw new RuntimeException(e);
		}
	}

	@Override
	public void sync(Employee lastSignedInEmployee, Company lastSignedInCompany) throws JSONException, InvalidJsonException {
		JSONObject responseJson = restClient.get(R.string.api_uri_subcontractors_get).getResponseJson();
		// getJSONObject throws JSONException when the response has no subcontractors object.
		JSONObject contractsJson = responseJson.getJSONObject("subcontractors");
		final SubcontractorParser parser =
				new SubcontractorParser(contractsJson, lastSignedInEmployee,timeZone);
		final List<Subcontractor> subcontractors = parser.getSubcontractors();
		final List<SubcontractorEmployees> employees = parser.getEmployees();

		saveSubcontractors(subcontractors, employees);
	}



	@Override
	public Subcontractor getSubcontractorForJob(int itemId) {
		// Needs an existing job with a subcontractor.
		Job job = jobDao.queryForId(itemId);
		Integer subcontractorId = job.getSubcontractor().getId();
		return  subcontractorDao.queryForId(subcontractorId);

	}

	@Override
	public Subcontractor getSubcontractorForAsset(int itemId) {
		// Needs an existing asset with a subcontractor.
		Asset asset = assetDao.queryForId(itemId);
		Integer subcontractorId = asset.getSubcontractor().getId();
		return  subcontractorDao.queryForId(subcontractorId);
	}
}
