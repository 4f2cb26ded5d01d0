package com.garreno.teltalio.utils;

import android.util.Patterns;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.PatternSyntaxException;

/**
 * Checks the text typed into a workflow step, a form field or a script's input dialog.
 */
public abstract class InputValidator {

    public static boolean isValidEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    /**
     * Whether text is a number within the range in range, a JSON object such as
     * {"range_from": "1", "range_to": "10"} (bounds included; a missing or empty bound is open).
     * A range that is empty or no JSON object allows every number. Text that is no number throws
     * NumberFormatException.
     */
    public static boolean isValidNumber(String text, String range) {
        double number = Double.parseDouble(text.trim());
        if (range == null || range.trim().isEmpty()) return true;
        JSONObject json;
        try {
            json = new JSONObject(range);
        } catch (JSONException e) {
            return true;
        }
        String from = json.optString("range_from", "").trim();
        String to = json.optString("range_to", "").trim();
        if (!from.isEmpty() && number < Double.parseDouble(from)) return false;
        if (!to.isEmpty() && number > Double.parseDouble(to)) return false;
        return true;
    }

    /**
     * Like isValidNumber, with text that is no number invalid.
     */
    public static boolean isValid(String text, String range) {
        try {
            return isValidNumber(text, range);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whether the whole text matches the step's regular expression; an empty or broken expression
     * allows any text.
     */
    public static boolean isValidDetails(String text, String regex) {
        if (regex == null || regex.isEmpty()) return true;
        try {
            return text != null && text.matches(regex);
        } catch (PatternSyntaxException e) {
            return true;
        }
    }
}
