/*
 * A Gson-mapped holder that reads the "extra_sections" key of a job's JSON into a list of
 * integers.
 */
package com.garreno.teltalio.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobExtras {

    @SerializedName("extra_sections")
    private List<Integer> extraSections;

    public List<Integer> getExtraSections() {
        return extraSections;
    }

    public void setExtraSections(List<Integer> extraSections) {
        this.extraSections = extraSections;
    }
}
