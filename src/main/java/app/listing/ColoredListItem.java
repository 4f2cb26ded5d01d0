/*
 * Builds a small display record (id, identifier, name and an ARGB color) from an Asset, a Job or a
 * JSONObject. toJson writes the same four keys that the JSON constructor reads, so its output
 * parses back through fromJsonArray or the queue variants. The list factories drop any element
 * that fails to parse, while the queue factories keep only the last three items. The updateFrom
 * methods rewrite identifier, name and color in place but leave id unchanged, and id alone decides
 * equals.
 */
package app.listing;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.utils.StringUtils;
import com.google.common.collect.EvictingQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColoredListItem {
    private int id;
    /**
     * ARGB int. It stays 0 (transparent) when the item is built from an id alone, or from an asset
     * whose status has no color code.
     */
    private int color;
    private String identifier = "";
    private String name = "";

    public ColoredListItem(int id) {
        this.id = id;
    }

    public ColoredListItem(Asset asset) {

        this.id = asset.getId();
        this.identifier = asset.getIdentifier();
        this.name = asset.getName();

        if (asset.getName().equals(""))
            this.name = Teltalio.getAppContext().getString(R.string.unknown);

        // refresh() runs before the color code is read. A SQLException is only printed, and the
        // code then reads the status as it already was.
        final AssetCompanyStatus status = asset.getAssetCompanyStatus();
        try {
            status.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        String colorCode = status.getColorCode();

        // A null or empty code leaves color unchanged. Otherwise the padded code gets a '#' prefix
        // for Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
        if (colorCode != null && !colorCode.equals("")) {
            this.color = Color.parseColor("#" + StringUtils.padLeft(colorCode, 6));
        }
    }

    public ColoredListItem(Job job) {
        this.id = job.getID();
        this.identifier = job.getIdentifier();
        this.name = job.getJobTemplate().getName();

        int jobStatusId = job.getJobStatus().getID();
        // The job status id selects a color resource id from JobStatus.sStatusColors, and
        // ContextCompat resolves that id to an ARGB int.
        Integer jobStatusColor = JobStatus.sStatusColors.get(jobStatusId);

        this.color = ContextCompat.getColor(Teltalio.getAppContext(), jobStatusColor);
    }

    public ColoredListItem(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getInt("id");
        this.identifier = jsonObject.getString("identifier");
        this.name = jsonObject.getString("name");
        this.color = jsonObject.getInt("color");
    }

    /**
     * Parses each element on its own. An element that is not an object, or that lacks id,
     * identifier, name or color, is dropped and the rest are kept.
     */
    public static List fromJsonArray(JSONArray jsonArray) {

        List items = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                items.add(new ColoredListItem(jsonArray.getJSONObject(i)));
            } catch (JSONException ignored) {
            }
        }

        return items;
    }

    /**
     * Text that is not a JSON array gives an empty list instead of an exception.
     */
    public static List fromJsonString(String jsonString) {
        try {
            return fromJsonArray(new JSONArray(jsonString));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public static EvictingQueue fromJsonArrayToCollection(JSONArray jsonArray) {
        // Holds at most 3 items and each add past that evicts the oldest. For example, a
        // five-element array leaves the items from indices 2, 3 and 4, in that order.
        EvictingQueue items = EvictingQueue.create(3);

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                items.add(new ColoredListItem(jsonArray.getJSONObject(i)));
            } catch (JSONException ignored) {
            }
        }

        return items;
    }

    public static EvictingQueue fromJsonStringToCollection(String jsonString) {
        try {
            return fromJsonArrayToCollection(new JSONArray(jsonString));
        } catch (JSONException e) {
            return EvictingQueue.create(3);
        }
    }

    public int getColor() {
        return this.color;
    }

    public int getId() {
        return this.id;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Writes the keys the JSONObject constructor reads, so the result round-trips through that
     * constructor.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.getId());
            jsonObject.put("name", this.getName());
            jsonObject.put("identifier", this.getIdentifier());
            jsonObject.put("color", this.getColor());
        } catch (JSONException ignored) {
        }

        return jsonObject;
    }

    @Override
    public boolean equals(Object object) {
        // Compares id only, so two items with the same id but different names or colors are equal
        // under List.contains and remove.
        return object instanceof ColoredListItem && this.getId() == ((ColoredListItem) object).getId();
    }

    /**
     * Follows the Asset constructor's steps but keeps id. An empty name becomes the literal
     * "Unknown" here, not the localized string.
     */
    public void updateFromAsset(Asset asset) {
        this.identifier = asset.getIdentifier();
        this.name = asset.getName();

        if (asset.getName().equals(""))
            this.name = "Unknown";

        final AssetCompanyStatus status = asset.getAssetCompanyStatus();
        try {
            status.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        String colorCode = status.getColorCode();

        if (colorCode != null && !colorCode.equals("")) {
            this.color = Color.parseColor("#" + StringUtils.padLeft(colorCode, 6));
        }
    }

    public void updateFromJob(Job job) {
        this.identifier = job.getIdentifier();
        this.name = job.getJobTemplate().getName();

        int jobStatusId = job.getJobStatus().getID();
        Integer jobStatusColor = JobStatus.sStatusColors.get(jobStatusId);

        this.color = ContextCompat.getColor(Teltalio.getAppContext(), jobStatusColor);
    }
}
