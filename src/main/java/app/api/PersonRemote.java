/*
 * Posts person lookups to the server and returns what it sends back. Two calls send a person's
 * server ID and return the response's html string, and searchPeople sends a search term and turns
 * the people array into Person objects.
 */
package app.api;

import android.content.ContentValues;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Person;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote API interface
 */
public abstract class PersonRemote extends SyncHelper {

	/**
	 * Fetch Company HTML for specified <pre>person</pre>.
	 *
	 * @param person	the target person
	 */
	public static String fetchCompanyHtml(
			final Person person
	) throws JSONException, CodedException {
		final ContentValues values = new ContentValues();
		values.put("person_id", String.valueOf(person.getServerID()));
		final JSONObject response;
		try {
			response = new ApiRequestBuilder()
					.post(R.string.api_uri_person_company, values)
					.getResponseJson();
		}
		catch (final CodedException e) {
			// Rethrown as a new CodedException built from the message alone, so the caller gets
			// the text but not the caught exception.
			throw new CodedException(e.getMessage());
		}
		// getString throws JSONException when the response has no html field.
		return response.getString("html");
	}

	/**
	 * Fetch Details HTML for specified <pre>person</pre>.
	 *
	 * @param person	the target person
	 */
	public static String fetchDetailsHtml(
			final Person person
	) throws JSONException, CodedException {
		final ContentValues values = new ContentValues();
		values.put("person_id", String.valueOf(person.getServerID()));
		final JSONObject response;
		try {
			response = new ApiRequestBuilder()
					.post(R.string.api_uri_person_details, values)
					.getResponseJson();
		}
		catch (final CodedException e) {
			throw new CodedException(e.getMessage());
		}
		return response.getString("html");
	}

	/**
	 * Search for people matching the search term.
	 *
	 * @param sSearchTerm 	search term
	 */
	public static List searchPeople(
			final String sSearchTerm
	) throws ParseException, JSONException, CodedException {
		final ContentValues values = new ContentValues();
		values.put("search_term", sSearchTerm);
		final JSONObject response;
		try {
			response = new ApiRequestBuilder()
					.post(R.string.api_uri_people_search, values)
					.getResponseJson();
		} catch (final CodedException cde) {
			throw new CodedException(cde.getMessage());
		}
		final List personsList = new ArrayList<>();
		// A response without a people array throws JSONException; an empty array yields an empty
		// list.
		final JSONArray personArray = response.getJSONArray("people");
		for (int i = 0; i < personArray.length(); i++) {
			// Person.valueOf builds each entry from its JSON object; the list is raw-typed but
			// this loop adds only Person instances.
			Person person = Person.valueOf(personArray.getJSONObject(i));
			personsList.add(person);
		}
		return personsList;
	}

}
