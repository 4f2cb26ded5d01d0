/*
 * Fills a model address in place from the first reverse-geocoding result for its latitude and
 * longitude, and records each attempt as a success or failure analytics event. The Geocoder is
 * built once, with the default locale read at construction. On any lookup failure the address
 * comes back unchanged.
 */
package com.garreno.teltalio.utils;

import android.content.Context;
import android.location.Geocoder;

import app.analytics.AddressGeocodeEvent;
import com.garreno.teltalio.models.Address;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressResolver {
	private Context context;
	private Geocoder geocoder;

	public AddressResolver(Context c) {
        context = c;
        geocoder = new Geocoder(context, Locale.getDefault());
    }

	public com.garreno.teltalio.models.Address fillAddress(com.garreno.teltalio.models.Address address) {
        boolean success = false;
		List<android.location.Address> addresses = null;
		
		try
		{
			// Only one result is requested. An I/O failure or out-of-range coordinates leave the
			// list null, which counts as a failure below.
			addresses = geocoder.getFromLocation(address.getLat(),address.getLng(), 1);
            success = addresses != null && addresses.size() > 0;
		} 
		catch (IOException | IllegalArgumentException e)
		{
		}

        if(!success) {
            new AddressGeocodeEvent(false).track();
            return address;
        }

		String fullAddress = "";
		android.location.Address foundAddress = null;

		if (addresses != null && addresses.size() > 0) 
		{
			foundAddress = addresses.get(0);

			if (foundAddress.getMaxAddressLineIndex() == 0)
			{
				try
				{
					String streetNo = foundAddress.getSubThoroughfare();
					if (streetNo != null && !streetNo.equals(""))
						fullAddress += streetNo + " ";
	    			
	    			String street = foundAddress.getThoroughfare();
	    			if (street != null && !street.equals(""))
	    				fullAddress += street;

					address.setAddressLine1(fullAddress);
				}
				catch (Exception e)
				{
					
				}
			}
			else
			{
				// Each line is copied only when the max index is at least that line's own
				// index. Otherwise the line is set to "".
				address.setAddressLine1(foundAddress.getMaxAddressLineIndex()>=0?foundAddress.getAddressLine(0):"");
				address.setAddressLine2(foundAddress.getMaxAddressLineIndex()>=1?foundAddress.getAddressLine(1):"");
				address.setAddressLine3(foundAddress.getMaxAddressLineIndex()>=2?foundAddress.getAddressLine(2):"");
			}

            // Set in both branches, and may be null when the result has no locality.
            address.setCity(foundAddress.getLocality());
		}

        new AddressGeocodeEvent(success).track();

		return address;
	}
}
