/*
 * Starts the calendar, sends Exit on the event thread, and polls for up to five seconds until the
 * emulator no longer reports this MIDlet as current.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        CalendarCanvas canvas = Emulator.startCalendar();
        Emulator.run(() -> canvas.commandAction(CalendarCanvas.exitCommand, canvas));
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == Emulator.midlet; i++) {
            Thread.sleep(100);
        }
        // the emulator's launcher takes over once the MIDlet is destroyed
        assertNotSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
