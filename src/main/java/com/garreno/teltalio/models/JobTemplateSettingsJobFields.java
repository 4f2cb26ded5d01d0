package com.garreno.teltalio.models;

import com.google.gson.annotations.SerializedName;

/**
 * Fields display settings
 */
public class JobTemplateSettingsJobFields
{
    @SerializedName("hide_if_empty")
    private int mHideIfEmpty;

    /**
     * Returns true if the field properties needs to hide if is empty
     * @return True for hide if is empty
     */
    public boolean hideIfEmpty()
    {
        // Only exactly 1 hides; 0, an absent value or any other number keeps the field shown.
        return mHideIfEmpty == 1;
    }
}
