/*
 * Shows a splash screen with a logo, title, subtitle and footer image, then hands the display to
 * the calendar screen passed in. Several things call dismiss, which cancels the timer and makes
 * nextScreen current: any key press, a pointer press, the Ok command, or a SplashTask firing four
 * seconds after the canvas is shown.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements CommandListener {

    private Display display;
    private CalendarCanvas nextScreen;
    static final Command okCommand = new Command("Ok", Command.CANCEL, 1);
    private Timer timer = new Timer();
    private Image logoImage;
    private Image footerImage;
    Font subtitleFont;
    Font titleFont;

    public SplashCanvas(Display display, CalendarCanvas nextScreen) {
        this.display = display;
        this.nextScreen = nextScreen;
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        subtitleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        try {
            logoImage = Image.createImage("/img/Yaali.png");
            footerImage = Image.createImage("/img/jafri_mobile.png");
        } catch (IOException e) {
        }

        addCommand(okCommand);
        setCommandListener(this);

        // Making the canvas current here means creating it is enough to show it; the platform then
        // calls showNotify, which starts the timer.
        display.setCurrent(this);
    }

    protected final void keyPressed(int keyCode) {
        dismiss();
    }

    protected final void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        int space = 2;
        int y = 0;

        g.setGrayScale(255);
        g.fillRect(0, 0, width, height);

        g.setGrayScale(0);

        g.drawImage(logoImage, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
        // Text starts below the logo plus a two-pixel gap.
        y += logoImage.getHeight() + space;

        g.setFont(titleFont);
        g.setColor(0x3B5C0C);
        g.drawString("Alvi Calendar 2.0", width / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += titleFont.getHeight();

        g.setFont(subtitleFont);
        g.drawString("SHIYA ISLAMIC CALENDAR", (width / 2), y, Graphics.TOP | Graphics.HCENTER);
        y += subtitleFont.getHeight();

        // The footer is pinned to the bottom edge only when it would not overlap the text; for
        // example, with height 160, a footer 40 high and text ending at y 130, 130 < 120 fails and
        // the footer is skipped.
        if (y < height - footerImage.getHeight()) {
            g.drawImage(footerImage, width / 2,
                    height - footerImage.getHeight(),
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected final void pointerPressed(int x, int y) {
        dismiss();
    }

    protected final void showNotify() {
        // Schedules an automatic dismiss 4000 ms later; the task runs on the timer's own thread.
        timer.schedule(new SplashTask(this), 4000L);
    }

    void dismiss() {
        // Cancelling stops a pending SplashTask from firing after the user has already left the
        // splash.
        timer.cancel();
        display.setCurrent(nextScreen);

    }

    public final void commandAction(Command c, Displayable s) {

        final String label = c.getLabel();
        // Only the command labelled Ok dismisses; okCommand is the only command this canvas adds.
        if (label.equals("Ok")) {
            dismiss();
        }

    }
}
