package app.errors;

/**
 * No company is stored for the logged-in employee.
 */
public class CompanyNotFoundException extends AppException {

	public CompanyNotFoundException() {
		super();
	}

}
