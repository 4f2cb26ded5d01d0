// Part of the backend server's stand-in (see Backend): the server's data that a sync pulls (teams,
// employees, job and form templates, company files, store stashes) and the records the app pushes
// (tracks, step alarms, job status logs and messages, workflow and field values, files, forms,
// new jobs, queued HTTP requests), kept in the store so that a later pull sees them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SyncEndpoints {

    private SyncEndpoints() {
    }

    static void register(Backend b) {
        Store store = b.store();
        b.route("*", "/team/setting", req -> withUser(req, user -> team(store, user)));
        b.route("*", "/employee/all", req -> withUser(req, user -> employees(store, user)));
        b.route("*", "/jobtemplate/getall", req -> withUser(req, user -> summaries(store, user, "job_templates", "job_template_id")));
        b.route("*", "/jobtemplate/get", req -> withUser(req, user -> template(store, user, req, "job_templates", "job_template")));
        b.route("*", "/formtemplate/getall", req -> withUser(req, user -> summaries(store, user, "form_templates", "form_template_id")));
        b.route("*", "/formtemplate/get", req -> withUser(req, user -> template(store, user, req, "form_templates", "form_template")));
        b.route("*", "/company/file/sync", req -> withUser(req, user -> companyFiles(store, user, req)));
        b.route("*", "/s3file/get", req -> withUser(req, user -> s3File(store, req)));
        b.route("*", "/store/stash/getall", req -> withUser(req, user -> list(store, user, "store_stashes", "stashes")));
        b.route("*", "/store/schemas/get", req -> withUser(req, user -> one(store, "store_schemas", req.form().get("store_schema_id"), "store_schema")));
        b.route("*", "/store/stash/get", req -> withUser(req, user -> one(store, "store_stashes", req.form().get("stash_id"), "stash")));

        // What the app pushes: each request's fields become one record of the collection.
        keep(b, "/tracks/new", "tracks", null);
        keep(b, "/step/alarm", "step_alarms", "server_id");
        keep(b, "/job/status/logs", "job_status_logs", null);
        keep(b, "/jobstatus/message/add", "job_status_messages", null);
        keep(b, "/jobworkflow/action/value/entered", "job_workflow_values", null);
        keep(b, "/jobfield/action/value/entered", "job_field_values", null);
        keep(b, "/jobworkflow/file", "job_workflow_files", null);
        keep(b, "/job/create", "created_jobs", null);
        keep(b, "/form/create", "forms", "form_server_id");
        keep(b, "/formfield/send", "form_fields", "formfield_server_id");
        keep(b, "/formfieldfile/send", "form_field_files", null);
        // The HTTP requests that scripts queue (HTTPSender rows) go to any URL: here, under /hooks/.
        b.route("*", "/hooks/*", req -> {
            JsonObject record = fields(req);
            record.addProperty("method", req.method());
            record.addProperty("path", req.path());
            store.add("received_requests", record);
            return Response.ok(new JsonObject());
        });
    }

    interface UserHandler {
        Response handle(JsonObject user) throws Exception;
    }

    private static Response withUser(Request req, UserHandler handler) throws Exception {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        return handler.handle(user);
    }

    private static boolean sameCompany(JsonObject record, JsonObject user) {
        return !record.has("company_id") || record.get("company_id").getAsString().equals(user.get("company_id").getAsString());
    }

    private static JsonObject company(Store store, JsonObject user) {
        return store.find("companies", "id", user.get("company_id").getAsString());
    }

    private static Response team(Store store, JsonObject user) {
        JsonObject body = new JsonObject();
        JsonArray employees = new JsonArray();
        JsonArray templates = new JsonArray();
        for (JsonObject team : store.all("teams")) {
            if (!sameCompany(team, user) || !team.getAsJsonArray("employee_ids").contains(user.get("id"))) continue;
            for (JsonElement id : team.getAsJsonArray("employee_ids")) employees.add(idObject(id));
            for (JsonElement id : team.getAsJsonArray("job_template_ids")) templates.add(idObject(id));
        }
        body.add("employees", employees);
        body.add("job_templates", templates);
        return Response.ok(body);
    }

    private static JsonObject idObject(JsonElement id) {
        JsonObject object = new JsonObject();
        object.add("id", id);
        return object;
    }

    /** The company's employees, without what only the server may know. */
    private static Response employees(Store store, JsonObject user) {
        JsonArray employees = new JsonArray();
        for (JsonObject employee : store.all("employees")) {
            if (!sameCompany(employee, user)) continue;
            JsonObject shown = new JsonObject();
            for (String key : new String[]{"id", "username", "title", "first_name", "last_name", "perm_admin", "perm_mobile"}) {
                if (employee.has(key)) shown.add(key, employee.get(key));
            }
            employees.add(shown);
        }
        JsonObject body = new JsonObject();
        body.add("employees", employees);
        return Response.ok(body);
    }

    /** The list a template sync compares with what the device holds: id, update time, deleted flag. */
    private static Response summaries(Store store, JsonObject user, String collection, String idKey) {
        JsonArray list = new JsonArray();
        for (JsonObject template : store.all(collection)) {
            if (!sameCompany(template, user)) continue;
            JsonObject summary = new JsonObject();
            summary.add(idKey, template.get("id"));
            summary.add("updated_on", template.get("updated_on"));
            summary.add("is_deleted", template.get("is_deleted"));
            list.add(summary);
        }
        JsonObject body = new JsonObject();
        body.add(collection, list);
        return Response.ok(body);
    }

    private static Response template(Store store, JsonObject user, Request req, String collection, String key) {
        JsonObject template = store.find(collection, "id", req.form().get("template_id"));
        if (template == null || !sameCompany(template, user)) return Response.error(404, "No such template");
        JsonObject body = new JsonObject();
        body.add("company", company(store, user));
        body.add(key, template);
        return Response.ok(body);
    }

    /** Company file uploads, a page of 20 at a time. */
    private static Response companyFiles(Store store, JsonObject user, Request req) {
        int page = Integer.parseInt(req.form().getOrDefault("page", "1"));
        JsonArray uploads = new JsonArray();
        int total = 0;
        for (JsonObject upload : store.all("company_file_uploads")) {
            if (!sameCompany(upload, user)) continue;
            total++;
            if (total > (page - 1) * 20 && total <= page * 20) uploads.add(upload);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", total);
        body.add("company_file_uploads", uploads);
        body.addProperty("has_next", total > page * 20);
        return Response.ok(body);
    }

    /**
     * An S3 file's record (json=true) or its content, byte for byte as its type: company files' and the
     * others ("s3files": asset field files, project files). "content" holds the bytes one character
     * each (ISO-8859-1), as an upload keeps them.
     */
    private static Response s3File(Store store, Request req) {
        String id = req.form().get("s3_file_id");
        List<JsonObject> files = store.all("s3files");
        for (JsonObject upload : store.all("company_file_uploads")) files.add(upload.getAsJsonObject("s3file"));
        for (JsonObject file : files) {
            if (file == null || !file.get("id").getAsString().equals(id)) continue;
            if ("true".equals(req.form().get("json"))) {
                JsonObject body = new JsonObject();
                body.add("s3file", file);
                return Response.ok(body);
            }
            return Response.bytes(file.has("mime_type") ? file.get("mime_type").getAsString() : "application/octet-stream",
                    (file.has("content") ? file.get("content").getAsString() : "").getBytes(StandardCharsets.ISO_8859_1));
        }
        return Response.error(404, "No such file");
    }

    private static Response list(Store store, JsonObject user, String collection, String key) {
        JsonArray list = new JsonArray();
        for (JsonObject record : store.all(collection)) {
            if (sameCompany(record, user)) list.add(record);
        }
        JsonObject body = new JsonObject();
        body.add(key, list);
        return Response.ok(body);
    }

    private static Response one(Store store, String collection, String id, String key) {
        JsonObject record = store.find(collection, "id", id);
        if (record == null) return Response.error(404, "Not found");
        JsonObject body = new JsonObject();
        body.add(key, record);
        return Response.ok(body);
    }

    /** Keeps what the signed-in employee sends under collection; answers the new record's id under idKey. */
    private static void keep(Backend b, String path, String collection, String idKey) {
        b.route("*", path, req -> withUser(req, user -> {
            JsonObject record = fields(req);
            record.add("employee_id", user.get("id"));
            record.add("company_id", user.get("company_id"));
            b.store().add(collection, record);
            JsonObject body = new JsonObject();
            if (idKey != null) body.add(idKey, record.get("id"));
            return Response.ok(body);
        }));
    }

    /**
     * The request's form fields (query, url-encoded or multipart); an uploaded file is kept as its name
     * and content, one character a byte (as /s3file/get serves it).
     */
    static JsonObject fields(Request req) {
        JsonObject record = new JsonObject();
        for (Map.Entry<String, String> field : req.form().entrySet()) {
            if (!field.getKey().equals("id")) record.addProperty(field.getKey(), field.getValue());
        }
        String type = req.header("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : req.byteText().split(Pattern.quote(boundary))) {
                int blank = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (blank < 0 || !name.find()) continue;
                String value = part.substring(blank + 4).replaceAll("\r\n$", "");
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
                if (file.find()) {
                    record.addProperty("file_name", utf8(file.group(1)));
                    record.addProperty("file_content", value);
                } else if (!name.group(1).equals("id")) {
                    record.addProperty(name.group(1), utf8(value));
                }
            }
        }
        return record;
    }

    /** The text that the bytes of a one-character-a-byte text spell in UTF-8. */
    private static String utf8(String byteText) {
        return new String(byteText.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
