// Part of the backend server's stand-in (see Backend): the endpoint the home part's self-check
// calls. The server test of diagnostics/SelfCheckActivity posts employee_id to /employee/get and
// passes when the server answers the signed-in employee's record.
package backend;

import com.google.gson.JsonObject;

final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(Backend b) {
        b.route("*", "/employee/get", req -> employee(b.store(), req));
    }

    /** The record of employee_id, within the signed-in employee's company; never the password. */
    private static Response employee(Store store, Request req) {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        String id = req.form().get("employee_id");
        JsonObject record = store.find("employees", "id", id == null ? user.get("id").getAsString() : id);
        if (record == null || !record.get("company_id").equals(user.get("company_id"))) {
            return Response.error(404, "Employee not found");
        }
        JsonObject employee = record.deepCopy();
        employee.remove("password");
        employee.remove("mobile_mfa");
        JsonObject body = new JsonObject();
        body.add("employee", employee);
        return Response.ok(body);
    }
}
