/*
 * Runs the whole app as one full-screen canvas with a single loop. gameLoop polls the request
 * flags that key handlers and MenuHandler set, switches state through showMenu, startGame or
 * startIntro, and then repaints about every 40 ms. paint branches on state: a match drawn by
 * SoccerGame and Scene, the intro animation through phases 0 to 4 ending in a credits and table
 * cycle, a flash effect, or the team-select screen. Static fields such as state, phase, subPhase,
 * selection, step, yOffset and lastTime carry the animation and selection from frame to frame. A
 * state switch runs in gameLoop between frames, not inside the key or command callback.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas {

	/**
	 * These are the values of state. keyPressed returns at once for any state >= STATE_BOOT, so
	 * keys do nothing in STATE_BOOT and STATE_SPECIAL.
	 */
	public final static int STATE_NONE = 0;

	public final static int STATE_GAME = 1;

	public final static int STATE_MENU = 2;

	public final static int STATE_INTRO = 3;

	public final static int STATE_BOOT = 4;

	public final static int STATE_SPECIAL = 5;

	/**
	 * setDisplay briefly sets this to -1, which matches no branch of paint.
	 */
	public static int state;

	public static DirectGraphics graphics;

	public static GameCanvas instance;

	/**
	 * This is true while paint runs. gameLoop skips repaint while it is set, and setDisplay clears
	 * it.
	 */
	private static boolean painting = false;

	/**
	 * This stays 0 until the first paint has filled the screen black once.
	 */
	private int cleared = 0;

	/**
	 * When it is 1, the next STATE_SPECIAL frame draws a burst. That frame then resets it to 0.
	 */
	public static int effectPending = 0;

	/**
	 * Counts intro frames so the backlight call is sent on every 20th frame.
	 */
	public static int frameCounter = 0;

	public static int tickCount = 0;

	public static int frames = 0;

	/**
	 * Base angle for drawBurst, which draws its two rays at angle and angle + 128.
	 */
	public static int angle = 0;

	/**
	 * Brightness value passed to darkenPalette for the logo in intro slot 1. Each phase changes it
	 * by its own amount per frame.
	 */
	public static int yOffset = 1;

	/**
	 * Intro frame count, which is not reset between phases. Phase 0 adds 12 per frame until it
	 * passes 256 (264 after 22 frames). Phases 1 to 3 then add 1 per frame until it passes 265,
	 * 280 and 290.
	 */
	public static int step = 0;

	/**
	 * Brightness offset for the burst and vibration. Phase 3 raises it by 30 per frame, which
	 * brightens the background as it fades in.
	 */
	public static int scrollOffset = 0;

	/**
	 * Passed to loadIntro. It is 0 on the first load and 1 on every later one.
	 */
	public static int introStage = 0;

	/**
	 * Intro animation stage from 0 to 4. requestIntro jumps straight to 4.
	 */
	public static int phase = 0;

	/**
	 * Sub-stage within phase 4: 0 shows the logo, 1 shows credit pages and 2 cycles the tables.
	 * The selection methods force it to 2.
	 */
	public static int subPhase = 0;

	/**
	 * Table index from 0 to 3 drawn in subPhase 2. It is -1 until the first nextSelection.
	 */
	public static int selection = -1;

	public static int marker = 0;

	/**
	 * Index of the creditLines page shown in subPhase 1.
	 */
	static int textIndex = 0;

	/**
	 * Each row is one page. Its lines are drawn centred, 7 px apart.
	 */
	private static final String[][] creditLines = {
			{ "GAME BY", "EXAMPLE STUDIO",
					"", "JOHN DOE", "JANE ROE",
					"SAM POE",
					"", "MUSIC BY", "MAX MOE" },
			{ "WWW>STUDIO>EXAMPLE" },
			{ "SUPER SHOT", "VERSION 1>0", "", "COPYRIGHT 2003",
					"EXAMPLE STUDIO" } };

	/**
	 * Set by pauseGame and cleared by setDisplay. It stops repainting, but gameLoop keeps polling
	 * the request flags.
	 */
	static boolean paused = false;

	static boolean running = true;

	/**
	 * Angle for drawFooterPulse. It advances by 10 on each call.
	 */
	int rotation = 0;

	/**
	 * Amount that each press or repeat adds to a keyState slot.
	 */
	private static byte keyStep = 1;

	/**
	 * Start time of the current 4000 ms page in phase 4. Key handlers reset it so a page picked by
	 * hand stays up for a full 4 s.
	 */
	private static long lastTime = 0;

	/**
	 * Nonzero means gameLoop calls the matching start method on its next pass, and that method
	 * clears the flag.
	 */
	public static byte menuRequested = 0;

	public static byte gameRequested = 0;

	public static byte introRequested = 0;

	/**
	 * Starts in STATE_BOOT, where paint only does the first clear and keys are ignored until a
	 * request switches state.
	 */
	public GameCanvas()
	{
		state = STATE_BOOT;
		instance = this;
	}

	/**
	 * Adds shade to each colour channel of the base colour. It then draws two segments toward the
	 * screen centre from points rotated by angle and angle + 128. The >> 8 scales the lookup
	 * products back to pixels. drawPointLines outputs the segments after both are queued.
	 */
	public void drawBurst(int shade, int length)
	{
		int halfWidth = getWidth() >> 1;
		int halfHeight = getHeight() >> 1;
		int color = GraphicsUtil.addColor(14729328, shade, shade, shade);

		for (int i = 0; i < 2; i++) {
			int sin = TrigTable.sinLookup(angle + (128 * i));
			int cos = TrigTable.cosLookup(angle + (128 * i));
			GraphicsUtil.drawSegmentedLine(
					halfWidth + ((sin * halfHeight + cos * halfWidth) >> 8), halfHeight
							+ ((cos * halfHeight - sin * halfWidth) >> 8), halfWidth,
					halfHeight, length, color, 4 * i);
		}
		GraphicsUtil.drawPointLines();
	}

	/**
	 * Coming from another subPhase, selection restarts at -1 and so lands on 0. Otherwise it wraps
	 * from 3 to 0. For example, in subPhase 1 with selection 2 the result is 0.
	 */
	public static int nextSelection()
	{
		if (subPhase != 2) {
			selection = -1;
		}
		subPhase = 2;
		selection++;

		if (selection >= 4) {
			selection = 0;
		}
		return selection;
	}

	/**
	 * Coming from another subPhase, selection starts at 4 and lands on 3. Otherwise it wraps from
	 * 0 to 3.
	 */
	public static void previousSelection()
	{
		if (subPhase != 2) {
			selection = 4;
		}
		subPhase = 2;
		selection--;

		if (selection < 0) {
			selection = 3;
		}
	}

	/**
	 * Makes phase 4 open directly on table 0. The Scores menu item uses this.
	 */
	public static void resetSelection()
	{
		subPhase = 2;
		selection = 0;
	}

	/**
	 * Within STATE_INTRO the phases are tested from 4 down to 0. A phase that switches therefore
	 * takes effect on the next frame and is not drawn twice in one frame.
	 */
	public void paint(Graphics g)
	{
		painting = true;
		g.setClip(0, 0, getWidth(), getHeight());

		if (cleared == 0) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			cleared = 1;
		}
		// Each frame wraps the new Graphics and publishes both through statics that the drawing
		// helpers read.
		graphics = DirectUtils.getDirectGraphics(g);
		GraphicsUtil.graphics = g;
		if (state == STATE_GAME) {
			// Help and About free the assets, so a match frame reloads them first. The draw calls
			// after this run in painter's order: background, visible objects, arrow, overlay,
			// clock, score.
			if (!SoccerGame.assetsLoaded) {
				SoccerGame.reloadAssets();
			}
			Vehicle.bindCanvas(g, graphics);
			SpriteRenderer.setGraphics(g, graphics, SoccerGame.screenWidth,
					SoccerGame.screenHeight);
			SoccerGame.update();
			SoccerGame.selectScreen();
			Scene.paintBackground(g, graphics);
			Scene.collectVisible();
			Scene.drawVisible();
			Scene.drawArrow(g, graphics, SoccerGame.activePlayer,
					SoccerGame.ballSprite);
			SoccerGame.drawOverlay(g, graphics);
			SoccerGame.drawClock(g);
			SoccerGame.drawScore(g, graphics);
		}
		if (state == STATE_INTRO) {
			if (phase == 4) {
				
				// requestIntro clears introLoaded, so the first phase-4 frame after it reloads the
				// intro.
				if(!SoccerGame.introLoaded) {
					SoccerGame.reloadIntro();
				}
				g.setColor(0xffffff);
				g.fillRect(0, 0, getWidth(), getHeight());
				// Loads the intro's images and music once per intro entry. startIntro resets
				// loadingState to 0, and later loads get introStage 1.
				if (SoccerGame.loadingState == 0) {					
					SoccerGame.loadIntro(introStage);
					introStage = 1;
					lastTime = System.currentTimeMillis();
				}				
				// The logo brightness follows sin(step * 16). After 4 s the canvas shows credit
				// page 0.
				if (subPhase == 0) {
					GraphicsUtil.tintPalette(2, 0, 0, 0, 0);
					GraphicsUtil.drawSlotStrip(graphics, 2,
							getWidth() - GraphicsUtil.frameWidths[2],
							getHeight() - GraphicsUtil.frameHeights[2]);
					// Places the logo 40 px above centre and clamps it at 0 on short screens.
					int logoY = (getHeight() >> 1)
							- (GraphicsUtil.frameHeights[1] >> 1) - 40;
					if (logoY < 0) {
						logoY = 0;
					}
					GraphicsUtil.darkenPalette(1, 256
							+ TrigTable.sinLookup(step * 16) + 128);
					GraphicsUtil.drawSlotStrip(
							graphics,
							1,
							(getWidth() >> 1)
									- (GraphicsUtil.frameWidths[1] >> 1), logoY);
					if ((System.currentTimeMillis() - lastTime) > 4000) {
						lastTime = System.currentTimeMillis();
						subPhase = 1;
						textIndex = 0;
					}
				} else if (subPhase == 1) {
					GraphicsUtil.darkenPalette(2, 100);
					GraphicsUtil.drawSlotStrip(graphics, 2,
							getWidth() - GraphicsUtil.frameWidths[2],
							getHeight() - GraphicsUtil.frameHeights[2]);

					// Centres the block of lines vertically. For example, 9 lines take 63 px, so
					// drawing starts at height/2 - 31.
					int lineY = (getHeight() >> 1)
							- ((creditLines[textIndex].length * 7) >> 1);

					for (int j = 0; j < creditLines[textIndex].length; j++) {
						GraphicsUtil.drawCenteredText(creditLines[textIndex][j],
								getWidth() >> 1, lineY);
						lineY += 7;
					}
					if ((System.currentTimeMillis() - lastTime) > 4000) {
						lastTime = System.currentTimeMillis();
						textIndex++;
						// After the last page, nextSelection (subPhase 1, not 2) starts the table
						// cycle at table 0.
						if (textIndex >= creditLines.length) {
							nextSelection();
						}
					}
				} else if (subPhase == 2) {
					GraphicsUtil.darkenPalette(2, 100);

					GraphicsUtil.drawSlotStrip(graphics, 2,
							getWidth() - GraphicsUtil.frameWidths[2],
							getHeight() - GraphicsUtil.frameHeights[2]);

					SoccerGame.drawTable(g, graphics, selection);

					if ((System.currentTimeMillis() - lastTime) > 4000) {
						lastTime = System.currentTimeMillis();
						// When the table index wraps back to 0, the cycle returns to the logo.
						// lastTime has already been reset, so the logo stays up for 4 s.
						if (nextSelection() == 0) {
							subPhase = 0;
						}
					}
				}
				step++;
			}

			// Flickering fade-in. A negative nextInt makes % 32 negative, so the shade jitters by
			// -31 to 31 around scrollOffset. The burst and logo stop once step reaches 289, and
			// phase 4 starts after 290.
			if (phase == 3) {
				// A random int is above 200000000 on about 45% of frames.
				if (GraphicsUtil.random.nextInt() > 200000000) {
					SoccerGame.vibrate(100 - scrollOffset, 10);
				}
				int shade = scrollOffset
						+ (GraphicsUtil.random.nextInt() % 32);
				g.setColor(GraphicsUtil.addColor(0, shade, shade, shade));
				g.fillRect(0, 0, getWidth(), getHeight());
				if (step < 289) {
					// random % 15 lies between -14 and 14, which keeps angle between 68 and 96.
					angle = 82 + GraphicsUtil.random.nextInt() % 15;
					drawBurst(scrollOffset + GraphicsUtil.random.nextInt()
							% 256, 25);
					GraphicsUtil.darkenPalette(1, yOffset);
					GraphicsUtil.drawSlotStrip(
							graphics,
							1,
							(getWidth() >> 1)
									- (GraphicsUtil.frameWidths[1] >> 1),
							(getHeight() >> 1)
									- (GraphicsUtil.frameHeights[1] >> 1));
				}
				yOffset -= 120;
				scrollOffset += 30;
				frames++;
				step++;
				if (step > 290) {
					phase = 4;
					lastTime = System.currentTimeMillis();
				}
			}
			// Raises yOffset by 68 per frame until step passes 280.
			if (phase == 2) {
				if (GraphicsUtil.random.nextInt() > 200000000) {
					SoccerGame.vibrate(100 - scrollOffset, 10);
				}
				g.setColor(0);
				g.fillRect(0, 0, getWidth(), getHeight());
				angle = 82 + GraphicsUtil.random.nextInt() % 10;
				drawBurst(scrollOffset + GraphicsUtil.random.nextInt() % 256,
						25);
				GraphicsUtil.darkenPalette(1, yOffset);
				GraphicsUtil
						.drawSlotStrip(
								graphics,
								1,
								(getWidth() >> 1)
										- (GraphicsUtil.frameWidths[1] >> 1),
								(getHeight() >> 1)
										- (GraphicsUtil.frameHeights[1] >> 1));
				yOffset += 68;
				frames++;
				step++;
				if (step > 280) {
					phase = 3;
				}
			}

			// Fades the logo from 256 down by 35 per frame. Before phase 2 it frees memory and
			// loads a second image into slot 1.
			if (phase == 1) {
				if (GraphicsUtil.random.nextInt() > 200000000) {
					SoccerGame.vibrate(100 - scrollOffset, 10);
				}
				g.setColor(0);
				g.fillRect(0, 0, getWidth(), getHeight());
				angle = 82 + GraphicsUtil.random.nextInt() % 10;
				drawBurst(scrollOffset + GraphicsUtil.random.nextInt() % 256,
						25);
				GraphicsUtil.darkenPalette(1, yOffset);
				GraphicsUtil
						.drawSlotStrip(
								graphics,
								1,
								(getWidth() >> 1)
										- (GraphicsUtil.frameWidths[1] >> 1),
								(getHeight() >> 1)
										- (GraphicsUtil.frameHeights[1] >> 1));
				yOffset -= 35;
				frames++;
				step++;
				if (step > 265) {
					yOffset = 0;
					Main.cleanUp();
					GraphicsUtil.loadSlot(1, "/sk96.cbp");
					phase = 2;
				}
			}

			// Loads the first logo into slot 1 once. The burst shade subtracts 256 - step, so the
			// burst starts dim and brightens as step grows.
			if (phase == 0) {
				if (GraphicsUtil.packedPixels[1] == null) {
					GraphicsUtil.loadSlot(1, "/cblogo.cbp");
				}
				// A random int is above 150000000 on about 47% of frames.
				if (GraphicsUtil.random.nextInt() > 150000000) {
					SoccerGame.vibrate(yOffset, step >> 4);
				}
				g.setColor(0);
				g.fillRect(0, 0, getWidth(), getHeight());
				angle = 82 + GraphicsUtil.random.nextInt() % 10;
				drawBurst(
						(GraphicsUtil.random.nextInt() % 256) - (256 - step),
						25);
				GraphicsUtil
						.darkenPalette(
								1,
								GraphicsUtil.random.nextInt() % 256 + yOffset);
				GraphicsUtil
						.drawSlotStrip(
								graphics,
								1,
								(getWidth() >> 1)
										- (GraphicsUtil.frameWidths[1] >> 1),
								(getHeight() >> 1)
										- (GraphicsUtil.frameHeights[1] >> 1));
				yOffset += 60;
				step += 12;
				if (step > 256) {
					yOffset = 256;
					phase = 1;
				}
			}
			frameCounter++;
			// Sends the backlight level again every 20 intro frames.
			if (frameCounter >= 20) {
				frameCounter = 0;
				DeviceControl.setLights(0, 100);
			}
			drawFooterPulse();
		}
		// Vibrates on every frame and draws a burst only when effectPending is set. The random
		// change to angle moves the next burst.
		if (state == STATE_SPECIAL) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (effectPending == 1) {
				drawBurst(400 + (GraphicsUtil.random.nextInt() % 200),
						20 + (GraphicsUtil.random.nextInt() % 10));
			}
			SoccerGame.vibrate(30, 20);
			effectPending = 0;
			angle -= GraphicsUtil.random.nextInt();
		}
		if (state == STATE_MENU) {
			try {
				Thread.sleep(5);
			} catch (Exception e) {

			}
			// Help and About may have freed the assets, so they are reloaded before the
			// team-select sprites are drawn.
			if (!SoccerGame.assetsLoaded) {
				SoccerGame.reloadAssets();
			}
			SpriteRenderer.setGraphics(g, graphics, SoccerGame.screenWidth,
					SoccerGame.screenHeight);
			SpriteGroup.paint(g, graphics);
			drawFooterPulse();
		}
		painting = false;
	}

	/**
	 * The flags are checked in the order menu, game, intro. If several are set in one pass, all of
	 * them run, and the last one sets state.
	 */
	public void gameLoop()
	{
		instance = this;
		running = true;
		while (running) {
			if (menuRequested != 0) {
				showMenu();
			}
			if (gameRequested != 0) {
				startGame();
			}
			if (introRequested != 0) {
				startIntro();
			}
			// serviceRepaints blocks until paint returns, so a frame is never requested while one
			// is still being drawn.
			if (!paused && !painting) {
				repaint();
				serviceRepaints();
			}
			try {
				// A phone takes tens of ms to draw a frame, and the intro's frame counts and the
				// per-frame steps of the match are set for that, so a faster host waits here.
				Thread.sleep(40);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Tints slot 0 by a quarter of sin(rotation) in each channel, decodes it and draws it 5 px
	 * from the bottom-left corner.
	 */
	public void drawFooterPulse()
	{
		int size = TrigTable.sinLookup(rotation) >> 2;
		GraphicsUtil.tintPalette(0, 0, size, size, size);
		GraphicsUtil.decodeAll(0);
		GraphicsUtil.drawBuffer(graphics, 0, 5, getHeight() - 5);
		rotation += 10;
	}

	/**
	 * Draws the slot 0 buffer as it is, without tinting or decoding it again.
	 */
	public void drawFooter()
	{
		GraphicsUtil.drawBuffer(graphics, 0, 5, getHeight() - 5);
	}

	// Key codes from '#' to '9' are used as they are; other keys go through game actions
	public int mapKey(int keyCode)
	{
		if (keyCode >= KEY_POUND && keyCode <= KEY_NUM9) {
			if (keyCode < '\0' || keyCode > '?') {
				return 0;
			}
			return keyCode;
		}
		// Keys outside the '#' to '9' range, such as arrows and soft keys, are turned into their
		// game action.
		return getGameAction(keyCode);
	}

	/**
	 * -6 pauses and opens a menu list, and -7 in a match changes the camera.
	 */
	public void keyPressed(int keyCode)
	{
		if (state >= STATE_BOOT) {
			return;
		}
		if (keyCode == -6) {
			pauseGame();
			if (state == STATE_INTRO) {
				Main.display.setCurrent(MenuHandler.mainMenu);
			}
			if (state == STATE_MENU) {
				// From team select, row 0 of the main list is relabelled, and that row starts the
				// match.
				MenuHandler.setFirstItem(SpriteGroup.decorateLabel(" vs "));
				Main.display.setCurrent(MenuHandler.mainMenu);
			}
			if (state == STATE_GAME) {
				Main.display.setCurrent(MenuHandler.gameMenu);
			}
		} else {
			if (state == STATE_GAME) {
				if (SoccerGame.lastDirection == -1) {
					SoccerGame.lastDirection = 1;
				}
				// -7 goes to nextCamera and is not recorded in keyState.
				if (keyCode == -7) {
					SoccerGame.nextCamera();
					return;
				}
				if (keyCode == -5) {
					// -5 is stored in the same slot as the FIRE action.
					SoccerGame.keyState[FIRE] = keyStep;
				} else {
					int action = mapKey(keyCode);
					SoccerGame.keyState[action] = keyStep;
				}
			} else {
				// state changes only in gameLoop, so a request here cannot fall through into the
				// intro branch below in the same call.
				if (state == STATE_MENU) {
					if (keyCode == -5) {
						requestGame();
					} else {
						keyCode = mapKey(keyCode);
						if (keyCode == LEFT) {
							// LEFT steps the team on side 0 and RIGHT the team on side 1.
							SpriteGroup.selectNextTeam(0);
						}
						if (keyCode == RIGHT) {
							SpriteGroup.selectNextTeam(1);
						}
						if (keyCode == UP || keyCode == DOWN) {
							requestGame();
						}
					}
				}
				if (state == STATE_INTRO) {
					if (keyCode == -5) {
						pauseGame();
						requestMenu();
					} else {
						int action = mapKey(keyCode);
						// mapKey passes the '4' and '6' key codes through unchanged, so they are
						// listed next to LEFT/UP and RIGHT/DOWN.
						if (action == LEFT || action == KEY_NUM4 || action == UP) {
							lastTime = System.currentTimeMillis();
							previousSelection();
						} else if (action == RIGHT || action == KEY_NUM6 || action == DOWN) {
							lastTime = System.currentTimeMillis();
							nextSelection();
						} else {
							requestMenu();
						}
					}
				}
			}
		}
	}

	/**
	 * Each repeat adds keyStep, so the slot's count grows the longer a key is held.
	 */
	public void keyRepeated(int keyCode)
	{
		if (state == STATE_GAME) {
			if (keyCode == -5) {
				SoccerGame.keyState[FIRE] += keyStep;
				return;
			} else {
				int action = mapKey(keyCode);
				SoccerGame.keyState[action] += keyStep;
				// A value that has turned negative is set to 127, so a long hold keeps the highest
				// count.
				if (SoccerGame.keyState[action] < 0) {
					SoccerGame.keyState[action] = 127;
				}
				return;
			}

		}
	}

	/**
	 * Releasing a key zeroes its slot, whether it was a press or a repeat.
	 */
	public void keyReleased(int keyCode)
	{
		if (state == STATE_GAME) {
			if (keyCode == -5) {
				SoccerGame.keyState[FIRE] = 0;
				return;
			} else {
				int action = mapKey(keyCode);
				SoccerGame.keyState[action] = 0;
				return;
			}

		}
	}

	public static void requestMenu()
	{
		menuRequested = 1;
	}

	public static void requestGame()
	{
		gameRequested = 1;
	}

	public static void requestIntro()
	{
		SoccerGame.introLoaded= false;
		// Jumps straight to phase 4 and skips the logo animation. Clearing introLoaded makes phase
		// 4 call reloadIntro.
		phase= 4;
		introRequested = 1;
	}

	/**
	 * Loads game data before switching state and returning the display to the canvas.
	 */
	public static void showMenu()
	{
		menuRequested = 0;
		state = STATE_MENU;
		SoccerGame.loadGame();
		setDisplay();
	}

	/**
	 * state becomes STATE_GAME only after newMatch has returned, so no paint sees STATE_GAME
	 * before the match is set up.
	 */
	public static void startGame()
	{
		gameRequested = 0;
		SoccerGame.newMatch();
		state = STATE_GAME;
		setDisplay();
	}

	public static void startIntro()
	{
		introRequested = 0;
		SoccerGame.loadingState = 0;
		state = STATE_INTRO;
		setDisplay();
	}

	/**
	 * state is -1 while setCurrent runs, so a paint fired by the switch draws nothing. resumeTimer
	 * pairs with markDelay in pauseGame.
	 */
	public static void setDisplay()
	{
		int previousState = state;
		state = -1;
		SoccerGame.resumeTimer();
		Main.display.setCurrent(instance);
		paused = false;
		painting = false;
		state = previousState;
	}

	/**
	 * Records the pause through markDelay, which setDisplay later pairs with resumeTimer, and
	 * stops repainting.
	 */
	public static void pauseGame()
	{
		SoccerGame.markDelay();
		paused = true;
	}

}
