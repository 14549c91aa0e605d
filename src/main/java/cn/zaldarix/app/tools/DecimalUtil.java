/*
 * Formats a BigDecimal with exactly two decimals and treats null as zero: 3.456 gives "3.46" and
 * null gives "0.00".
 */
package cn.zaldarix.app.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtil {

    private static DecimalFormat decimalFormat = new DecimalFormat();

    public static String formatDecimal(BigDecimal source) {
        BigDecimal bg = source == null ? BigDecimal.ZERO : source;
        decimalFormat.applyPattern("0.00");
        return decimalFormat.format(bg);
    }

}
