/*
 * Turns doubles into money strings with at most two decimals and no trailing zeros. Both overloads
 * print through BigDecimal.valueOf(...).toPlainString(), which avoids exponent notation: 1.0E7
 * becomes 10000000.0 before trimming.
 */
package app.common.util;

import java.math.BigDecimal;

public class MoneyFormatter {

    /**
     * 格式化金额精度（false 不四舍五入）
     *
     * @param is5 是否四舍五入
     * @return 格式化后的金额
     */
    public static String format(double money, boolean is5) {
        String returnMoney = "";
        if (money == 0) {
            returnMoney = "0";
        } else {
            returnMoney = BigDecimal.valueOf(money).toPlainString();
            if (is5) {
                // Rounding adds 0.005 and then relies on the two-decimal truncation below. So
                // 3.456 becomes 3.461 and prints 3.46, while without rounding it prints 3.45.
                returnMoney = BigDecimal.valueOf(money + 0.005).toPlainString();
            }
            String[] sp = returnMoney.split("\\.");
            // Truncates to two decimals and drops trailing zeros: 1.104 gives 1.1, 2.005 gives 2
            // and 7.0 gives 7.
            if (sp.length > 1) {
                if (sp[1].length() >= 2) {
                    if ("0".equals(sp[1].substring(1, 2))) {
                        if ("0".equals(sp[1].substring(0, 1))) {
                            returnMoney = sp[0];
                        } else {
                            returnMoney = sp[0] + "." + sp[1].substring(0, 1);
                        }
                    } else {
                        returnMoney = sp[0] + "." + sp[1].substring(0, 2);
                    }
                } else {
                    if ("0".equals(sp[1])) {
                        returnMoney = sp[0];
                    } else {
                        returnMoney = sp[0] + "." + sp[1];
                    }
                }
            }
        }
        return returnMoney;
    }

    /**
     * 将金额格式化为去掉末尾".0"的字符串
     *
     * @return
     */
    public static String format(double money) {
        // Zero returns early, which also maps -0.0 to 0.
        if (money == 0) {
            return "0";
        } else {
            // Whole numbers print as "5.0", which becomes "5". A value like 5.25 is left as is.
            String str = BigDecimal.valueOf(money).toPlainString();
            String[] sp = str.split("\\.");
            if (sp.length > 1) {
                if ("0".equals(sp[1])) {
                    str = sp[0];
                }
            }
            return str;
        }
    }
}
