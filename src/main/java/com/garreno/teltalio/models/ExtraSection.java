/*
 * Holds one extra form section built from a positional string row, keeping both the row and its
 * nine values as strings under Gson JSON names.
 */
package com.garreno.teltalio.models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class ExtraSection {
    /**
     * Compares orders parsed as integers, so "2" sorts before "10"; a non-numeric or null order
     * throws NumberFormatException.
     */
    public static Comparator<ExtraSection> OrderComparator = (e1, e2) -> Integer.valueOf(e1.getOrder()) - Integer.valueOf(e2.getOrder());
    private final String[] row;
    @SerializedName("order")
    private String order;
    @SerializedName("template_id")
    private String templateId;
    @SerializedName("nest_id")
    private String nestId;
    @SerializedName("active")
    private String active;
    @SerializedName("optional")
    private String optional;
    @SerializedName("done")
    private String done;
    @SerializedName("action")
    private String action;
    @SerializedName("name")
    private String name;
    @SerializedName("_id")
    private String _id;



    /**
     * The row needs at least nine elements in this order: id, name, action, done, optional,
     * active, nest id, template id, order. Shorter rows throw ArrayIndexOutOfBoundsException.
     */
    public ExtraSection(String[] row) {
        this.row = row;
        this._id = row[0];
        this.name = row[1];
        this.action = row[2];
        this.done = row[3];
        this.optional = row[4];
        this.active = row[5];
        this.nestId = row[6];
        this.templateId = row[7];
        this.order = row[8];

    }

    public String getOrder(){
        return this.order;
    }

    public String[] getRow(){
        return row;
    }
}
