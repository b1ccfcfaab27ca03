/*
 * Checks the splash's timed hand-off and its three manual dismissals. The first splash must still
 * show after three seconds and then be replaced within four more, by the calendar or by a
 * Notification form. Its calendar, read with Emulator.nextScreen, then serves as the next screen
 * for new splashes dismissed by a key, a tap and Ok.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class StartTest {
    private static SplashCanvas splash;

    /** Show a new splash, dismiss it as given, and see the next screen take its place. */
    private static void dismiss(CalendarCanvas next, Runnable dismissal) throws Exception {
        // The splash is built and shown on the event thread, and the static field lets the lambda
        // keep it.
        Emulator.run(() -> splash = new SplashCanvas(Emulator.display, next));
        assertSame(splash, Emulator.current());
        Emulator.run(dismissal);
        assertNotSame(splash, Emulator.current());
    }

    @Test
    public void splashGoesAfterFourSecondsOrOnAKeyATapOrOk() throws Exception {
        splash = Emulator.start();
        assertEquals(Arrays.asList("Alvi Calendar 2.0", "SHIYA ISLAMIC CALENDAR"), Emulator.paint(splash).texts);
        Thread.sleep(3000);
        Displayable next = Emulator.current();
        assertSame(splash, next);
        for (int i = 0; i < 40 && next == splash; i++) {
            Thread.sleep(100);
            next = Emulator.current();
        }
        assertTrue(next instanceof CalendarCanvas || "Notification".equals(((Form) next).getTitle()));

        CalendarCanvas calendar = Emulator.nextScreen(splash);
        dismiss(calendar, () -> splash.keyPressed(Canvas.KEY_STAR));
        dismiss(calendar, () -> splash.pointerPressed(10, 10));
        dismiss(calendar, () -> splash.commandAction(SplashCanvas.okCommand, splash));
    }
}
