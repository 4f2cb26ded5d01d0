/*
 * Loads the current employee's job list from a content provider as an RxJava Single. loadJobs
 * first resolves the employee, then queryJobs runs inside Single.fromCallable, so the query only
 * happens once the Single is subscribed and an employee is available. queryJobs gathers the asset,
 * status ids, contract and subcontractor filters, and the sort and date preferences from
 * AppPreferences. It builds a JobListQuery and passes its selection, arguments and order clause to
 * the ContentResolver. The resulting cursor, which may be null, is wrapped in an Optional.
 */
package app.jobs3

import android.content.Context
import android.database.Cursor
import app.jobs.JobDateRange
import app.jobs.JobListQuery
import app.jobs.JobSortOrder
import app.logging.DebugLog
import app.metering.EmployeeLookup
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import com.garreno.teltalio.models.Asset
import com.garreno.teltalio.models.Employee
import com.garreno.teltalio.utils.AppPreferences
import providers.JobsContract
import java.sql.SQLException
import java.util.Optional

class JobLoader(
    private val context: Context,
    private val getCurrentEmployee: EmployeeLookup
) {
    fun loadJobs(status: Int): Single<Optional<Cursor?>> {
        return getCurrentEmployee.loadEmployee()
            .toSingle()
            .flatMap { employee -> createJobsSingle(status, employee)  }
    }

    private  fun createJobsSingle(status: Int, employee: Employee): SingleSource<Optional<Cursor?>> {
        return Single.fromCallable {
            queryJobs(employee, status)
        }
    }

    private fun queryJobs(employee: Employee, status: Int): Optional<Cursor?> {
        val assetIdentifier =  AppPreferences.getStringPref(context, "asset_identifier", "")
        try {
            // A failed refresh is only printed, and the query goes on with the employee's fields
            // as they already are.
            employee.refresh()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        val employeeCompany = employee.company
        val asset: Asset?
        asset = if (assetIdentifier != "") {
            employeeCompany.assetQuery.getNotDeletedAssetByIdentifier(assetIdentifier)
        } else {
            null
        }
        val statusIds: MutableList<Int?> = ArrayList<Int?>()
        statusIds.add(status)
        // status 5 also covers status 15
        if (status == 5) {
            statusIds.add(15)
        }
        // Contract and subcontractor filters apply only when the company flag is exactly true; a
        // null flag counts as off.
        val contractId =
            if (employeeCompany.contractEnabled == true) AppPreferences.getContract(context) else null
        val subContractId =
            if (employeeCompany.subcontractorEnabled == true) AppPreferences.getSubContractor(
                context
            ) else null
        val query = JobListQuery(
            context,
            employee,
            statusIds,
            JobSortOrder(AppPreferences.getJobOrdering(context)),
            JobDateRange(AppPreferences.getJobFiltering(context)),
            asset,
            contractId,
            subContractId
        )
        val contentUri = JobsContract.CONTENT_URI
        val projection = JobsContract.PROJECTION
        // contentResolver is read with a safe call, so cursor is null if the resolver is null or
        // if query returns null.
        val cursor = context.contentResolver?.query(
            contentUri,
            projection,
            query.buildSelection(), (query.selectionArgs as List<String>).toTypedArray(),
            query.orderByClause
        )

        DebugLog.log("gp_jobs", "contentUri call..." + contentUri)
        DebugLog.log("gp_jobs", "projection call..." + projection)
        DebugLog.log("gp_jobs", "selectionArgs call..." + query.selectionArgs)
        DebugLog.log("gp_jobs", "selection call..." + query.buildSelection())
        DebugLog.log("gp_jobs", "count call..." + if(cursor != null) cursor.count else null)
        DebugLog.log("gp_jobs", "------")

        return Optional.ofNullable(cursor) as Optional<Cursor?>
    }

}
