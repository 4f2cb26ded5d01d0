/*
 * Roots the models in ORMLite's BaseDaoEnabled persistence and Android's BaseColumns; getId
 * returns 0 unless overridden.
 */
package com.garreno.teltalio.models;

import android.provider.BaseColumns;

import com.j256.ormlite.misc.BaseDaoEnabled;

public class Basemodel extends BaseDaoEnabled implements BaseColumns {


    public static final String ID_FIELD_NAME = "_id";
    public static final String MIME_TYPE_PFX = "vnd.teltalio.";


    public Integer getId() {
        return 0;
    }


}
