/*
 * Parses two employee JSON shapes with EmployeeParser and applies each to a new Employee. One is a
 * login answer with the employee nested under employee, and permissions and two-factor settings
 * under authentication. The other is a flat entry from an employee list.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's employee JSON as the syncs and the login read it.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeParserTest {

    @Test
    public void employeeFieldsAreReadNestedOrAtTheTopLevel() throws Exception {
        Company company = new Company();
        JSONObject login = new JSONObject("{\"employee\": {\"id\": 7, \"username\": \"anna\", \"title\": \"Technician\","
                + " \"first_name\": \"Anna\", \"last_name\": \"Berg\"}, \"perm_admin\": 0, \"perm_mobile\": 1,"
                + " \"authentication\": {\"permissions\": [\"jobs\", \"\", \"assets\"],"
                + " \"mobile_mfa\": {\"required\": true, \"configured\": false, \"expire_after\": 86400, \"expire_delay\": 3600}}}");
        Employee fromLogin = new EmployeeParser(company, login, "typed-name").applyTo(new Employee());

        assertEquals(7, fromLogin.getID().intValue());
        assertEquals("anna", fromLogin.getUsername());
        // Empty permission entries are dropped and the rest joined with commas, so jobs, an empty
        // entry and assets become jobs,assets.
        assertEquals("jobs,assets", fromLogin.getPermissions());
        assertTrue(fromLogin.is2FARequired());
        // The challenge time comes from expire_after, 86400, not from expire_delay.
        assertEquals(86400, fromLogin.get2FAChallengeTime());
        // perm_mobile 1, at the top level beside the nested employee, reads as mobile.
        assertTrue(fromLogin.isMobile());

        JSONObject listed = new JSONObject("{\"id\": 8, \"title\": \"Meter reader\", \"first_name\": \"Otto\","
                + " \"last_name\": \"Lind\", \"perm_admin\": 2}");
        Employee fromList = new EmployeeParser(company, listed, null, 4, null).applyTo(new Employee());

        assertEquals(8, fromList.getID().intValue());
        assertEquals("Otto", fromList.getFirstName());
        // perm_admin 2 counts as admin, and with no authentication block two-factor is not
        // required.
        assertTrue(fromList.isAdmin());
        assertFalse(fromList.is2FARequired());
    }
}
