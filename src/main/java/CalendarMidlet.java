/*
 * Entry point of the calendar app. On the first start it takes the Display and shows a splash
 * screen that leads to a CalendarCanvas. Because display is set then, later starts after a pause
 * show nothing new. Destroying the app calls exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class CalendarMidlet extends MIDlet {
    private Display display;

    public CalendarMidlet() {
    }
    // Midlet lifecycle helpers

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        exit();
    }

    protected void startApp() throws MIDletStateChangeException {
        if (display == null) {
            showSplash();
        }
    }

    private void showSplash() {
        display = Display.getDisplay(this);
        // The SplashCanvas constructor makes itself the current screen, so the new object need not
        // be kept.
        new SplashCanvas(display, new CalendarCanvas(
                this,
                display
                ));
    }

     public final void exit() {
        notifyDestroyed();
    }

}
