// Part of the backend server's stand-in (see Backend): the report of a sent standalone form
// (FormSender.fetchFormHtml), built from the form and the field values that the app sent to
// /form/create and /formfield/send (kept by SyncEndpoints), in the order of their steps.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class WorkflowEndpoints {

    private WorkflowEndpoints() {
    }

    static void register(Backend b) {
        b.route("*", "/form/details", req -> {
            if (req.user() == null) return Response.error(0, "Invalid Credentials");
            String formId = req.form().get("form");
            if (formId == null || b.store().find("forms", "id", formId) == null) {
                return Response.error(0, "Form not found");
            }
            List<JsonObject> fields = new ArrayList<>();
            for (JsonObject field : b.store().all("form_fields")) {
                if (formId.equals(text(field, "form_id"))) fields.add(field);
            }
            fields.sort(Comparator.comparingInt(field -> Integer.parseInt(text(field, "order_number").isEmpty() ? "0" : text(field, "order_number"))));
            StringBuilder html = new StringBuilder("<table>");
            for (JsonObject field : fields) {
                html.append("<tr><td>").append(escape(text(field, "name"))).append("</td><td>")
                        .append(escape(text(field, "action_value_entered"))).append("</td></tr>");
            }
            html.append("</table>");
            JsonObject body = new JsonObject();
            body.addProperty("html", html.toString());
            return Response.ok(body);
        });
    }

    private static String text(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
