/*
 * Writes a list of sales tax rates from the server into the local database, one row per JSON
 * object.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.SalesTaxRate;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.errors.ListSyncException;
import app.errors.TrackException;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesTaxRateSync extends ListSyncBase {

    private RuntimeExceptionDao rateDao;

    public SalesTaxRateSync(DatabaseHelper helper, Employee employee) {
        super(helper, employee);
        this.rateDao = helper.getSalesTaxRateDao();
    }

    /**
     * Applies rates in array order and stops at the first failure, leaving rates already written
     * saved. An empty array writes nothing and returns true.
     */
    public boolean applyRates(JSONArray data) throws ListSyncException {
        for(int i = 0; i < data.length(); i++){
            try {
                this.applyRate(data.getJSONObject(i));
            } catch (JSONException e) {
                throw new ListSyncException(e.getMessage());
            }
        }
        return true;
    }

    public boolean applyRate(JSONObject data) throws ListSyncException {
        try{
            // A new object is made for each entry, so ORMLite's createOrUpdate chooses between
            // insert and update by the id that fromJSONObject sets.
            SalesTaxRate rate = new SalesTaxRate();
            rate.fromJSONObject(data);
            rateDao.createOrUpdate(rate);
        } catch (ParseException | JSONException | TrackException e) {
            throw new ListSyncException(e.getMessage());
        }
        return true;
    }

}
