package app.config;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Formats an amount for display with thousands separators and two decimals ("1,234.50"), no currency. */
public class AmountFormatter {

    public static String format(String number) {
        String plain = number == null ? "" : number.replace(",", "").trim();
        try {
            return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(plain));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
