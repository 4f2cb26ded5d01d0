/*
 * Maps an icon name to a drawable resource id by reading a same-named public static int field of
 * MapIconIds through reflection, and returns the default place icon when the name is empty or has
 * no matching field.
 */
package com.garreno.teltalio.utils;

import com.garreno.teltalio.R;

import java.lang.reflect.Field;

import app.icons.MapIconIds;
import app.logging.DebugLog;

public abstract class DrawableUtils {

    /**
     * The name is changed in a fixed order: a leading digit gets an "_" prefix, because Java field
     * names cannot start with one, then hyphens and whitespace become "_" and the result is
     * lowercased. For example "2nd Floor-Exit" becomes "_2nd_floor_exit". Any reflection failure
     * is logged, and the method falls through to the default id.
     */
    public static int getDrawableId(String drawableName) {
        if (drawableName != null && drawableName.length() > 0) {
            try {
                if (Character.isDigit(drawableName.charAt(0))) {
                    drawableName = "_" + drawableName;
                }

                Field field = MapIconIds.class.getField(drawableName.replaceAll("([-\\s])", "_").toLowerCase());
                return field.getInt(null);
            } catch (Exception e) {
                DebugLog.error("RW", "Failure to get drawable id.", e);
            }
        }

        return R.drawable.ic_location_place_ffffff;
    }
}
