/*
 * Formats amounts with a company's currency, using euros when the company's ISO code does not
 * resolve.
 */
package com.garreno.teltalio.models.currencies;

import com.garreno.teltalio.models.Company;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

public class CompanyCurrency {

    public static final String CURRENCY_CODE = "EUR";

    private Company mCompany;

    public CompanyCurrency(Company company) {
        this.mCompany = company;
    }

    public String getCurrencyFormattedString(BigDecimal value) {

        Currency currency = getCurrencyInstance();

        try {
            // Banker's rounding to the currency's fraction digits: 2.345 with two digits gives
            // 2.34; any failure, such as a null value, yields the symbol plus 0.
            value = value.setScale(currency.getDefaultFractionDigits(), RoundingMode.HALF_EVEN);

            return currency.getSymbol() + value;
        } catch (Exception ignore) {
        }

        return currency.getSymbol() + "0";

    }

    public Currency getCurrencyInstance() {
        try {
            // Null or unknown codes throw and fall through to the EUR default.
            return Currency.getInstance(mCompany.getCurrencyISO());
        } catch (Exception ignore) {
        }

        return Currency.getInstance(CURRENCY_CODE);
    }

}
