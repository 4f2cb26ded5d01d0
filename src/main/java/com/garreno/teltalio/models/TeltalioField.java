/*
 * Contract for a field that exposes its name and action, reads and writes its entered value, and
 * identifies itself by a URI id and a content URI.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

public interface TeltalioField
{
    String getAction();

    String getActionValueEntered();

    String getActionValuesWithJobFields();

    String getName();

    String getUriId();

    void setActionValueEntered(String action_value_entered);

    Uri toUri();
}
