// Part of the backend server's stand-in (see Backend): the jobs of the signed-in employee's company
// (collection "jobs", each record in the form the app's JobSync reads), their contracts and
// subcontractors, and the person and customer history made from them and from the forms the app
// sent. The changes the app sends (status, contact, address, new jobs, reassignment, assets) are
// kept on the job records, so a later pull sees them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class JobEndpoints {

    private JobEndpoints() {
    }

    interface UserHandler {
        Response handle(JsonObject user) throws Exception;
    }

    static void register(Backend b) {
        Store store = b.store();
        b.route("*", "/jobs/all", req -> withUser(req, user -> allJobs(store, user)));
        b.route("*", "/job/get", req -> withUser(req, user -> getJob(store, user, req)));
        b.route("*", "/job/sync", req -> withUser(req, user -> newJobs(store, user)));
        b.route("*", "/job/new", req -> withUser(req, user -> removedJobs(store, user)));
        b.route("*", "/job/received", req -> withUser(req, user -> received(store, user, req)));
        b.route("*", "/job/changeall", req -> withUser(req, user -> changeJob(store, user, req)));
        b.route("*", "/job/status", req -> withUser(req, user -> firstToAccept(store, user, req)));
        b.route("*", "/job/reassign", req -> withUser(req, user -> reassign(store, user, req)));
        b.route("*", "/job/createandassign", req -> withUser(req, user -> createJob(store, user, req)));
        b.route("*", "/job/details", req -> withUser(req, user -> details(store, user, req)));
        b.route("*", "/job/updatejobassets", req -> withUser(req, user -> updateAssets(store, user, req)));
        b.route("*", "/contracts/get", req -> withUser(req, user -> contracts(store, user)));
        b.route("*", "/subcontractors/get", req -> withUser(req, user -> subcontractors(store, user)));
        b.route("*", "/person/history", req -> withUser(req, user -> history(store, user, "person", req.form().get("person_id"))));
        b.route("*", "/customer/history", req -> withUser(req, user -> history(store, user, "customer", req.form().get("customer_id"))));
    }

    private static Response withUser(Request req, UserHandler handler) throws Exception {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        return handler.handle(user);
    }

    /** The server's date-time text, as the app parses it. */
    static String now() {
        return dateTime(new Date());
    }

    static String dateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static boolean sameCompany(JsonObject record, JsonObject user) {
        return user.get("company_id").getAsString().equals(text(record, "company_id"));
    }

    private static boolean assignedTo(JsonObject job, JsonObject user) {
        return user.get("id").getAsString().equals(text(job.getAsJsonObject("employee"), "id"));
    }

    /** The company's job with the given server id, or null. */
    private static JsonObject job(Store store, JsonObject user, String id) {
        JsonObject job = id == null ? null : store.find("jobs", "id", id);
        return job != null && sameCompany(job, user) ? job : null;
    }

    /** The employee's visible jobs (status 4 is a deleted job), each with its id and update time. */
    private static Response allJobs(Store store, JsonObject user) {
        JsonArray jobs = new JsonArray();
        for (JsonObject job : store.all("jobs")) {
            if (!sameCompany(job, user) || !assignedTo(job, user) || "4".equals(text(job, "job_status_id"))) continue;
            JsonObject summary = new JsonObject();
            summary.add("id", job.get("id"));
            summary.add("updated_on", job.get("updated_on"));
            jobs.add(summary);
        }
        JsonObject body = new JsonObject();
        body.add("jobs", jobs);
        return Response.ok(body);
    }

    private static Response getJob(Store store, JsonObject user, Request req) {
        JsonObject job = job(store, user, req.form().get("job_id"));
        if (job == null) return Response.error(404, "Job not found");
        JsonObject body = new JsonObject();
        body.add("job", job);
        return Response.ok(body);
    }

    /** Jobs newly assigned to the employee (status 1), one page. */
    private static Response newJobs(Store store, JsonObject user) {
        JsonArray jobs = new JsonArray();
        for (JsonObject job : store.all("jobs")) {
            if (sameCompany(job, user) && assignedTo(job, user) && "1".equals(text(job, "job_status_id"))) jobs.add(job);
        }
        return page(jobs);
    }

    /** Jobs taken away from the employee (status 4) with their schedule log ids, and the company. */
    private static Response removedJobs(Store store, JsonObject user) {
        JsonArray jobs = new JsonArray();
        for (JsonObject job : store.all("jobs")) {
            if (!sameCompany(job, user) || !assignedTo(job, user) || !"4".equals(text(job, "job_status_id"))) continue;
            JsonObject entry = new JsonObject();
            entry.add("id", job.get("id"));
            entry.add("identifier", job.get("identifier"));
            entry.addProperty("schedule_job_status_id", 4);
            entry.add("schedule_log_id", job.get("id"));
            jobs.add(entry);
        }
        JsonObject body = pageBody(jobs);
        body.add("company", store.find("companies", "id", user.get("company_id").getAsString()));
        return Response.ok(body);
    }

    private static Response page(JsonArray jobs) {
        return Response.ok(pageBody(jobs));
    }

    private static JsonObject pageBody(JsonArray jobs) {
        JsonObject body = new JsonObject();
        body.addProperty("total", 1);
        body.addProperty("has_next", false);
        body.add("jobs", jobs);
        return body;
    }

    private static Response received(Store store, JsonObject user, Request req) {
        JsonObject record = new JsonObject();
        record.addProperty("schedule_log_id", req.form().get("schedule_log_id"));
        record.add("employee_id", user.get("id"));
        store.add("received_schedule_logs", record);
        return Response.ok(new JsonObject());
    }

    /** The app's changes to a job: status and message, start time, contact, company, address, project, asset. */
    private static Response changeJob(Store store, JsonObject user, Request req) {
        Map<String, String> form = req.form();
        JsonObject job = job(store, user, form.get("job_id"));
        if (job == null) return Response.error(404, "Job not found");
        synchronized (store) {
            if (form.containsKey("job_status_id")) job.addProperty("job_status_id", Integer.parseInt(form.get("job_status_id")));
            if (form.containsKey("message")) job.addProperty("job_status_message", form.get("message"));
            for (String key : new String[]{"person", "customer", "address", "project"}) {
                if (form.containsKey(key + "_id")) link(store, job, key, form.get(key + "_id"));
            }
            if (form.containsKey("asset_identifier")) {
                JsonObject asset = new JsonObject();
                asset.addProperty("identifier", form.get("asset_identifier"));
                job.add("asset", asset);
            }
            job.addProperty("updated_on", now());
        }
        JsonObject reply = new JsonObject();
        reply.add("updated_on", job.get("updated_on"));
        JsonObject body = new JsonObject();
        body.add("job", reply);
        return Response.ok(body);
    }

    /** Points the job's person, customer, address or project at the stored record with that id. */
    private static void link(Store store, JsonObject job, String key, String id) {
        JsonObject record = store.find(key.equals("address") ? "addresses" : key.equals("person") ? "people" : key + "s", "id", id);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", id);
        }
        job.add(key, record);
    }

    /** First to accept: the first employee to send status 6 gets the job; later ones are refused. */
    private static Response firstToAccept(Store store, JsonObject user, Request req) {
        Map<String, String> form = req.form();
        JsonObject job = job(store, user, form.get("job_id"));
        if (job == null) return Response.error(404, "Job not found");
        synchronized (store) {
            if (!"1".equals(text(job, "job_status_id")) && !assignedTo(job, user)) {
                return Response.error(409, "Another worker accepted this job");
            }
            job.addProperty("job_status_id", Integer.parseInt(form.getOrDefault("job_status_id", "6")));
            job.add("employee", employeeOf(store, user.get("id").getAsString()));
            job.addProperty("updated_on", now());
        }
        return Response.ok(new JsonObject());
    }

    private static Response reassign(Store store, JsonObject user, Request req) {
        Map<String, String> form = req.form();
        JsonObject job = job(store, user, form.get("job_id"));
        String employeeId = form.get("employee_reassigned_to_id");
        JsonObject employee = employeeId == null ? null : store.find("employees", "id", employeeId);
        if (job == null) return Response.error(404, "Job not found");
        if (employee == null || !sameCompany(employee, user)) return Response.error(404, "Employee not found");
        synchronized (store) {
            job.add("employee", employeeOf(store, employeeId));
            job.addProperty("job_status_id", 1);
            if (form.containsKey("start_date_time")) job.addProperty("start_date_time", form.get("start_date_time"));
            job.addProperty("updated_on", now());
        }
        return Response.ok(new JsonObject());
    }

    /** An employee as a job carries it: no password or secrets. */
    private static JsonObject employeeOf(Store store, String id) {
        JsonObject employee = store.find("employees", "id", id);
        JsonObject copy = new JsonObject();
        for (String key : new String[]{"id", "company_id", "username", "title", "first_name", "last_name"}) {
            if (employee != null && employee.has(key)) copy.add(key, employee.get(key));
        }
        return copy;
    }

    /**
     * A job made on the device: a new record with the next server id and identifier. The device's
     * temporary identifier (" TMP:" and random text) gives way to the server's, which the app reads
     * back from the answer's job.
     */
    private static Response createJob(Store store, JsonObject user, Request req) {
        Map<String, String> form = req.form();
        JsonObject template = form.get("template_id") == null ? null : store.find("job_templates", "id", form.get("template_id"));
        if (template == null) return Response.error(404, "Job template not found");
        JsonObject job = new JsonObject();
        String now = now();
        synchronized (store) {
            int next = 1;
            for (JsonObject other : store.all("jobs")) next = Math.max(next, other.get("id").getAsInt() + 1);
            job.addProperty("id", next);
            String identifier = form.get("job_identifier");
            job.addProperty("identifier", identifier == null || identifier.contains(" TMP:") ? "JOB-" + next : identifier);
            job.add("company_id", user.get("company_id"));
            job.addProperty("job_status_id", 1);
            job.addProperty("start_date_time", form.get("start_date_time"));
            job.addProperty("estimated_duration", "01:00");
            job.addProperty("rate_per_hour", "0");
            job.addProperty("duration", "00:00");
            job.addProperty("priority_text", "Normal");
            job.addProperty("priority_color", form.getOrDefault("priority_color", "#2196F3"));
            job.addProperty("notes", "");
            job.add("company", store.find("companies", "id", user.get("company_id").getAsString()));
            job.add("job_template", template);
            String employeeId = form.getOrDefault("employee_id", user.get("id").getAsString());
            job.add("employee", employeeOf(store, employeeId));
            job.add("created_by", employeeOf(store, user.get("id").getAsString()));
            for (String key : new String[]{"person", "customer", "project"}) link(store, job, key, form.get(key + "_id"));
            JsonObject address = new JsonObject();
            address.addProperty("id", form.getOrDefault("address_id", "0").equals("0") ? String.valueOf(next) : form.get("address_id"));
            for (String key : new String[]{"address_line_1", "address_line_2", "address_line_3", "city", "postal_code"}) {
                address.addProperty(key, form.getOrDefault(key, ""));
            }
            address.addProperty("lat", form.getOrDefault("address_lat", "0"));
            address.addProperty("lng", form.getOrDefault("address_lng", "0"));
            address.addProperty("updated_on", now);
            job.add("address", address);
            if (form.containsKey("contract_id")) link(store, job, "contract", form.get("contract_id"));
            if (form.containsKey("subcontractor_id")) link(store, job, "subcontractor", form.get("subcontractor_id"));
            job.add("job_fields", new JsonArray());
            job.add("job_workflows", template.has("job_template_workflows") ? workflowsOf(template, next) : new JsonArray());
            job.add("job_status_change_messages", new JsonArray());
            job.add("job_assets", new JsonArray());
            job.addProperty("created_on", now);
            job.addProperty("updated_on", now);
            store.add("jobs", job);
        }
        JsonObject body = new JsonObject();
        body.add("job", job);
        return Response.ok(body);
    }

    /** The steps of a new job: one per workflow of its template. */
    private static JsonArray workflowsOf(JsonObject template, int jobId) {
        JsonArray workflows = new JsonArray();
        int id = jobId * 100;
        for (JsonElement element : template.getAsJsonArray("job_template_workflows")) {
            JsonObject step = element.getAsJsonObject();
            JsonObject workflow = new JsonObject();
            workflow.addProperty("id", ++id);
            workflow.add("template_workflow_id", step.get("id"));
            for (String key : new String[]{"name", "action", "action_values", "order_number", "optional"}) {
                if (step.has(key)) workflow.add(key, step.get(key));
            }
            workflow.addProperty("done", false);
            workflow.addProperty("show_on_mobile", true);
            workflows.add(workflow);
        }
        return workflows;
    }

    private static Response details(Store store, JsonObject user, Request req) {
        JsonObject job = job(store, user, req.form().get("job_id"));
        if (job == null) return Response.error(404, "Job not found");
        String html = "<h1>" + text(job, "identifier") + "</h1><p>" + text(job.getAsJsonObject("job_template"), "name")
                + "</p><p>" + text(job, "start_date_time") + "</p><p>" + text(job, "notes") + "</p>";
        JsonObject body = new JsonObject();
        body.addProperty("html", html);
        return Response.ok(body);
    }

    /** The job's assets as the app sends them: a JSON text of asset identifiers and amounts. */
    private static Response updateAssets(Store store, JsonObject user, Request req) {
        JsonObject job = job(store, user, req.form().get("job_id"));
        if (job == null) return Response.error(404, "Job not found");
        synchronized (store) {
            job.add("sent_assets", JsonParser.parseString(req.form().getOrDefault("assets", "{}")));
            job.addProperty("updated_on", now());
        }
        return Response.ok(new JsonObject());
    }

    private static List<JsonObject> ofCompany(Store store, String collection, JsonObject user) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.all(collection)) {
            if (sameCompany(record, user)) records.add(record);
        }
        return records;
    }

    /** The company's contracts, each with its employees' ids and its subcontractors. */
    private static Response contracts(Store store, JsonObject user) {
        JsonArray contracts = new JsonArray();
        for (JsonObject contract : ofCompany(store, "contracts", user)) {
            JsonObject copy = contract.deepCopy();
            JsonArray subcontractors = new JsonArray();
            for (JsonObject subcontractor : ofCompany(store, "subcontractors", user)) {
                if (text(subcontractor, "contract_id") != null && text(subcontractor, "contract_id").equals(text(contract, "id"))) {
                    subcontractors.add(subcontractor);
                }
            }
            copy.add("subcontractors", subcontractors);
            contracts.add(copy);
        }
        JsonObject body = new JsonObject();
        body.add("contracts", contracts);
        return Response.ok(body);
    }

    private static Response subcontractors(Store store, JsonObject user) {
        JsonArray subcontractors = new JsonArray();
        for (JsonObject subcontractor : ofCompany(store, "subcontractors", user)) subcontractors.add(subcontractor);
        JsonObject list = new JsonObject();
        list.add("subcontractors", subcontractors);
        JsonObject body = new JsonObject();
        body.add("subcontractors", list);
        return Response.ok(body);
    }

    /**
     * The jobs of a person or a customer and the forms the app sent for them, newest first, as
     * history lines. A sent form is for the person or customer that one of its fields names as the
     * app writes a chosen record, "identifier - name" (a form's selectcustomer step).
     */
    private static Response history(Store store, JsonObject user, String key, String id) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject job : store.all("jobs")) {
            if (!sameCompany(job, user) || id == null || !id.equals(text(job.getAsJsonObject(key), "id"))) continue;
            JsonObject line = new JsonObject();
            line.add("id", job.get("id"));
            line.add("name", job.get("identifier"));
            line.addProperty("title", text(job.getAsJsonObject("job_template"), "name"));
            line.add("time", job.get("start_date_time"));
            line.addProperty("type", "job");
            line.addProperty("extra", text(job, "job_status_id"));
            lines.add(line);
        }
        JsonObject record = id == null ? null : store.find(key.equals("person") ? "people" : "customers", "id", id);
        for (JsonObject form : store.all("forms")) {
            if (record == null || !sameCompany(form, user) || !names(store, form, text(record, "identifier") + " - ")) continue;
            JsonObject line = new JsonObject();
            line.add("id", form.get("id"));
            line.addProperty("title", text(store.find("form_templates", "id", text(form, "form_template_id")), "name"));
            line.addProperty("time", dateTime(new Date(Long.parseLong(text(form, "created_at")) * 1000)));
            line.addProperty("type", "form");
            lines.add(line);
        }
        lines.sort((a, b) -> String.valueOf(text(b, "time")).compareTo(String.valueOf(text(a, "time"))));
        JsonArray history = new JsonArray();
        lines.forEach(history::add);
        JsonObject body = new JsonObject();
        body.add("history", history);
        return Response.ok(body);
    }

    /** Whether a field the app sent for the form holds a value that begins with the text. */
    private static boolean names(Store store, JsonObject form, String text) {
        for (JsonObject field : store.all("form_fields")) {
            String value = text(field, "action_value_entered");
            if (text(form, "id").equals(text(field, "form_id")) && value != null && value.startsWith(text)) return true;
        }
        return false;
    }
}
