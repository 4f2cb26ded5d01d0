/*
 * Gson-read settings for one job action button: its background color, its label text and the
 * workflow id it refers to, exposed through getters only.
 */
package com.garreno.teltalio.models;

import com.google.gson.annotations.SerializedName;

public class JobSettingsActionButton {

    @SerializedName("bg_color")
    private String mButtonColor;

    @SerializedName("text")
    private String mButtonText;

    @SerializedName("workflow_id")
    private int mJobWorkflowTemplateId;

    public String getButtonColor() {
        return mButtonColor;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public int getJobWorkflowTemplateId() {
        return mJobWorkflowTemplateId;
    }


}
