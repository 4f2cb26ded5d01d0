/*
 * Reads password rules from a JSON object and checks a password against them, producing a
 * requirement message and a strength score. A rule is active only when its minimum is above zero.
 * The private counters for capitals, digits and symbols and the entropy test feed both outputs. An
 * Nbvcxz estimator is created only when a complexity minimum is set. With a null policy every
 * minimum stays zero, so no rule applies.
 */
package auth;

import me.gosimple.nbvcxz.Nbvcxz;
import me.gosimple.nbvcxz.resources.Configuration;
import me.gosimple.nbvcxz.resources.ConfigurationBuilder;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.garreno.teltalio.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordPolicy {
    /**
     * Returns the policy's history value, or zero when the policy was null.
     */
    public int getHistoryCount() {
        return historyCount;
    }

    int minLength;
    int minCapitals;
    int minSymbols;
    int minDigits;
    double minComplexity;
    String symbolsList;
    int historyCount;

    private Nbvcxz complexityChecker;

    /**
     * @param policy - A Json Object with password policy information
     */
    public PasswordPolicy(final JSONObject policy, final String username) throws JSONException {

        // getInt and the other getters throw JSONException when a key is missing or has the wrong
        // type, which aborts construction.
        if (policy != null) {
            this.minLength = policy.getInt("min_length");
            this.minCapitals = policy.getInt("min_caps");
            this.minSymbols = policy.getInt("min_symbols");
            this.minDigits = policy.getInt("min_digits");
            this.symbolsList = policy.getString("symbols_list");
            this.historyCount = policy.getInt("history");
            this.minComplexity = policy.getDouble("complexity");
            // Without a positive complexity minimum the checker stays null, and meetsComplexity
            // then returns false.
            if (minComplexity > 0) {
                Configuration context = new ConfigurationBuilder().createConfiguration();
                complexityChecker = new Nbvcxz(context);
            }
            compileSymbolPattern(symbolsList);
        }


    }

    private long countDigits(String password) {
        long numDigits = 0;
        // API 24 and later counts through a stream via StringChars; older versions loop; both give
        // the same count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            numDigits = StringChars.chars(password).filter(Character::isDigit).count();
        } else {
            for (int i = 0; i < password.length(); ++i) {
                if (Character.isDigit(password.charAt(i)))
                    ++numDigits;
            }
        }
        return numDigits;
    }

    private long countSymbols(String password) {
        long numSymbols = 0;
        try {
            // Each character is matched alone against a class of the listed symbols, e.g. list
            // "!@" and password "a!b@" gives 2; an exception is printed and the count so far is
            // returned.
            Pattern p = compileSymbolPattern(this.symbolsList);
            for (int i = 0; i < password.length(); ++i) {
                if (p.matcher(String.valueOf(password.charAt(i))).matches())
                    ++numSymbols;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numSymbols;
    }

    private long countCapitals(String password) {
        long numCapitals = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            numCapitals = StringChars.chars(password).filter(Character::isUpperCase).count();
        } else {
            for (int i = 0; i < password.length(); ++i) {
                if (Character.isUpperCase(password.charAt(i)))
                    ++numCapitals;
            }
        }
        return numCapitals;
    }

    private Pattern compileSymbolPattern(String symbols) {
        // Pattern.quote keeps characters such as ] or - in the list literal inside the brackets.
        Pattern p = Pattern.compile("[" + Pattern.quote(symbols) + "]");
        return p;
    }

    private boolean meetsComplexity(String password) {
        // Compares the estimator's entropy with minComplexity; for example, entropy 40 against a
        // minimum of 35 passes.
        return this.complexityChecker != null && this.complexityChecker.estimate(password).getEntropy() >= minComplexity;
    }


    public String buildRequirementsMessage(Context context, String passwordSoFar) {
        // Build specific message
        ArrayList<String> requirements = new ArrayList<>();
        if (this.minLength > 0) {
            Resources resources = context.getResources();
            // minLength is both the plural quantity and the format argument.
            String r = resources.getQuantityString(R.plurals.must_be_x_length, minLength, minLength);
            // A rule the password already meets is wrapped in a fixed-colour font tag for HTML
            // display.
            if (passwordSoFar.length() >= this.minLength)
                r = "<font color=#088A29>" + r + "</font>";
            requirements.add(r);
        }
        if (this.minCapitals > 0) {
            String r = context.getResources().getQuantityString(R.plurals.must_contain_x_capitals, minCapitals, minCapitals);
            if (countCapitals(passwordSoFar) >= this.minCapitals)
                r = "<font color=#088A29>" + r + "</font>";
            requirements.add(r);
        }
        if (this.minSymbols > 0) {
            // HTML-escaped so symbols such as < or & in the list show as text.
            String r = org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(context.getString(R.string.x_of_the_following, minSymbols, symbolsList));
            if (countSymbols(passwordSoFar) >= this.minSymbols)
                r = "<font color=#088A29>" + r + "</font>";
            requirements.add(r);
        }
        if (this.minDigits > 0) {
            String r = context.getResources().getQuantityString(R.plurals.contain_x_digits, minDigits, minDigits);
            if (countDigits(passwordSoFar) >= this.minDigits)
                r = "<font color=#088A29>" + r + "</font>";
            requirements.add(r);
        }
        if (this.minComplexity > 0) {
            String r = context.getString(R.string.be_complex);
            if (meetsComplexity(passwordSoFar))
                r = "<font color=#088A29>" + r + "</font>";
            requirements.add(r);
        }
        // Concatenate
        StringBuilder builder = new StringBuilder();
        // Joins the items with commas and puts the and-string before the last, e.g. rules A, B, C
        // give "A, B, " plus the and-string, a space and "C".
        for (int i = 0; i < requirements.size(); i++) {
            if (i < requirements.size() - 1) {
                builder.append(requirements.get(i)).append(", ");
            } else {
                builder.append(context.getString(R.string.and_string)).append(" ").append(requirements.get(i));
            }
        }

        return context.getString(R.string.password_must_be, builder.toString());
    }

    /**
     * Starts at 100 and loses 20 for each active rule not met, e.g. min length 8, one capital and
     * one digit, with "abc1", gives 100 - 20 - 20 = 60; five misses give 0.
     */
    public int calculateStrength(String passwordHash) {
        int unassignedStrength = 100;

        int chunkStrength = 20;

        if (this.minLength > 0 && passwordHash.length() < this.minLength) unassignedStrength -= 20;
        if (this.minCapitals > 0 && countCapitals(passwordHash) < this.minCapitals)
            unassignedStrength -= chunkStrength;
        if (this.minSymbols > 0 && countSymbols(passwordHash) < this.minSymbols)
            unassignedStrength -= chunkStrength;
        if (this.minDigits > 0 && countDigits(passwordHash) < this.minDigits)
            unassignedStrength -= chunkStrength;
        if (this.minComplexity > 0 && !meetsComplexity(passwordHash))
            unassignedStrength -= chunkStrength;

        return unassignedStrength;
    }
}
