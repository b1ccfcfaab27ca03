/*
 * Timer task that leaves the splash screen by calling its owner's dismiss when the timer fires.
 */
import java.util.TimerTask;

final class SplashTask extends TimerTask {
     private final SplashCanvas owner;

    SplashTask(SplashCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.dismiss();
    }
}
