// Part of the backend server's stand-in (see Backend): the server's CRM. It searches the company's
// customers, people (contacts; each names its customer_id) and addresses that the store holds, and
// answers their details as the record and as the HTML the app shows; reverse geocoding answers the
// nearest address it holds. Person and customer history are JobEndpoints'.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

final class CrmEndpoints {
    /** How far (metres) a reverse-geocoded point may be from the address it answers. */
    private static final double GEOCODE_RADIUS = 500;

    private CrmEndpoints() {
    }

    interface UserHandler {
        Response handle(JsonObject user) throws Exception;
    }

    static void register(Backend b) {
        Store store = b.store();
        b.route("*", "/customer/search", req -> withUser(req, user -> search(store, user, "customers", "customers", req.form().get("search_term"), "identifier", "name")));
        b.route("*", "/people/search", req -> withUser(req, user -> search(store, user, "people", "people", req.form().get("search_term"), "identifier", "first_name", "last_name", "email", "mobile_number", "phone_number")));
        b.route("*", "/address/search", req -> withUser(req, user -> search(store, user, "addresses", "addresses", req.form().get("search_term"), "address_line_1", "address_line_2", "address_line_3", "city", "postal_code")));
        b.route("*", "/customer/details", req -> withUser(req, user -> customerDetails(store, user, req.form().get("customer_id"))));
        b.route("*", "/customer/contacts", req -> withUser(req, user -> customerContacts(store, user, req.form().get("customer_id"))));
        b.route("*", "/person/details", req -> withUser(req, user -> personDetails(store, user, req.form().get("person_id"))));
        b.route("*", "/person/company", req -> withUser(req, user -> personCompany(store, user, req.form().get("person_id"))));
        b.route("*", "/address/geocode", req -> withUser(req, user -> geocode(store, user, req.form().get("lat"), req.form().get("lng"))));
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

    /** The company's record of the collection with that id, or null. */
    private static JsonObject record(Store store, JsonObject user, String collection, String id) {
        JsonObject record = id == null ? null : store.find(collection, "id", id);
        return record != null && user.get("company_id").getAsString().equals(text(record, "company_id")) ? record : null;
    }

    /** The company's records whose given fields (or the first two joined, for a full name) contain every word of the term. */
    private static Response search(Store store, JsonObject user, String collection, String key, String term, String... fields) {
        String[] words = (term == null ? "" : term.trim().toLowerCase(Locale.ROOT)).split("\\s+");
        JsonArray found = new JsonArray();
        for (JsonObject record : AssetEndpoints.ofCompany(store, collection, user)) {
            StringBuilder haystack = new StringBuilder();
            for (String field : fields) haystack.append(text(record, field)).append(' ');
            String all = haystack.toString().toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : words) matches &= all.contains(word);
            if (matches) found.add(record);
        }
        JsonObject body = new JsonObject();
        body.add(key, found);
        return Response.ok(body);
    }

    private static List<JsonObject> ofCustomer(Store store, JsonObject user, String collection, String customerId) {
        List<JsonObject> records = AssetEndpoints.ofCompany(store, collection, user);
        records.removeIf(record -> !customerId.equals(text(record, "customer_id")));
        return records;
    }

    private static Response html(String html) {
        JsonObject body = new JsonObject();
        body.addProperty("html", html);
        return Response.ok(body);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String row(String label, String value) {
        return value.isEmpty() ? "" : "<tr><th>" + label + "</th><td>" + escape(value) + "</td></tr>";
    }

    private static String addressLine(JsonObject address) {
        StringBuilder line = new StringBuilder();
        for (String key : new String[]{"address_line_1", "address_line_2", "address_line_3", "postal_code", "city"}) {
            if (!text(address, key).isEmpty()) line.append(line.length() == 0 ? "" : ", ").append(text(address, key));
        }
        return line.toString();
    }

    private static String personRows(JsonObject person) {
        return row("Name", (text(person, "title") + " " + text(person, "first_name") + " " + text(person, "last_name")).trim())
                + row("Reference", text(person, "identifier")) + row("Mobile", text(person, "mobile_number"))
                + row("Phone", text(person, "phone_number")) + row("Alternate phone", text(person, "phone_number_alternate"))
                + row("Fax", text(person, "fax_number")) + row("Email", text(person, "email"));
    }

    private static String customerRows(Store store, JsonObject user, JsonObject customer) {
        StringBuilder rows = new StringBuilder(row("Name", text(customer, "name")) + row("Reference", text(customer, "identifier")));
        for (JsonObject address : ofCustomer(store, user, "addresses", text(customer, "id"))) rows.append(row("Address", addressLine(address)));
        return rows.toString();
    }

    /** The customer's record (the asset sync reads it) and its details as HTML: name, reference, addresses. */
    private static Response customerDetails(Store store, JsonObject user, String id) {
        JsonObject customer = record(store, user, "customers", id);
        if (customer == null) return Response.error(404, "Customer not found");
        JsonObject body = new JsonObject();
        body.add("customer", customer);
        body.addProperty("html", "<table>" + customerRows(store, user, customer) + "</table>");
        return Response.ok(body);
    }

    private static Response customerContacts(Store store, JsonObject user, String id) {
        JsonObject customer = record(store, user, "customers", id);
        if (customer == null) return Response.error(404, "Customer not found");
        StringBuilder html = new StringBuilder();
        for (JsonObject person : ofCustomer(store, user, "people", id)) html.append("<table>").append(personRows(person)).append("</table>");
        return html(html.length() == 0 ? "<p>No contacts</p>" : html.toString());
    }

    private static Response personDetails(Store store, JsonObject user, String id) {
        JsonObject person = record(store, user, "people", id);
        if (person == null) return Response.error(404, "Person not found");
        return html("<table>" + personRows(person) + "</table>");
    }

    private static Response personCompany(Store store, JsonObject user, String id) {
        JsonObject person = record(store, user, "people", id);
        if (person == null) return Response.error(404, "Person not found");
        JsonObject customer = record(store, user, "customers", text(person, "customer_id"));
        return html(customer == null ? "<p>No company</p>" : "<table>" + customerRows(store, user, customer) + "</table>");
    }

    /** The nearest of the company's addresses within GEOCODE_RADIUS, as one line; none farther. */
    private static Response geocode(Store store, JsonObject user, String lat, String lng) {
        double latitude = Double.parseDouble(lat);
        double longitude = Double.parseDouble(lng);
        JsonObject nearest = null;
        double best = GEOCODE_RADIUS;
        for (JsonObject address : AssetEndpoints.ofCompany(store, "addresses", user)) {
            if (!address.has("lat") || !address.has("lng")) continue;
            double dLat = Math.toRadians(address.get("lat").getAsDouble() - latitude);
            double dLng = Math.toRadians(address.get("lng").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude));
            double metres = 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
            if (metres <= best) {
                best = metres;
                nearest = address;
            }
        }
        JsonObject body = new JsonObject();
        if (nearest != null) body.addProperty("address", addressLine(nearest));
        return Response.ok(body);
    }
}
