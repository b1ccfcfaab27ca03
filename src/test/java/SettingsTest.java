/*
 * Changes the settings through the canvas's Settings form or writes them straight to the record
 * store, then builds a new canvas with nextStart to check what a start reads. The first test saves
 * a notify and an adjust choice, reads the stored text and checks the shifted Hijri dates. The
 * second writes one record per notify mode and checks which events the Notification form lists.
 * Both tests share one running canvas and an in-memory store, and appended records pile up, so
 * each check reads the latest record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings kept in the record store "recset", and the notifications shown at the next start. */
public class SettingsTest {
    private static CalendarCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Emulator.startCalendar();
    }

    /** The calendar of the next start, reading what the record store holds now. */
    private static CalendarCanvas nextStart() throws Exception {
        // A one-element array carries the new canvas out of the lambda, which cannot assign a
        // captured local.
        CalendarCanvas[] next = new CalendarCanvas[1];
        Emulator.run(() -> {
            // Building the canvas reads the record store as a start does; Emulator.current()
            // afterwards shows whether a notification form took its place.
            next[0] = new CalendarCanvas(Emulator.midlet, Emulator.display);
            Emulator.display.setCurrent(next[0]);
        });
        return next[0];
    }

    /** The choice selected in the settings form's notify (0) or adjust (1) group. */
    private static String chosen(Form settings, int group) {
        ChoiceGroup choice = (ChoiceGroup) settings.get(group);
        // The form's items 0 and 1 are these groups; the selected entry's text is compared, not
        // its index.
        return choice.getString(choice.getSelectedIndex());
    }

    /** The Hijri date of today's Gregorian day plus the given days. */
    private static HijriDate hijri(Calendar today, int days) {
        // The days are added to the day of the month and converted the way the month table does
        // it, through hijri.
        return CalendarConverterTest.hijri(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DATE) + days);
    }

    @Test
    public void saveKeepsAdjustAndModeShiftsTheDatesAndTheNextStartReadsThem() throws Exception {
        // A store that holds no saved settings yet gives Week for notify and 0 for adjust.
        Form settings = (Form) Emulator.command(canvas, CalendarCanvas.settingsCommand);
        assertEquals("Week", chosen(settings, 0));
        assertEquals("0", chosen(settings, 1));
        ((ChoiceGroup) settings.get(0)).setSelectedIndex(0, true);
        ((ChoiceGroup) settings.get(1)).setSelectedIndex(3, true);
        // Notify index 0 and adjust index 3 are chosen, and Save must return to the same canvas.
        assertSame(canvas, Emulator.command(canvas, CalendarCanvas.saveCommand));

        RecordStore store = RecordStore.openRecordStore("recset", false);
        // The latest record holds adjust, then the notify mode: adjust index 3 is the value 1, and
        // notify index 0, No Notify, is mode 0.
        assertEquals("1;0", new String(store.getRecord(store.getNumRecords())));
        String today = Emulator.paint(canvas).selected();
        // With adjust 1, today's row shows in its third cell the Hijri day that today plus one day
        // converts to.
        assertTrue(today, today.split(" ")[2].startsWith(hijri(Calendar.getInstance(), 1).getDay() + "-"));
        // The header's first Hijri month is the first row's: 2 October 2027 is 1 J.avval 1449
        assertEquals("Oct 2027 | J.avval-J.akhar | 1449", Emulator.show(canvas, 2027, 10).header());

        // The new canvas reads the saved record, so its settings form must show the same choices,
        // and with No Notify nothing is shown in front of it.
        CalendarCanvas next = nextStart();
        assertSame(next, Emulator.current());
        settings = (Form) Emulator.command(next, CalendarCanvas.settingsCommand);
        assertEquals("No Notify", chosen(settings, 0));
        assertEquals("1", chosen(settings, 1));
    }

    @Test
    public void startShowsTheEventsInTheSavedModesRange() throws Exception {
        Calendar today = Calendar.getInstance();
        int monthEnd = today.getActualMaximum(Calendar.DATE);
        int[] daysAhead = {-1, 0, 1, 7}; // no notify, same day, before 1 day, week
        for (int mode = 0; mode < daysAhead.length; mode++) {
            // Each pass appends a record with adjust 0 and the mode, and the start reads the
            // latest one, so the records of earlier passes don't count.
            byte[] record = ("0;" + mode).getBytes();
            RecordStore.openRecordStore("recset", true).addRecord(record, 0, record.length);
            List<String> expected = new ArrayList<String>();
            // Days from today up to daysAhead are checked, and only within this month. Mode 0's -1
            // takes no days, and mode 3 on the 28th of a 30-day month takes the 28th to the 30th.
            for (int d = 0; d <= daysAhead[mode] && today.get(Calendar.DATE) + d <= monthEnd; d++) {
                HijriDate h = hijri(today, d);
                if (h.getHolidayKind() != 0) {
                    expected.add(h.getDay() + "-");
                }
            }

            CalendarCanvas next = nextStart();
            Displayable shown = Emulator.current();
            if (expected.isEmpty()) {
                assertSame("mode " + mode, next, shown);
                continue;
            }
            Form notification = (Form) shown;
            assertEquals("Notification", notification.getTitle());
            assertEquals("mode " + mode, expected.size(), notification.size());
            for (int i = 0; i < expected.size(); i++) {
                // Each label begins with the event's Hijri day and a dash, in date order.
                assertTrue(((StringItem) notification.get(i)).getLabel().startsWith(expected.get(i)));
            }
            // Settings opens from the notification, and Ok returns to the calendar before the next
            // mode's start.
            assertEquals("Settings", ((Form) Emulator.command(next, CalendarCanvas.settingsCommand)).getTitle());
            assertSame(next, Emulator.command(next, CalendarCanvas.okCommand));
        }
    }
}
