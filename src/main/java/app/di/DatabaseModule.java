/*
 * Maps one DatabaseHelper to ORMLite DAOs and to the repository classes that wrap them. The helper
 * comes from DatabaseHelpers, and each plain provider reads one DAO off it. The repository
 * providers pass those DAOs, sometimes with a TimeZone, straight into a constructor. The module
 * holds no fields, so every result depends only on the helper and the arguments. Most DAOs share
 * the raw RuntimeExceptionDao type, so the compiler cannot catch swapped arguments and callers
 * must keep each method's parameter order.
 */
package app.di;

import app.assetdata.AddressDao;
import app.assetdata.AssetDao;
import app.assetdata.AssetFieldDao;
import app.assetdata.AssetTriggerDao;
import app.assetdata.EmployeeDao;
import app.assetdata.JobDao;
import app.assetdata.JobWorkflowDao;
import app.assetdata.S3FileDao;
import app.data.store.DatabaseHelpers;
import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.TimeZone;

public final class DatabaseModule {

    /**
     * Returns the result of DatabaseHelpers.getDefaultHelper unchanged. Nothing is stored here, so
     * any reuse across calls depends on that method.
     */
    public DatabaseHelper provideDatabaseHelper() {
        DatabaseHelper helper = DatabaseHelpers.getDefaultHelper();
        return helper;
    }

    /**
     * Like every single-DAO provider here, this returns the helper getter's result as is. A null
     * is passed on and only rejected by checkNotNullFromProvides in the shown factories.
     */
    public RuntimeExceptionDao provideContractSubContractorDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getContractSubContractorsRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideJobDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getJobRuntimeDao();
        return dao;
    }

    /**
     * Both parameters are raw RuntimeExceptionDao and differ only by position. The job DAO must
     * come first and the contract-subcontractor DAO second, as the JobDao constructor receives
     * them.
     */
    public JobDao provideJobRepository(
            RuntimeExceptionDao jobRuntimeDao,
            RuntimeExceptionDao contractSubContractorsRuntimeDao) {
        return new JobDao(jobRuntimeDao, contractSubContractorsRuntimeDao);
    }

    /**
     * Builds a new AddressDao on every call, since nothing here caches it.
     */
    public AddressDao provideAddressRepository(RuntimeExceptionDao addressRuntimeDao) {
        return new AddressDao(addressRuntimeDao);
    }

    public RuntimeExceptionDao provideAddressDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getAddressRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideAssetCompanyFieldDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getAssetCompanyFieldRuntimeDao();
        return dao;
    }

    /**
     * This provider and provideAssetCompanyTriggerDao return a plain Dao rather than
     * RuntimeExceptionDao. Its operations therefore declare SQLException instead of wrapping it.
     */
    public Dao provideAssetCompanyStatusDao(DatabaseHelper dbHelper) {
        Dao dao = dbHelper.getAssetCompanyStatusDao();
        return dao;
    }

    public Dao provideAssetCompanyTriggerDao(DatabaseHelper dbHelper) {
        Dao dao = dbHelper.getAssetCompanyTriggerDao();
        return dao;
    }

    /**
     * Combines the asset runtime DAO with the plain status Dao and a TimeZone. This module has no
     * TimeZone provider, so that binding comes from elsewhere in the graph.
     */
    public AssetDao provideAssetRepository(
            RuntimeExceptionDao assetRuntimeDao,
            Dao assetCompanyStatusDao, TimeZone timeZone
    ) {
        return new AssetDao(assetRuntimeDao, assetCompanyStatusDao, timeZone);
    }

    /**
     * The TimeZone is the third AssetFieldDao constructor argument. Swapping the two DAOs would
     * still compile.
     */
    public AssetFieldDao provideAssetFieldRepository(
            RuntimeExceptionDao assetFieldRuntimeDao,
            RuntimeExceptionDao assetCompanyFieldRuntimeDao, TimeZone timeZone) {
        return new AssetFieldDao(assetFieldRuntimeDao, assetCompanyFieldRuntimeDao, timeZone);
    }

    public RuntimeExceptionDao provideAssetFieldDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getAssetFieldRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideAssetDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getAssetRuntimeDao();
        return dao;
    }

    /**
     * Same shape as provideAssetRepository: a runtime trigger DAO, a plain company trigger Dao and
     * a TimeZone go straight into AssetTriggerDao.
     */
    public AssetTriggerDao provideAssetTriggerRepository(
            RuntimeExceptionDao assetTriggerRuntimeDao,
            Dao AssetCompanyTriggerDao,
            TimeZone timeZone) {
        return new AssetTriggerDao(assetTriggerRuntimeDao, AssetCompanyTriggerDao, timeZone);
    }

    public RuntimeExceptionDao provideAssetTriggerDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getAssetTriggerRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideCompanyDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getCompanyRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideContractEmployeeDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getContractEmployeesRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideContractDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getContractRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideCustomerDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getCustomerRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideEmployeeDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getEmployeeRuntimeDao();
        return dao;
    }

    /**
     * Four raw RuntimeExceptionDao parameters are distinguished only by position. The order is
     * employee, contract employee, subcontractor employee, then team employee, and it must match
     * the EmployeeDao constructor.
     */
    public EmployeeDao provideEmployeeRepository(
            RuntimeExceptionDao employeeRuntimeDao,
            RuntimeExceptionDao contractEmployeeRuntimeDao,
            RuntimeExceptionDao subcontractorEmployeeRuntimeDao,
            RuntimeExceptionDao teamEmployeeRuntimeDao) {
        return new EmployeeDao(
                employeeRuntimeDao,
                contractEmployeeRuntimeDao,
                subcontractorEmployeeRuntimeDao,
                teamEmployeeRuntimeDao
        );
    }

    public RuntimeExceptionDao provideJobFieldDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getJobFieldRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideJobTemplateDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getJobTemplateRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideJobTemplateFieldDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getJobTemplateFieldRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideJobTemplateWorkflowDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getJobTemplateWorkflowRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideJobWorkflowDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getJobWorkflowRuntimeDao();
        return dao;
    }

    /**
     * Wraps only the job workflow runtime DAO and takes no TimeZone, unlike S3FileDao.
     */
    public JobWorkflowDao provideJobWorkflowRepository(
            RuntimeExceptionDao jobWorkflowRuntimeDao) {
        return new JobWorkflowDao(jobWorkflowRuntimeDao);
    }

    public RuntimeExceptionDao provideProjectDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getProjectRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideS3FileDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getS3FileRuntimeDao();
        return dao;
    }

    /**
     * Passes the S3 file runtime DAO, then the TimeZone, into a new S3FileDao.
     */
    public S3FileDao provideS3FileRepository(
            RuntimeExceptionDao s3FileRuntimeDao, TimeZone timeZone
    ) {
        return new S3FileDao(s3FileRuntimeDao, timeZone);
    }

    public RuntimeExceptionDao provideSubcontractorEmployeeDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getSubcontractorEmployeesRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideSubcontractorDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getSubcontractorRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideTeamEmployeeDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getTeamEmployeeRuntimeDao();
        return dao;
    }

    public RuntimeExceptionDao provideTrackDao(DatabaseHelper dbHelper) {
        RuntimeExceptionDao dao = dbHelper.getTrackRuntimeDao();
        return dao;
    }
}
