/*
 * Stand-in for PersonIdUtils of the library name.valery1707:kazPersonId (Kazakh individual
 * identification numbers, IIN), which the package registry does not serve. The library's Sex,
 * JuridicalPersonType and JuridicalPersonAttribute are in src/main/java; this file holds only the
 * three methods the app calls, doing the real work:
 * - isValidCRC: 12 digits and the check digit of the two-pass weighted mod-11 algorithm;
 * - detectBirthDate: YYMMDD from digits 1-6, century from digit 7 (1/2: 1800s, 3/4: 1900s,
 *   5/6: 2000s);
 * - detectSex: digit 7, odd = male, even = female.
 */
package name.valery1707.kazPersonId;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

public final class PersonIdUtils {
    private static final int LENGTH = 12;
    private static final int[] WEIGHTS_FIRST = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final int[] WEIGHTS_SECOND = {3, 4, 5, 6, 7, 8, 9, 10, 11, 1, 2};

    private PersonIdUtils() {
    }

    /**
     * True when the id is 12 digits and its last digit is the check digit of the first 11: the sum
     * weighted 1..11 mod 11, or, when that gives 10, the sum weighted 3..11,1,2 mod 11; a second 10
     * means the id is invalid.
     */
    public static boolean isValidCRC(@Nullable String personId) {
        int[] digits = digits(personId);
        if (digits == null) {
            return false;
        }
        int crc = crc(digits, WEIGHTS_FIRST);
        if (crc == 10) {
            crc = crc(digits, WEIGHTS_SECOND);
            if (crc == 10) {
                return false;
            }
        }
        return crc == digits[LENGTH - 1];
    }

    /**
     * The birth date (local midnight) read from a 12-digit id, or null when the id is null, not 12
     * digits, has a century digit outside 1..6, or holds no real date.
     */
    @Nullable
    public static Date detectBirthDate(@Nullable String personId) {
        int[] digits = digits(personId);
        if (digits == null) {
            return null;
        }
        int century = centuryDigit(digits);
        if (century < 1 || century > 6) {
            return null;
        }
        int year = 1800 + (century - 1) / 2 * 100 + digits[0] * 10 + digits[1];
        int month = digits[2] * 10 + digits[3];
        int day = digits[4] * 10 + digits[5];
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setLenient(false);
        calendar.set(year, month - 1, day);
        try {
            return calendar.getTime();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * MALE for an odd century digit (1, 3, 5), FEMALE for an even one (2, 4, 6); null when the id is
     * not 12 digits or the digit is outside 1..6.
     */
    @Nullable
    public static Sex detectSex(@Nullable String personId) {
        int[] digits = digits(personId);
        if (digits == null) {
            return null;
        }
        int century = centuryDigit(digits);
        if (century < 1 || century > 6) {
            return null;
        }
        return century % 2 == 1 ? Sex.MALE : Sex.FEMALE;
    }

    private static int centuryDigit(int[] digits) {
        return digits[6];
    }

    private static int crc(int[] digits, int[] weights) {
        int sum = 0;
        for (int i = 0; i < weights.length; i++) {
            sum += digits[i] * weights[i];
        }
        return sum % 11;
    }

    @Nullable
    private static int[] digits(@Nullable String personId) {
        if (personId == null || personId.length() != LENGTH) {
            return null;
        }
        int[] digits = new int[LENGTH];
        for (int i = 0; i < LENGTH; i++) {
            char c = personId.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
            digits[i] = c - '0';
        }
        return digits;
    }
}
