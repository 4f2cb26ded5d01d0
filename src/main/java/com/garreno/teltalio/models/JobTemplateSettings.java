package com.garreno.teltalio.models;

import com.google.gson.annotations.SerializedName;

/**
 * Job template settings from a json string
 */
public class JobTemplateSettings
{
    @SerializedName("job_fields")
    private JobTemplateSettingsJobFields jobFields;
    @SerializedName("job_extras")
    private JobExtras jobExtras;
    @SerializedName("action_button")
    private JobSettingsActionButton jobSettingsActionButton;
    @SerializedName("job_title")
    private String jobTitle;

    /**
     * Get extra options provided by the job details
     */
    public JobExtras getJobExtras()
    {
        // Null unless the settings JSON supplied a value; the same holds for the other getters.
        return jobExtras;
    }

    /**
     * Get Action button settings
     */
    public JobSettingsActionButton getActionButtonSettings()
    {
        return jobSettingsActionButton;
    }

    /**
     * Job Title from the JSON settings
     */
    public String getJobTitle()
    {
        return jobTitle;
    }

    /**
     * Sets the job title
     * @param jobTitle Job Title to be set
     */
    public void setJobTitle(String jobTitle)
    {
        this.jobTitle = jobTitle;
    }

    /**
     * Set job extras options given by JSON structure
     * @param jobExtras Extra options
     */
    public void setJobExtras(JobExtras jobExtras)
    {
        this.jobExtras = jobExtras;
    }

    /**
     * Return if the job field needs to hide if empty
     */
    public boolean isJobFieldHideIfEmpty()
    {
        // When jobFields is null the answer is false, so fields show even when empty.
        return jobFields != null ? jobFields.hideIfEmpty() : false;
    }
}
