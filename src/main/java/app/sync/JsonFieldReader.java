/*
 * Wraps a JSONObject with typed getters that tell a missing key apart from a bad value. The strict
 * getters check hasKey first and throw TrackException when the key is absent, while a malformed
 * value raises the JSON or parse exception of the underlying call. Most ...Or variants call their
 * strict getter and return the given fallback on those exceptions, so callers decide per field
 * whether absence is fatal.
 */
package app.sync;

import app.errors.TrackException;

import com.garreno.teltalio.utils.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFieldReader {

	private JSONObject json = null;
	
	public JsonFieldReader(JSONObject json) {
		this.json = json;
	}
	
	public boolean getBoolean(String field) throws JSONException, TrackException
    {
    	if (this.hasKey(field)) {
    		// "0" maps to false and "1" to true; any other value is left to JSONObject.getBoolean.
    		if (this.json.getString(field).compareTo("0") == 0) {
    			return false;
    		} else if (this.json.getString(field).compareTo("1") == 0) {
    			return true;
    		} else {
    			return this.json.getBoolean(field);
    		}
    	} else {
    		throw new TrackException();
    	}
    }
	
	public boolean getBooleanOr(String field, boolean alt) {
		boolean result;
		
		try {
			result = this.getBoolean(field);
		} catch (JSONException e) {
			result = alt;
		} catch (TrackException e) {
			result = alt;
		}
		
		return result;	
	}
	
	public Date getDate(String field) throws ParseException, JSONException, TrackException {
		if (this.hasKey(field)) {
			// The pattern is fixed and read in the device's default time zone; a value without the
			// time part throws ParseException.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return formatter.parse(this.json.getString(field));
		} else {
			throw new TrackException();
		}
	}
	
	public Date getDateOr(String field, Date alt) {
		// result starts as alt and is replaced only after getDate returns, so every caught failure
		// leaves alt.
		Date dateReturn, result = alt;
		
		try {
			dateReturn = this.getDate(field);
			result = dateReturn;
		} catch (JSONException e) {
		} catch (ParseException e) {
		} catch (TrackException e) {
		}
		
		return result;
	}
    
    public Double getDouble(String field) throws JSONException, TrackException
    {
        if (this.hasKey(field)) {
            return this.json.getDouble(field);
        } else {
            throw new TrackException();
        }
    }
    
    public Double getDoubleOr(String field, Double alt) {
        Double dbReturn = alt;
        
    	try {
			dbReturn = this.getDouble(field);
		} catch (JSONException e) {
		} catch (TrackException e) {
		}
        
        return dbReturn;
    }
	
	public int getInt(String field) throws JSONException, TrackException {
		if (this.hasKey(field)) {
			return this.json.getInt(field);
		} else {
			throw new TrackException();
		}
	}
	
	public int getIntOr(String field, int alt) {
		
		int result = alt;
		
		try {
			result = this.getInt(field);
		} catch (JSONException e) {
		} catch (TrackException e) {
		}
		
		return result;
	}

    public JSONArray getArray(String field) throws JSONException, TrackException {
        if (this.hasKey(field)) {
            return this.json.getJSONArray(field);
        } else {
            throw new TrackException();
        }
    }

    /**
     * Unlike the other fallbacks, only a missing key returns alt; a present value that is not an
     * array still throws JSONException.
     */
    public JSONArray getArrayOr(String field, JSONArray alt) throws JSONException {
        if (this.hasKey(field)) {
            return this.json.getJSONArray(field);
        } else {
            return alt;
        }
    }

    public JSONObject getObject(String field) throws JSONException, TrackException {
        if (this.hasKey(field)) {
            return this.json.getJSONObject(field);
        } else {
            throw new TrackException();
        }
    }
	
	public String getString(String field) throws JSONException, TrackException {
		if (this.hasKey(field)) {
			// A key present with JSON null yields "" rather than an exception, so getStringOr
			// returns "" and not its fallback for such a key.
			if (this.json.isNull(field)) {
				return "";
			} else {
				return this.json.getString(field);
			}
		} else {
			throw new TrackException();
		}
	}
	
	public String getStringOr(String field, String alt) {
		
		String result = alt;
		
		try {
			result = this.getString(field);
		} catch (JSONException e) {
		} catch (TrackException e) {
		}
		
		return result;
	}
	
	public long getTimestamp(String field) throws ParseException, JSONException, TrackException {

        long timeStamp;
        try {
            // Only a ParseException is absorbed here; a missing key still throws TrackException
            // from getString, and an exception from the fallback parse leaves the method.
            timeStamp = DateTimeUtils.parseTimestamp(this.getString(field));
        } catch (ParseException e) {
            // Fall back to the zero timestamp when the value can't be parsed
            timeStamp = DateTimeUtils.parseTimestamp("0000-00-00 00:00:00");
        }
        
        return timeStamp;
	}
	
	public long getTimestampOr(String field, long alt) {
		
		long result = alt;
		
		try {
			// Unlike getTimestamp, an unparseable value here returns alt instead of the fixed
			// fallback timestamp.
			result = DateTimeUtils.parseTimestamp(this.getString(field));
		} catch (JSONException e) {
		} catch (TrackException e) {
		} catch (ParseException e) {
		}
		
		return result;
	}
	
	public boolean hasKey(String field) {
		// A key mapped to JSON null still counts as present.
		return this.json.has(field);
	}

	public boolean isNull(String field) {
		return this.json.isNull(field);
	}

    public JSONObject optObject(String field) {
        return this.json.optJSONObject(field);
    }

}
