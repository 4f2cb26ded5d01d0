// Part of the backend server's stand-in (see Backend): the server's shifts and lone-worker service.
// It keeps the shifts the app starts and stops (one record per employee and start time), answers the
// company's lone-worker settings (panic, check-in and still schedules with their distribution lists),
// keeps the alarms the app syncs part by part, and keeps the SMS requests that the server's SMS
// gateway would send (no message leaves this machine).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class ShiftEndpoints {

    private ShiftEndpoints() {
    }

    interface UserHandler {
        Response handle(JsonObject user) throws Exception;
    }

    static void register(Backend b) {
        Store store = b.store();
        b.route("*", "/employee/shift", req -> withUser(req, user -> shift(store, user, req.form().get("start_on"), req.form().get("stop_on"))));
        b.route("*", "/valviro/settings", req -> withUser(req, user -> settings(store, user)));
        b.route("*", "/lone/worker/alarm/sync", req -> withUser(req, user -> alarm(store, user, req.form().get("alarm-data"))));
        b.route("*", "/send/sms", req -> withUser(req, user -> sms(store, user, req.form().get("mobile"), req.form().get("message"))));
    }

    private static Response withUser(Request req, UserHandler handler) throws Exception {
        JsonObject user = req.user();
        if (user == null) return Response.error(0, "Invalid Credentials");
        return handler.handle(user);
    }

    /** A started shift (stop_on "0" or "null") or its stop: the employee's shift of that start time, made or updated. */
    private static Response shift(Store store, JsonObject user, String startOn, String stopOn) {
        if (startOn == null || startOn.isEmpty()) return Response.error(400, "No shift start");
        synchronized (store) {
            JsonObject shift = null;
            for (JsonObject record : AssetEndpoints.ofCompany(store, "shifts", user)) {
                if (startOn.equals(AssetEndpoints.text(record, "start_on")) && user.get("id").equals(record.get("employee_id"))) shift = record;
            }
            if (shift == null) {
                shift = new JsonObject();
                shift.add("employee_id", user.get("id"));
                shift.add("company_id", user.get("company_id"));
                shift.addProperty("start_on", startOn);
                store.add("shifts", shift);
            }
            shift.addProperty("stop_on", stopOn);
            shift.addProperty("updated_on", JobEndpoints.now());
        }
        return Response.ok(new JsonObject());
    }

    /** The company's lone-worker settings; a company without any has no panic setting and no schedules. */
    private static Response settings(Store store, JsonObject user) {
        JsonObject body = new JsonObject();
        JsonObject panic = new JsonObject();
        panic.addProperty("activated", false);
        body.add("valviro_panic_setting", panic);
        body.add("valviro_checkin_schedules", new JsonArray());
        body.add("valviro_still_schedules", new JsonArray());
        for (JsonObject settings : AssetEndpoints.ofCompany(store, "valviro_settings", user)) {
            for (String key : new String[]{"valviro_panic_setting", "valviro_checkin_schedules", "valviro_still_schedules"}) {
                if (settings.has(key)) body.add(key, settings.get(key).deepCopy());
            }
        }
        return Response.ok(body);
    }

    /**
     * One sync of an alarm (alarm-data: serverId once known, and the parts not yet synced). The
     * parts are kept on the alarm record; each counts as synced once held (calls and messages when
     * as many are held as the main details count).
     */
    private static Response alarm(Store store, JsonObject user, String data) {
        if (data == null) return Response.error(400, "No alarm data");
        JsonObject sent = JsonParser.parseString(data).getAsJsonObject();
        JsonObject alarm;
        synchronized (store) {
            alarm = sent.has("serverId") ? store.find("lone_worker_alarms", "id", sent.get("serverId").getAsString()) : null;
            if (alarm == null || !user.get("id").equals(alarm.get("employee_id"))) {
                alarm = new JsonObject();
                alarm.add("employee_id", user.get("id"));
                alarm.add("company_id", user.get("company_id"));
                store.add("lone_worker_alarms", alarm);
            }
            for (String part : new String[]{"mainAlarmDetails", "telephoneCalls", "smsMessages"}) {
                if (sent.has(part)) alarm.add(part, sent.get(part));
            }
            alarm.addProperty("updated_on", JobEndpoints.now());
        }
        JsonObject details = alarm.has("mainAlarmDetails") ? alarm.getAsJsonObject("mainAlarmDetails") : null;
        JsonObject body = new JsonObject();
        body.add("alarmId", alarm.get("id"));
        body.addProperty("mainAlarmDetailsSynced", details != null);
        body.addProperty("telephoneCallsSynced", held(alarm, "telephoneCalls", details, "telephoneCallCount"));
        body.addProperty("smsMessagesSynced", held(alarm, "smsMessages", details, "smsMessageCount"));
        return Response.ok(body);
    }

    private static boolean held(JsonObject alarm, String part, JsonObject details, String countKey) {
        if (details == null || !details.has(countKey)) return false;
        JsonElement list = alarm.get(part);
        int count = list != null && list.isJsonArray() ? list.getAsJsonArray().size() : 0;
        return count == Integer.parseInt(details.get(countKey).getAsString());
    }

    private static Response sms(Store store, JsonObject user, String mobile, String message) {
        if (mobile == null || mobile.isEmpty() || message == null) return Response.error(400, "No mobile number or message");
        JsonObject sms = new JsonObject();
        sms.add("employee_id", user.get("id"));
        sms.add("company_id", user.get("company_id"));
        sms.addProperty("mobile", mobile);
        sms.addProperty("message", message);
        sms.addProperty("sent_on", JobEndpoints.now());
        store.add("sms_messages", sms);
        return Response.ok(new JsonObject());
    }
}
