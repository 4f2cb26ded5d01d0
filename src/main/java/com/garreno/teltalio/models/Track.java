/*
 * Stores one recorded position sample (coordinates, heading, speed, altitude, accuracy, battery
 * level and timestamps) as an ORMLite row in the tracks table, linked to a company and an employee
 * by foreign keys. The class annotations and the URI and MIME constants expose the same table
 * through a content URI, sorted by _ID ascending by default. toJSONObject builds a compact upload
 * payload from a subset of the fields, and toLocation turns the stored coordinates into an Android
 * Location.
 */
package com.garreno.teltalio.models;

import android.location.Location;
import android.net.Uri;
import android.provider.BaseColumns;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = Track.TABLE_NAME)
@UriPaths({Track.TABLE_NAME, Track.TABLE_NAME + "/#"})
@MimeType("vnd.teltalio.track")
@DefaultSortOrder(BaseColumns._ID + " ASC")
public class Track extends Basemodel
{
	/*
	 * Database table and column names
	 */
	public static final String ENTITY_PL = "tracks";
	public static final String TABLE_NAME = "tracks";
	public static final String DIRTY_FIELD_NAME = "dirty";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String EMPLOYEE_FIELD_NAME = "employee_id";
	
	/*
	 * The Content URI, or common URI that this table is associated
	 * with
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + Track.TABLE_NAME);
	public static final String ENTITY = "track";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + ENTITY_PL;
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + ENTITY_PL;
	
	// Stays null until ORMLite inserts the row and fills in the generated key, so an unsaved
	// track's JSON has no id.
	@DatabaseField(columnName = BaseColumns._ID, generatedId = true)
	private Integer id;
	
	@DatabaseField(columnName = DIRTY_FIELD_NAME)
	private boolean dirty = false;
	
	@DatabaseField
	private int batter_level;
	
	@DatabaseField
	private Double latitude;
	
	@DatabaseField
	private Double longitude;
	
	@DatabaseField
	private Double heading;
	
	@DatabaseField
	private Double speed;
	
	@DatabaseField
	private Double altitude;
	
	@DatabaseField
	private Double accuracy;
	
	@DatabaseField
	private String accuracy_type;
	
	@DatabaseField
	private long sent_on;
	
	@DatabaseField
	private long created_on;
	
	// Foreign columns hold only the related row's id, so a track read back carries a company and
	// employee with just that id filled unless they are refreshed.
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign=true)
	private Company company;
	
	@DatabaseField(columnName = EMPLOYEE_FIELD_NAME, foreign=true)
	private Employee employee;

	public Double getAccuracy()
	{
		return accuracy;
	}

	public String getAccuracyType()
	{
		return accuracy_type;
	}

	public Double getAltitude()
	{
		return altitude;
	}

	public int getBatterLevel()
	{
		return batter_level;
	}

	public Company getCompany()
	{
		return company;
	}

	public long getCreatedOn()
	{
		return created_on;
	}

	public Employee getEmployee()
	{
		return employee;
	}

	public Double getHeading()
	{
		return heading;
	}

	public Integer getID()
	{
		return id;
	}

	public Double getLatitude()
	{
		return latitude;
	}

	public Double getLongitude()
	{
		return longitude;
	}

	public long getSentOn()
	{
		return sent_on;
	}

	public Double getSpeed()
	{
		return speed;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void setAccuracy(Double accuracy)
	{
		this.accuracy = accuracy;
	}

	public void setAccuracyType(String accuracy_type)
	{
		this.accuracy_type = accuracy_type;
	}

	public void setAltitude(Double altitude)
	{
		this.altitude = altitude;
	}

	public void setBatterLevel(int batter_level)
	{
		this.batter_level = batter_level;
	}

	public void setCompany(Company company)
	{
		this.company = company;
	}

	public void setCreatedOn(long created_on)
	{
		this.created_on = created_on;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	public void setEmployee(Employee employee)
	{
		this.employee = employee;
	}

	public void setHeading(Double heading)
	{
		this.heading = heading;
	}

	public void setID(Integer id)
	{
		this.id = id;
	}

	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}

	public void setSentOn(long sent_on)
	{
		this.sent_on = sent_on;
	}

	public void setSpeed(Double speed)
	{
		this.speed = speed;
	}
	
	// Maps fields to short keys: latitude to lat, longitude to lng, accuracy_type to provider and
	// created_on to time. org.json drops a key whose value is null, so a missing id, coordinate or
	// accuracy simply does not appear. Speed, heading, altitude, battery level and sent_on are
	// never sent.
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject ob = new JSONObject();
		ob.put("id", this.getID());
		
		Company company = this.getCompany();
		
		// company_id is added only when a company is linked.
		if (company != null)
		{
			ob.put("company_id", company.getID());
		}
		
		ob.put("lat", this.getLatitude());
		ob.put("lng", this.getLongitude());
		ob.put("accuracy", this.getAccuracy());
		ob.put("provider", this.getAccuracyType());
		ob.put("time", this.getCreatedOn());
		
		return ob;
	}
	
	// Only the two coordinates are copied, so accuracy, altitude, speed, heading and time keep
	// Location's defaults. Both must be non-null because the Double fields are unboxed to double
	// here, and a null throws NullPointerException.
	public Location toLocation()
	{
		Location location = new Location("");
		location.setLatitude(this.latitude);
		location.setLongitude(this.longitude);
		
		return location;
	}
	
}
