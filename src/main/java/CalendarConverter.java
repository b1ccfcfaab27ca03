/**
 * Convert between the Islamic calendar and Julian days.
 */
public final class CalendarConverter {
    /**
     * Julian days begin at noon, so the .5 epochs make each date start at midnight.
     */
    private Decimal gregorianEpoch;
    private Decimal islamicEpoch;
    private Decimal monthStart;
    private Decimal accumulator;
    private Decimal scratchTerm;
    private Decimal scratchDiff;
    /**
     * Holds the result of the last conversion and is read by julianToHijri.
     */
    public Decimal julianDay;
    private HijriDate hijriDate;

    /**
     * Construct a new CalendarConverter instance.
     */
    public CalendarConverter() {
        gregorianEpoch = new Decimal("1721424.5");
        islamicEpoch = new Decimal("1948439.5");

        monthStart = new Decimal();
        accumulator = new Decimal();
        scratchTerm = new Decimal();
        scratchDiff = new Decimal();
        julianDay = new Decimal();
        hijriDate = new HijriDate();
    }

    /**
     * Convert a Gregorian or Islamic date to a Julian day.
     *
     * @param hijri
     */
    public final void toJulianDay(HijriDate hijri) {
        int year = hijri.getYear();
        int month = hijri.getMonth();

        // This branch fills only monthStart; julianDay gets a value later, when toHijri calls
        // adjustDay.
        if (hijri.isGregorian()) {
            monthStart.set(gregorianEpoch);

            // Year contribution
            accumulator.set(year - 1);
            accumulator.multiply(365);
            monthStart.add(accumulator);

            // Leap year corrections
            accumulator.set(year - 1);
            accumulator.divide(4);
            accumulator.floor();
            monthStart.add(accumulator);

            accumulator.set(year - 1);
            accumulator.divide(100);
            accumulator.floor();
            monthStart.subtract(accumulator);

            accumulator.set(year - 1);
            accumulator.divide(400);
            accumulator.floor();
            monthStart.add(accumulator);

            // Month contribution
            accumulator.set(month);
            accumulator.multiply(367);
            accumulator.subtract(362);
            accumulator.divide(12);
            accumulator.floor();
            monthStart.add(accumulator);
        } else {
            julianDay.set(islamicToJulian(year, month, hijri.getDay()));
        }
    }

    /**
     * Do the final Gregorian day adjustment
     *
     * @param hijri
     */
    private void adjustDay(HijriDate hijri) {
        julianDay.set(monthStart);

        int adjustment;
        if (hijri.getMonth() <= 2) {
            adjustment = 0;
        } else {
            if (hijri.isLeap()) {
                adjustment = -1;
            } else {
                adjustment = -2;
            }
        }

        julianDay.add(adjustment + hijri.getDay());
    }

    /**
     * Convert an Islamic date to the corresponding Julian day.
     *
     * @param year
     */
    private Decimal islamicToJulian(int year, int month, int day) {
        // A new object each call, so callers can keep the result while scratchDiff is reused.
        Decimal origDate = new Decimal();
        origDate.set(islamicEpoch);

        // Leap days in the years before this one. Year 3 gives floor(36/30) = 1, which is the
        // extra day of year 2.
        scratchDiff.set(year);
        scratchDiff.multiply(11);
        scratchDiff.add(3);
        scratchDiff.divide(30);
        scratchDiff.floor();
        origDate.add(scratchDiff);

        scratchDiff.set(year - 1);
        scratchDiff.multiply(354); // # days in a lunar year
        origDate.add(scratchDiff);

        // Months alternate between 30 and 29 days: ceil(29.5) = 30, ceil(59) = 59, ceil(88.5) =
        // 89.
        scratchDiff.set("29.5"); // Avg days/month
        scratchDiff.multiply(month - 1);
        scratchDiff.ceil();
        origDate.add(scratchDiff);

        origDate.add(day - 1);

        return origDate;
    }

    /**
     * Convert a julian day into an Islamic date.
     */
    private HijriDate julianToHijri() {
        // First year estimate
        accumulator.set(julianDay);
        // The divisor 10631 is the length of a 30-year cycle: 30*354 + 11 leap days.
        accumulator.subtract(islamicEpoch);
        accumulator.multiply(30);
        accumulator.add(10646);
        accumulator.divide(10631);
        accumulator.floor();
        hijriDate.setYear(accumulator.toInt());
        // First month estimate...
        accumulator.set(islamicToJulian(hijriDate.getYear(), 1, 1));
        accumulator.add(29); // # days/month

        scratchTerm.set(julianDay);
        scratchTerm.subtract(accumulator);

        // accumulator is free again and is reused here as the divisor.
        accumulator.set("29.5");
        scratchTerm.divide(accumulator);
        scratchTerm.ceil();

        scratchTerm.add(1);

        // Month is capped at 12
        hijriDate.setMonth(Math.min(12, scratchTerm.toInt()));

        // Calculate day
        accumulator.set(julianDay);
        scratchTerm.set(islamicToJulian(hijriDate.getYear(),
                hijriDate.getMonth(),
                1));
        accumulator.subtract(scratchTerm);
        accumulator.add(1);
        // Both Julian days end in .5, so the difference is a whole number of days.
        hijriDate.setDay(accumulator.toInt());
        // Returns the shared instance, which the next call overwrites.
        return hijriDate;
    }

    /**
     * Return an Hijri Date from gregorian date.
     *
     * @param hijri
     * @return
     */
    public final HijriDate toHijri(HijriDate hijri) {
        // monthStart must already hold this date, set by toJulianDay(hijri) on a Gregorian date.
        adjustDay(hijri);
        return julianToHijri();
    }
}
