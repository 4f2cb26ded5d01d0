// Part of the backend server's stand-in (see Backend): the server's asset management. It answers the
// asset sync (asset config with statuses, groups, fields, templates, triggers, tax rates and
// categories; template fields; paged assets; an asset by identifier) from the company's collections,
// and keeps what the app sends (created or replaced assets, field values and files, triggers), so a
// later sync or lookup sees it. An asset record holds customer_id and address_id; the answer embeds
// the customer and address records that the CRM endpoints serve too.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class AssetEndpoints {
    /** Assets on one page of /asset/all. */
    private static final int PAGE_SIZE = 50;

    private AssetEndpoints() {
    }

    interface UserHandler {
        Response handle(JsonObject user) throws Exception;
    }

    static void register(Backend b) {
        Store store = b.store();
        b.route("*", "/asset/config", req -> withUser(req, user -> config(store, user)));
        b.route("*", "/asset/template", req -> withUser(req, user -> template(store, user, req.form().get("asset_template_id"))));
        b.route("*", "/asset/all", req -> withUser(req, user -> page(store, user, req.form())));
        b.route("*", "/asset/getbyidentifier", req -> withUser(req, user -> byIdentifier(store, user, req.form())));
        b.route("*", "/asset/history", req -> withUser(req, user -> history(store, user, req.form().get("asset_identifier"))));
        b.route("*", "/asset/replace", req -> withUser(req, user -> replace(store, user, req.form())));
        b.route("*", "/assetfield/update", req -> withUser(req, user -> updateField(store, user, req.form(), null)));
        b.route("*", "/assetfieldfile/update", req -> withUser(req, user -> fileField(store, user, SyncEndpoints.fields(req))));
        b.route("*", "/assettrigger/update", req -> withUser(req, user -> updateTrigger(store, user, req.form())));
    }

    private static Response withUser(Request req, UserHandler handler) throws Exception {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        return handler.handle(user);
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static List<JsonObject> ofCompany(Store store, String collection, JsonObject user) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.all(collection)) {
            if (user.get("company_id").getAsString().equals(text(record, "company_id"))) records.add(record);
        }
        return records;
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }

    /** An epoch-seconds time that the app sends, as the server's date-time text. */
    static String time(String epochSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(Long.parseLong(epochSeconds) * 1000));
    }

    private static long seconds(String serverTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(serverTime).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static Response config(Store store, JsonObject user) {
        JsonObject body = new JsonObject();
        body.add("asset_company_statuses", array(ofCompany(store, "asset_company_statuses", user)));
        body.add("asset_company_groups", array(ofCompany(store, "asset_company_groups", user)));
        body.add("asset_company_fields", array(ofCompany(store, "asset_company_fields", user)));
        JsonArray templates = new JsonArray();
        for (JsonObject template : ofCompany(store, "asset_templates", user)) {
            JsonObject summary = template.deepCopy();
            summary.remove("asset_template_fields");
            summary.remove("asset_template_triggers");
            templates.add(summary);
        }
        body.add("asset_company_templates", templates);
        body.add("asset_company_triggers", array(ofCompany(store, "asset_company_triggers", user)));
        body.add("sales_tax_rates", array(ofCompany(store, "sales_tax_rates", user)));
        body.add("asset_company_categories", array(ofCompany(store, "asset_categories", user)));
        return Response.ok(body);
    }

    private static Response template(Store store, JsonObject user, String id) {
        JsonObject template = store.find("asset_templates", "id", id);
        if (template == null || !user.get("company_id").getAsString().equals(text(template, "company_id"))) {
            return Response.error(404, "No such asset template");
        }
        JsonObject body = new JsonObject();
        body.add("asset_template_fields", template.has("asset_template_fields") ? template.get("asset_template_fields") : new JsonArray());
        body.add("asset_template_triggers", template.has("asset_template_triggers") ? template.get("asset_template_triggers") : new JsonArray());
        return Response.ok(body);
    }

    /** The asset as the app reads it: the record with its customer and address records embedded. */
    private static JsonObject shown(Store store, JsonObject asset) {
        JsonObject shown = asset.deepCopy();
        JsonObject customer = store.find("customers", "id", text(asset, "customer_id"));
        JsonObject address = store.find("addresses", "id", text(asset, "address_id"));
        if (customer != null) shown.add("customer", customer.deepCopy());
        if (address != null) shown.add("address", address.deepCopy());
        return shown;
    }

    /**
     * The company's assets changed after updated_on (epoch seconds; 0 for all), a page at a time, with
     * the total, whether a next page follows and how many were on the earlier pages; with only_ids,
     * the ids of all assets not deleted.
     */
    private static Response page(Store store, JsonObject user, Map<String, String> form) {
        List<JsonObject> assets = ofCompany(store, "assets", user);
        JsonObject body = new JsonObject();
        if ("true".equals(form.get("only_ids")) || "1".equals(form.get("only_ids"))) {
            JsonArray ids = new JsonArray();
            for (JsonObject asset : assets) {
                if (!"true".equals(text(asset, "is_deleted"))) ids.add(asset.get("id"));
            }
            body.add("assets", ids);
            body.addProperty("has_next", false);
            return Response.ok(body);
        }
        long since = Long.parseLong(form.getOrDefault("updated_on", "0"));
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject asset : assets) {
            if (seconds(text(asset, "updated_on")) > since) changed.add(asset);
        }
        int page = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(changed.size(), page * PAGE_SIZE); i++) {
            list.add(shown(store, changed.get(i)));
        }
        body.add("assets", list);
        body.addProperty("total", changed.size());
        body.addProperty("total_paged", Math.min(changed.size(), (page - 1) * PAGE_SIZE));
        body.addProperty("has_next", changed.size() > page * PAGE_SIZE);
        return Response.ok(body);
    }

    private static JsonObject asset(Store store, JsonObject user, String identifier) {
        for (JsonObject asset : ofCompany(store, "assets", user)) {
            if (identifier != null && identifier.equals(text(asset, "identifier"))) return asset;
        }
        return null;
    }

    /** The asset of "identifier" (the asset service) or "asset_identifier" (the viewer, a push). */
    private static Response byIdentifier(Store store, JsonObject user, Map<String, String> form) {
        JsonObject asset = asset(store, user, form.getOrDefault("asset_identifier", form.get("identifier")));
        if (asset == null) return Response.error(404, "Asset not found");
        JsonObject body = new JsonObject();
        body.add("asset", shown(store, asset));
        return Response.ok(body);
    }

    /** The jobs that hold the asset (from the job sync, or as the app sent them), newest first, as history lines (as the person and customer history). */
    private static Response history(Store store, JsonObject user, String identifier) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : ofCompany(store, "jobs", user)) {
            JsonArray jobAssets = job.has("job_assets") ? job.getAsJsonArray("job_assets") : new JsonArray();
            if (job.has("sent_assets") && job.getAsJsonObject("sent_assets").has(String.valueOf(identifier))) {
                jobs.add(job);
                continue;
            }
            for (JsonElement jobAsset : jobAssets) {
                if (identifier != null && identifier.equals(text(jobAsset.getAsJsonObject().getAsJsonObject("asset"), "identifier"))) {
                    jobs.add(job);
                    break;
                }
            }
        }
        jobs.sort((a, c) -> String.valueOf(text(c, "start_date_time")).compareTo(String.valueOf(text(a, "start_date_time"))));
        JsonArray history = new JsonArray();
        for (JsonObject job : jobs) {
            JsonObject line = new JsonObject();
            line.add("id", job.get("id"));
            line.add("name", job.get("identifier"));
            line.addProperty("title", text(job.getAsJsonObject("job_template"), "name"));
            line.add("time", job.get("start_date_time"));
            line.addProperty("type", "job");
            line.addProperty("extra", text(job, "job_status_id"));
            history.add(line);
        }
        JsonObject body = new JsonObject();
        body.add("history", history);
        return Response.ok(body);
    }

    /**
     * An asset the app created or changed: its name, template, status, scan, links and address. An
     * unknown identifier makes a new asset of the company.
     */
    private static Response replace(Store store, JsonObject user, Map<String, String> form) {
        String identifier = form.get("asset_identifier");
        if (identifier == null || identifier.isEmpty()) return Response.error(400, "No asset identifier");
        String now = JobEndpoints.now();
        JsonObject asset;
        synchronized (store) {
            asset = asset(store, user, identifier);
            if (asset == null) {
                asset = new JsonObject();
                asset.add("company_id", user.get("company_id"));
                asset.addProperty("identifier", identifier);
                asset.addProperty("is_deleted", false);
                asset.addProperty("selling_price", 0);
                asset.addProperty("cost_price", 0);
                asset.addProperty("created_on", now);
                asset.add("created_by", user.get("id"));
                asset.add("asset_fields", new JsonArray());
                asset.add("asset_triggers", new JsonArray());
                store.add("assets", asset);
            }
            asset.addProperty("name", form.getOrDefault("asset_name", text(asset, "name")));
            for (String key : new String[]{"asset_template_id", "asset_company_status_id", "contract_id", "subcontractor_id", "customer_id"}) {
                String value = form.get(key);
                if (value != null && !value.isEmpty() && !value.equals("null")) asset.addProperty(key, Integer.parseInt(value));
            }
            if (form.get("last_scanned_on") != null && !"0".equals(form.get("last_scanned_on"))) {
                asset.addProperty("last_scanned_on", time(form.get("last_scanned_on")));
                asset.addProperty("last_scanned_by", form.get("last_scanned_by"));
            }
            if (form.containsKey("address_line_1")) asset.add("address_id", address(store, user, asset, form, now).get("id"));
            asset.addProperty("updated_on", now);
            asset.add("updated_by", user.get("id"));
        }
        JsonObject body = new JsonObject();
        body.add("asset", shown(store, asset));
        return Response.ok(body);
    }

    /** The asset's address record, made or updated from the address_* fields. */
    private static JsonObject address(Store store, JsonObject user, JsonObject asset, Map<String, String> form, String now) {
        JsonObject address = store.find("addresses", "id", text(asset, "address_id"));
        if (address == null) {
            address = new JsonObject();
            address.add("company_id", user.get("company_id"));
            address.addProperty("coordinates_verified", false);
            store.add("addresses", address);
        }
        address.addProperty("address_line_1", form.get("address_line_1"));
        address.addProperty("address_line_2", form.getOrDefault("address_line_2", ""));
        address.addProperty("address_line_3", form.getOrDefault("address_line_3", ""));
        address.addProperty("city", form.getOrDefault("address_city", ""));
        address.addProperty("postal_code", form.getOrDefault("address_postal_code", ""));
        address.addProperty("lat", Double.parseDouble(form.getOrDefault("address_lat", "0")));
        address.addProperty("lng", Double.parseDouble(form.getOrDefault("address_lng", "0")));
        address.addProperty("updated_on", now);
        return address;
    }

    /** The record in the asset's list under key whose idKey is the given id, made when missing. */
    private static JsonObject entry(JsonObject asset, String key, String idKey, String id, JsonObject user, String now) {
        if (!asset.has(key)) asset.add(key, new JsonArray());
        for (JsonElement element : asset.getAsJsonArray(key)) {
            if (id.equals(text(element.getAsJsonObject(), idKey))) return element.getAsJsonObject();
        }
        JsonObject record = new JsonObject();
        // Ids of an asset's fields and triggers run from the asset's id times 1000.
        int last = asset.get("id").getAsInt() * 1000;
        for (JsonElement element : asset.getAsJsonArray(key)) {
            if (element.getAsJsonObject().has("id")) last = Math.max(last, element.getAsJsonObject().get("id").getAsInt());
        }
        record.addProperty("id", last + 1);
        record.add("company_id", user.get("company_id"));
        record.addProperty(idKey, Integer.parseInt(id));
        record.addProperty("created_on", now);
        record.add("created_by", user.get("id"));
        asset.getAsJsonArray(key).add(record);
        return record;
    }

    /** A field's file, sent as multipart fields with the file. */
    private static Response fileField(Store store, JsonObject user, JsonObject upload) {
        if (!upload.has("file_name")) return Response.error(400, "No file");
        Map<String, String> form = new LinkedHashMap<>();
        upload.entrySet().forEach(field -> form.put(field.getKey(), field.getValue().getAsString()));
        return updateField(store, user, form, upload);
    }

    /**
     * A field value of an asset; with an upload (the field's file), the file becomes an S3 file of the
     * company that the field links to, served by /s3file/get.
     */
    private static Response updateField(Store store, JsonObject user, Map<String, String> form, JsonObject upload) {
        String now = JobEndpoints.now();
        String fieldId = form.get("asset_company_field_id");
        if (fieldId == null) return Response.error(400, "No asset field");
        JsonObject field;
        synchronized (store) {
            JsonObject asset = asset(store, user, form.get("asset_identifier"));
            if (asset == null) return Response.error(404, "Asset not found");
            field = entry(asset, "asset_fields", "asset_company_field_id", fieldId, user, now);
            if (upload != null) {
                JsonObject file = new JsonObject();
                file.add("company_id", user.get("company_id"));
                file.addProperty("bucket", "asset-files");
                file.add("file_name", upload.get("file_name"));
                String type = URLConnection.guessContentTypeFromName(upload.get("file_name").getAsString());
                file.addProperty("mime_type", type != null ? type : "application/octet-stream");
                file.addProperty("updated_on", now);
                file.add("content", upload.get("file_content"));
                store.add("s3files", file);
                field.add("s3file_id", file.get("id"));
                if (!field.has("action_value_entered")) field.addProperty("action_value_entered", "");
            } else {
                field.addProperty("action_value_entered", form.getOrDefault("action_value_entered", ""));
                if (!field.has("s3file_id")) field.addProperty("s3file_id", 0);
            }
            field.addProperty("updated_on", now);
            field.add("updated_by", user.get("id"));
            asset.addProperty("updated_on", now);
        }
        JsonObject body = new JsonObject();
        body.add("asset_field", field.deepCopy());
        return Response.ok(body);
    }

    /**
     * A trigger of an asset assigned at assigned_date_time (epoch seconds): it fires trigger_in units
     * of its company trigger later, and is active.
     */
    private static Response updateTrigger(Store store, JsonObject user, Map<String, String> form) {
        String now = JobEndpoints.now();
        String triggerId = form.get("asset_company_trigger_id");
        JsonObject companyTrigger = triggerId == null ? null : store.find("asset_company_triggers", "id", triggerId);
        if (companyTrigger == null) return Response.error(404, "No such asset trigger");
        JsonObject trigger;
        synchronized (store) {
            JsonObject asset = asset(store, user, form.get("asset_identifier"));
            if (asset == null) return Response.error(404, "Asset not found");
            trigger = entry(asset, "asset_triggers", "asset_company_trigger_id", triggerId, user, now);
            long assigned = Long.parseLong(form.getOrDefault("assigned_date_time", "0"));
            Calendar fires = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            fires.setTimeInMillis(assigned * 1000);
            String unit = String.valueOf(text(companyTrigger, "trigger_in_unit"));
            int amount = companyTrigger.get("trigger_in").getAsInt();
            fires.add(unit.startsWith("year") ? Calendar.YEAR : unit.startsWith("month") ? Calendar.MONTH
                    : unit.startsWith("week") ? Calendar.WEEK_OF_YEAR : unit.startsWith("hour") ? Calendar.HOUR : Calendar.DAY_OF_MONTH, amount);
            trigger.addProperty("assigned_date_time", time(String.valueOf(assigned)));
            trigger.addProperty("trigger_date_time", time(String.valueOf(fires.getTimeInMillis() / 1000)));
            trigger.addProperty("is_active", true);
            trigger.addProperty("updated_on", now);
            trigger.add("updated_by", user.get("id"));
            asset.addProperty("updated_on", now);
        }
        JsonObject body = new JsonObject();
        body.add("asset_trigger", trigger.deepCopy());
        return Response.ok(body);
    }
}
