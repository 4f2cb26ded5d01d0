/*
 * Covers InputValidator's number range, regular expression and e-mail checks, with each range
 * given as JSON text holding string bounds.
 */
package com.garreno.teltalio.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The checks on text typed into enternumber, enterregex and enteremail steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputValidatorTest {

    /**
     * Bounds are JSON strings, not numbers, giving 1 to 10 inclusive.
     */
    private static final String RANGE = "{\"range_from\": \"1\", \"range_to\": \"10\"}";

    @Test
    public void numberMustLieInTheRangeWithBoundsIncluded() {
        assertTrue(InputValidator.isValidNumber("1", RANGE));
        // Decimal text is accepted, and 10.0 equals the upper bound.
        assertTrue(InputValidator.isValidNumber("10.0", RANGE));
        assertFalse(InputValidator.isValidNumber("0.5", RANGE));
        assertFalse(InputValidator.isValidNumber("11", RANGE));
        // an empty bound and an empty range are open
        assertTrue(InputValidator.isValidNumber("-50", "{\"range_from\": \"\", \"range_to\": \"10\"}"));
        // Scientific notation parses as a number, and an empty range string applies no bounds.
        assertTrue(InputValidator.isValidNumber("1e6", ""));
    }

    @Test(expected = NumberFormatException.class)
    public void textThatIsNoNumberThrows() {
        // isValidNumber lets the parse failure escape, while isValid below answers false for the
        // same text.
        InputValidator.isValidNumber("ten", RANGE);
    }

    @Test
    public void scriptNumberCheckRefusesTextThatIsNoNumber() {
        assertFalse(InputValidator.isValid("ten", RANGE));
        assertTrue(InputValidator.isValid("5", RANGE));
    }

    @Test
    public void detailsMustMatchTheWholeExpression() {
        // The expression must match the whole text, so a fourth digit fails.
        assertTrue(InputValidator.isValidDetails("AB-123", "[A-Z]{2}-\\d{3}"));
        assertFalse(InputValidator.isValidDetails("AB-1234", "[A-Z]{2}-\\d{3}"));
        // An empty expression accepts any text.
        assertTrue(InputValidator.isValidDetails("anything", ""));
    }

    @Test
    public void emailNeedsAUserAndADomain() {
        // Surrounding spaces are tolerated.
        assertTrue(InputValidator.isValidEmail(" field.worker@example.com "));
        assertFalse(InputValidator.isValidEmail("field.worker@"));
    }
}
