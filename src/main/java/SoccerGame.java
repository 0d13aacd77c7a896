/*
 * Runs one soccer match from a single set of static fields. init and startGame build two
 * four-member teams, the ball and two goal vehicles; after that, update is called once per frame.
 * Each update advances the match clock, steps a mode state machine (face-off hold, timed messages,
 * goal pause, period end, result), turns held keys into actions for the active player, and moves
 * the scene. The drawing methods read the same clock, score and mode fields. A 106-byte settings
 * array is read from a record store in startGame and written back in endMatch. startGame must run
 * before update or any draw call, because those dereference the teams and the ball.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Every member is static, so the class works as one global match controller and is never
 * instantiated.
 */
public class SoccerGame
{
  /**
   * Both are copied from the canvas in init; overlay, clock and table positions are derived from
   * them, mostly as halves and quarters.
   */
  public static int   screenWidth;
  public static int   screenHeight;
  public static int   gameSpeed;
  public static int   difficulty;
  private static Canvas canvas;
  /**
   * Values for mode. STATE_MESSAGE is a passing state: showMessage stores the follow-up state in
   * messageKind, and update switches to it after 2 s.
   */
  public static final int STATE_NONE       =  0;
  public static final int STATE_KICKOFF    =  1;
  public static final int STATE_PERIOD_END =  2;
  public static final int STATE_GOAL       =  3;
  public static final int STATE_DELAYING   =  4;
  public static final int STATE_RESULT     =  5;
  public static final int STATE_FACEOFF    =  6;
  public static final int STATE_MESSAGE    =  7;
  public static int       mode        =  STATE_NONE;
  private static SpriteGroup  homeTeam;
  private static SpriteGroup  awayTeam;
  public static final int SIDE_LEFT = 0;
  public static final int SIDE_RIGHT = 1;
  /**
   * The home member that receives key actions. update reassigns it through activateNext while
   * input is recent, and placeBall resets it to members[0].
   */
  public static Opponent   activePlayer;
  public static Opponent   homeStriker;
  public static Opponent   homeMidfielder;
  public static Opponent   homeDefender;
  public static Opponent   homeReserve;
  public static Opponent   homeSubstitute;
  public static Opponent   homeGoalie;
  public static Opponent   awayStriker;
  public static Opponent   awayMidfielder;
  public static Opponent   awayDefender;
  public static Opponent   awayReserve;
  public static Opponent   awaySubstitute;
  public static Opponent   awayGoalie;
  /**
   * linkedVehicle is whoever holds the ball. height is set to 1280 on a restart, and STATE_FACEOFF
   * waits until the scene brings it to 0.
   */
  public static Vehicle   ballSprite;
  public static Vehicle   activeScreen;
  /**
   * Starts at -1, and the nextCamera call in startGame makes it 0. 0 follows the ball, 1 follows
   * activePlayer, and 2 follows savedPlayer.
   */
  public static int       screenIndex = -1;
  private static final int maxScreens =  2;
  public static Vehicle   savedPlayer;
  /**
   * ARGB values with alpha 0x80. selectScreen copies the first into Scene.arrowColor for the ball
   * camera and the second for the player camera.
   */
  public static final int LIGHT_ON_COLOR  = 0x80A02020;
  public static final int LIGHT_OFF_COLOR = 0x8020A020;
  /**
   * Ranges over 0..2 during play and is shown as periodIndex + 1.
   */
  public static int  periodIndex;
  /**
   * A startTime of 0 means no period has started yet, and the next update then calls resetTimers.
   */
  public static long startTime = 0;
  public static long now       = 0;
  /**
   * The sum of paused spans. Each span runs from markDelay to resumeTimer and is subtracted from
   * elapsed time.
   */
  public static long pausedTotal = 0;
  public static long lastTick  = 0;
  /**
   * -1 makes drawClock show placeholder glyphs. savedMatchTime keeps the last running value so the
   * clock freezes on it while play is held.
   */
  public static long matchTime;
  public static long savedMatchTime;
  public static long lastInputTime = 0;
  /**
   * Real milliseconds per period. timeScale multiplies it for display, so 2 min × 10 shows as 20
   * minutes.
   */
  public static long periodLength = 2 * 60 * 1000; 
  public static long timeScale = 10;
  /**
   * Base pause after a goal, stretched by runCount / 256 in update.
   */
  public static long shotDelay = 5 * 1000; 
  public static long timeoutMs = 10 * 1000; 
  /**
   * update only runs the holding check while this is positive; -1 turns the check off.
   */
  public static long delayStart = -1;
  /**
   * Real milliseconds since the previous update. It is capped at 300 before the scene step, so one
   * long stall cannot move sprites by more than 300 ms of motion.
   */
  public static int    frameMs;
  public static int  fps = 0;
  public static int  messageKind = 0;
  private static int  unusedFlag = 0;
  private static long messageStart = 0;
  /**
   * The ball holder when the delaying message fires. After the message, the restart spot is placed
   * in that player's quadrant.
   */
  private static Opponent pendingPlayer;
  /**
   * Set by markDelay. resumeTimer adds now − pausedAt to pausedTotal.
   */
  static long pausedAt;
  /**
   * Glyph scratch shared by drawClock, drawScore and drawOverlay. Each use writes 127 right after
   * its last glyph.
   */
  private static byte[] digitBuf = new byte[10];
  private static int score;
  private static int tensDigit;
  private static int onesDigit;
  /**
   * Both are cleared by the free methods and set again by the reload methods, which loadGame calls
   * when needed.
   */
  public static boolean      assetsLoaded = true;
  public static boolean      introLoaded  = true;
  static byte lastDirection = -1;
  /**
   * Becomes 1 in loadIntro and 0 in newMatch.
   */
  public static int   loadingState = 0;
  /**
   * Set by goalScored and endMatch. On a drawn match, endMatch sets attackingTeam to null.
   */
  static            SpriteGroup attackingTeam;
  static            SpriteGroup defendingTeam;
  /**
   * Time of the last goal or match end; the goal pause in update is measured from it.
   */
  static long              kickStart = 0;
  /**
   * handleKeys adds 4 to it each frame a direction is held in STATE_GOAL or STATE_RESULT. With
   * runCount 64, the goal pause is 5000 × 320 >> 8 = 6250 ms.
   */
  static            int     runCount;
  static String            message;
  /**
   * Frame counter that drives the pulsing goal overlay.
   */
  static            int     animIndex = 0;
  /**
   * Scratch text for drawTable and writeNumber. Strings in it end at the first 0.
   */
  static            byte[]  textBuf = new byte[20];
  /**
   * Indexed directly by the MIDP key and game-action codes below. The highest, KEY_NUM9, is 57, so
   * 58 entries cover them all. A value above 0 means held.
   */
  public static     byte[]  keyState =new byte[58];
  static            long    lastBallTime = 0;
  /**
   * These MIDP constants also serve as indexes into keyState.
   */
  public static final int KEY_UP     = Canvas.UP;
  public static final int KEY_DOWN   = Canvas.DOWN;
  public static final int KEY_LEFT   = Canvas.LEFT;
  public static final int KEY_RIGHT  = Canvas.RIGHT;
  public static final int KEY_FIRE   = Canvas.FIRE;
  public static final int KEY_GAME_A = Canvas.GAME_A;
  public static final int KEY_GAME_B = Canvas.GAME_B;
  public static final int KEY_GAME_C = Canvas.GAME_C;
  public static final int KEY_GAME_D = Canvas.GAME_D;
  public static final int KEY_0     = Canvas.KEY_NUM0;
  public static final int KEY_1     = Canvas.KEY_NUM1;
  public static final int KEY_2     = Canvas.KEY_NUM2;
  public static final int KEY_3     = Canvas.KEY_NUM3;
  public static final int KEY_4     = Canvas.KEY_NUM4;
  public static final int KEY_5     = Canvas.KEY_NUM5;
  public static final int KEY_6     = Canvas.KEY_NUM6;
  public static final int KEY_7     = Canvas.KEY_NUM7;
  public static final int KEY_8     = Canvas.KEY_NUM8;
  public static final int KEY_9     = Canvas.KEY_NUM9;
  public static final int KEY_STAR  = Canvas.KEY_STAR;
  public static final int KEY_HASH  = Canvas.KEY_POUND;
  public static final int ROW_HEIGHT = 10;
  /**
   * Slots 0–3 are the named settings. The whole array is stored as record 1, and loadRecord may
   * replace it with the stored array, which then sets its length.
   */
  static     byte[]  settings = new byte[106];
  static final int SETTING_SOUND = 0;
  static final int SETTING_VIBRATE = 1;
  static final int SETTING_SIDE = 2;
  static final int SETTING_DURATION = 3;
  /**
   * Set when record 1 does not exist yet, so that saveRecord adds the record instead of
   * overwriting it.
   */
  static boolean recordMissing = false;
  /**
   * The defaults set here stay only if loadRecord later finds no stored record. The canvas size is
   * captured here, so init must run before startGame.
   */
  public static void init(Canvas c)
  {
    settings[SETTING_SOUND] = 1;
    settings[SETTING_VIBRATE] = 1;
    settings[SETTING_SIDE] = 0;
    settings[SETTING_DURATION] = 1;

    SpriteRenderer.setAnimMode(0);
    TrigTable.loadTables();
    canvas = c;
    screenWidth = canvas.getWidth();
    screenHeight= canvas.getHeight();
    Main.cleanUp();
  }
  /**
   * Call after screenWidth or screenHeight change, so that the scene view and font match the new
   * size.
   */
  public static void relayout()
  {
    Scene.setViewSize(screenWidth, screenHeight);
    GraphicsUtil.initFont();
    Main.cleanUp();
  }
  /**
   * loadRecord runs before refreshLabels and before Opponent.quality is read, so menu labels and
   * player quality reflect the stored settings.
   */
  public static void startGame()
  {
    SpriteRenderer.setupAnimation(35, 20);
    GraphicsUtil.setResourcePath("/mzk.bin");
    GraphicsUtil.loadSlot(0, "/pntr.cbp");
    SpriteGroup.loadTeams();
    loadRecord();
    MenuHandler.refreshLabels();
    SpriteGroup.loadTeamStats();
    Opponent.quality = settings[SETTING_SIDE];
    Vehicle.setScreenSize(screenWidth, screenHeight);
    Opponent.loadResources();
    // Outfield players get facing 1 and a side of -1 or 1. Each goalie gets level 10, mode 4,
    // speed 7 and facing 0.
    homeStriker = new Opponent();
      homeStriker.setLevel(1);
      homeStriker.setMode(0);
      homeStriker.setFacing(1);
      homeStriker.side = -1;
      activePlayer = homeStriker;
    homeMidfielder = new Opponent();
      homeMidfielder.setLevel(1);
      homeMidfielder.setMode(3);
      homeMidfielder.side = 1;
      homeMidfielder.setFacing(1);
    homeDefender = new Opponent();
      homeDefender.setLevel(0);
      homeDefender.setMode(2);
      homeDefender.side = -1;
      homeDefender.setFacing(1);
    homeGoalie = new Opponent();
      homeGoalie.setLevel(10);
      homeGoalie.setMode(4);
      homeGoalie.setSpeed(7);
      homeGoalie.setFacing(0);
    awayStriker = new Opponent();
      awayStriker.setLevel(1);
      awayStriker.setMode(3);
      awayStriker.setFacing(1);
      awayStriker.side = -1;
    awayMidfielder = new Opponent();
      awayMidfielder.setLevel(1);
      awayMidfielder.setMode(3);
      awayMidfielder.setFacing(1);
      awayMidfielder.side = 1;
    awayDefender = new Opponent();
      awayDefender.setLevel(0);
      awayDefender.setMode(2);
      awayDefender.setFacing(1);
      awayDefender.side = -1;
    awayGoalie = new Opponent();
      awayGoalie.setLevel(10);
      awayGoalie.setMode(4);
      awayGoalie.setSpeed(7);
      awayGoalie.setFacing(0);
    homeTeam = new SpriteGroup();
    awayTeam = new SpriteGroup();
    // Each team points to the other as its rival, which lets team logic reach the opponents.
    homeTeam.rival = awayTeam;
    awayTeam.rival = homeTeam;
    homeTeam.add(homeStriker);
    homeTeam.add(homeMidfielder);
    homeTeam.add(homeDefender);
    homeTeam.add(homeGoalie);
    awayTeam.add(awayStriker);
    awayTeam.add(awayMidfielder);
    awayTeam.add(awayDefender);
    awayTeam.add(awayGoalie);
    Scene.addTeam(homeTeam);
    Scene.addTeam(awayTeam);
    attackingTeam = homeTeam;
    defendingTeam = awayTeam;
    // The ball joins the scene before the goal vehicles, and becomePlayer is applied to it.
    Scene.addObject(ballSprite = new Vehicle());
    ballSprite.becomePlayer();
    // The goals sit at x = ±175360 on the centre line. Each team's ball field is the goal on its
    // own side, and its anchor is the opposite goal.
    Vehicle   leftLink = new Vehicle();
    leftLink.initAsGoal(-175360, 0, homeTeam);
    Vehicle   rightLink = new Vehicle();
    rightLink.initAsGoal(175360,  0, awayTeam);
    Scene.addObject(leftLink);
    Scene.addObject(rightLink);
    homeTeam.ball = leftLink;
    awayTeam.ball = rightLink;
    homeTeam.anchor = rightLink;
    awayTeam.anchor = leftLink;
    // Runs only after every team and object has been added.
    Scene.collectPlayers();
    nextCamera();
    Main.cleanUp();
  }
  /**
   * Cycles screenIndex through 0 and 1 only. For example, 1 becomes 2 and wraps to 0.
   */
  public static void nextCamera()
  {
    screenIndex++;
    if(screenIndex >= maxScreens) screenIndex = 0;
  }
  /**
   * With index 2 the arrow colour keeps its last value. With index -1, activeScreen also keeps its
   * last value.
   */
  public static void selectScreen()
  {
    if(screenIndex == 0)
     {
     activeScreen= ballSprite;
     Scene.arrowColor= LIGHT_ON_COLOR;
     }
    if(screenIndex == 1)
     {
     activeScreen= activePlayer;
     Scene.arrowColor= LIGHT_OFF_COLOR;
     }
    if(screenIndex == 2) activeScreen= savedPlayer;
    Scene.followVehicle(activeScreen);
  }
  /**
   * Puts all three clock bases at the current time and freezes both match-time fields at -1 until
   * STATE_NONE recomputes them.
   */
  public static void resetTimers()
  {
    now = System.currentTimeMillis();
    pausedTotal = 0;
    startTime = now;
    lastTick  = now;
    matchTime = -1;
    savedMatchTime = -1;
  }
  /**
   * Each frame runs the state handlers, then measures the frame time, then reads the keys, then
   * moves the scene, then runs the end-of-period and holding checks. lastTick is updated last, so
   * the next frameMs spans exactly one call.
   */
  public static void update()
  {
    now = System.currentTimeMillis();
    matchTime = -1;
    if(startTime == 0) resetTimers();
    if(mode == STATE_FACEOFF)
    {
      // STATE_FACEOFF holds play until the ball's height runs down to 0. The timer then resumes, and
      // pausedTotal absorbs the span since markDelay.
      matchTime = savedMatchTime;
      ballSprite.state = 0;
      if(ballSprite.height == 0)
      {
        mode = STATE_NONE;
        resumeTimer();
      }
    }
    // lastDirection is set to -1 by endMatch, so this branch is left only when it becomes 1.
    if( (mode == STATE_RESULT) && (lastDirection == 1) )
    {
      GameCanvas.requestIntro();
      return;
    }
    // While a message shows, the ball is pinned in the air at height 1280 with state -1.
    if(mode == STATE_MESSAGE)
    {
      matchTime = savedMatchTime;
      ballSprite.state = -1;
      ballSprite.height = 1280;
      // STATE_MESSAGE shows the message for 2000 ms and then switches to the mode queued by
      // showMessage.
      if((now - messageStart) >= 2000)
      {
        mode = messageKind;
        if(messageKind == STATE_DELAYING)
        {
          // The restart spot takes the holder's quadrant. A holder at posX -5, posY 3 gives
          // placeBall(-1, 1), which puts the ball at (-116992, 35840).
          delayStart= -1;
          pendingPlayer.releaseTarget();
          pendingPlayer.setState(0);
          int xSign = 1;
          int ySign = 1;
          if(pendingPlayer.posX < 0) xSign = -1;
          if(pendingPlayer.posY < 0) ySign = -1;
          placeBall(xSign, ySign);
        }
        if(messageKind == STATE_PERIOD_END)
        {
          delayStart = -1;
          periodIndex++;
          // After the third period the match is over: endMatch records the result. Resetting
          // startTime to 0 makes the next update call resetTimers, and periodIndex is held at 2 so
          // the clock keeps the last period's label.
          if(periodIndex == 3)
          {
            endMatch();
            periodIndex = 2;
            startTime = 0;
            matchTime = -1;
          }
          else
          {
            // Each new period starts on the ball camera.
            screenIndex = 0;
            startPeriod();
          }
        }
      }
    }
    if(mode == STATE_NONE)
    {
      // With startTime 1000, now 61000 and pausedTotal 5000, matchTime is 55001.
      matchTime = (now - startTime + 1) - pausedTotal;
      savedMatchTime = matchTime;
    }
    // fps uses the unclamped frame time. For example, a 40 ms frame gives 25.
    frameMs = (int)(now - lastTick);
    if(frameMs > 0) fps = 1000 / frameMs; else fps = 0;
    // Automatic switching of the active player happens only within 10 s of the last directional or
    // action key. After that, every home member is reset.
    if((now - lastInputTime) < 10000)
    {
      activePlayer = homeTeam.activateNext(activePlayer);
    }
    else homeTeam.resetAll();
    if(mode == STATE_GOAL)
     {
         activePlayer.setMode(0);
         matchTime = savedMatchTime;
           // The pause is shotDelay × (256 + runCount) / 256. With runCount 0 it is 5000 ms, after
           // which the ball restarts at the centre.
           if((now - kickStart) >= ( (shotDelay * (256 + runCount)) >> 8) )
            {
             screenIndex = 0;
             placeBall(0, 0);
            }
     }
    // Keys are handled before the scene step, so this frame's actions take effect in this frame's
    // movement.
    handleKeys();
    if(frameMs > 300) frameMs = 300;
    Scene.updateTeams();
    Scene.updateAll(frameMs);
    if(mode == STATE_NONE)
    {
      if(matchTime >= periodLength)
      {
        // For example, periodIndex 0 produces "PERIOD 1 ENDED".
        showMessage("PERIOD " + (periodIndex + 1) + " ENDED", STATE_PERIOD_END);
      }
      else
      // A free puck ends the count, so only a side that still holds it is delaying.
      if(ballSprite.linkedVehicle == null) delayStart = -1;
      else
      if((delayStart > 0) && ((now - delayStart) > 3000) )
      {
          // The holder is cast to Opponent; it is then used by the STATE_DELAYING branch once the
          // message ends.
          pendingPlayer = (Opponent)ballSprite.linkedVehicle;
          showMessage("DELAYING", STATE_DELAYING);
          // The pause starts here. placeBall then switches to STATE_FACEOFF, whose resumeTimer
          // call subtracts the whole message and face-off span.
          markDelay();
      }
    }
    lastTick = now;
  }
  /**
   * The clock stops only because update computes matchTime solely in STATE_NONE. Callers that need
   * the pause left out of match time also call markDelay.
   */
  static void showMessage(String msg, int kind)
  {
    message = msg;
    messageKind = kind;
    mode = STATE_MESSAGE;
    messageStart = now;
  }
  static void markDelay()
   {
    pausedAt = now;
   }
  /**
   * Clearing keys stops input held during the pause from acting. Resetting lastTick keeps the next
   * frameMs from including the whole pause.
   */
  static void resumeTimer()
  {
    clearKeys();
    lastTick = System.currentTimeMillis();
    pausedTotal += (lastTick - pausedAt);
  }
  /**
   * With matchTime 60000 and timeScale 10, timeMs is 600000, so the clock shows 10:00. Index 6
   * holds periodIndex + 1 as a raw glyph value, and indexes 7–8 hold a fixed pair per period.
   */
  public static void drawClock(Graphics g)
  {
    if(matchTime >= 0)
    {
      long timeMs = matchTime * timeScale;
      long seconds = (timeMs / 1000) % 60;
      long minutes = timeMs / (60 * 1000);
      digitBuf[0] = (byte)((minutes / 10) % 10);
      digitBuf[1] = (byte)( minutes       % 10);
      digitBuf[2] = 10;
      digitBuf[3] = (byte)((seconds / 10) % 10);
      digitBuf[4] = (byte)( seconds       % 10);
    }
    else
    {
      digitBuf[0] = 13;
      digitBuf[1] = 13;
      digitBuf[2] = 10;
      digitBuf[3] = 13;
      digitBuf[4] = 13;
    }
    digitBuf[5] = ' ';
    digitBuf[6] = (byte)(periodIndex + 1);
    if(periodIndex == 0)
    {
      digitBuf[7] = 35;
      digitBuf[8] = 36;
    }
    if(periodIndex == 1)
    {
      digitBuf[7] = 30;
      digitBuf[8] = 20;
    }
    if(periodIndex == 2)
    {
      digitBuf[7] = 34;
      digitBuf[8] = 20;
    }
    digitBuf[9] = 127;
    // The clock is drawn 38 px in from the right edge, 3 px from the top.
    GraphicsUtil.drawBytes(digitBuf, screenWidth - 30 - 8, 3);
  }
  /**
   * The away score is drawn at y 3 and the home score at y 12. A tens digit of 0 becomes a space,
   * so 7 shows as " 7". Only the last two digits are drawn, so 123 shows as "23".
   */
  public static void drawScore(Graphics g, DirectGraphics d)
  {
    score = awayTeam.goals;
    tensDigit = (score / 10) % 10;
    onesDigit =  score       % 10;
    if(tensDigit == 0) tensDigit = ' ';
    digitBuf[0] = (byte)tensDigit;
    digitBuf[1] = (byte)onesDigit;
    digitBuf[2] = 127;
    GraphicsUtil.drawBufferRect(d, 0, 10, 6, 3, 2);
    GraphicsUtil.drawBytes(digitBuf, 15, 3);
    score = homeTeam.goals;
    tensDigit = (score / 10) % 10;
    onesDigit =  score       % 10;
    if(tensDigit == 0) tensDigit = ' ';
    digitBuf[0] = (byte)tensDigit;
    digitBuf[1] = (byte)onesDigit;
    digitBuf[2] = 127;
    GraphicsUtil.drawBufferRect(d, 60, 10, 6, 3, 11);
    GraphicsUtil.drawBytes(digitBuf, 15, 12);
  }
  /**
   * Frees slots 1–3 and the sound, then loads only slots 1 and 3.
   */
  static void loadGame()
   {
    // This undoes freeIntro (introLoaded false) and freeAssets (assetsLoaded false) before slots
    // are cleared and reloaded.
    if(!introLoaded) reloadIntro();
    if(!assetsLoaded) reloadAssets();
    clearResources();
    GraphicsUtil.loadSlot(1, "/flags.cbp");
    GraphicsUtil.loadSlot(3, "/vs.cbp");
   }
  /**
   * Drops the large buffers and slots 0, 2 and 3, then reloads the tables, team data, HUD, tracks
   * and slot 2 for the match. It sets the period length from the duration setting and finally
   * starts the first period.
   */
  static void newMatch()
  {
    freeAssets();
    GraphicsUtil.clearSlot(0);
    GraphicsUtil.clearSlot(2);
    GraphicsUtil.clearSlot(3);
    SpriteRenderer.setAnimMode(settings[SETTING_SIDE]);
    GameCanvas.phase = 4;
    loadingState = 0;
    GameCanvas.introStage = 1;
    Main.cleanUp();
    // Slot 1 is loaded again only if it is empty.
    if(GraphicsUtil.packedPixels[1] == null) GraphicsUtil.loadSlot(1, "/flags.cbp");
    TrigTable.loadTables();
    homeTeam.applyTeam(0);
    awayTeam.applyTeam(1);
    Opponent.loadHud();
    Vehicle.loadTracks();
    Main.cleanUp();
    GraphicsUtil.loadSlot(2, "/goal.cbp");
    Main.cleanUp();
	if(settings[SETTING_DURATION] == 0)
	{
		// Every duration option gives periodLength * timeScale = 20 displayed minutes (1*20, 2*10,
		// 5*4, 10*2, 20*1), so the clock always ends a period at 20:00 and only the real time
		// changes. A value outside 0..4 keeps the previous periodLength and timeScale.
		periodLength = 1 * 60 * 1000;
		timeScale = 20;
	}
	if(settings[SETTING_DURATION] == 1)
	{
		periodLength = 2 * 60 * 1000;
		timeScale = 10;
	}
	if(settings[SETTING_DURATION] == 2)
	{
		periodLength = 5 * 60 * 1000;
		timeScale = 4;
	}
	if(settings[SETTING_DURATION] == 3)
	{
		periodLength = 10 * 60 * 1000;
		timeScale = 2;
	}
	if(settings[SETTING_DURATION] == 4)
	{
		periodLength = 20 * 60 * 1000;
		timeScale = 1;
	}
    // startPeriod shows "PERIOD 1" and holds play in the face-off.
    periodIndex = 0;
    startPeriod();
   }
  /**
   * Must be paired with reloadAssets before the tables or vertex arrays are used again.
   */
  public static void freeAssets()
  {
    SpriteRenderer.releaseVertexArrays();
    TrigTable.releaseTables();
    Main.cleanUp();
    assetsLoaded = false;
  }
  /**
   * The help and about forms are dropped before the arrays are allocated again.
   */
  public static void reloadAssets()
  {
    MenuHandler.helpForm = null;
    MenuHandler.aboutForm = null;
    Main.cleanUp();
    SpriteRenderer.allocateVertexArrays();
    TrigTable.loadTables();
    assetsLoaded = true;
  }
  public static void freeIntro()
  {
    // Large buffers are freed only in GameCanvas state 3. introLoaded records that reloadIntro must
    // reload them.
    if(GameCanvas.state == GameCanvas.STATE_INTRO)
    {
      SpriteRenderer.releaseVertexArrays();
      TrigTable.releaseTables();
      GraphicsUtil.clearSlot(1);
      GraphicsUtil.clearSlot(2);
      GraphicsUtil.pixelBuffer = null;
      GraphicsUtil.fontImage = null;
      Main.cleanUp();
      Main.cleanUp();
      introLoaded = false;
    }
  }
  /**
   * Outside the intro and menu states it does nothing, so introLoaded stays false until a later
   * call.
   */
  public static void reloadIntro()
  {
    if((GameCanvas.state == GameCanvas.STATE_INTRO) ||
        (GameCanvas.state == GameCanvas.STATE_MENU))
    {
      Main.cleanUp();
      SpriteRenderer.allocateVertexArrays();
      TrigTable.loadTables();
      GraphicsUtil.loadFont();
      GraphicsUtil.loadSlot(1, "/sk96.cbp");
      GraphicsUtil.loadSlot(2, "/face.cbp");
      GraphicsUtil.resetBuffer();
      introLoaded = true;
    }
  }
  /**
   * Called by newMatch for the first period and by update for each following one.
   */
  public static void startPeriod()
  {
    delayStart = -1;
    placeBall(0, 0);
    // resetTimers is called after placeBall, and markDelay after that, so that the period-start
    // message and the STATE_FACEOFF hold are not counted as match time.
    resetTimers();
    markDelay();
    // After the 2 s message, update moves to STATE_FACEOFF, which resumes the timer once the ball's
    // height reaches 0.
    showMessage("PERIOD " + (periodIndex + 1), STATE_FACEOFF);
  }
  /**
   * Records one result per team index, 0 and 1, and saves stats and settings. It then lines the
   * players up, parks the ball at the centre with state 3, and switches to the ball camera.
   */
  public static void endMatch()
  {
    mode = STATE_RESULT;
    lastDirection = -1;
    kickStart = now;
    runCount = 0;
    // When home has fewer goals, home becomes attackingTeam. When home has more, away does. On a
    // draw, attackingTeam is null, so every player gets state 12.
    if(homeTeam.goals < awayTeam.goals)
      {
        attackingTeam = homeTeam;
        defendingTeam = awayTeam;
        SpriteGroup.recordResult(0, 1, 0);
        SpriteGroup.recordResult(1, 0, 0);
      }
    if(homeTeam.goals > awayTeam.goals)
      {
        attackingTeam = awayTeam;
        defendingTeam = homeTeam;
        SpriteGroup.recordResult(0, 0, 0);
        SpriteGroup.recordResult(1, 1, 0);
      }
    if(homeTeam.goals == awayTeam.goals)
      {
        attackingTeam = null;
        SpriteGroup.recordResult(0, 0, 1);
        SpriteGroup.recordResult(1, 0, 1);
      }
    SpriteGroup.saveTeamStats();
    saveRecord();
    // line both teams up facing each other across the centre
    int y = -33280;
    // y starts at -33280 and grows by 15360, so four members stand at -33280, -17920, -2560 and
    // 12800.
    for(int n = 0; n < homeTeam.count; n ++)
      {
        Opponent ply = homeTeam.members[n];
        ply.setPosition((-240 * 64), y);
        ply.setHeadingFromVector(256, 0);
        ply.setTarget(256, 0);
        if(attackingTeam  == homeTeam) ply.setState(11); else ply.setState(12);
        // Start positions in the animation are staggered: 150 apart for home and 190 for away.
        ply.animPosition = n * 150;
        y += (240 * 64);
      }
    y = -33280;
    for(int n = 0; n < awayTeam.count; n ++)
      {
        Opponent ply = awayTeam.members[n];
        ply.setPosition((240 * 64), y);
        ply.setHeadingFromVector(-256, 0);
        ply.setTarget(-256, 0);
        if(attackingTeam  == awayTeam) ply.setState(11); else ply.setState(12);
        ply.animPosition = n * 190;
        y += (240 * 64);
      }
    ballSprite.state = 3;
    ballSprite.setPosition(0, 0);
    screenIndex = 0;
  }
  /**
   * Loads slots 0–3 and the sounds, starts music if the sound setting is on, and makes START the
   * first menu item.
   */
  public static void loadIntro(int mode)
  {
    Main.cleanUp();
    loadingState = 1;
    GraphicsUtil.loadSlot(0, "/pntr.cbp");
    GraphicsUtil.loadSlot(1, "/sk96.cbp");
    GraphicsUtil.loadSlot(2, "/face.cbp");
    GraphicsUtil.loadSlot(3, "/mit.cbp");
    SpriteRenderer.setAnimMode(1);
    GraphicsUtil.loadSounds();
    restoreAudio();
    MenuHandler.setFirstItem(MenuHandler.START_LABEL);
  }
  public static void clearResources()
   {
    GraphicsUtil.clearSlot(1);
    GraphicsUtil.clearSlot(2);
    GraphicsUtil.clearSlot(3);
    GraphicsUtil.releaseSound();
    Main.cleanUp();
   }
  /**
   * The signs pick the restart quadrant, and (0, 0) is the centre spot. For example, xSign 1 with
   * ySign -1 gives (116992, -35840).
   */
  static void placeBall(int xSign, int ySign)
   {
    int xPos = (116992 * xSign);
    int yPos = (35840 * ySign);
    // The link is cleared on both sides, so neither the old holder nor the ball still points at
    // the other.
    if(ballSprite.linkedVehicle != null) ballSprite.linkedVehicle.linkedVehicle = null;
    ballSprite.linkedVehicle = null;
    ballSprite.setPosition(xPos, yPos);
    ballSprite.height = 1280;
    ballSprite.state = 0;
    screenIndex = 0;
    // members[0] becomes the controlled player, and the other three get their default modes.
    homeTeam.members[0].setMode(0);
    homeTeam.members[1].resetMode();
    homeTeam.members[2].resetMode();
    homeTeam.members[3].resetMode();
    activePlayer = homeTeam.members[0];
    homeTeam.placeActors(xPos, yPos);
    awayTeam.placeActors(xPos, yPos);
    homeTeam.setTeam(16);
    awayTeam.setTeam(16);
    // This leaves the game in STATE_FACEOFF; height was just set to 1280, so play resumes after it
    // decays.
    mode = STATE_FACEOFF;
   }
  /**
   * Acts only in STATE_NONE, so a second goal during any pause is ignored. Passing homeTeam makes
   * awayTeam the attacking team, and the reverse.
   */
  static void goalScored(SpriteGroup team)
   {
    if(mode != STATE_NONE) return;
    markDelay();
    mode = STATE_GOAL;
    kickStart = now;
    ballSprite.state = 2;
    if(team == homeTeam)
    {
      attackingTeam = awayTeam;
      defendingTeam = homeTeam;
    }
    if(team == awayTeam)
    {
      attackingTeam = homeTeam;
      defendingTeam = awayTeam;
    }
    attackingTeam.setTeam(10);
    defendingTeam.setTeam(0);
    // Index 2 makes selectScreen follow savedPlayer. nextCamera wraps at maxScreens (2), so
    // only this method reaches it.
    screenIndex = 2;
    // The camera follows the attacking team's lastAdded member during the goal pause.
    savedPlayer = attackingTeam.lastAdded;
    ballSprite.setPosition(0, 0);
    animIndex = 0;
    runCount = 0;
   }
  static void drawOverlay(Graphics g, DirectGraphics d)
  {
    int offset;
    if(mode == STATE_GOAL)
     {
      // The palette factor is 320 plus a sine lookup whose phase advances by 32 each frame.
      GraphicsUtil.darkenPalette(2, 256 + (256 / 4) + TrigTable.sinLookup(animIndex << 5));
      // The banner sits a quarter of the way down the screen minus 20 px, but never above y 4. A
      // height of 80 gives 0, which is raised to 4.
      offset = (screenHeight >> 2) - 20;
      if(offset < 4) offset = 4;
      GraphicsUtil.drawSlotStrip(d, 2, (screenWidth >> 1) - 40, offset);
      animIndex++;
     }
    if(mode == STATE_MESSAGE)
    {
      // The box is the text width plus 10 px wide, and its top is 4 px above the text line.
      drawBox(g, screenWidth >> 1, (screenHeight >> 2) - 4,         GraphicsUtil.measureText(message) + 10, 12);
      GraphicsUtil.drawCenteredText(message, screenWidth >> 1, screenHeight >> 2);
    }
    if(mode == STATE_RESULT)
    {
      // The away score is drawn 30 px left of centre and the home score 20 px right of centre. The
      // continue prompt sits three quarters of the way down the screen.
      offset = (screenHeight >> 2) - 6;
      int sideOffset = 30;
      drawBox(g, screenWidth >> 1, offset, 80, 20);
      score = awayTeam.goals;
      tensDigit = (score / 10) % 10;
      onesDigit =  score       % 10;
      if(tensDigit == 0) tensDigit = ' ';
      digitBuf[0] = (byte)tensDigit;
      digitBuf[1] = (byte)onesDigit;
      digitBuf[2] = 127;
      GraphicsUtil.drawCenteredText(SpriteGroup.decorateLabel("   "), screenWidth >> 1, offset + 11);
      GraphicsUtil.drawBufferRect(d, 0, 10, 6, (screenWidth >> 1) - sideOffset, offset + 2);
      GraphicsUtil.drawBytes(digitBuf, (screenWidth >> 1) - sideOffset, offset + 11);
      score = homeTeam.goals;
      tensDigit = (score / 10) % 10;
      onesDigit =  score       % 10;
      if(tensDigit == 0) tensDigit = ' ';
      digitBuf[0] = (byte)tensDigit;
      digitBuf[1] = (byte)onesDigit;
      digitBuf[2] = 127;
      GraphicsUtil.drawBufferRect(d, 60, 10, 6, (screenWidth >> 1) + sideOffset - 10, offset + 2);
      GraphicsUtil.drawBytes(digitBuf, (screenWidth >> 1) + sideOffset - 10, offset + 11);
      String contText = "PRESS ANY KEY";
      drawBox(g, screenWidth >> 1, (screenHeight >> 1) + (screenHeight >> 2) - 4, GraphicsUtil.measureText(contText) + 10, 12);
      GraphicsUtil.drawCenteredText(contText, screenWidth >> 1, (screenHeight >> 1) + (screenHeight >> 2) );
    }
  }
  /**
   * The box is centred on x with its top at y. It has a red fill and a black outline, and drawRect
   * makes the outline one pixel wider and taller than the fill.
   */
  static void drawBox(Graphics g, int x, int y, int w, int h)
  {
    g.setColor(0xFF0000);
    g.fillRect(x - (w >> 1), y, w, h);
    g.setColor(0);
    g.drawRect(x - (w >> 1), y, w, h);
  }
  // writes value as decimal digits without leading zeros, returns the offset after the last digit
  static int writeNumber(int value, int offset)
  {
    // Only the lowest five digits are written. For 305, the divisors 10000 and 1000 give zeros
    // that are skipped, then 3, 0 and 5 are written. A value of 0 writes no digits and returns
    // offset unchanged.
    int divisor = 10000;
    int n = 0;
    for(int ix = 0; ix < 5; ix++)
        {
          int digit = (value / divisor) % 10;
          if((digit > 0) || (n > 0))
            {
              textBuf[offset++] = (byte)(digit + '0');
              n++;
            }
          divisor /= 10;
        }
    return offset;
  }
  // draws four table rows, starting at row index * 4, under a G / W / DR / L header
  static void drawTable(Graphics g, DirectGraphics d, int index)
  {
    int line;
    int y;
    int row;
    int n;
    // Each page shows four rows from SpriteGroup.sortedOrder, so index 1 shows rows 4–7.
    row = index * 4;
    y = (screenHeight >> 1) - 24 - 6;
    // Every draw below passes a length of 20, and this 0 keeps the last slot ended.
    textBuf[19] = 0;
    line = screenWidth >> 1;
    g.setColor(0xa0a0c0);
    textBuf[0] = 'G';
    textBuf[1] = 0;
    textBuf[2] = 0;
    GraphicsUtil.drawBytesAt(textBuf, 0, 1, -8 + line, y);
    textBuf[0] = 'W';
    GraphicsUtil.drawBytesAt(textBuf, 0, 1,  7 + line, y);
    textBuf[0] = 'D';
    textBuf[1] = 'R';
    GraphicsUtil.drawBytesAt(textBuf, 0, 2, 16 + line + 4, y);
    textBuf[0] = 'L';
    textBuf[1] = 0;
    GraphicsUtil.drawBytesAt(textBuf, 0, 1, 31 + line + 7, y);
    y += 10;
    // Five 1 px dividers, each 40 px tall, span the four 10 px rows.
    g.fillRect(line - 14, y - 3, 1, 10 * 4);
    g.fillRect(line +  1, y - 3, 1, 10 * 4);
    g.fillRect(line + 16, y - 3, 1, 10 * 4);
    g.fillRect(line + 31, y - 3, 1, 10 * 4);
    g.fillRect(line + 46, y - 3, 1, 10 * 4);
    int z = 0;
    int end = row + 4;
    for(; row < end; row++)
    {
     n = 0;
     int nation = SpriteGroup.sortedOrder[row];
     // A team in the top three that has played gets a strip from slot 3 instead of a rank. Other
     // teams that have played show their rank, so row 11 reads "12>". Teams that have never played
     // show blanks.
     if((row < 3) && (SpriteGroup.played[nation] > 0))
     {
       GraphicsUtil.decodePixels(3, z * 64, 256, 8);
       GraphicsUtil.drawBuffer(d, 256, line - 42, y - 2);
       textBuf[n++] = ' ';
       textBuf[n++] = ' ';
     }
     else
     if(SpriteGroup.played[nation] != 0)
     {
       int temp1 = (row + 1) / 10;
       int temp2 = (row + 1) % 10;
       if(temp1 > 0) textBuf[n++] = (byte)(temp1 + '0');
       textBuf[n++] = (byte)(temp2 + '0');
       textBuf[n++] = '>';
     }
     else
     {
       textBuf[n++] = ' ';
       textBuf[n++] = ' ';
     }
     textBuf[n++] = SpriteGroup.teamCodes[nation][0];
     textBuf[n++] = SpriteGroup.teamCodes[nation][1];
     textBuf[n++] = SpriteGroup.teamCodes[nation][2];
     textBuf[n++] = 0;
     // The three-letter team code follows the rank or the spaces.
     GraphicsUtil.drawBytesAt(textBuf, 0, 20, line - 40, y);
     n = 0;
     n = writeNumber(SpriteGroup.played[nation], n);
     textBuf[n] = 0;
     GraphicsUtil.drawCenteredBytes(textBuf, 0, 20, -8 + line + 2, y);
     n = 0;
     n = writeNumber(SpriteGroup.scored [nation],  n);
     textBuf[n] = 0;
     GraphicsUtil.drawCenteredBytes(textBuf, 0, 20,  7 + line + 2, y);
     n = 0;
     n = writeNumber(SpriteGroup.conceded[nation], n);
     textBuf[n] = 0;
     GraphicsUtil.drawCenteredBytes(textBuf, 0, 20, 16 + line + 4 + 5, y);
     n = 0;
     n = writeNumber(SpriteGroup.pointsOf(nation), n);
     textBuf[n] = 0;
     GraphicsUtil.drawCenteredBytes(textBuf, 0, 20, 35 + line + 5, y);
     y += 10;
     z++;
    }
  }
  private static void handleKeys()
  {
    // Later checks override earlier ones, so holding UP and DOWN gives -1, and a diagonal key on
    // 1, 3, 7 or 9 overrides both axes.
    int xDirection = 0;
    int yDirection = 0;
    if(keyState[KEY_DOWN] > 0)
     yDirection = 1;
    if(keyState[KEY_8] > 0)
     yDirection = 1;
    if(keyState[KEY_UP] > 0)
     yDirection = -1;
    if(keyState[KEY_2] > 0)
     yDirection = -1;
    if(keyState[KEY_RIGHT] > 0)
     xDirection = 1;
    if(keyState[KEY_6] > 0)
     xDirection = 1;
    if(keyState[KEY_LEFT] > 0)
     xDirection = -1;
    if(keyState[KEY_4] > 0)
     xDirection = -1;
    if(keyState[KEY_1] > 0)
     {
      xDirection = -1;
      yDirection = -1;
     }
    if(keyState[KEY_3] > 0)
     {
      xDirection = 1;
      yDirection = -1;
     }
    if(keyState[KEY_7] > 0)
     {
      xDirection = -1;
      yDirection = 1;
     }
    if(keyState[KEY_9] > 0)
     {
      xDirection = 1;
      yDirection = 1;
     }
    if((xDirection != 0) || (yDirection != 0))
    {
      lastInputTime = now;
      // Holding a direction after a goal or at the result screen stops the player and lengthens
      // the wait after a goal in update.
      if((mode == STATE_GOAL) || (mode == STATE_RESULT))
	    {
	      activePlayer.setSpeed(0);
	      runCount = runCount + 4;
	    }
      activePlayer.owner = activePlayer;
      // A move is sent as action 16, with the direction in actionArgs.
      activePlayer.actionCode = 16;
      activePlayer.actionArgs[0] = xDirection;
      activePlayer.actionArgs[1] = yDirection;
      activePlayer.performAction();
    }
    if(keyState[KEY_0] > 0)
    {
      lastInputTime = now;
      // Key 0 sends action 49 when the player holds the ball and 66 when not, passing the key's
      // state value as the argument.
      if(activePlayer.linkedVehicle != null)
      {
        activePlayer.owner = activePlayer;
        activePlayer.actionArgs[0] = keyState[KEY_0];
        activePlayer.actionCode = 49;
        activePlayer.performAction();
      }
      else
      {
        activePlayer.actionCode = 66;
        activePlayer.owner = activePlayer;
        activePlayer.actionArgs[0] = keyState[KEY_0];
        activePlayer.performAction();
      }
    }
    if((keyState[KEY_HASH] > 0) || (keyState[KEY_STAR] > 0) || (keyState[KEY_5] > 0) || (keyState[KEY_FIRE] > 0))
    {
      lastInputTime = now;
      // Without the ball, hash or fire sends 65 and star sends 64, while key 5 may rotate the
      // active player. With the ball, all four keys combine by OR into one action 48, and the time
      // is stored in lastBallTime.
      if(activePlayer.linkedVehicle == null)
      {
        if((keyState[KEY_HASH] > 0) || (keyState[KEY_FIRE] > 0))
        {
          activePlayer.actionCode = 65;
          activePlayer.owner = activePlayer;
          activePlayer.actionArgs[0] = keyState[KEY_HASH] | keyState[KEY_FIRE];
          activePlayer.performAction();
        }
        if(keyState[KEY_STAR] > 0)
        {
          activePlayer.actionCode = 64;
          activePlayer.owner = activePlayer;
          activePlayer.actionArgs[0] = keyState[KEY_STAR];
          activePlayer.performAction();
        }
        if(keyState[KEY_5] > 0)
         activePlayer = homeTeam.rotateIfDue(activePlayer);
      }
      else
      {
        activePlayer.owner = activePlayer;
        activePlayer.actionArgs[0] = keyState[KEY_HASH] | keyState[KEY_STAR] | keyState[KEY_5] | keyState[KEY_FIRE] ;
        activePlayer.actionCode = 48;
        activePlayer.performAction();
        lastBallTime = now;
      }
    }
    // This runs once the shooting keys are all released, with the player in status 2 and state 1.
    // The lift the shot gives the puck is clamped at 0.
    if((activePlayer.state == 2) &&
       (activePlayer.pendingState == 1) &&
       (keyState[KEY_HASH] == 0) &&
       (keyState[KEY_STAR] == 0) &&
       (keyState[KEY_5] == 0) &&
       (keyState[KEY_FIRE] == 0))
    {
      activePlayer.animPosition = (256 * 6);
      activePlayer.shotLift = 55 - activePlayer.streak - (activePlayer.speed >> 11);
      if(activePlayer.shotLift < 0) activePlayer.shotLift = 0;
    }
    // When a hold ends with every shooting key up, action 48 is sent with argument 0.
    if((activePlayer.holdFire != 0) && (keyState[KEY_HASH] == 0) && (keyState[KEY_STAR] == 0) && (keyState[KEY_5] == 0) && (keyState[KEY_FIRE] == 0))
      {
        activePlayer.owner = activePlayer;
        activePlayer.actionArgs[0] = 0;
        activePlayer.actionCode = 48;
        activePlayer.performAction();
      }
    // After 5 s with no input, all keys are cleared, so a key whose release was missed cannot act
    // forever.
    if((now - lastInputTime) > 5000) clearKeys();
  }
  public static void clearKeys()
   {
    for(int ix = 0; ix < keyState.length; ix++) keyState[ix] = 0;
   }
  public static int toggleMusic()
  {
	  // XOR 1 flips between 0 and 1. Sound starts or stops at once only in GameCanvas state 3. In
	  // other states it follows the setting through restoreAudio and playTone.
	  settings[SETTING_SOUND] =(byte)((settings[SETTING_SOUND]) ^ 1);
	  if(settings[SETTING_SOUND] == 0)
	  {
	   if(GameCanvas.state == GameCanvas.STATE_INTRO) GraphicsUtil.stopSound();
	  }
	  else
      {
       if(GameCanvas.state == GameCanvas.STATE_INTRO) GraphicsUtil.playSound();
      }
    return settings[SETTING_SOUND];
  }
  public static int toggleSide()
  {
    // Opponent.quality changes at once, and newMatch passes the same value to setAnimMode.
    settings[SETTING_SIDE] = (byte)((settings[SETTING_SIDE]) ^ 1);
	  Opponent.quality = settings[SETTING_SIDE];
    return settings[SETTING_SIDE];
  }
  public static int toggleVibration()
  {
    settings[SETTING_VIBRATE] = (byte)((settings[SETTING_VIBRATE]) ^ 1);
    return settings[SETTING_VIBRATE];
  }
  /**
   * Steps through 0..4 and wraps, so 4 becomes 0. newMatch maps each value to a period length.
   */
  public static int cycleDuration()
  {
    settings[SETTING_DURATION]++;
    if(settings[SETTING_DURATION] >= 5) settings[SETTING_DURATION] = 0;
    return settings[SETTING_DURATION];
  }
  public static void vibrate(int strength, int duration)
  {
    // The duration is in ms; the phone vibrates only while the setting is on.
    if(settings[SETTING_VIBRATE] == 1) DeviceControl.startVibra(strength, duration);
  }
  public static void restoreAudio()
  {
	  if(settings[SETTING_SOUND] == 1) GraphicsUtil.playSound();
  }
  /**
   * The tone plays at full gain only while the sound setting is on. Any exception is printed, and
   * the game continues.
   */
  public static void playTone(int pitch, int duration)
  {
    if(settings[SETTING_SOUND] == 1)
    try
    {
      GraphicsUtil.beepSound.init(pitch, duration);
      GraphicsUtil.beepSound.setGain(255);
      GraphicsUtil.beepSound.play(1);
    }
    catch(Exception x)
    {
      System.out.println(x);
    }
  }
  /**
   * Errors are ignored, so devices without light control carry on.
   */
  public static void flashLights()
  {
    try
    {
      DeviceControl.setLights(0, 100);
    }
    catch(Exception x) {}
  }
  /**
   * The store is opened with create set to true. If record 1 is missing, the resulting
   * InvalidRecordIDException sets recordMissing, and the defaults from init stay in place.
   * Whatever happens, the store is closed in finally.
   */
  public static void loadRecord()
  {
    RecordStore rsRecordStore = null;
    try
    {
      rsRecordStore = RecordStore.openRecordStore("SK0A", true);
      byte[] data = rsRecordStore.getRecord(1);
      if(data != null) settings = data;
    }
    catch(InvalidRecordIDException dataError)
    {
      recordMissing = true;
    }
    catch(Exception x)
    {
      System.out.println(x);
    }
    finally
    {
      try { if(rsRecordStore != null) rsRecordStore.closeRecordStore(); } catch(Exception x) {}
    }
  }
  public static void saveRecord()
  {
    try
    {
      RecordStore rsRecordStore = RecordStore.openRecordStore("SK0A", true);
      // In an empty store, addRecord returns ID 1, the same ID that loadRecord and setRecord use.
      if(recordMissing) rsRecordStore.addRecord(settings, 0, settings.length);
      else  rsRecordStore.setRecord(1, settings, 0, settings.length);
      // From now on record 1 exists and is overwritten.
      recordMissing = false;
      rsRecordStore.closeRecordStore();
      rsRecordStore = null;
    }
    catch(Exception x)
    {
      System.out.println(x);
    }
  }
}
