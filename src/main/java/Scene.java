import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Playing field: camera, background, off-screen arrow and the registry of objects and teams.
public class Scene {

	// inset of the arrow clamp from each screen edge
	private static final int RADAR_MARGIN = 8;

	private static final int ARROW_LEN = 10;
	private static final int ARROW_WIDTH = 12;
	private static final int ARROW_HALF = 2;
	private static Image barImage;
	private static Image viewImage;
	private static Image fieldImage;
	private static int fieldW;
	private static int fieldH;
	private static int halfFieldW;
	private static int halfFieldH;

	public static int viewW;
	public static int viewH;
	public static int viewCenterX;
	public static int viewCenterY;
	public static int clampX;
	public static int clampY;
	private static Graphics graphics;
	private static DirectGraphics directGraphics;
	public static final int MAX_CAM_X = 143360;
	public static final int MIN_CAM_X = -143360;
	public static final int MIN_CAM_Y = -15360;
	public static final int MAX_CAM_Y = 15360;
	public static int camX;
	public static int camY;
	public static int camVelX = 0;
	public static int camVelY = 0;

	// arrow outline points before rotation
	static int[] tiltOffsetX = {-20,20,0,-40,40};
	static int[] tiltOffsetY = {0,0,50,-20,-20};
	static int[] triX = new int[5];
	static int[] triY = new int[5];
	static int lastAngle = 0;
	static int arrowColor = 0;

	private static Vehicle[] objects = new Vehicle[12];
	private static Vehicle[] visibleObjects = new Vehicle[12];
	private static Vehicle[] playerList;
	private static int objectCount = 0;
	public static int visibleCount = 0;
	// distance of the last match found by nearestOpponent
	public static int nearestDist;

	public static int[] teamCounts = new int[2];
	// nearest opponent found by countNearbyTeams
	public static Opponent nearestBot;
	// registered teams
	private static SpriteGroup[] teams = new SpriteGroup[2];
	private static int teamCount = 0;

	/**
	 * initialize scene images
	 */
	public static void loadImages()
	{
		Main.cleanUp();

		try {

				fieldImage = Image.createImage("/field.png");
				barImage = Image.createImage("/bar.png");

		} catch (Exception exception) {
			// load failures are ignored
		}

		Main.cleanUp();
		}

	/**
	 * release scene images
	 */
	public static void releaseImages()
	{
		viewImage =null;
		fieldImage =null;
		}

	public static void setViewSize(int width, int drawHeight)
	{
		viewW = width;
		viewH = drawHeight;
		viewCenterX = viewW>>1;
		viewCenterY = viewH>>1;
		// The arrow centre is clamped to stay 8 pixels inside each screen edge.
		clampX = viewCenterX-RADAR_MARGIN;
		clampY = viewCenterY-RADAR_MARGIN;
		// fieldImage is read here, so loadImages must have loaded it first.
		fieldW = fieldImage.getWidth();
		fieldH = fieldImage.getHeight();
		halfFieldW = fieldW>>1;
		halfFieldH = fieldH>>1;
		viewImage = fieldImage;
		}

	/** Ease the camera a quarter of the way toward the target and clamp it. */
	public static void updateCamera(int tickX, int tickY)
		{
		// Minus binds tighter than >>, so a quarter of the gap is closed each call, e.g. 0 toward
		// 4096 gives 1024 and then 1792.
		camVelX += tickX-camVelX>>2;
		camVelY += tickY-camVelY>>2;
		if(camVelX > MAX_CAM_X) {camVelX = MAX_CAM_X;}
		if(camVelX < MIN_CAM_X) {camVelX = MIN_CAM_X;}
		if(camVelY > MAX_CAM_Y) {camVelY = MAX_CAM_Y;}
		if(camVelY < MIN_CAM_Y) {camVelY = MIN_CAM_Y;}
		// Camera is eased in world units and stored in pixels, so the limits are ±140 by ±15
		// pixels.
		camX = camVelX>>10;
		camY = camVelY>>10;}

		/** Aim the camera at the vehicle, led ahead along its direction. */
		public static void followVehicle(Vehicle p)
		{
			// posX is negated to match the mirrored x projection, and the target leads 100 times
			// the direction ahead.
			updateCamera(-p.posX-(p.velX)*100,p.posY+(p.velY)*100);
		}
	/** Paint the field image at the current camera offset, then the bar image on top. */
	public static void paintBackground(Graphics surface,
	DirectGraphics rotate)
	{
		int mapX = camX+viewCenterX;
		int mapY = camY+viewCenterY;
		// The field is centred on the view centre plus the camera offset.
		surface.drawImage(viewImage,mapX,mapY,Graphics.HCENTER|Graphics.VCENTER);
		surface.drawImage(barImage,0,0,0);
		}

	/** Draw an arrow, kept on screen, from a point ahead of 'front' pointing
	    toward 'tail'.  If 'front' has a linked partner, skip. */
	public static void drawArrow(Graphics surface,
	DirectGraphics rotate, Vehicle front, Vehicle tail)
	{
		if(front.linkedVehicle != null) {return;}

		// The arrow base starts 128 times the direction ahead of front, in coordinates relative to
		// the view centre.
		int originScreenX = front.posX+(front.velX<<7);
		int originScreenY = front.posY+(front.velY<<7);
		int ax = camX-Vehicle.worldToScreenX(originScreenX,originScreenY);
		int ay = camY-Vehicle.worldToScreenY(originScreenX,originScreenY);
		int bx = camX-Vehicle.worldToScreenX(tail.posX,tail.posY);
		int by = camY-Vehicle.worldToScreenY(tail.posX,tail.posY);
		boolean clipped = false;

		if(ax > clampX) {ax = clampX;clipped = true;}
		if(ax < -clampX) {ax = -clampX;clipped = true;}
		if(ay > clampY) {ay = clampY;clipped = true;}
		if(ay < -clampY) {ay = -clampY;clipped = true;}

		int deltaX = bx-ax;
		int deltaY = by-ay;
		lastAngle = TrigTable.arcTangentLookup(deltaX,deltaY);

		int sinA = TrigTable.sinLookup(lastAngle);
		int cosA = TrigTable.cosLookup(lastAngle);

		for(int i = 0;i<5;i++)
		{
			// Each outline point is rotated by the angle and then shrunk by 8 with >>3.
			triX[i] = (cosA*tiltOffsetX[i]+sinA*tiltOffsetY[i])>>8;
			triY[i] =  (cosA*tiltOffsetY[i]-sinA*tiltOffsetX[i])>>8;

			triX[i] = triX[i] >>3;
			triY[i] = triY[i] >>3;

			triX[i] += viewCenterX+ax;
			triY[i] += viewCenterY+ay;
		}

		// Points 0 to 2 are the filled head; points 3 and 4 are barb ends drawn as lines from 0
		// and 1.
		rotate.fillTriangle(triX[0],triY[0],
									triX[1],triY[1],
									triX[2],triY[2],arrowColor);

		surface.setColor(0);
		surface.drawLine(triX[0],triY[0],triX[2],triY[2]);
		surface.drawLine(triX[1],triY[1],triX[2],triY[2]);
		surface.drawLine(triX[0],triY[0],triX[3],triY[3]);
		surface.drawLine(triX[1],triY[1],triX[4],triY[4]);
	}

	/** Add the object to the update/render set (at most 12). */
	public static void addObject(Vehicle obj)
	{
		// Objects past 12 are dropped and their slotIndex is not set.
		if (objectCount < 12) {
			objects[objectCount] = obj;
			obj.slotIndex = objectCount;
			objectCount++;
		}
	}

	/** Walk all objects, filter for players, and store in playerList. */
	public static void collectPlayers()
	{
		int count = 0;
		int i = 0;
		while (i < objectCount) {
			if (objects[i].role == Vehicle.ROLE_PLAYER) count++;
			i++;
		}
		// With no players, playerList keeps its previous contents, so firstPlayer needs at least
		// one earlier successful call.
		if (count == 0) return;
		playerList = null;
		playerList = new Vehicle[count];
		int nextSlot = 0;
		i = 0;
		while (i < objectCount) {
			if (objects[i].role == Vehicle.ROLE_PLAYER)
				playerList[nextSlot++] = objects[i];
			i++;
		}
	}

	/** Tick all objects: apply frame delta and run their update logic. */
	public static void updateAll(int delta)
	{
		int i = 0;
		while (i < objectCount) {
			Vehicle current = objects[i];
			// onFrame runs before update for each object, in registration order.
			current.onFrame(delta);
			current.update(delta);
			i++;
		}
	}

	/** Collect the objects inside the camera window (with a 16 pixel
	    margin) into the draw list. */
	public static void collectVisible()
	{
		final int margin = 16;
		int left = camX-margin;
		int right = camX+viewW+margin;
		int top = camY-margin;
		int bottom = camY+viewH+margin;
		visibleCount = 0;
		int i = 0;
		while (i < objectCount) {
			// Uses the plain 1024-units-per-pixel projection without the depth factors.
			int sx = (-objects[i].posX >> 10) + viewCenterX;
			if ((sx >= left) && (sx < right)) {
				int sy = (objects[i].posY >> 10) + viewCenterY;
				if ((sy >= top) && (sy < bottom)) {
					visibleObjects[visibleCount++] = objects[i];
				}
			}
			i++;
		}
		// bubble sort by posY, largest first
		int pass = 0;
		while (pass < visibleCount - 1) {
			int j = 0;
			while (j < visibleCount - 1 - pass) {
				Vehicle hi = visibleObjects[j + 1];
				Vehicle lo = visibleObjects[j];
				if (hi.posY > lo.posY) {
					visibleObjects[j] = hi;
					visibleObjects[j + 1] = lo;
				}
				j++;
			}
			pass++;
		}
	}

	/** Draw all visible objects in list order. */
	public static void drawVisible()
	{
		int i = 0;
		while (i < visibleCount) {
			if (visibleObjects[i] != null)
				visibleObjects[i].draw(camX, camY);
			i++;
		}
	}

	/** Find an Opponent overlapping with 'target'. */
	public static Opponent findOpponentNear(Opponent target)
	{
		int i = 0;
		while (i < objectCount) {
			Vehicle candidate = objects[i];
			// Every role-0 object is cast to Opponent, so only Opponents may carry role 0.
			if (candidate.role == 0) {
				Opponent opp = (Opponent)candidate;
				if ((opp != target) &&
					opp.overlaps(target)) {
					return opp;
				}
			}
			i++;
		}
		return null;
	}

	/** Return the first registered player. */
	public static Vehicle firstPlayer(Vehicle p)
	{
		return playerList[0];
	}

	/** Find the nearest member of the given opponent group to the player. */
	public static Opponent nearestOpponent(Vehicle player, SpriteGroup group)
	{
		int minDist = 9999999;
		Opponent closest = null;
		int i = 0;

		while (i < objectCount) {
			if (objects[i].role == 0) {
				Opponent opp = (Opponent)objects[i];
				// same group, not in state 10, not the player itself
				if ((opp.world == group) &&
					opp.state != 10 &&
					objects[i] != player) {
					int dist = TrigTable.scaledHypot(
						player.posX - objects[i].posX,
						player.posY - objects[i].posY);
					if (dist < minDist) {
						minDist = dist;
						// nearestDist changes only on a match, so it keeps its old value when null
						// is returned.
						nearestDist = dist;
						closest = opp;
					}
				}
			}
			i++;
		}
		return closest;
	}

	/** Register a team and its players with the scene. */
	public static void addTeam(SpriteGroup group)
	{
		// weight is the registration index and indexes teamCounts, so at most two teams can be
		// added.
		group.weight = teamCount;
		teams[teamCount++] = group;
		int i = 0;
		while (i < group.size()) {
			addObject(group.get(i));
			i++;
		}
	}

	/** Let each registered team update its nearest-member state. */
	public static void updateTeams()
	{
		int i = 0;
		while (i < teamCount) {
			teams[i].updateNearest();
			i++;
		}
	}

	/** Count opponents of each team inside a rectangle around a centre
	    and record the nearest one in nearestBot. */
	public static void countNearbyTeams(Opponent self, int centerX, int centerY,
										int halfW, int halfH)
	{
		// halfW and halfH are halved again, so halfW 20000 covers x strictly between centerX-10000
		// and centerX+10000.
		int minX = centerX-(halfW>>1);
		int maxX = centerX+(halfW>>1);
		int minY = centerY-(halfH>>1);
		int maxY = centerY+(halfH>>1);
		teamCounts[0] = 0;
		teamCounts[1] = 0;
		int minDist = 9999999;
		nearestBot = null;
		int i = 0;
		while (i < objectCount) {
			if (objects[i].role == 0 && objects[i] != self) {
				Opponent opp = (Opponent)objects[i];
				if (opp.state != 10 &&
					opp.posX > minX &&
					opp.posX < maxX &&
					opp.posY > minY &&
					opp.posY < maxY) {
					teamCounts[opp.world.weight]++;
					int dist = TrigTable.scaledHypot(
						centerX-opp.posX,centerY-opp.posY);
					if (dist < minDist) {
						minDist = dist;
						nearestBot = opp;
					}
				}
			}
			i++;
		}
	}
	}
