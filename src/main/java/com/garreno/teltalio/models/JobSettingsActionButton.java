package com.garreno.teltalio.models;

import json.JsonKey;

/**
 * Action button settings read from the JSON keys bg_color, text and workflow_id.
 */
public class JobSettingsActionButton {

    @JsonKey("bg_color")
    private String mButtonColor;

    @JsonKey("text")
    private String mButtonText;

    @JsonKey("workflow_id")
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
