/**
 * Represent a Hijri or Gregorian date. See {@link CalendarConverter}.
 */
public final class HijriDate {
    int day;
    int month;
    int year;

    boolean gregorian;
    boolean leap;

    /**
     * gregorian is false here, so setYear applies the Islamic leap rule.
     */
    HijriDate() {
    }

    /**
     * Create a new date with the specified year, month and day. The
     * <code>isGregorian</code> parameter specifies whether the Gregorian
     * calendar is to be used.
     *
     * @param year
     * @param month
     * @param day
     * @param isGregorian Which type of calendar to be used
     */
    HijriDate(int year, int month, int day,
            boolean isGregorian) {
        this.day = day;
        this.month = month;
        this.year = year;
        gregorian = isGregorian;
        // leap is set only here and in setYear; writing the year field directly leaves it stale.
        leap = isGregorian ? isGregorianLeap(year) : isIslamicLeap(year);

    }

    /**
     * Whether the given year is a leap year in the Gregorian calendar.
     *
     * @param year
     */

    private static boolean isGregorianLeap(int year) {
        // 1900 is not a leap year; 2000 is.
        boolean res = false;
        // every four years
        if ((year % 4) == 0) {
            // except/then each 100
            if ((year % 100) != 0) {
                res = true;
                // except/then each 400
            } else if ((year % 400) == 0) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Whether the given year is a leap year in the Islamic calendar.
     *
     * @param year
     */
    private static boolean isIslamicLeap(int year) {

        // 11 and 30 share no factor, so 11y+14 runs through every residue mod 30 and gives 11 leap
        // years per cycle. Year 2: 36 % 30 = 6, leap.
        if (((year * 11 + 14) % 30) < 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the day of month.
     *
     * @return
     */
    public final int getDay() {
        return day;
    }

    /**
     * Get the month
     *
     * @return
     */
    public final int getMonth() {
        return month;
    }

    /**
     * Get the year
     *
     * @return
     */
    public final int getYear() {
        return year;
    }

    /**
     * Get whether this Calendar is Gregorian
     *
     * @return
     */
    public final boolean isGregorian() {
        return gregorian;
    }

    /**
     * Get leap year information.
     *
     * @return
     */
    public final boolean isLeap() {
        return leap;
    }

    /**
     * Set the day of month.
     *
     * @param d
     */
    public final void setDay(int d) {
        day = d;
    }

    /**
     * Set the month.
     *
     * @param m
     */
    public final void setMonth(int m) {
        month = m;
    }

    /**
     * Set the year.
     *
     * @param y
     */
    public final void setYear(int y) {
        year = y;
        leap = gregorian ? isGregorianLeap(year) : isIslamicLeap(year);
    }

    /**
     * Get a string representing this date.
     *
     * @return
     */
    public final String toString() {
        // No zero padding, e.g. 5/9/1445.
        return new StringBuffer().append(day).append("/").append(month).append(
                "/").append(year).toString();
    }

    /**
     * Get the kind of day of this date in the Shi'a calendar.
     * 
     * @return 1, 2 or 3 for the group of special days this date belongs to,
     * 0 for an ordinary day
     */
    public final int getHolidayKind() {
        // Groups are tested in order 1, 2, 3 and the first match wins, so a day listed in two
        // groups gets the lower number. Month and day are read as stored, without checking
        // isGregorian.
        if ((month == 1 && (day == 10 || day == 12 || day == 20 || day == 25 || day == 27 || day == 30))
                || (month == 2 && (day == 10 || day == 17 || day == 20 || day == 28))
                || (month == 3 && (day == 5 || day == 8))
                || (month == 5 && (day == 14))
                || (month == 6 && (day == 3 || day == 10 || day == 26))
                || (month == 7 && (day == 15 || day == 25 || day == 28 || day == 26))
                || (month == 9 && (day == 10 || day == 19 || day == 21))
                || (month == 10 && (day == 8 || day == 10))
                || (month == 11 && (day == 29))
                || (month == 12 && (day == 5 || day == 7 || day == 8 || day == 9 || day == 16 || day == 23))) {
            return 1;
        }

        if ((month == 2 && (day == 7))
                || (month == 3 && (day == 9 || day == 17 || day == 18))
                || (month == 4 && (day == 8))
                || (month == 5 && (day == 15))
                || (month == 6 && (day == 20))
                || (month == 7 && (day == 1 || day == 7 || day == 10 || day == 13 || day == 20 || day == 24 || day == 27))
                || (month == 8 && (day == 1 || day == 3 || day == 5 || day == 7 || day == 11 || day == 14 || day == 15))
                || (month == 9 && day == 15)
                || (month == 10 && (day == 1 || day == 29))
                || (month == 11 && (day == 1 || day == 11 || day == 25))
                || (month == 12 && (day == 1 || day == 3 || day == 10 || day == 15 || day == 18 || day == 24))) {
            return 2;
        }

        if ((month == 9 && (day == 6 || day == 12 || day == 17 || day == 18 || day == 23))
                || (month == 10 && (day == 17))
                || (month == 8 && (day == 2))
                || (month == 7 && (day == 22))) {
            return 3;
        }
        return 0;
    }
}
