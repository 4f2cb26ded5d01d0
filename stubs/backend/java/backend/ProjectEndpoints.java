// Part of the backend server's stand-in (see Backend): the server's projects. It lists the company's
// projects by name a page at a time, answers one project with its customer, address, job counts,
// job ids (the jobs that name the project) and file ids (S3 files in the "s3files" collection, served
// by /s3file/get), its notes, and the project statuses, all from the store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

final class ProjectEndpoints {
    /** Projects on one page of /projects/get/all. */
    private static final int PAGE_SIZE = 20;

    private ProjectEndpoints() {
    }

    interface UserHandler {
        Response handle(JsonObject user) throws Exception;
    }

    static void register(Backend b) {
        Store store = b.store();
        b.route("*", "/project/statuses", req -> withUser(req, user -> statuses(store, user)));
        b.route("*", "/projects/get/all", req -> withUser(req, user -> projects(store, user, req.form().get("name"), req.form().get("page"))));
        b.route("*", "/projects/get", req -> withUser(req, user -> project(store, user, req.form().get("project_id"))));
        b.route("*", "/projects/notes", req -> withUser(req, user -> notes(store, user, req.form().get("project_id"))));
    }

    private static Response withUser(Request req, UserHandler handler) throws Exception {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        return handler.handle(user);
    }

    private static String text(JsonObject record, String key) {
        String value = AssetEndpoints.text(record, key);
        return value == null ? "" : value;
    }

    private static Response statuses(Store store, JsonObject user) {
        JsonObject body = new JsonObject();
        body.add("project_company_statuses", AssetEndpoints.array(AssetEndpoints.ofCompany(store, "project_statuses", user)));
        return Response.ok(body);
    }

    /** The company's projects whose name or identifier holds the name searched for: id and update time, with the page count. */
    private static Response projects(Store store, JsonObject user, String name, String page) {
        String term = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = AssetEndpoints.ofCompany(store, "projects", user);
        found.removeIf(project -> !(text(project, "name") + " " + text(project, "identifier")).toLowerCase(Locale.ROOT).contains(term));
        int number = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * PAGE_SIZE; i < Math.min(found.size(), number * PAGE_SIZE); i++) {
            JsonObject summary = new JsonObject();
            summary.add("id", found.get(i).get("id"));
            summary.add("updated_on", found.get(i).get("updated_on"));
            list.add(summary);
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("page", number);
        pager.addProperty("lastpage", Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        JsonObject body = new JsonObject();
        body.add("projects", list);
        body.add("pager", pager);
        return Response.ok(body);
    }

    /**
     * The project as the app reads it: the record with its customer's identifier and name, its
     * address in one line with its position, its jobs' ids and counts, and its file ids.
     */
    private static Response project(Store store, JsonObject user, String id) {
        JsonObject record = id == null ? null : store.find("projects", "id", id);
        if (record == null || !user.get("company_id").getAsString().equals(text(record, "company_id"))) {
            return Response.error(404, "Project not found");
        }
        JsonObject project = record.deepCopy();
        JsonObject customer = store.find("customers", "id", text(record, "customer_id"));
        if (customer != null) {
            project.add("customer_identifier", customer.get("identifier"));
            project.add("customer_name", customer.get("name"));
        }
        JsonObject address = store.find("addresses", "id", text(record, "address_id"));
        if (address != null) {
            project.addProperty("address_full", String.join(", ", text(address, "address_line_1"), text(address, "postal_code") + " " + text(address, "city")));
            project.addProperty("address_lat", text(address, "lat"));
            project.addProperty("address_lng", text(address, "lng"));
        }
        JsonArray jobIds = new JsonArray();
        int completed = 0;
        for (JsonObject job : AssetEndpoints.ofCompany(store, "jobs", user)) {
            JsonElement link = job.get("project");
            if (link == null || !link.isJsonObject() || !id.equals(text(link.getAsJsonObject(), "id"))) continue;
            jobIds.add(job.get("id"));
            if ("3".equals(text(job, "job_status_id"))) completed++;
        }
        project.add("job_ids", jobIds);
        project.addProperty("job_count", jobIds.size());
        project.addProperty("job_count_completed", completed);
        if (!project.has("s3_file_ids")) project.add("s3_file_ids", new JsonArray());
        JsonObject body = new JsonObject();
        body.add("project", project);
        return Response.ok(body);
    }

    /** The project's notes (EntityId is the project), oldest first. */
    private static Response notes(Store store, JsonObject user, String id) {
        JsonArray notes = new JsonArray();
        for (JsonObject note : store.all("project_notes")) {
            if (text(note, "EntityId").equals(id) && text(note, "CompanyId").equals(user.get("company_id").getAsString())) notes.add(note);
        }
        JsonObject body = new JsonObject();
        body.add("project_notes", notes);
        return Response.ok(body);
    }
}
