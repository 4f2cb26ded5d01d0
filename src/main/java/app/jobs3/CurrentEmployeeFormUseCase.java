/*
 * Loads the current employee, then runs a job list query scoped to that employee, to their
 * company's feature settings and to the user's saved preferences, and emits the result wrapped in
 * an Optional. getForm chains the employee load into createForm, which wraps buildForm in a Single
 * so the database and preference reads happen only on subscription. The query filters by the
 * requested job status (one status value also pulls in a second), by the stored asset if there is
 * one, and by contract and subcontractor ids only when the company has those features turned on.
 */
package app.jobs3;

import android.content.Context;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import app.data.store.DatabaseHelpers;
import app.jobs.JobDateRange;
import app.jobs.JobListQuery;
import app.jobs.JobSortOrder;
import app.metering.EmployeeLookup;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import kotlin.jvm.internal.Intrinsics;
public final class CurrentEmployeeFormUseCase {
    private final Context context;
    private final EmployeeLookup getCurrentEmployeeUseCase;

    public CurrentEmployeeFormUseCase(Context context, EmployeeLookup getCurrentEmployeeUseCase) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(getCurrentEmployeeUseCase, "getCurrentEmployeeUseCase");
        this.context = context;
        this.getCurrentEmployeeUseCase = getCurrentEmployeeUseCase;
    }

    private static SingleSource createForm(CurrentEmployeeFormUseCase useCase, int jobStatus, Employee employee) {
        return Single.fromCallable(() -> buildForm(useCase, employee, jobStatus));
    }

    private static Optional buildForm(CurrentEmployeeFormUseCase useCase, Employee employee, int jobStatus) {
        // When the preference is unset it comes back as an empty string, and in that case no asset
        // is selected and the asset query is skipped.
        String assetIdentifier = AppPreferences.getStringPref(useCase.context, "asset_identifier", "");
        // The company is read again by id from the database, not taken from the employee object,
        // so its feature flags come from the stored row.
        Company company = (Company) DatabaseHelpers.getDefaultHelper().getCompanyRuntimeDao().queryForId(employee.getCompany().getID());
        Asset selectedAsset = (Intrinsics.areEqual(assetIdentifier, "") ?
                null : company.getAssetQuery().getNotDeletedAssetByIdentifier(assetIdentifier));
        List jobStatuses = new ArrayList<>();
        jobStatuses.add(jobStatus);
        // Worked example: status 5 gives the list [5, 15], and any other value gives a one-element
        // list holding just that status.
        if (jobStatus == 5) {
            jobStatuses.add(15);
        }
        // If the company's flag is null, checkNotNullExpressionValue throws and the Single ends
        // with an error. If the flag is false, contractId stays null and the preference is never
        // read; subcontractors follow the same rule below.
        Boolean isContractEnabled = company.getContractEnabled();
        Intrinsics.checkNotNullExpressionValue(isContractEnabled, "company.contractEnabled");
        Integer contractId = isContractEnabled.booleanValue() ? Integer.valueOf(AppPreferences.getContract(useCase.context)) : null;
        Boolean isSubcontractorEnabled = company.getSubcontractorEnabled();
        Intrinsics.checkNotNullExpressionValue(isSubcontractorEnabled, "company.subcontractorEnabled");
        Integer subcontractorId = isSubcontractorEnabled.booleanValue() ? Integer.valueOf(AppPreferences.getSubContractor(useCase.context)) : null;

        // ofNullable turns a null result from execute into an empty Optional, because an RxJava
        // Single cannot emit null.
        return Optional.ofNullable(new JobListQuery(useCase.context,
                employee,
                jobStatuses,
                new JobSortOrder(AppPreferences.getJobOrdering(useCase.context)),
                new JobDateRange(AppPreferences.getJobFiltering(useCase.context)),
                selectedAsset,
                contractId,
                subcontractorId).execute());
    }

    public Single getForm(int jobStatus) {
        // flatMap starts the form query only after an employee has been emitted. If the load
        // fails, no query runs and the error is passed on to the subscriber.
        Single task = getCurrentEmployeeUseCase.loadEmployee().toSingle().flatMap(employee ->
                createForm(this, jobStatus, (Employee) employee));

        Intrinsics.checkNotNullExpressionValue(task, "getCurrentEmployeeUseCas…)\n            }\n        }");

        return task;
    }
}
