/*
 * Reads a company record from a JSON object and writes it to the local store through the given DAO
 * before the constructor returns, so creating a parser is itself the save. The constructor first
 * copies every wanted value into fields. Any JSON or read failure becomes InvalidJsonException
 * before anything is written. saveCompany then either updates the stored row with the same server
 * id or builds a new one. Feature flags are written only when the caller asks for them, and the
 * upload limit only when its key was present, so stored values survive payloads that leave them
 * out.
 */
package app.sync;

import com.garreno.teltalio.models.Company;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CompanyParser {
    private final Company company;
    private final boolean includeFeatures;
    private final RuntimeExceptionDao companyDao;
    private final int serverId;
    private final String name;
    private final String mainLogoUrl;
    private final boolean contractEnabled;
    private final boolean subcontractorEnabled;
    /**
     * False when the payload has no "upload_limit" key; uploadLimitKB then stays 0 and is never
     * written to the model.
     */
    private boolean uploadLimitSet;
    private int uploadLimitKB;

    public CompanyParser(JSONObject companyJson, RuntimeExceptionDao companyRuntimeDao, boolean includeFeatures) throws InvalidJsonException {
        this.companyDao = companyRuntimeDao;
        this.includeFeatures = includeFeatures;
        JsonFieldReader reader = new JsonFieldReader(companyJson);
        try {
            this.serverId = reader.getInt("id");
            this.name = reader.getString("name");
            this.mainLogoUrl = reader.getStringOr("mobile_main_logo_url", "");
            JSONObject jsonObject = reader.optObject("features");
            // When optObject gives no "features" object, both flags fall back to false, and a
            // features object with a missing flag does the same.
            if (jsonObject != null) {
                this.contractEnabled = jsonObject.optBoolean("contract", false);
                this.subcontractorEnabled = jsonObject.optBoolean("subcontractor", false);
            }
            else {
                this.contractEnabled = false;
                this.subcontractorEnabled = false;
            }
            this.uploadLimitSet = reader.hasKey("upload_limit");
            if (this.uploadLimitSet) {
                this.uploadLimitKB = reader.getInt("upload_limit");
            }
        }
        catch (JSONException exception) {
            throw new InvalidJsonException();
        }
        catch (TrackException exception) {
            throw new InvalidJsonException();
        }
        // Runs only after every field has parsed, so a malformed payload throws before anything
        // reaches the database.
        this.company = this.saveCompany();
    }

    private final Company saveCompany() {
        Company company;
        // The existence check and the load are two separate lookups by the same server id.
        if (this.companyExists()) {
            company = this.loadExistingCompany();
            company.setID(this.serverId);
            company.setName(this.name);
            String string = this.mainLogoUrl;
            // Reference comparison: only the default "" supplied for a missing key is skipped
            if (string != "") {
                company.setMainLogoUrl(this.mainLogoUrl);
            }
        }
        else {
            company = new Company();
            company.setID(this.serverId);
            company.setName(this.name);
            company.setMainLogoUrl(this.mainLogoUrl);
        }
        // With includeFeatures false, an existing company keeps its stored flags and a new one
        // keeps the model's own defaults.
        if (this.includeFeatures) {
            company.setContractEnabled(this.contractEnabled);
            company.setSubcontractorEnabled(this.subcontractorEnabled);
        }
        if (this.uploadLimitSet) {
            company.setUploadLimitKB(this.uploadLimitKB);
        }
        this.companyDao.createOrUpdate(company);
        return company;
    }

    private final boolean companyExists() {
        return this.companyDao.idExists(this.serverId);
    }

    private final Company loadExistingCompany() {
        Object object = this.companyDao.queryForId(this.serverId);
        return (Company)object;
    }

    public final Company getCompany() {
        return this.company;
    }
}
