package com.garreno.teltalio.models;

import cc.c_2;

/**
 * Fields display settings
 */
public class JobTemplateSettingsJobFields
{
    @c_2("hide_if_empty")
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
