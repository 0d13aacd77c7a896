/*
 * MIDlet entry point that brings the game up in a fixed order. startApp records the instance,
 * shows a GameCanvas and loads images. It sets up SoccerGame, forcing synchronous repaints in the
 * special state between steps. Finally it switches to the intro state and enters the canvas game
 * loop. destroyApp saves a record and clears the running flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

    public static Display display;
    public static Runtime runtime;
    public static final int STATE_INIT = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_EXIT = 2;
    public static int lineColor = 0;
    /**
     * Set in startApp; GraphicsUtil loads resources through it, so those loads must follow
     * startApp.
     */
    public static Main instance;

    public Main() {
        display = Display.getDisplay(this);
    }

    /**
     * Only requests garbage collection; loadSlot calls it after clearing a slot.
     */
    public static void cleanUp() {
        System.gc();
    }

    public void startApp() {
        Main.instance = this;
        new MenuHandler();
        final GameCanvas soccerGame = new GameCanvas();
        display.setCurrent(soccerGame);
        soccerGame.repaint();
        soccerGame.serviceRepaints();
        cleanUp();
        Scene.loadImages();
        SoccerGame.init(soccerGame);
        drawScene(soccerGame);
        cleanUp();
        drawScene(soccerGame);
        drawScene(soccerGame);
        SoccerGame.relayout();
        drawScene(soccerGame);
        SoccerGame.startGame();
        GameCanvas.state = GameCanvas.STATE_INTRO;
        soccerGame.gameLoop();
    }

    /**
     * Each repaint is followed by serviceRepaints, so the canvas paints twice in the special state
     * before this returns.
     */
    private static void drawScene(final GameCanvas soccerGame) {
        GameCanvas.state = GameCanvas.STATE_SPECIAL;
        GameCanvas.effectPending = 1;
        soccerGame.repaint();
        soccerGame.serviceRepaints();
        soccerGame.repaint();
        soccerGame.serviceRepaints();
    }

    public void pauseApp() {
    }

    public void destroyApp(final boolean b) {
        SoccerGame.saveRecord();
        GameCanvas.running = false;
    }

    /**
     * Runs destroyApp first, because the platform does not call it after notifyDestroyed, so the
     * record is still saved.
     */
    public static void killApp() {
        Main.instance.destroyApp(false);
        Main.instance.notifyDestroyed();
    }
}
