/*
 * Turns a company JSON object into a Company, optionally including its labels.
 */
package parsing;

import com.garreno.teltalio.models.Company;

import org.json.JSONObject;

import app.errors.InvalidJsonException;

public interface CompanyParser {
	Company parseCompany(JSONObject jsonCompany, boolean includeLabels) throws InvalidJsonException;
}
