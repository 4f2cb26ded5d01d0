/*
 * Checks that Gson maps a template settings JSON onto JobTemplateSettings. The nested job_fields
 * hide flag becomes a boolean and the action_button object becomes the button settings. Missing
 * keys leave a false flag and null button settings.
 */
package com.garreno.teltalio.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * A job template's settings arrive as JSON (JobTemplate.getTemplateSettings reads them with Gson):
 * the job fields list hides empty fields, and the job screen shows the action button, by them.
 */
public class JobTemplateSettingsTest {

    @Test
    public void settingsJsonGivesTheHideRuleTheActionButtonAndTheTitle() {
        // The keys are snake_case, as the server sends them. The model's JSON names have to match
        // these keys for each getter to find its value.
        JobTemplateSettings settings = new Gson().fromJson("{\"job_fields\":{\"hide_if_empty\":1},"
                + "\"action_button\":{\"bg_color\":\"#ff0000\",\"text\":\"Start\",\"workflow_id\":12},"
                + "\"job_title\":\"Meter exchange\"}", JobTemplateSettings.class);

        // hide_if_empty is an integer in the JSON and reads as true here because it equals 1.
        assertTrue(settings.isJobFieldHideIfEmpty());
        assertEquals("#ff0000", settings.getActionButtonSettings().getButtonColor());
        assertEquals("Start", settings.getActionButtonSettings().getButtonText());
        assertEquals(12, settings.getActionButtonSettings().getJobWorkflowTemplateId());
        assertEquals("Meter exchange", settings.getJobTitle());
    }

    @Test
    public void onlyAHideValueOfOneHidesEmptyFields() {
        Gson gson = new Gson();
        // A value of 2 reads as false, so the flag is true for exactly 1 and not for any non-zero
        // number.
        assertFalse(gson.fromJson("{\"job_fields\":{\"hide_if_empty\":2}}", JobTemplateSettings.class).isJobFieldHideIfEmpty());
        // With no keys at all the button settings stay null, and the hide flag still answers false
        // instead of failing on the absent job_fields.
        JobTemplateSettings none = gson.fromJson("{}", JobTemplateSettings.class);
        assertFalse(none.isJobFieldHideIfEmpty());
        assertNull(none.getActionButtonSettings());
    }
}
