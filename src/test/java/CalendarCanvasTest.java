/*
 * Drives one running CalendarCanvas through the Emulator helpers and checks what its paint draws,
 * read back through the header, row, colour and selected accessors of Drawn. The class-level start
 * runs the MIDlet once, so every test shares one canvas and its selection. Each test therefore
 * begins with Emulator.show, which goes to today and then steps by keys to the first day of a
 * fixed month, so results do not hang on the order the tests run in. Keys and commands run on the
 * event thread, and each press ends with a fresh paint, so the Drawn it returns shows the state
 * after the keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** The month table and what its keys and commands do, in the running MIDlet. */
public class CalendarCanvasTest {
    /**
     * Shared by all tests: start sets it once and every test moves its month and selection, so no
     * test may rely on where the one before left it.
     */
    private static CalendarCanvas canvas;
    /**
     * Arrow keys are device key codes, looked up once from the canvas's game actions; number keys
     * are passed directly as Canvas.KEY_NUM constants.
     */
    private static int up, down, left, right;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Emulator.startCalendar();
        up = canvas.getKeyCode(Canvas.UP);
        down = canvas.getKeyCode(Canvas.DOWN);
        left = canvas.getKeyCode(Canvas.LEFT);
        right = canvas.getKeyCode(Canvas.RIGHT);
    }

    /**
     * Sends the key the given number of times, each waiting for the event thread, then paints
     * once; a count of 0 just paints the current state.
     */
    private static Drawn press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Emulator.key(canvas, keyCode);
        }
        return Emulator.paint(canvas);
    }

    private static Drawn press(int keyCode) throws Exception {
        return press(keyCode, 1);
    }

    /** The header's Gregorian month and the selected row's day. */
    private static void assertAt(String month, int day, Drawn page) {
        // The header joins the Gregorian month, the Hijri months and the Hijri years with " | ",
        // so this prefix pins only the Gregorian month and year.
        assertTrue(page.header(), page.header().startsWith(month + " |"));
        // The spaces keep day 1 from matching 11 or 21; the Hijri cell has a dash after its
        // number, so only the Gregorian day cell can match.
        assertTrue(page.selected(), page.selected().contains(" " + day + " "));
    }

    @Test
    public void monthTableShowsEachDayWithItsHijriDateAndColour() throws Exception {
        // June 2025 starts on a Sunday, 4 Zilhaj 1446, and runs into Muharram 1447, which gives
        // the two-month, two-year header.
        Drawn page = Emulator.show(canvas, 2025, 6);
        assertEquals("Jun 2025 | Zilhaj-Muharram | 1446-1447", page.header());
        assertEquals("Sun 1 4-Zilhaj", page.row(0));
        assertEquals(0xff0000, page.colour(0)); // an ordinary Sunday
        assertEquals("Mon 2 5-Zilhaj", page.row(1));
        assertEquals(0x000000, page.colour(1)); // kind 1
        assertEquals("Tue 3 6-Zilhaj", page.row(2));
        assertEquals(0x550080, page.colour(2)); // an ordinary day
        assertEquals("Sat 7 10-Zilhaj", page.row(6));
        assertEquals(0xff0000, page.colour(6)); // kind 2

        // From day 1, 29 DOWN presses reach day 30, the month's last, and the page must then end
        // on that row with it highlighted.
        page = press(down, 29);
        assertEquals("Mon 30 4-Muharram", page.lastRow());
        assertEquals(page.lastRow(), page.selected());
        String rows = "";
        for (int i = 0; i < page.rows(); i++) {
            rows += page.row(i) + ",";
        }
        // Zilhaj 1446 has 29 days, so the Hijri month turns between 26 and 27 June, and these rows
        // show no day skipped at the change.
        assertTrue(rows, rows.contains("Thu 26 29-Zilhaj,Fri 27 1-Muharram,"));
    }

    @Test
    public void keysMoveByRowPageMonthAndYear() throws Exception {
        // rows is how many days one page holds on this screen, so the page keys are checked
        // against it instead of a fixed count.
        int rows = Emulator.show(canvas, 2025, 6).rows();
        assertAt("Jun 2025", 2, press(down));
        assertAt("Jun 2025", 1, press(up));
        assertAt("Jun 2025", rows, press(Canvas.KEY_NUM8));
        assertAt("Jun 2025", 1, press(Canvas.KEY_NUM2));
        // UP on the first day crosses into May and selects its last day, the 31st; DOWN then
        // returns to 1 June.
        assertAt("May 2025", 31, press(up));
        assertAt("Jun 2025", 1, press(down));
        Drawn page = press(Canvas.KEY_NUM2);
        // KEY_NUM2 on 1 June pages back into May. Because the page ends on 31 May and holds rows
        // days, day 32 - rows is its first row.
        assertAt("May 2025", 32 - rows, page);
        assertTrue(page.lastRow(), page.lastRow().startsWith("Sat 31 "));
        // rows - 1 presses lead from day 32 - rows to 31 May; KEY_NUM8 then crosses into June and
        // selects day rows.
        press(down, rows - 1);
        assertAt("Jun 2025", rows, press(Canvas.KEY_NUM8));

        // RIGHT and LEFT change the month and KEY_NUM6 and KEY_NUM4 the year, each keeping the
        // selected day number.
        assertAt("Jul 2025", rows, press(right));
        assertAt("Jun 2025", rows, press(left));
        assertAt("Jun 2026", rows, press(Canvas.KEY_NUM6));
        assertAt("Jun 2025", rows, press(Canvas.KEY_NUM4));
    }

    @Test
    public void pageEndsAtTheLastDayOfTheMonthShown() throws Exception {
        // The presses select 31 December and then the 30th. LEFT goes to November, which has 30
        // days, so the page must end on the 30th with it selected.
        Emulator.show(canvas, 2026, 12);
        press(down, 30);
        press(up);
        Drawn page = press(left);
        assertTrue(page.lastRow(), page.lastRow().startsWith("Mon 30 "));
        assertEquals(page.lastRow(), page.selected());

        // From 31 January 2027, three UPs select the 28th; RIGHT goes to February 2027, whose last
        // day is the 28th, so that row must end the page and be selected.
        Emulator.show(canvas, 2027, 1);
        press(down, 30);
        press(up, 3);
        page = press(right);
        assertTrue(page.lastRow(), page.lastRow().startsWith("Sun 28 "));
        assertEquals(page.lastRow(), page.selected());
    }

    @Test
    public void goTodaySelectsTodayInItsMonth() throws Exception {
        Emulator.show(canvas, 2025, 6);
        // Today comes from the system clock, so the expected header and row start are formatted
        // from new Date() in English as MMM yyyy and EEE d.
        Emulator.command(canvas, CalendarCanvas.goTodayCommand);
        Drawn page = Emulator.paint(canvas);
        Date now = new Date();
        assertTrue(page.header().startsWith(new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(now)));
        assertTrue(page.selected().startsWith(new SimpleDateFormat("EEE d ", Locale.ENGLISH).format(now)));
    }

    /** Open the selected day with View, FIRE or 5, check its form, and go Back. */
    private static void assertDay(String title, String events, Runnable open) throws Exception {
        // The opener runs on the event thread and current() then waits for the queued events, so
        // the day's Form is on screen when it is read.
        Emulator.run(open);
        Form day = (Form) Emulator.current();
        assertEquals(title, day.getTitle());
        // The form's first item holds the day's events as text; a day without events gives an
        // empty string.
        assertEquals(events, ((StringItem) day.get(0)).getText());
        assertSame(canvas, Emulator.command(canvas, CalendarCanvas.backCommand));
    }

    @Test
    public void viewFireOrFiveShowTheDaysEventsAndBackReturns() throws Exception {
        Emulator.show(canvas, 2025, 6);
        // Fourteen DOWNs from 1 June select the 15th, 18 Zilhaj, which has an event; the day after
        // it, 19 Zilhaj, has none.
        assertEquals("Sun 15 18-Zilhaj", press(down, 14).selected());
        assertDay("18-Dhu al Hajjah", "Eid-e-Ghadir", () -> canvas.commandAction(CalendarCanvas.viewCommand, canvas));
        // FIRE is a game action, so its device key code comes from the canvas; 5 is passed
        // directly as KEY_NUM5.
        assertDay("18-Dhu al Hajjah", "Eid-e-Ghadir", () -> canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE)));
        assertDay("18-Dhu al Hajjah", "Eid-e-Ghadir", () -> canvas.keyPressed(Canvas.KEY_NUM5));
        press(down);
        assertDay("19-Dhu al Hajjah", "", () -> canvas.commandAction(CalendarCanvas.viewCommand, canvas));
    }

    @Test
    public void helpFormAndAboutAlert() throws Exception {
        Form help = (Form) Emulator.command(canvas, CalendarCanvas.helpCommand);
        assertEquals("Help", help.getTitle());
        assertEquals(3, help.size());
        assertTrue(help.get(0) instanceof ImageItem);
        assertEquals("use UP & DOWN arrow keys, 2 & 8 num keys", ((StringItem) help.get(1)).getText());
        assertSame(canvas, Emulator.command(canvas, CalendarCanvas.backCommand));

        Alert about = (Alert) Emulator.command(canvas, CalendarCanvas.aboutCommand);
        assertEquals("About", about.getTitle());
        assertTrue(about.getString().startsWith("Application uses mathematical Calculations"));
        // An Alert with the FOREVER timeout stays until dismissed, so Back is what returns to the
        // canvas.
        assertEquals(Alert.FOREVER, about.getTimeout());
        assertSame(canvas, Emulator.command(canvas, CalendarCanvas.backCommand));
    }
}
