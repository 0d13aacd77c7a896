import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

// Base game object: position, heading, speed and collision, drawn from shared sprite sheets.
public class Vehicle {

	private static final int TURN_RATE = 15;
	public static final int HALF_SIZE = 8;
	// cap on push-back steps when moving into a blocking vehicle
	public static final int MAX_BUMP_STEPS = 16;
	public static final int SPRITE_SIZE = 10;
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int DIR_RIGHT = 1;
	public static final int DIR_UP = 2;
	public static final int PHASE_START = 0;
	public static final int PHASE_RUN = 1;
	public static final int PHASE_END = 2;
	public static final int PHASE_DONE = 3;
	public static final int NO_TARGET = -1;

	// rendering targets shared by all vehicles
	public static Graphics canvas;
	public static DirectGraphics directCanvas;

	// display dimensions shared by all vehicles
	public static int screenW;
	public static int screenH;
	// half-size cache; kept in sync by setScreenSize
	public static int halfScreenW;
	public static int halfScreenH;
	public static final int TRACK_MARGIN = -3;
	public static final int SPRITE_Y = 506;
	// arena bounds in world units
	public static final int MIN_X_LIMIT = -199680;
	public static final int MAX_X_LIMIT = 199680;
	public static final int MIN_Y_LIMIT = -69120;
	public static final int MAX_Y_LIMIT = 69120;

	// goals on the left and right side, set by initAsGoal
	public static Vehicle leftGoal;
	public static Vehicle rightGoal;

	// index in Scene's object list
	public int slotIndex = -1;
	public int role = 0;

	// while non-zero a player neither moves nor draws
	public int paused = 0;

	public static final int SIDE_LEFT = -1;

	public static final int SIDE_RIGHT = 1;
	// -1 on the left side, 1 on the right side, 0 otherwise
	int dirX = 0;
	// point derived from the spawn position by initAsGoal
	int targetX = 0;
	int targetY = 0;
	// team credited when a player crosses this vehicle's line
	SpriteGroup team;
	// vehicle this one is attached to and follows
	public Vehicle linkedVehicle = null;
	public int posX;
	// height above the ground
	public int height;
	public int posY;
	// collision radius, compared against Manhattan distances
	public int vehicleRadius;
	// unit direction derived from heading
	public int velX;
	public int velY;
	public int lastX;
	// angle index 0..255
	public int heading = 0;
	public int speed;
	// a unit's state row; the puck can be taken only in state 0
	public int state;
	// drag rate; higher while on the ground
	public int grip = 30;
	public int drag = 0;
	// drag multiplier
	public int friction = 1;
	// downward pull accumulated from the height
	public int fall = 0;
	// upward push, decays by 15 per update
	public int lift = 0;

	public static final int ROLE_PLAYER = 1;
	public static final int ROLE_GOAL = 2;
	public static final int ROLE_OBSTACLE = 3;
	public static final int ROLE_PICKUP = 4;
	// travel distance of the current move step
	static int scratchForce;
	// half-extents of a vehicle's blocking box
	private static final int COLLIDE_DIST = 9000;
	private static final int COLLIDE_DIST_X = 9000;
	private static final int COLLIDE_DIST_Y = 9000;
	private static final int COLLIDE_DIST_Z = 9000;
	// depth scale factors used by worldToScreenX/worldToScreenY
	public static final int DEPTH_WIDEN = 120;
	public static final int DEPTH_SQUEEZE = 50;
	public static final int DEPTH_STRETCH = 140;

	/** Loads both sprite sheets into GraphicsUtil slot 1. */
	public static void loadTracks()
	{
		GraphicsUtil.loadSlot(1, "/puck.cbp");
		// These offsets are the values draw passes to drawBufferRect and
		// drawBufferRectAlpha, so they change together; each sheet is decoded before the
		// next load reuses slot 1.
		GraphicsUtil.decodePixels(1, 0, 464, 4);
		GraphicsUtil.loadSlot(1, "/gl.cbp");
		GraphicsUtil.decodePixels(1, 0, 506, 30);
		GraphicsUtil.clearSlot(1);}

	/** Store the display dimensions and recompute the half-size caches. */
	public static void setScreenSize(int drawWidth, int drawHeight)
	{
		Vehicle.screenW = drawWidth;
		Vehicle.screenH = drawHeight;
		halfScreenW = screenW>>1;
		halfScreenH = screenH>>1;}

	/** Bind the screen Graphics and its DirectGraphics wrapper. */
	public static void bindCanvas(Graphics nearCanvas,
	DirectGraphics nearCanvas3D)
	{
		canvas = nearCanvas;
		directCanvas = nearCanvas3D;
		}

	// clears the pause flag and resets the heading
	public void reset()
	{
		paused = 0;
		setHeadingFromVector(256, 0);
		}

	public Vehicle(int posX, int posY)
	{
		// Every constructor and init goes through reset, so velX and velY start in step with
		// heading.
		reset();
		this.posX = posX;
		this.posY = posY;
	}

	public Vehicle()
	{
		this.reset();
		}

	/** Player initialisation. */
	public void becomePlayer()
	{
		reset();
		this.role = ROLE_PLAYER;
		this.grip = 150;
		this.friction = 50;
		this.vehicleRadius = 8000;
		}

	/** Goal initialisation: the side is taken from the sign of spawnX. */
	public void initAsGoal(int spawnX, int spawnY,
	SpriteGroup opponentGroup)
	{
		reset();
		this.posX = spawnX;
		this.posY = spawnY;
		this.role = ROLE_GOAL;
		this.grip = 255;
		// A spawnX of exactly 0 leaves dirX 0 and sets neither side's goal, and draw then shows
		// nothing for it. The last goal on each side replaces the earlier one.
		if(this.posX < 0)
		{
			this.dirX = -1;
			leftGoal = this;
			}
		if(this.posX > 0)
		{
			this.dirX = 1;
			// moveAndCollide reads leftGoal and rightGoal without a null check, so both must
			// be set before any player moves.
			rightGoal = this;
			}
		this.vehicleRadius = 6000;
		this.team = opponentGroup;
		// E.g. spawnX 180000 gives dirX 1, targetX 162000 and targetY 90000+10000 = 100000.
		this.targetX = (this.posX-(dirX*18000));
		this.targetY = ((this.posX>>1)+(dirX*10000));
		}

	/** Place this vehicle at a spawn point at rest and break any link. */
	public void setPosition(int spawnX, int spawnY)
	{
		this.velX = 0;
		this.velY = 0;
		this.posX = spawnX;
		this.height = 0;
		this.posY = spawnY;
		this.speed = 0;

		// clear the partner's back-pointer before breaking our own link
		if(this.linkedVehicle != null && this.linkedVehicle.linkedVehicle != null) {this.linkedVehicle.linkedVehicle = null;}
		this.linkedVehicle = null;
		}

	/** Point this vehicle along the vector (dx, dy) and cache its direction. */
	public void setHeadingFromVector(int dx, int dy)
	{
		this.heading = TrigTable.arcTangentLookup(dx,dy);
		this.velX = TrigTable.sinLookup(this.heading);
		this.velY = TrigTable.cosLookup(this.heading);
		}

	public void setSpeed(int speed)
	{
		this.speed = speed;
		}

	/** Set the heading from an angle index, normalised into [0,255]. */
	public void setHeadingIndex(int angleIndex)
	{
		this.velX = TrigTable.sinLookup(angleIndex);
		this.velY = TrigTable.cosLookup(angleIndex);
		this.heading = angleIndex;
		// Only the stored heading is wrapped, e.g. 300 becomes 44 and -10 becomes 246.
		while(this.heading >= 256) {this.heading-=256;}
		while(this.heading < 0) {this.heading+=256;}
		}

	/** Per-frame physics for a player: follow the linked vehicle, or move,
	    bounce, apply drag, keep inside the arena and update the height. */
	public void update(int dt)
	{
		// Only players get physics; every other role is left where it was placed.
		if(this.role != ROLE_PLAYER) {return;}
		if(this.paused != 0)
		{
			return;
			}
		if(this.linkedVehicle != null) {
			// follow the partner, placed slightly ahead along its direction
			this.posX = this.linkedVehicle.posX;
			this.posY = this.linkedVehicle.posY;
			this.velX = this.linkedVehicle.velX;
			this.velY = this.linkedVehicle.velY;
			this.heading = this.linkedVehicle.heading;
			this.speed = this.linkedVehicle.speed;
			// Equal to velX*64, so velX 100 puts the follower 6400 units ahead in x; y is not
			// offset.
			int step = ((this.linkedVehicle.velX<<14)>>8);
			this.posX+=step;
			// Height terms are zeroed so the player starts on the ground when the link breaks.
			this.height = 0;
			this.fall = 0;
			this.lift = 0;
			}
		else
		{
			int correction;
			if((correction = this.moveAndCollide(dt)) < 0)
			{
				height = 0;
				int absX=this.velX;
				int absY=this.velY;
				if(absX < 0) absX=-absX;
				if(absY < 0) absY=-absY;

				// bounce off the blocker along the dominant axis
				if(absX >= absY) this.velX*=-1;
				else this.velY*=-1;

				height = 0;
				}

			// height>>6 is in pixels, the same value draw raises the sprite by; below 64
			// the player is on the ground and gets the higher drag.
			if(height>>6 == 0)
			{
				grip = 140;
				}
			else
			{
				grip = 30;
				}
			// E.g. dt 20 and grip 140 give drag 10; with friction 50 and speed 1000 the loss is
			// 500000>>16 = 7. Below about 132 with these numbers the loss rounds to 0 and speed
			// stays put.
			int drag = (dt*grip)>>8;
			speed-= ((drag*speed)*friction)>>16;
			if(speed < 0) speed = 0;

			// arena bounds: clamp and reflect the heading
			if(posX < MIN_X_LIMIT) {
				posX = MIN_X_LIMIT;
				this.setHeadingFromVector(-this.velX,this.velY);}
			if(posX > MAX_X_LIMIT) {
				posX = MAX_X_LIMIT;
				this.setHeadingFromVector(-this.velX,this.velY);}
			if(posY < MIN_Y_LIMIT) {
				posY = MIN_Y_LIMIT;
				this.setHeadingFromVector(this.velX,-this.velY);}
			if(posY > MAX_Y_LIMIT) {
				posY = MAX_Y_LIMIT;
				this.setHeadingFromVector(this.velX,-this.velY);}

			// Height integration: fall grows with height, speed lifts, fall pulls down and
			// lift pushes up, e.g. speed 12800 at dt 256 adds (100*256)>>8 = 100.
			fall += (height<<4)*dt>>16;
			height= height + (((speed>>7)*dt)>>8) - fall + lift;

			lift-=15;
			if(lift < 0) lift = 0;

			if(height <= 0) height = 0;
			}
		}

	/** Move one step; returns 1 after a score, -1 when pushed back by a
	    goal, 1 otherwise. */
	public int moveAndCollide(int dt)
	{
		// Per-axis travel is scratchForce*vel>>16, e.g. dt 20 and speed 1000 give 20000, and with
		// velX 256 the x step is 20000*256>>16 = 78.
		scratchForce = dt*this.speed;

		int nx = posX+((scratchForce*velX)>>16);
		int ny = posY+((scratchForce*velY)>>16);
		int result = 1;
		int step = 0;

		// right side: crossing the line in front of the right goal scores
		if(nx > 0)
		{
			// Scoring needs a player moving right whose step starts before the line and ends past
			// it; nx == posX is excluded because it is the divisor below.
			if(!(this.role != ROLE_PLAYER||this.velX <= 0||nx <= rightGoal.posX-9000||this.posX >= rightGoal.posX-9000||nx == this.posX))
			{
				// Y where the step meets the line x = rightGoal.posX-9000, interpolated back
				// from the new point, e.g. posX 0 to nx 100 from y 0 to 100 with the line at 50
				// gives 100+(-50*100)/100 = 50.
				int crossY = ny+((rightGoal.posX-9000-nx)*(ny-this.posY))/(nx-this.posX);
				if(crossY > rightGoal.posY-9000&&crossY < rightGoal.posY+9000)
				{
					clearLink();
					rightGoal.team.goals++;
					SoccerGame.goalScored(rightGoal.team);
					// Returning here skips the commit at the end, so posX and posY keep their
					// values from before the step.
					return 1;
					}
				}
			while(step < MAX_BUMP_STEPS&&nx > rightGoal.posX- COLLIDE_DIST_X&&nx < rightGoal.posX+COLLIDE_DIST_X&&ny > rightGoal.posY-COLLIDE_DIST_Y&&ny < rightGoal.posY+COLLIDE_DIST_Y)
			{
				// step back by half a move until outside the box
				int slideX = (scratchForce*velX)>>16>>1;
				int slideY = (scratchForce*velY)>>16>>1;
				// A zero slide becomes 100 so the point keeps moving even at zero speed or with a
				// zero direction component.
				if(slideX == 0) {slideX = 100;}
				if(slideY == 0) {slideY = 100;}
				nx-=slideX;
				ny-=slideY;
				result = -1;
				step++;
				// give up: stay in place and reverse
				if(step == MAX_BUMP_STEPS) {nx = this.posX;ny = this.posY;this.setHeadingFromVector(-this.velX,-this.velY);}
				}
			}

		// left side: crossing the line in front of the left goal scores
		if(nx < 0)
		{
			if(!(this.role != ROLE_PLAYER||this.velX >= 0||nx == this.posX||nx >= leftGoal.posX+9000|| this.posX <= leftGoal.posX+9000))
			{
				int crossY = ny+((leftGoal.posX+9000-nx)*(ny-this.posY))/(nx-this.posX);
				if(crossY > leftGoal.posY-9000&&crossY < leftGoal.posY+9000)
				{
					clearLink();
					leftGoal.team.goals++;
					SoccerGame.goalScored(leftGoal.team);
					return 1;
					}
				}
			// nx is tested again after the right-side push-back, so a point pushed across zero is
			// also checked against the left goal; step is not reset, so both sides share the
			// MAX_BUMP_STEPS cap.
			while(step < MAX_BUMP_STEPS&&nx > leftGoal.posX-COLLIDE_DIST_X&&nx < leftGoal.posX+COLLIDE_DIST_X&& ny > leftGoal.posY-COLLIDE_DIST_Y&&ny < leftGoal.posY+COLLIDE_DIST_Y)
			{
				// step back by half a move until outside the box
				int slideX = (scratchForce*velX)>>16>>1;
				int slideY = (scratchForce*velY)>>16>>1;
				if(slideX == 0) {slideX = 100;}
				if(slideY == 0) {slideY = 100;}
				nx-=slideX;
				ny-=slideY;
				result = -1;
				step++;
				// give up: stay in place and reverse
				if(step == MAX_BUMP_STEPS) {nx = this.posX;ny = this.posY;this.setHeadingFromVector(-this.velX,-this.velY);}
				}
			}

			// The position is committed only here; a -1 result makes update bounce the player.
			posX = nx;
			posY = ny;
			return result;
		}

	/** Draw a player (raised over a shadow when in the air) or a goal
	    facing its side. */
	public void draw(int cameraX, int cameraY)
	{
		if(this.role == ROLE_PLAYER && this.paused == 0)
		{
			int screenX = this.screenX(this.posX,this.posY);
			int screenY = this.screenY(this.posX,this.posY);
			// height in pixels
			int blockY = height>>6;
			if(blockY == 0)
			{
				GraphicsUtil.drawBufferRect(directCanvas, 464,8,4,screenX- 4, screenY-2);
				}
			else
			{
				// shadow on the ground, then the raised sprite
				canvas.setColor(0x707080); canvas.fillRect(screenX-2,screenY,4,1);
				canvas.setColor(0x808090); canvas.fillRect(screenX-1,screenY-1,2,1);
				GraphicsUtil.drawBufferRect(directCanvas, 464,8,4,screenX-4,screenY-blockY-2);
				}
			}
		if(this.role == ROLE_GOAL)
		{
			int screenX = this.screenX(this.posX,this.posY);
			int screenY = this.screenY(this.posX,this.posY);
			if(this.dirX == -1)
			{
				GraphicsUtil.drawBufferRectAlpha(directCanvas, 506,22,30,screenX-12,screenY-15-8+4,0);
				}
			if(this.dirX == 1)
			{
				GraphicsUtil.drawBufferRectAlpha(directCanvas, 506,22,30,screenX-10,screenY-15-8+4,DirectGraphics.FLIP_HORIZONTAL);
				}
			}
	}

	/** Screen x offset of a world point, scaled by its depth. */
	public static int worldToScreenX(int posX, int posY)
	{
	int px = -posX;
	int py = -posY;
	int screenX = (px>>10);
	// 1024 world units per pixel, widened as posY falls: posX 10240 at posY 0 gives -10, and at
	// posY -25600 it gives -11.
	return screenX+(screenX*((py>>8)*DEPTH_WIDEN)>>8>>10);
	}

	/** Screen y offset of a world point, stretched on one side and squeezed on the other. */
	public static int worldToScreenY(int posX, int posY)
	{
	int screenY = ((posY)>>10);
	if(posY < 0)
	{
		// Negative posY is stretched by 140/1024 and positive posY squeezed by 50/1024, e.g.
		// ±102400 gives -114 and 96.
		return screenY+(screenY*DEPTH_STRETCH>>10);
	}
	return screenY-(screenY*DEPTH_SQUEEZE>>10);
	}

	/** Full screen X of a world point. */
	public static int screenX(int px, int py)
	{
		return Scene.viewCenterX + Scene.camX-worldToScreenX(px,py);
	}

	/** Full screen Y of a world point. */
	public static int screenY(int px, int py)
	{
		return Scene.viewCenterY + Scene.camY- worldToScreenY(px,py);
	}

	/** Break the link with the partner on both sides. */
	public void clearLink()
	{
		if(this.linkedVehicle != null) {this.linkedVehicle.linkedVehicle = null;this.linkedVehicle = null;}
		}

	/** Segment-vs-circle test in Manhattan distance: true if either end
	    point (a, b) or, when close, their midpoint lies within the combined
	    radius of circle c. */
	public static boolean circlesOverlap(int aX, int aY, int bX, int bY, int aR, int cX, int cY, int cR)
	{
		int rr = aR+cR;
		int dB = aX-cX;
		int dC = aY-cY;
		if(dB < 0) dB=-dB;
		if(dC < 0) dC=-dC;
		int s1 = dB+dC;
		if(s1 < rr) return true;

		int dA = bX-cX;
		int dD = bY-cY;
		if(dA < 0) dA=-dA;
		if(dD < 0) dD=-dD;
		int s2 = dA+dD;
		if(s2 < rr) return true;

		// only test the midpoint when an end is within twice the radius
		if(s1 >= rr<<1&&s2 >= rr<<1) return false;

		int midX = ((aX+bX)>>1)-cX;
		int midY = ((aY+bY)>>1)-cY;

		if(midX < 0) midX=-midX;
		if(midY < 0) midY=-midY;

		int sideChecks = (midX+midY);
		if(sideChecks < rr) return true;

		return false;
		}

	/** True if the Manhattan distance between the two centres is below
	    the combined radius. */
	public static boolean withinRadius(int aX, int aY, int aR, int cX, int cY, int cR)
	{
		int rr = cR+aR;
		int dB = aX-cX;
		int dC = aY-cY;
		if(dB < 0) dB=-dB;
		if(dC < 0) dC=-dC;
		int s1 = dB+dC;
		if(s1 < rr) return true;

		if(s1 < rr<<1)
		{
			int dA = aX-cX;
			int dD = aY-cY;
			if(dA < 0) dA=-dA;
			if(dD < 0) dD=-dD;
			int s2 = dA+dD;
			if(s2 < rr) return true;
			}
		return false;
		}

	/** True if this vehicle overlaps another vehicle. */
	public boolean overlaps(Vehicle other)
	{
		// E.g. radii 8000 and 6000 with centres 10000 and 5000 apart give 15000, which is not
		// below 14000, so false.
		return Vehicle.withinRadius(this.posX,this.posY,this.vehicleRadius,other.posX,other.posY,other.vehicleRadius);
		}

	public static int distanceBetween(Vehicle obj, Vehicle target)
	{
		return TrigTable.hypotApprox(target.posX-obj.posX, target.posY-obj.posY);
	}

	/** Per-frame hook run before update; does nothing by default. */
	public void onFrame(int deltaMs)
	{
		}
	}
