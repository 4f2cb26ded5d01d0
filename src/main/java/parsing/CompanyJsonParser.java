/*
 * Parses a company from JSON by delegating to app.sync.CompanyParser, then checks it against the
 * employee whose ID is kept in AppPreferences. When the parsed company has the same ID as that
 * employee's stored company, and the stored company has contracts or subcontractors disabled, the
 * matching preference is reset to -1. Both DAOs must already hold the employee and its company,
 * because the lookup results are dereferenced without null checks.
 */
package parsing;

import android.content.Context;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.json.JSONObject;

import java.util.Objects;

import app.errors.InvalidJsonException;

public final class CompanyJsonParser implements CompanyParser {
	private final RuntimeExceptionDao companyDao;
	private final RuntimeExceptionDao employeeDao;
	private final Context context;

	public CompanyJsonParser(RuntimeExceptionDao companyDao, RuntimeExceptionDao employeeDao, Context context) {
		this.companyDao = companyDao;
		this.employeeDao = employeeDao;
		this.context = context;
	}

	/**
	 * Loads the employee by ID, then reloads its company through the company DAO using the ID from
	 * the employee's company reference.
	 */
	private final Company findEmployeeCompany(int employeeID) {
		Employee employee = (Employee) this.employeeDao.queryForId(employeeID);
		Object company = this.companyDao.queryForId(employee.getCompany().getID());
		return (Company) company;
	}

	private final void applyContractRestriction(int employeeID, Company incomingCompany) {
		Company employeeCompany = this.findEmployeeCompany(employeeID);
		// Objects.equals compares the two IDs so that null IDs do not throw.
		if (Objects.equals(incomingCompany.getID(), employeeCompany.getID()) && !employeeCompany.getContractEnabled()) {
			AppPreferences.setContract(this.context, -1);
		}
	}

	private final void applySubcontractorRestriction(int employeeID, Company incomingCompany) {
		Company employeeCompany = this.findEmployeeCompany(employeeID);
		if (Objects.equals(incomingCompany.getID(), employeeCompany.getID()) && !employeeCompany.getSubcontractorEnabled()) {
			AppPreferences.setSubContractor(this.context, -1);
		}

	}

	@Override
	public Company parseCompany(JSONObject jsonCompany, boolean includeLabels) throws InvalidJsonException {
		app.sync.CompanyParser parser = new app.sync.CompanyParser(jsonCompany, this.companyDao, includeLabels);
		int employeeID = AppPreferences.getEmployeeId(this.context);
		// With a stored employee ID of 0 neither restriction is checked and the parsed company is
		// returned as is.
		if (employeeID != 0) {
			this.applyContractRestriction(employeeID, parser.getCompany());
			this.applySubcontractorRestriction(employeeID, parser.getCompany());
		}

		return parser.getCompany();
	}
}
