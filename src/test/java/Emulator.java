import java.lang.reflect.Field;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs CalendarMidlet in MicroEmulator without a window (one per JVM), and acts on the emulator's
 * event thread, so that the tests' calls and the emulator's own paints come one after another.
 */
final class Emulator {
    static CalendarMidlet midlet;
    static Display display;

    /** Start the MIDlet and wait for its splash screen. */
    static SplashCanvas start() throws Exception {
        // The record store lives in memory, so saved settings end with the JVM.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "CalendarMidlet"});
        // Waits up to five seconds, 100 times 50 ms, for the MIDlet to become current.
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof CalendarMidlet); i++) {
            Thread.sleep(50);
        }
        midlet = (CalendarMidlet) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        return (SplashCanvas) current();
    }

    /** The calendar that the splash screen hands on to. */
    static CalendarCanvas nextScreen(SplashCanvas splash) throws Exception {
        // The splash's next screen is read by reflection.
        Field next = SplashCanvas.class.getDeclaredField("nextScreen");
        next.setAccessible(true);
        return (CalendarCanvas) next.get(splash);
    }

    /** Start the MIDlet, pass the splash with a key and the start-up notifications with Ok. */
    static CalendarCanvas startCalendar() throws Exception {
        SplashCanvas splash = start();
        CalendarCanvas canvas = nextScreen(splash);
        run(() -> splash.keyPressed(Canvas.KEY_NUM0));
        // A Form shown here is the start-up notification, and Ok returns to the calendar.
        if (current() instanceof Form) {
            command(canvas, CalendarCanvas.okCommand);
        }
        return canvas;
    }

    /** Run on the event thread, after all that is queued there, and wait for it. */
    static void run(Runnable action) throws InterruptedException {
        Object done = new Object();
        boolean[] finished = new boolean[1];
        // The lock is taken before queueing and held until wait, so the action's notifyAll cannot
        // come before the wait.
        synchronized (done) {
            display.callSerially(() -> {
                try {
                    action.run();
                } finally {
                    synchronized (done) {
                        finished[0] = true;
                        done.notifyAll();
                    }
                }
            });
            // Waits at most ten seconds; the flag tells a finished action from a timeout.
            done.wait(10000);
            if (!finished[0]) {
                throw new IllegalStateException("the event thread did not run the action");
            }
        }
    }

    /** The screen shown once the events queued (and those they queue) have run. */
    static Displayable current() throws InterruptedException {
        // Five rounds, so events that earlier events queue also run.
        for (int i = 0; i < 5; i++) {
            run(() -> { });
        }
        return display.getCurrent();
    }

    static void key(CalendarCanvas canvas, int keyCode) throws InterruptedException {
        run(() -> canvas.keyPressed(keyCode));
    }

    static Displayable command(CalendarCanvas canvas, Command c) throws InterruptedException {
        Displayable shown = current();
        // The command is given the screen shown at that moment.
        run(() -> canvas.commandAction(c, shown));
        return current();
    }

    /** Go Today, then to the given month by years and months, and up to its first day. */
    static Drawn show(CalendarCanvas canvas, int year, int month) throws Exception {
        command(canvas, CalendarCanvas.goTodayCommand);
        Calendar today = Calendar.getInstance();
        // Months from today to the target: from June 2025 to December 2026 this is 12 + 12 - 1 - 5
        // = 18, one year key and six RIGHTs; -18 gives one 4 and six LEFTs.
        int months = (year - today.get(Calendar.YEAR)) * 12 + month - 1 - today.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(months / 12); i++) {
            key(canvas, months > 0 ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
        }
        int arrow = canvas.getKeyCode(months % 12 > 0 ? Canvas.RIGHT : Canvas.LEFT);
        for (int i = 0; i < Math.abs(months % 12); i++) {
            key(canvas, arrow);
        }
        Drawn page = paint(canvas);
        // Moves up until the 1st of the month is selected.
        while (!page.selected().contains(" 1 ")) {
            key(canvas, canvas.getKeyCode(Canvas.UP));
            page = paint(canvas);
        }
        return page;
    }

    /** What the canvas draws now. */
    static Drawn paint(Canvas canvas) throws InterruptedException {
        Drawn drawn = new Drawn(Image.createImage(canvas.getWidth(), canvas.getHeight()));
        // Lets the queued events run before painting.
        current();
        run(() -> {
            if (canvas instanceof CalendarCanvas) {
                ((CalendarCanvas) canvas).paint(drawn);
            } else {
                ((SplashCanvas) canvas).paint(drawn);
            }
        });
        return drawn;
    }
}
