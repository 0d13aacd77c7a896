import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Starts the MIDlet Main in MicroEmulator without a window, as the README's start command does
 * with one, and hands it keys and list choices the way the emulator delivers them.
 */
class Phone {

    static void start() {
        Thread emulator = new Thread() {
            public void run() {
                Headless.main(new String[] { "--appclassloader", "system", "Main" });
            }
        };
        emulator.setDaemon(true);
        emulator.start();
        // the first frame of phase 4 loads the intro's images and music, then counts step past 291
        waitFor(() -> GameCanvas.state == GameCanvas.STATE_INTRO && GameCanvas.phase == 4 && GameCanvas.step > 291,
                20000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** The key code the phone sends for a game action such as Canvas.LEFT. */
    static int action(int gameAction) {
        return GameCanvas.instance.getKeyCode(gameAction);
    }

    static void press(int keyCode) {
        hold(keyCode, 80);
    }

    static void hold(int keyCode, int ms) {
        display().keyPressed(keyCode);
        sleep(ms);
        display().keyReleased(keyCode);
        sleep(150);
    }

    /** Picks the row of the list on screen whose label starts with the given text. */
    static void choose(String label) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(label)) {
                list.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, list);
                sleep(300);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    static void back() {
        display().commandAction(new Command("Back", Command.BACK, 1), current());
        sleep(300);
    }

    /** The colour shown on the phone's screen at (x, y), as 0xRRGGBB. */
    static int pixel(int x, int y) {
        int[] argb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xFFFFFF;
    }

    static String[] rows(List list) {
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getString(i);
        }
        return rows;
    }

    /** From the intro to the team screen. */
    static void teamScreen() {
        press(-5);
        waitFor(() -> GameCanvas.state == GameCanvas.STATE_MENU, 5000);
    }

    /** From the intro, through the team screen, until the first period is in open play. */
    static void startMatch() {
        teamScreen();
        press(-5);
        waitFor(() -> GameCanvas.state == GameCanvas.STATE_GAME && SoccerGame.mode == SoccerGame.STATE_NONE, 15000);
    }

    /** Holds the game loop, so that a test can drive the game's parts by hand. */
    static void hold() {
        GameCanvas.paused = true;
        sleep(200);
    }

    /** A match in open play, held. */
    static void holdMatch() {
        start();
        startMatch();
        hold();
    }

    static void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the phone did not get there in " + ms + " ms");
            }
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
