package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The password rules the server sends (api_auth_password_rules) and the strength the change screen
 * shows from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordPolicyTest {

    private static PasswordPolicy policy(double complexity) throws Exception {
        return new PasswordPolicy(new JSONObject("{\"min_length\": 8, \"min_caps\": 1, \"min_symbols\": 1, \"min_digits\": 1,"
                + " \"symbols_list\": \"#!?\", \"history\": 3, \"complexity\": " + complexity + "}"), "anna");
    }

    @Test
    public void eachUnmetRuleTakesAFifthOfTheStrength() throws Exception {
        PasswordPolicy rules = policy(0);
        assertEquals(20, rules.calculateStrength("abc"));          // short, no capital, symbol or digit
        assertEquals(40, rules.calculateStrength("abcdefgh"));     // long enough only
        assertEquals(80, rules.calculateStrength("Abcdefgh1"));    // no symbol from the list
        assertEquals(80, rules.calculateStrength("Abcdefgh1$"));   // $ is not in the list
        assertEquals(100, rules.calculateStrength("Abcdefgh1#"));
    }

    @Test
    public void complexityIsTheEstimatedEntropy() throws Exception {
        PasswordPolicy rules = policy(40);
        assertEquals(80, rules.calculateStrength("Password1!"));   // a common word: little entropy
        assertTrue(rules.calculateStrength("Kq#8vZ!r2Lm?xW") == 100);
    }
}
