/*
 * Checks CalendarConverter against known Gregorian and Hijri pairs, then walks every day from 1950
 * to 2099 looking for skipped or repeated Hijri days. Each conversion goes through hijri, which
 * calls toJulianDay on the first of the Gregorian month and only then sets the day and calls
 * toHijri; the converter is shared, so julianDay holds the latest result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class CalendarConverterTest {
    private static final CalendarConverter converter = new CalendarConverter();

    /** The Hijri date of a Gregorian day, the way CalendarCanvas.loadMonth asks for it. */
    static HijriDate hijri(int year, int month, int day) {
        HijriDate date = new HijriDate(year, month, 1, true);
        converter.toJulianDay(date);
        date.setDay(day);
        return converter.toHijri(date);
    }

    @Test
    public void convertsGregorianDaysToTheTabularHijriCalendar() {
        assertEquals("1/9/1446", hijri(2025, 3, 1).toString());
        // hijri sets the day only after toJulianDay, so this is the Julian day of 1 March 2025,
        // which here is also the day converted.
        assertEquals(2460735, converter.julianDay.toInt());
        assertEquals("1/9/1447", hijri(2026, 2, 18).toString());
        assertEquals("2/7/1448", hijri(2026, 12, 12).toString());
        // 1446 is no leap year: its 12th month has 29 days
        assertEquals("29/12/1446", hijri(2025, 6, 26).toString());
        assertEquals("1/1/1447", hijri(2025, 6, 27).toString());
        // 1445 is one: its 12th month has 30 days
        assertEquals("30/12/1445", hijri(2024, 7, 7).toString());
        // and back, from a Hijri date to its Julian day: 15/10/1447 is 3 April 2026
        converter.toJulianDay(new HijriDate(1447, 10, 15, false));
        assertEquals(2461133, converter.julianDay.toInt());
    }

    @Test
    public void eachDayFollowsTheDayBeforeFrom1950To2099() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(1950, Calendar.JANUARY, 1);
        int[] before = null;
        // Each Hijri day must follow the day before: the next day of the same month, or day 1 of
        // the next month, or of the next year after month 12.
        while (day.get(Calendar.YEAR) < 2100) {
            HijriDate h = hijri(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
            int[] now = {h.getDay(), h.getMonth(), h.getYear()};
            if (before != null) {
                boolean leap = new HijriDate(before[2], 1, 1, false).isLeap();
                // Odd months have 30 days and even months 29, except month 12 of a leap year: 30
                // in 1445, 29 in 1446.
                int length = before[1] % 2 == 1 || (before[1] == 12 && leap) ? 30 : 29;
                boolean sameMonth = now[0] == before[0] + 1 && now[1] == before[1] && now[2] == before[2];
                boolean nextMonth = now[0] == 1 && before[0] == length
                        && (now[1] == before[1] + 1 && now[2] == before[2]
                            || before[1] == 12 && now[1] == 1 && now[2] == before[2] + 1);
                assertTrue(day.getTime() + ": " + h, sameMonth || nextMonth);
            }
            before = now;
            day.add(Calendar.DATE, 1);
        }
    }
}
