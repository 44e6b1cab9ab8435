/*
 * Pairs the twelve months with two-digit strings and converts in both directions. toString writes
 * a month as "01" to "12", and getMonth parses padded or unpadded text back to a constant.
 */
package com.elrelor.android.persistence.enumeration;

public enum Month {
    JAN("01"), FEB("02"), MAR("03"), APR("04"), MAY("05"), JUN("06"), JUL("07"), AUG("08"), SEP("09"), OCT("10"), NOV("11"), DEC("12");

    private final String month;

    Month(String aMonth) {
        this.month = aMonth;
    }

    /**
     * Returns the two-digit code, so string concatenation gives "03" rather than "MAR"; name()
     * still gives the constant name.
     */
    @Override
    public String toString() {
        return this.month;
    }

    /**
     * Accepts "1" to "9" with or without a leading zero, and "10" to "12". Any other input returns
     * null, so callers must check the result; this includes null, " 3", "013" and "MAR".
     */
    public static Month getMonth(String aMonth) {
        if ("01".equals(aMonth) || "1".equals(aMonth)) {
            return JAN;
        }
        if ("02".equals(aMonth) || "2".equals(aMonth)) {
            return FEB;
        }
        if ("03".equals(aMonth) || "3".equals(aMonth)) {
            return MAR;
        }
        if ("04".equals(aMonth) || "4".equals(aMonth)) {
            return APR;
        }
        if ("05".equals(aMonth) || "5".equals(aMonth)) {
            return MAY;
        }
        if ("06".equals(aMonth) || "6".equals(aMonth)) {
            return JUN;
        }
        if ("07".equals(aMonth) || "7".equals(aMonth)) {
            return JUL;
        }
        if ("08".equals(aMonth) || "8".equals(aMonth)) {
            return AUG;
        }
        if ("09".equals(aMonth) || "9".equals(aMonth)) {
            return SEP;
        }
        if ("10".equals(aMonth)) {
            return OCT;
        }
        if ("11".equals(aMonth)) {
            return NOV;
        }
        if ("12".equals(aMonth)) {
            return DEC;
        }

        return null;
    }
}
