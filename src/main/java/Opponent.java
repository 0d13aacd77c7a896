/*
 * Each unit is a skater whose think step advances its animation, runs one step of the stateTable
 * script for its state, and then acts by state and mode: dribbling, passing, shooting, tackling or
 * taking up a position. Units send each other commands through attach, performAction and
 * onMessage, which turn CMD codes into state changes or steering targets. update turns heading
 * toward angle, applies friction and collisions and keeps the unit inside the field bounds, while
 * drawSelection and render draw it through SpriteRenderer and GraphicsUtil. The static shape
 * tables, drawX/drawY, spread and prioritySeq are shared by every instance, and the team state
 * lives in world (dirty, holder, anchor, ball, rival). loadResources has to run before any unit is
 * built, because setLevel copies the table references that exist at that moment.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A skater of either team, steered by the AI or the user through a state machine, and drawn as a
 * vector figure.
 */
public class Opponent extends Vehicle
{
	/** 最大等级 */
	private static final int MAX_LEVEL = 7;
	
	/** 零等级 */
	private static final int ZERO_LEVEL = 0;
	
	/** 图形质量配置 */
	public static int quality = 1;
	
	/** 转向限制 */
	private static final int TURN_LIMIT = 700;
	
	/** 范围步进 */
	private static final int RANGE_STEP = 10;
	
	/** 巡逻状态 */
	public static final int STATE_PATROL = 1;
	
	/** 追逐状态 */
	public static final int STATE_CHASE = 2;
	
	/** 逃跑状态 */
	public static final int STATE_FLEE = 3;
	
	/** 攻击状态 */
	public static final int STATE_ATTACK = 4;
	
	/** 搜索状态 */
	public static final int STATE_SEARCH = 5;
	
	/** 返回状态 */
	public static final int STATE_RETURN = 6;
	
	/** 防守状态 */
	public static final int STATE_GUARD = 7;
	
	/** 另一个空闲状态 */
	public static final int STATE_IDLE2 = 8;
	
	/** 对接状态 */
	public static final int STATE_DOCK = 10;
	
	/** 维修状态 */
	public static final int STATE_REPAIR = 11;
	
	/** A 版本帧数 */
	private static final int FRAMES_A = 35;
	
	/** B 版本帧数 */
	private static final int FRAMES_B = 33;
	
	/** C 版本帧数 */
	private static final int FRAMES_C = 25;
	
	/** 主精灵数据表 */
	public static int[] tableMain;
	
	/** 备用精灵数据表 */
	public static int[] tableAlt;
	
	/** 第二精灵数据表 */
	public static int[] tableSecond;
	
	/** 低精度数据表 */
	public static int[] tableLow;
	
	/** 备用低精度数据表 */
	public static int[] tableLowAlt;
	
	/** 高精度数据表 */
	public static int[] tableHigh;
	
	/** 备用高精度数据表 */
	public static int[] tableHighAlt;
	
	/** 临时数据表 */
	public static int[] tableTemp;
	
	/** 备用临时数据表 */
	public static int[] tableTempAlt;
	
	/** 扩展数据表 */
	public static int[] tableExtra;
	
	/** 帧图像数组 */
	private static Image[] frames;
	
	/** 帧数 */
	private static int frameCount;
	
	/** 精灵偏移量 */
	private static final int SPRITE_OFFSET = 4;
	
	/** 精灵步进 */
	private static final int SPRITE_STEP = 2;
	
	/** 精灵宽度 */
	private static final int SPRITE_W = 18;
	
	/** 精灵高度 */
	private static final int SPRITE_H = 18;
	
	/** 绘制偏移 X */
	private static final int DRAW_OFFSET = -4;
	
	/** 绘制基础 Y */
	private static final int DRAW_BASE = 6;
	
	/** 无模式 */
	public static final int MODE_NONE = 0;
	
	/** 模式 1 */
	public static final int MODE_ONE = 1;
	
	/** 模式 2 */
	public static final int MODE_TWO = 2;
	
	/** 模式 3 */
	public static final int MODE_THREE = 3;
	
	/** 模式 4 */
	public static final int MODE_FOUR = 4;
	
	/** 模式 5 */
	public static final int MODE_FIVE = 5;
	
	/** 模式 10 */
	public static final int MODE_TEN = 10;
	
	/** 当前模式 */
	public int mode = MODE_ONE;
	
	/** 所属世界 */
	public SpriteGroup world;
	
	/** 标志 1 */
	public static final int FLAG_ONE = 1;
	
	/** 标志 0 */
	public static final int FLAG_ZERO = 0;
	
	/** 标志 10 */
	public static final int FLAG_TEN = 10;
	
	/** 标志 11 */
	public static final int FLAG_ELEVEN = 11;
	
	/** 无标志 */
	public static final int FLAG_NONE = 0;
	
	/**等级*/
	public int level = 0;
	
	/**阵营*/
	public int side = MODE_NONE;
	
	/**最大速度*/
	public int maxSpeed = 1;
	
	/**
	 * Scales the random turn that aimAt adds to a shot, and is one of the terms in the shooting
	 * roll of think.
	 */
	public int power = 10;
	
	/**
	 * Threshold that the random tackle sum in attackTarget must stay under.
	 */
	public int agility = 0;
	
	/**
	 * Counts down once per think call. tryLock and attackTarget act only while it is below
	 * maxNear, so setting it to 30 after a pass or shot, or to 6 after a release, stops the unit
	 * from grabbing the ball straight back.
	 */
	public int waitTimer = 0;
	
	/**
	 * Upper bound for waitTimer when grabbing or tackling.
	 */
	public int maxNear=2;
	
	/**好战度*/
	public int aggression=0;
	
	/**恐惧度*/
	public int fear = 0;
	
	/**
	 * Adds streak * streak * skill to shot speed and sets the shooting range, (40000 * skill) >>
	 * 8.
	 */
	public int skill = 0;
	
	/**士气*/
	public int morale=0;
	
	/**
	 * Added to thrust in accelerate and brake.
	 */
	public int pace = 0;
	
	/**
	 * Set to 1200 by setMode(0) and to 0 otherwise. It is added to every acceleration.
	 */
	public int boost=0;
	
	/**
	 * Playback position within the current animation. The stateTable thresholds such as 0x500 and
	 * 0x900 are compared against it, and drawBody reads it as a 16-bit fraction.
	 */
	public int animPosition = 0;
	
	/**
	 * Colour data passed to SpriteRenderer.setDrawData in render.
	 */
	public int[] palette;
	/**
	 * pathA and pathB hold the vertex path tables that setLevel picks: the low-detail pair below
	 * level 10 and the high-detail pair at level 10.
	 */
	public int[] pathA;
	public int[] pathB;
	/**
	 * setTarget and setFacing store the sine and cosine of angle here. The boundary code in update
	 * treats sinHeading as the x part and sinOffset as the y part when it reflects them.
	 */
	public int sinHeading;
	public int cosHeading;
	public int sinOffset;
	/**
	 * Desired heading in 0..255. update turns the real heading toward it a step at a time.
	 */
	public int angle;
	/**
	 * Random facing offset used while dribbling. It is re-rolled in think, and its range is
	 * -39..39.
	 */
	public int wobble;
	
	/**
	 * targetSin, targetCos and targetAngle are the look direction that turnToward sets. render and
	 * drawBody use targetAngle instead of heading while hasTarget is non-zero.
	 */
	public int targetSin;
	public int targetCos;
	public int targetAngle;
	/** 是否有目标 */
	public int hasTarget=0;

	public static final int KIND_ZERO = 0;
	
	public static final int KIND_ONE = 1;
	
	private static final int KIND_FIVE = 5;
	
	/** 命令状态 16 */
	public static final int CMD_16 = 16;
	
	/** 命令状态 32 */
	public static final int CMD_32 = 32;
	
	/** 命令状态 48 */
	public static final int CMD_48 = 48;
	
	/** 命令状态 49 */
	public static final int CMD_49 = 49;
	
	/** 命令状态 50 */
	public static final int CMD_50 = 50;
	
	/** 命令状态 51 */
	public static final int CMD_51 = 51;
	
	/** 命令状态 64 */
	public static final int CMD_64 = 64;
	
	/** 命令状态 65 */
	public static final int CMD_65 = 65;
	
	/** 命令状态 66 */
	public static final int CMD_66 = 66;
	
	/** 命令状态 256 - 状态改变 */
	public static final int CMD_256 = 256;
	
	/** 命令状态 80 */
	public static final int CMD_80 = 80;
	
	/**
	 * Incremented by every performAction across all instances.
	 */
	private static int spawnCount = 0;
	
	/** 命令 */
	public int actionCode;
	
	/** 命令接收者 */
	public Opponent owner;
	
	/** 命令参数 */
	public int[] actionArgs = new int[5];
	public String[] actionNames = new String[5];
	
	/**
	 * Set by a CMD_16 message, or forced on for non-zero modes. In states 0 and 10 it allows a
	 * single acceleration and is then cleared.
	 */
	private int fireFlag = 0;
	
	/**
	 * Counts down in think. It is set to 5 after a failed move, and while it is positive a mode>0
	 * unit in state 0 skips its decisions.
	 */
	int reload=0;
	
	private static int idSeq;
	private static int idSeq2;
	private static int idSeq3;
	private static int idSeq4;
	
	/** 绘制偏移 */
	static int drawX;
	/**
	 * drawX and drawY are static, so each drawSelection call overwrites the screen offset that the
	 * previous unit left.
	 */
	static int drawY;
	
	public static final int NONE=-1;
	
	public static final int ZERO=0;
	
	public static final int MINUS_TWO=-2;
	
	public static final int MINUS_THREE=-3;
	
	/** 各状态的动画事件表 */
	public static final int[][] stateTable = {
             { ZERO, ZERO, MINUS_TWO, ZERO },
		     { ZERO, ZERO, MINUS_TWO, ZERO },
		     { ZERO, ZERO, ZERO,	STATE_PATROL, 0x500, 2, 0x900, 3, -1 },
		     { ZERO, ZERO, MINUS_THREE, -1 },
		     { ZERO, ZERO, MINUS_THREE, 0x200, 1, -1 },
		     { ZERO, ZERO, MINUS_THREE, 0x200, 1, -1 },
		     { ZERO, ZERO, MINUS_THREE, 0x200, 1, -1 },
		     { ZERO, ZERO, -1 },
		     { ZERO, ZERO, MINUS_TWO, ZERO },
		     { ZERO, ZERO, 0x400, 1, -1 },
		     { ZERO, ZERO, MINUS_TWO, ZERO },
		     { ZERO, ZERO, MINUS_TWO, ZERO },
		     { ZERO, ZERO, MINUS_TWO, ZERO },
		     { ZERO, ZERO, MINUS_TWO, ZERO },
		     { ZERO, ZERO, MINUS_TWO, ZERO },
		     { ZERO, ZERO, -1 },
		     { ZERO, ZERO, MINUS_TWO, ZERO },
		     { ZERO, ZERO, -1 }, 
	};
	
	/** 各状态的参数：动画、帧、转向、速度、优先级 */
	public static final int[][] unitTable =
	{
			{ 1, 0, 0x700, 2500, 0 }, { 1, 0, 0x400, 0, 1 },
            { 2, 0, 0x400, 0, 1 }, { 3, 0, 0x500, 0, 2 }, { 4, 0, 0x500, 0, 1 },
            { 5, 0, 0x500, 0, 1 }, { 6, 0, 0x500, 0, 1 }, { 7, 0, 0x400, 2000, 1 },
            { 8, 0, 0, 500, 1 }, { 10, 0, 0x600, 0, 1 },
            { 11, 0, 0x200, 1000, 0 }, { 11, 0, 0x400, 500, 0 },
            { 1, 0, 0, 0, 0 }, { 1, 0, 0x700, 1200, 1 }, { 1, 0, 0, 0, 0 },
            { 7, 0, 0x400, 2000, 1 }, { 1, 0, 0, 0, 0 },
            { 3, 0, 0x300, 0, 2 }, 
	};
	
	public static final int TEAM_ZERO = 0;
	
	public static final int TEAM_ONE = 1;
	
	public static final int TEAM_TWO = 2;
	
	public static final int TEAM_THREE = 3;
	
	public static final int TEAM_FOUR = 4;
	
	/**进入当前状态的时间*/
	public long lastTime=0;
	
	public int animation = 1;
	
	/**
	 * Fixed-point playback rate. think advances by (animSpeed * step) >> 8.
	 */
	public int animSpeed=128;
	
	/**
	 * The value that the running stateTable script emits. The state handlers in think and the
	 * message handlers read it and reset it to 0.
	 */
	public int pendingState = 0;
	
	/**状态索引*/
	public int stateIndex = 0;
	
	public int thrust = 400;
	
	public int statePriority =0;
	
	/**
	 * While 1, think stops advancing animPosition. A shot and a CMD_48 message with a non-positive
	 * argument clear it.
	 */
	public int holdFire=0;
	
	/**进攻连续次数*/
	public int streak = 0;
	
	/**
	 * setState resets this to 0, and a shot copies it into the ball's lift.
	 */
	public int shotLift;
	
	/**目标车辆*/
	public Vehicle targetBody;
	
	
	/** 方向 0 */
	public static final int FACING_ZERO=0;
	
	/** 方向 0 */
	public static final int FACING_ZERO_ALT=0;
	
	/** 方向 1 */
	public static final int FACING_ONE=1;
	
	/** 方向 2 */
	public static final int FACING_TWO=2;
	
	/** 方向 3 */
	public static final int FACING_THREE=3;
	
	/** 方向 4 */
	public static final int FACING_FOUR=4;
	
	/** 方向 5 */
	public static final int FACING_FIVE=5;
	
	/** 方向 6 */
	public static final int FACING_SIX=6;
	
	/** 方向 7 */
	public static final int FACING_SEVEN=7;
	
	/** 方向 8 */
	public static final int FACING_EIGHT=8;
	
	/** 方向 9 */
	public static final int FACING_NINE=9;
	
	/** 方向 10 */
	public static final int FACING_TEN=10;
	
	/** 方向 11 */
	public static final int FACING_ELEVEN=11;
	
	/** 方向 12 */
	public static final int FACING_TWELVE=12;
	
	/** 方向 13 */
	public static final int FACING_THIRTEEN=13;
	
	/** 方向 14 */
	public static final int FACING_FOURTEEN=14;
	
	/** 方向 15 */
	public static final int FACING_FIFTEEN=15;
	
	/** 方向 16 */
	public static final int FACING_SIXTEEN=16;
	
	/** 方向 17 */
	public static final int FACING_SEVENTEEN=17;

	/**
	 * Shared counter that gives each setPriority caller a different starting patienceCount, so the
	 * units' decision ticks are staggered.
	 */
	private static int prioritySeq = 0;
	/**
	 * patience and patienceCount gate the AI decisions in think. Because the test is
	 * patienceCount++ >= patience, patience 30 lets a decision run once every 31 calls.
	 */
	private int patience=30;
	private int patienceCount = 0;
	/**
	 * Shared jitter seed. think adds 1741 + speed to it on each call, wrapping on int overflow.
	 * aimAt uses it as a sine argument and the knock-away uses it as a multiplier.
	 */
	public static int spread=141;	

	
	/**
	 * Reads every shape table in order from one stream, so the read sequence must match the
	 * resource layout. It then registers each animation id that the first column of unitTable uses
	 * (1 to 8, 10 and 11) and closes the stream.
	 */
	public static void loadResources()
	{
		SpriteRenderer.loadResource("/b.bin");
		
		// 从二进制流读取数据表
		tableMain = SpriteRenderer.readSignedBytes();
		tableLow = SpriteRenderer.readShortArray();
		tableLowAlt = SpriteRenderer.readShortArray();
		tableAlt = SpriteRenderer.readSignedBytes();
		tableHigh = SpriteRenderer.readShortArray();
		tableHighAlt = SpriteRenderer.readShortArray();
		tableTemp = SpriteRenderer.readShortArray();
		tableTempAlt = SpriteRenderer.readShortArray();
		
		// 第二数据表使用相同的主数据
		tableSecond = tableMain;
		tableTemp = null;
		tableTempAlt = null;
		tableExtra = SpriteRenderer.readFixedIntArray();
		tableExtra = null;

		// The first argument of each addFrame is an animation id that setState takes from
		// unitTable and passes to SpriteRenderer.
		SpriteRenderer.addFrame(1, 0);
		SpriteRenderer.addFrame(2, 1);
		SpriteRenderer.addFrame(3, 1);
		SpriteRenderer.addFrame(4, 1);
		SpriteRenderer.addFrame(5, 1);
		SpriteRenderer.addFrame(6, 1);
		SpriteRenderer.addFrame(7, 1);
        SpriteRenderer.addFrame(10, 1);
        SpriteRenderer.addFrame(11, 0);
        SpriteRenderer.addFrame(8, 0);
		SpriteRenderer.closeStream();
	}

	/**
	 * 加载HUD图标资源
	 */
	public static void loadHud()
	{
		try
		{
			// Each decodePixels target (0x80, 0xD0, 0x150) is the buffer offset that drawSelection
			// later draws as a marker.
			GraphicsUtil.loadSlot(1, "/fobu.cbp");
			
			GraphicsUtil.darkenPalette(1, 150);
			GraphicsUtil.decodePixels(1, 0, 0x80, 5);
			
			GraphicsUtil.darkenPalette(1, 512);
			GraphicsUtil.decodePixels(1, 0x50, 0xD0, 16);
			
			GraphicsUtil.darkenPalette(1, 450);
			GraphicsUtil.decodePixels(1, 0xD0, 0x150, 16);
			
			GraphicsUtil.clearSlot(1);
		}
		catch (Exception e)
		{
			// 加载异常静默处理
		}
	}
    
	
	/**
	 * reset runs setLevel with the default level 0, so a new unit takes the low-detail tables,
	 * radius 9000 and state 0.
	 */
	public Opponent()
	{
		super();
		reset();
	}
	
	public void reset()
	{
		setLevel(level);
		// 0x258 is 600, the friction factor used by update's speed decay.
		friction = 0x258;
		// Role 0 makes update run collision handling and friction.
		role =0;
		setState(0);
	}
	
	// 根据等级选择数据表和半径
	public void setLevel(int level)
	{
		this.level = level;
		if(this.level == 10)
		{
			vehicleRadius = 10000;
			pathA= tableHigh;
			pathB= tableHighAlt;
		}
		// Levels above 10, such as 11, match neither test, so they keep their previous pathA,
		// pathB and vehicleRadius.
		if(this.level<10)
		{
			pathA= tableLow;
			pathB= tableLowAlt;
			vehicleRadius = 9000;
		}
	}
	
	/**设置模式，模式0时获得加速*/
	public void setMode(int b)
	{
		// Mode 0 gets the boost, vibration feedback and the 0x150 marker, and think gives it a
		// reduced AI.
		mode=b;
		if(mode==0)
			boost=1200;
		else
			boost=0;
	}
	
	/**根据等级设置模式*/
	public void resetMode()
	{
		// Level 1 gets mode 3, level 0 mode 2 and level 10 mode 4. Any other level keeps its
		// current mode, with the boost cleared.
		boost=0;
		if(level==1)
			mode=3;
		if(level==0)
			mode=2;
		if(level==10)
			mode=4;
	}
	
	/**根据方向向量设置目标角度*/
	public void setTarget(int x, int y)
	{
		// The vector only needs the right direction, not a set length. moveTo passes raw position
		// differences.
		angle = TrigTable.arcTangentLookup(x, y);

		sinHeading = TrigTable.sinLookup(angle);
		sinOffset = TrigTable.cosLookup(angle);
	}
	/**设置目标角度并规范到0..255*/
	public void setFacing(int h)
	{
		sinHeading = TrigTable.sinLookup(h);
		sinOffset = TrigTable.cosLookup(h);
		angle=h;
			// Wraps the stored angle into 0..255, e.g. 260 becomes 4 and -3 becomes 253.
			while(angle>=256)
				angle -= 256;
			while (angle < 0)
				angle += 256;		
	}
	
	/**逐步转向目标方向*/
	public void turnToward(int tx, int ty)
	{
		int a = TrigTable.arcTangentLookup(tx, ty);
		// The gap is wrapped into -128..127, so from 250 toward 5 it is 11, not -245.
		int d = (a - targetAngle + 128 & 255) - 128;
		// Moves a quarter of the wrapped gap per call. The shift rounds down, so a gap of 11 moves
		// 2 and a gap of -11 moves -3.
		d = d >> 2;
		targetAngle = targetAngle + d & 255;
		targetSin = TrigTable.sinLookup(targetAngle);
		targetCos = TrigTable.cosLookup(targetAngle);
		// Makes render and drawBody draw at targetAngle rather than heading.
		hasTarget = 1;
	}
	
	
	/**
	 * Delivers the message synchronously, so owner has to be set (attach does this) before the
	 * call.
	 */
	public void performAction()
	{
		spawnCount++;
		owner.onMessage(this);
	}
	
	public void attach(int kind, Opponent owner,int mode)
	{

		// A message is carried in the sender's own actionCode and actionArgs, so each attach
		// overwrites the previous arguments. The codes passed in are the CMD_ values in decimal,
		// e.g. 256 asks the receiver to change to state actionArgs[0].
		actionCode = kind;
		this.owner = owner;
		actionArgs[0]=mode;
		performAction();
	}
	
	public void onMessage(Opponent t)
	{

		if (t.actionCode == CMD_256)
		{
			changeState(t.actionArgs[0]);
			// Vibration is checked after changeState, so it fires only when the change actually
			// landed in state 3. For example, speed 8192 gives vibrate(18, 532).
			if(mode==0&&state==3)
			{				
				int base = 10 + (speed >> 10);
				int random = 500 + (speed >> 8);
				SoccerGame.vibrate(base, random);
			}	
		}
		if (t.actionCode == CMD_16)
		{			
			int x, y;
			fireFlag = 1;
			// Shifting by 8 scales the arguments up, and negating y turns a y-down input into the
			// world's y direction.
			x = t.actionArgs[0] << 8;
			y = -t.actionArgs[1] << 8;
			setTarget(x, y);
			return;
		}
		
		if (t.actionCode == CMD_48)
		{
			// A positive argument heads for world.anchor in state 2, whose script row charges and
			// then shoots. Otherwise any charge is cancelled.
			if(t.actionArgs[0]>0)
			{
				moveTo(world.anchor.posX, world.anchor.posY);
				targetBody=world.anchor;
				changeState(STATE_CHASE);
			}else
			{
				holdFire = 0;
				pendingState=0;
			}
			return;
		}
		// CMD_49 and CMD_50 both enter state 9, which passes when its script emits 1. CMD_50 keeps
		// the targetBody the sender already chose.
		if (t.actionCode == CMD_49)
		{
			// 朝本队最近的其他单位移动
			Vehicle nearest=world.findNearestExcept(this);
			targetBody=nearest;
			moveTo(nearest.posX, nearest.posY);
			changeState(9);					
			return;
		}
		if (t.actionCode == CMD_50)
		{			
			moveTo(targetBody.posX, targetBody.posY);
			changeState(9);
			
			return;
		}
		// The receiver of a pass heads for the ball in state 13, which chases it for up to 2000
		// ms.
		if (t.actionCode == CMD_51)
		{
			Vehicle p = Scene.firstPlayer(this);
			moveTo(p.posX, p.posY);
			changeState(13);
			return;
		}
		// CMD_64, CMD_65 and CMD_66 map to states 4, 5 and 6, the challenge states handled in
		// think.
		if (t.actionCode == CMD_64)
		{
			changeState(STATE_ATTACK);
		}			
		if (t.actionCode == CMD_65)
			changeState(STATE_SEARCH);				
		if (t.actionCode == CMD_66)
			changeState(STATE_RETURN);	
	}
	
	/**
	 * Turning slows the unit by 100 per call. The turn rate falls with speed, e.g. speed 20000 and
	 * s 64 give (20000*64)>>16 = 19, so spd is 31 and the turn is a*31/256.
	 */
	public void update(int s) // advanced physics
	{
		if (heading != angle)
		{
			decelerate(0x64);
			int a = angle - heading;
			if (a <= -128)
				a = 256 - heading + angle;
			
			if (a >= 128)
			{
				a = angle - heading - 256;
			}
			
			// Fast units are held to at least 8/256 of the remaining gap per call.
			int spd = 50 - ((speed * s) >> 16);
			if (spd <= 8)
				spd = 8;
			
			setHeadingIndex(heading + ((a * spd) >> 8));
			// When the scaled turn rounds to zero, a single-step nudge keeps the heading moving
			// toward angle.
			if (heading != angle)
			{
				if (a < 0)
				
					setHeadingIndex(heading - 1);
				if (a > 0)
					setHeadingIndex(heading + 1);
			}
		}
		if (role == 0)
		{
			// A negative result moves the unit to y = ±30000 on its own side of the centre line
			// and 5000 further from it in x. reload 5 then blocks AI decisions for a few frames.
			if (moveAndCollide(s) < 0)
			
			{
				if (posX < 0)
				{
					if (posY < 0)
						moveTo(posX - 5000, -30000);
					else
						moveTo(posX - 5000, 30000);
				}
				else
				{
					if (posY < 0)
						moveTo(posX + 5000, -30000);
					else
						moveTo(posX + 5000, 30000);
				}
				reload=5;
				decelerate(500);
				return;
			}
			if (speed > 0)
			{
				// The decay is ((s*grip>>8)*speed*friction)>>16. With grip 256, s 16, speed 10000
				// and friction 600 it is 1464, leaving 8536. The clamp stops it from overshooting
				// past zero.
				speed -= ((((s * grip) >> 8) * speed) * friction) >> 16;
				if (speed < 0)
				
					speed = 0;
			}
			// Negative speed, from brake, decays toward zero in the same way.
			if (speed < 0)
			{
				speed += ((((s * grip) >> 8) * -speed) * friction) >> 16;
				if (speed > 0)
				
					speed = 0;
			}
		}
		// Each boundary clamps the position and reflects the direction across that wall. Each
		// branch returns, so only one wall is handled per call.
		if (posX < -0x30c00)
		{ // left boundary
			posX = -0x30c00;
			setHeadingFromVector(-sinHeading, sinOffset);
			setTarget(-sinHeading, sinOffset);
			return;
		}
		if (posX > 0x30c00)
		{ // Right boundary
			posX = 0x30c00;
			setHeadingFromVector(-sinHeading, sinOffset);
			setTarget(-sinHeading, sinOffset);
			return;
		}
		if (posY < -0x10e00)
		{ // Top boundary
			posY = -0x10e00;
			setHeadingFromVector(sinHeading, -sinOffset);
			setTarget(sinHeading, -sinOffset);
			return;
		}
		if (posY > 0x10e00)
		{ // Bottom boundary
			posY = 0x10e00;
			setHeadingFromVector(sinHeading, -sinOffset);
			setTarget(sinHeading, -sinOffset);
			return;
		}
	}
	
	/**
	 * 渲染单位
	 * @param x 屏幕X坐标
	 * @param y 屏幕Y坐标
	 */
	public void render(int x, int y)
	{
		// 根据等级选择数据表
		if (level == 10)
		{
			// Level 10 uses 33 vertices with tableAlt, level 11 uses 25 with tableSecond, and
			// other levels use 35 with tableMain. These must match the pathA/pathB tables set by
			// setLevel.
			SpriteRenderer.setVertexCount(FRAMES_B);
			SpriteRenderer.setBaseAngles(tableAlt);
		}
		else if (level == FLAG_ELEVEN)
		{
			SpriteRenderer.setVertexCount(FRAMES_C);
			SpriteRenderer.setBaseAngles(tableSecond);
		}
		else
		{
			SpriteRenderer.setVertexCount(FRAMES_A);
			SpriteRenderer.setBaseAngles(tableMain);
		}


		// 设置数据和偏移
		SpriteRenderer.setDrawData(
				animation, animPosition,
				pathA, pathB, palette
		);
		SpriteRenderer.interpolateFrame();
		SpriteRenderer.runAnimCommands();
		int rotation = heading;
		if (hasTarget != 0)
		{
			// 有目标时使用目标角度渲染
			rotation = targetAngle;
		}
		
		// A non-zero mode at non-zero quality draws with mirrorVertices when fps falls below 7,
		// and with rotateVertices otherwise.
		if (mode == 0 || quality == 0)
		{
			SpriteRenderer.rotateVertices(rotation);
		}
		else
		{
			if (SoccerGame.fps < 7)
			{
				SpriteRenderer.mirrorVertices(rotation);
			}
			else
			{
				SpriteRenderer.rotateVertices(rotation);
			}
		}
		SpriteRenderer.shiftProjection(10);

		// The shape colour comes from the team index world.weight shifted left by 3.
		SpriteRenderer.drawShape(world.weight<<3, x, y);

	}

	/**
	 * 以给定数据直接渲染一个精灵
	 * @param x 动画编号
	 * @param y 动画帧
	 * @param near 路径数据
	 * @param second 颜色参数
	 * @param angle 旋转角度
	 * @param dx 屏幕X坐标
	 * @param dy 屏幕Y坐标
	 */
	public static void drawSprite(int x,int y,int[] near,int second,int angle, int dx, int dy)
	{
		// Always draws with the level-0 shape tables and a fixed projection distance of 400,
		// without any unit.
		SpriteRenderer.setVertexCount(FRAMES_A);
		SpriteRenderer.setBaseAngles(tableMain);
		SpriteRenderer.setDrawData(x,y,tableLow,tableLowAlt,near);
		SpriteRenderer.interpolateFrame();
		SpriteRenderer.runAnimCommands();
		SpriteRenderer.rotateVertices(angle);
		SpriteRenderer.setOffsets(0,0,400);
		SpriteRenderer.projectVertices(400);

		SpriteRenderer.drawShape(second,dx, dy);
	}

	
	/**
	 * 绘制车身
	 */
	public void drawBody(int rx, int ry)
	{
		// animPosition is read as a 16-bit fraction of frameCount, e.g. 0x8000 with frameCount 4
		// picks frame 2 of this world's block of four.
		int realIndex = world.weight * 4 + ((animPosition * frameCount) >> 16);
		// Headings 0..127 draw the frame as is, and 128..255 draw it mirrored horizontally.
		int rotation = heading;
		if (hasTarget != 0) rotation =targetAngle;
		// The anchor centers the image on the point.
		if (rotation < 0x80)
			Vehicle.directCanvas.drawImage(frames[realIndex], rx + Vehicle.halfScreenW - DRAW_OFFSET, 
			                   ry + Vehicle.halfScreenH - DRAW_BASE, Graphics.HCENTER | Graphics.VCENTER, 0);
		else
			// 水平翻转
			Vehicle.directCanvas.drawImage(frames[realIndex], rx + Vehicle.halfScreenW - 4, ry + Vehicle.halfScreenH - 6,
			 Graphics.HCENTER | Graphics.VCENTER, DirectGraphics.FLIP_HORIZONTAL);
	}
	
	public void draw(int cameraX, int cameraY)
	{
		drawSelection(cameraX, cameraY);
	}

	public void onFrame(int deltaMs)
	{
		think(deltaMs);
	}

	/**
	 * Up to three markers can stack under the unit (quality 0, carrying the ball, mode 0) before
	 * the shape is drawn at the same offset.
	 */
	public void drawSelection(int rx, int ry)
	{
		// Update screen position
		int sx = Vehicle.worldToScreenX(posX, posY);
		int sy = Vehicle.worldToScreenY(posX, posY);
		drawX = rx - sx;
		drawY = ry - sy;
		if (quality==0)
			GraphicsUtil.drawBufferRect(Vehicle.directCanvas,0x80, 16, 5, drawX + 
					Vehicle.halfScreenW - 8, drawY + Vehicle.halfScreenH - 3);
		if (linkedVehicle != null)
			GraphicsUtil.drawBufferRect(Vehicle.directCanvas,0xd0, 16, 8, drawX + 
					Vehicle.halfScreenW - 8, drawY + Vehicle.halfScreenH - 4);
		if (mode == 0)
			GraphicsUtil.drawBufferRect(Vehicle.directCanvas,0x150, 16, 8, drawX + 
					Vehicle.halfScreenW - 8, drawY + Vehicle.halfScreenH - 4);
		
		render(drawX,drawY);
	}
	
	/**
	 * 设置状态并按状态参数表初始化相关参数
	 * 
	 * @param newState 新状态
	 */
	public void setState(int newState)
	{
		this.state = newState;
		stateIndex = 0;
		pendingState = 0;
		// unitTable columns per state are animation, starting animPosition, animSpeed, thrust and
		// statePriority. Both tables have 18 rows, so every state given here or to changeState
		// must be 0 to 17. thrust is the base of accelerate and brake, and statePriority is the
		// priority that changeState compares.
		animation = unitTable[newState][0];
		animPosition = unitTable[newState][1];
		animSpeed = unitTable[newState][2];
		thrust = unitTable[newState][3];
		statePriority = unitTable[newState][4];
		shotLift = 0;
		// lastTime is the timer that state 13 uses for its 2000 ms limit.
		lastTime = SoccerGame.now;
	}
	
	/**
	 * 改变状态 - 只有新状态的优先级不低于当前优先级时才切换
	 * 
	 * @param newState 新状态
	 */
	public void changeState(int newState)
	{
		// 如果当前状态与新状态相同，不改变
		if(state==newState)
			return;
		// Asking for the current state does nothing, so lastTime and the script are not restarted.
		// Otherwise the switch happens only when the new state's priority is at least the current
		// statePriority. State 3 (priority 2) ignores a request for state 9 (priority 1) but
		// accepts 17 (priority 2). setState skips this check.
		if (statePriority <= (unitTable[newState][4]))
		{
			// setState also resets stateIndex and pendingState, so the new state's script starts
			// from its first entry.
			setState(newState);
			return;
		}
	}
	
	/**
	 * The ball leaves along the carrier's velocity at the carrier's speed. The team is marked as
	 * not holding, and waitTimer 6 lets the unit grab again only after about five think calls.
	 */
	public void releaseTarget()
	{
		if (linkedVehicle != null)
		{
			waitTimer = 6;
			world.dirty = false;
			linkedVehicle.setHeadingFromVector(velX, velY);
			linkedVehicle.speed = speed;
			linkedVehicle.linkedVehicle = null;
			linkedVehicle = null;
		}
	}
	
	/**
	 * Converts a world point into the direction vector that setTarget expects.
	 */
	public void moveTo(int x, int y)
	{
		setTarget(x - posX, y - posY);
	}
	
	public void accelerate(int a)
	{
		// The gain per call is (thrust + pace + boost) * a / 256. For thrust 2500 and a
		// 256 it is 2500, or 3700 with the mode-0 boost of 1200.
		speed += ((thrust + pace + boost) * a) >> 8;
	}
	
	/**
	 * The speed can go negative here. update's friction then pulls it back toward zero.
	 */
	public void brake(int a)
	{
		speed -= ((thrust + pace + boost) * a) >> 8;
	}
	
	/**
	 * Any result below zero, including from a speed that was already negative, becomes 0.
	 */
	public void decelerate(int spd)
	{
		speed -= spd;
		if (speed < 0)
			speed = 0;
	}
	
	// shoot the ball
	public void aimAt(Vehicle target, Vehicle from, int kind)
	{
		Vehicle ball = world.rival.findByType(this, 10);
		// Points the ball from its own position toward from, with from's y shifted by the rival
		// ball's posY, and adds a jitter term scaled by the ball's speed, spread and power.
		target.setHeadingIndex(TrigTable.arcTangentLookup(from.posX - target.posX,
				from.posY + ball.posY - target.posY)
				+ (((TrigTable.sinLookup(speed + target.speed + spread) * target.speed) >> 8) *
				power >> 16));
	}
	
	public static void steerToward(Vehicle mover, Vehicle target, int mult)
	{
		// Aims at where target will be, leading it by (vel * speed * 4) >> 16 in each axis.
		int px = target.posX + ((target.velX * target.speed * 4) >> 16);
		int py = target.posY + ((target.velY * target.speed * 4) >> 16);
		int a = TrigTable.arcTangentLookup(px - mover.posX, py - mover.posY);
		int d = a - mover.heading;
		if (d <= -128)
			d = 256 - mover.heading + a;
		
		if (d >= 128)
			d = a - mover.heading - 256;
		
		// Unlike update, this sets the full wrapped difference at once, so mover faces the lead
		// point immediately.
		mover.setHeadingIndex(mover.heading + d);
	}
	
	/**
	 * Later callers start with higher counts, so their first decision comes sooner and the units'
	 * ticks spread out.
	 */
	public void setPriority(int p)
	{
		patience = p;
		patienceCount = prioritySeq++;
	}
	
	/** AI 每帧的状态处理 */
	public void think(int step)
	{
		spread+=1741+speed;
		// tryLock grabs player, and player.linkedVehicle is read as its current holder, so in this
		// method player plays the part of the ball.
		Vehicle player = Scene.firstPlayer(this);
		// Both counters keep falling without a floor. Only their comparisons with 0 and maxNear
		// matter.
		reload--;
		waitTimer--;
		if(holdFire==0)
		{
			SpriteRenderer.selectFrame(animation, animPosition);
			// The advance is animSpeed scaled by step / 256. For animSpeed 0x400 and step 64 that is
			// 0x100.
			animPosition = SpriteRenderer.advancePosition ((animSpeed * step) >> 8);
		}
		// 按状态表推进动画事件
		int v = stateTable[state][stateIndex];
		// Each stateTable row is a small script, run one step per think call from stateIndex 0. A
		// non-negative entry is an animPosition threshold followed by a value. Once animPosition
		// reaches the threshold, the value goes into pendingState and the index skips both entries. -1
		// waits for SpriteRenderer.frameWrapped and then returns to state 0. -2 jumps to the index
		// stored after it. -3 drops any held ball and moves on. Row 2 sets pendingState to 0, then
		// 1 at once, then 2 at 0x500 and 3 at 0x900, then waits for the wrap. Rows ending "-2, 0"
		// loop forever and never leave their state on their own.
		if (v < 0)
		{
			if ((v == -1) && (SpriteRenderer.frameWrapped))
			{
				setState(0);
				return;
			}
			if (v == -2)
				stateIndex = stateTable[state][stateIndex + 1];
			
			if (v == -3)
			{
				releaseTarget();
				stateIndex++;
			}
		}
		else if (animPosition >= v)
		{
			pendingState = stateTable[state][stateIndex + 1];
			stateIndex += 2;
		}
		// Non-zero modes force fireFlag on, so they accelerate every call. Mode 0 accelerates only
		// in a call where a CMD_16 message set fireFlag. Otherwise animSpeed 0 freezes the running
		// cycle.
		if (state == 0 || state == 10)
		{
			if (mode > 0)
				fireFlag = 1;
			
			if (fireFlag != 0)
			{
				// In states 0 and 10 animSpeed is recomputed from speed every frame, overriding
				// unitTable, e.g. speed 8000 gives 500.
				animSpeed = speed >> 4;
				accelerate(step);
				fireFlag=0;
			}
			else
				animSpeed = 0;
		}
		// Mode 0 drops out of state 13 at once. Other modes chase and try to grab the ball until
		// 2000 ms after entering.
		if (state == 13)
		{
			if (mode != 0)
			{
				moveTo(player.posX, player.posY);
				animSpeed = speed >> 4;
				accelerate(step);
				tryLock(player);
				
				// 超过2秒则回到状态0
				if (SoccerGame.now - this.lastTime > 2000)
					setState(0);
				return;
			}
			else
			{
				setState(0);
			}
		}
		// States 4, 5 and 6 first drop the ball (-3), then at animPosition 0x200 set pendingState 1.
		// On a coin flip the nearby opponent is forced into state 3, or 17 when its level is 10;
		// both have priority 2.
		if ((state == STATE_ATTACK || state == STATE_SEARCH || state == STATE_RETURN) &&
				(pendingState == 1))
		{
			Opponent an = Scene.findOpponentNear(this);
			if (an != null)
			{
				if (mode == 0)
					SoccerGame.vibrate(40, 70);
				
				if ((GraphicsUtil.random.nextInt()) < 0)
				{
					if (state == STATE_ATTACK)
					{
						an.speed += speed + 2000;
						an.setHeadingFromVector(velX, velY);
						an.setTarget(sinHeading, sinOffset);
					}
					if (an.level != 10)
						attach(256, an, MODE_THREE);
					else
						attach(256, an, 17);
				}
			}
			pendingState = 0;
		}
		if (state == STATE_CHASE)
		{
			if (pendingState == 2)
			{
				// While holdFire is 1, animPosition stops advancing, so pendingState stays 2 and
				// streak grows by one per frame until holdFire is cleared. When mode is not 0, the
				// charge is cut short at once with streak 5.
				holdFire = 1;
				streak++;
				if(mode!=0)
				{
					if(streak>0)
					{
						streak=5;
						holdFire = 0;
						pendingState =0;
					}
				}
			}
			
			// The shot speed is speed/2 + 15000 + streak²·skill. For example, speed 10000, streak
			// 5 and skill 100 give 22500, and the cap is 35000.
			if (pendingState == STATE_FLEE)
			{
				// 射门
				if (linkedVehicle != null)
				{
					if (mode == 0)
						SoccerGame.vibrate(20, 50);
					
					world.dirty = false;
					linkedVehicle.setHeadingFromVector(velX, velY);
					linkedVehicle.speed = (speed >> 1) + 15000 + streak * streak * skill;
					if (linkedVehicle.speed > 35000)
						linkedVehicle.speed = 35000;
					
					aimAt(linkedVehicle, targetBody, 0);
					linkedVehicle.lift = shotLift;
					linkedVehicle.linkedVehicle = null;
					linkedVehicle = null;
					waitTimer = 0x1e;
				}
				
				holdFire = 0;
				streak = 0;
				pendingState = 0;
			}
			return;
		}		
		if (state == 9)
		{
			if (pendingState == 1)
			{
				// 传球
				if (linkedVehicle != null)
				{
					// The receiver is told first (CMD 51 sends it to state 13), then the ball
					// leaves at speed/2 + 15000 toward targetBody's predicted position. targetBody
					// must be an Opponent here.
					attach(51, (Opponent) targetBody, 0);
					world.dirty = false;
					linkedVehicle.setHeadingFromVector(velX, velY);
					steerToward(linkedVehicle, targetBody, 0);
					linkedVehicle.speed = (speed >> 1) + 15000;
					linkedVehicle.linkedVehicle = null;
					linkedVehicle = null;
					waitTimer = 0x1e;
				}
				pendingState = 0;
			}
			return;
		}
		
		// State 16 holds until the ball's height reaches 0, then asks for state 0.
		if (state == 16)
		{
			if (player.height != 0)
				return;
			changeState(0);
		}
		
		// Mode 0 ends here. Its only AI is clearing state 8 for level 10 and trying to strip and
		// grab a free ball while its team has none.
		if (mode == 0)
		{
			if (level == 10 && state == STATE_IDLE2)
			{
				setState(0);
				hasTarget=0;
			}
			if (linkedVehicle == null && !world.dirty)
			{
				if (player.linkedVehicle != null)
				{
					Opponent an = (Opponent) player.linkedVehicle;
					if (overlaps(an))
						retreat(an);
				}
				tryLock(player);
			}
			return;
		}
		if (state == 17 || state == 7)
		{
			attackTarget(player, 0);
			return;
		}
		// nextInt() % 128 + 128 lies in 1..255, giving a non-zero force, so the tackle knocks the
		// ball away instead of taking it.
		if (state == 15)
		{
			attackTarget(player, GraphicsUtil.random.nextInt() % 128 + 128);
			return;
		}
		// Everything below runs once per patience + 1 calls.
		if (patienceCount++ >= patience)
		{
			patienceCount = 0;

			if (state == 12)
				return;
			if (state == 10)
			{
				moveTo(world.holder.posX, world.holder.posY);
				return;
			}
			if (state == 11)
				return;
			
			// In state 0 without the ball, a mode-4 unit runs toward world.ball while at least
			// 40000 away and otherwise switches to state 8. With the ball it switches to state 14.
			if (mode == MODE_FOUR)
			{
				if(state==0)
				{
					if(linkedVehicle==null)
					{
						if(player.linkedVehicle!=null)
						{
							Opponent an = (Opponent)player.linkedVehicle;
							if (an.world != world)
							{
								retreat(an);
								tryLock(player);
							}
						}
						int dist= TrigTable.hypotApprox(world.ball.targetX-posX,world.ball.posY-posY);
						if(dist>= 40000)
							{
								moveTo(world.ball.targetX,world.ball.posY);
								hasTarget=0;
								return;
							}
						changeState(STATE_IDLE2);
					}
					else 
						changeState(14);
				} 
				// It passes to the nearest teammate (via CMD_50 to itself) only when that teammate
				// lies on the forward side by world.ball.dirX, no rival is within 50000 of it, the
				// nearest rival is over 30000 away, and no rival is around the point 32 velocity
				// steps ahead of this unit.
				if(state==14&&linkedVehicle!=null)
				{	
					Opponent nearight = Scene.nearestOpponent(this,world);
					if((world.ball.posX-nearight.posX)*world.ball.dirX>=0)
					{
						Scene.countNearbyTeams(nearight,nearight.posX,nearight.posY,
								50000, 50000);
					     if (Scene.teamCounts[world.rival.weight]== 0&&Scene.nearestDist>30000)
					     {
					    	 Scene.countNearbyTeams(this,posX+(velX<<5),posY+(velY<<5),
										50000, 50000);
								if (Scene.teamCounts[world.rival.weight] == 0)
								{
						    	 SoccerGame.delayStart=-1;
									targetBody=nearight;
									attach(50, this,MODE_ONE);
								}								
					     }  
					}
					return;
				}
				// In state 8 it follows the ball's x and half the ball's y, clamped to ±6000. It
				// charges when the ball is within 24000 and within reach of its speed, and gives
				// up to state 0 beyond 40000.
				if (state == STATE_IDLE2)
				{
						if((world.ball.posX-player.posX)*world.ball.dirX>=0)
						{
							int xx = TrigTable.hypotApprox(world.ball.targetX - posX, world.ball.posY - posY);
							if(xx<24000)
							{
								if(Vehicle.distanceBetween(this,player)< player.speed+16000 )
								{
									moveTo(player.posX, player.posY);
									accelerate(step);
									hasTarget=0;
									// nextInt() % 100 + 100 lies in 1..199, so a higher height makes
									// state 15 (knock away) more likely than state 7.
									if(player.height>GraphicsUtil.random.nextInt()%100+100)
										attach(256,this,15);
									else
									attach(256,this,7);
									attackTarget(player,0);
									return;
								}	
								int xn=world.ball.targetX;
								int yn=player.posY>>1;
								if(yn < - 6000)
									yn=-6000;
								if(yn > 6000)
									yn=6000;
								if(TrigTable.hypotApprox(xn-posX,yn-posY)> 768)
								{
									moveTo(xn,yn);
									accelerate(step);
								}
							}
							else if(xx<40000)
							{
								{
									moveTo(world.ball.targetX,world.ball.posY);
									accelerate(step*3);
								}								
							}
							else
								setState(0);							
						}
						else
						{
							int xn=world.ball.targetX;
							int yn=posY>>1;
							if(yn < - 6000)
								yn=-6000;
							if(yn > 6000)
								yn=6000;
							if(TrigTable.hypotApprox(xn-posX,yn-posY)> 768)
							{
								moveTo(xn,yn);
								accelerate(step);
							}
						}
					// Looks toward the ball whatever it did above, so render shows it facing play.
					turnToward(player.posX - posX, player.posY - posY);
				}
				return;
			}
			 
			if (mode > 0 && state == 0)
			{
				// Skips decisions while reload is positive after a failed move.
				if(reload>0)
					return;
				if (linkedVehicle != null)
				{
					Opponent nearight = world.findNearestExcept(this);
					// 队友离目标更近时考虑传球
					if (Vehicle.distanceBetween(this, world.anchor) > Vehicle.distanceBetween(nearight, world.anchor) )
					{
						Scene.countNearbyTeams(nearight,nearight.posX,nearight.posY,
								50000, 50000);
						if (Scene.teamCounts[world.rival.weight] == 0)
						{
							thrust = 500;
							targetBody = nearight;
							attach(50, this, MODE_ONE);
							return;
						}
					}
					// Inside 150000 of the anchor it shoots when (no rival is near the anchor or a
					// random roll over 50 succeeds) and xm < (40000 * skill) >> 8. With the
					// default skill 0 that limit is 0.
					int xm = Vehicle.distanceBetween(this, world.anchor);
					if (xm < 150000)
					{
						Scene.countNearbyTeams(this,world.anchor.posX,world.anchor.posY,
								70000, 40000);
						if ((Scene.teamCounts[world.rival.weight] == 0 || ((GraphicsUtil.random.nextInt()) % (skill +
					    power + morale + 128 + 256) > 50)) && xm < (40000 * skill) >> 8)
						{
							attach(48, this, MODE_ONE);
							return;
						}
						Vehicle opponent = Scene.nearestOpponent(this, world.rival);
						// A rival closer than 7000 - 2*morale, and not already overlapping, makes
						// it pass to the nearest teammate.
						if ((Vehicle.distanceBetween(this, opponent) < (7000 - (morale << 1))) && !overlaps(opponent))
						{
							targetBody = nearight;
							attach(50, this, 1);
							return;
						}
						
						// Re-rolls the wobble on about 9 in 100 calls, or when it is 0. The
						// rival's heading adds (heading-128)>>4, in -8..7.
						if ((GraphicsUtil.random.nextInt())%100 > 90 || wobble == 0)
							wobble = (GraphicsUtil.random.nextInt())% 40;
						setFacing(angle + wobble + ((opponent.heading - 128) >> 4));
						// The new facing is kept only when it does not point toward the anchor's x
						// side. Otherwise it heads for the anchor at y offset side*12000.
						if (world.anchor.posX * this.sinHeading > 0)
							return;
					}
					moveTo(world.anchor.targetX, world.anchor.posY+side*12000);
				}
				else
				{
					// world.dirty is true while this team holds the ball (bindTo sets it), and
					// world.nearest picks the one unit that acts on the ball.
					if (world.nearest == this)
					{
						if (world.dirty)
						{
							if (mode == 2)
							{
								Vehicle opponent = world.rival.findNearestExcept(this);
								moveTo(opponent.posX, opponent.posY);
								if (overlaps(opponent) && (GraphicsUtil.random.nextInt())%100
														> morale)
								{
									attach(64, this, MODE_ONE);
								}					
								return;
							}
							// The target x is (ball.x + (player.x + posX)/2)/2. For example, ball
							// 0, player 20000 and posX 0 give 5000. The y is side*25000.
							moveTo(world.ball.posX + (player.posX + posX >> 1) >> 1,side*25000);
						}
						else
						{
							Opponent mm = (Opponent) player.linkedVehicle;
							if (mm == null)
							{
								moveTo(player.posX, player.posY);
								tryLock(player);
							}
							else
							{
								// Against a level-10 holder it first checks a zone at half the
								// anchor's x. The moveTo that follows replaces that target, so
								// only the chase takes effect.
								if (mm.level == 10)
								{
									Scene.countNearbyTeams(this,world.anchor.posX>>1,10000*side,
											30000, 20000);
									if (Scene.teamCounts[world.weight]<2)
									{
										if(Scene.teamCounts[world.rival.weight]==0)
											moveTo(world.anchor.posX>>1,10000*side);
										else
											moveTo(world.anchor.posX>>1,-10000*side);
									}
								}
								moveTo(player.posX, player.posY);
								if (overlaps(mm))
								{
									retreat(mm);
									if (player.linkedVehicle != null)
									{
										// nextInt() % 100 lies in -99..99, so with morale 0 about
										// half of the calls start a challenge, split evenly
										// between CMD_64 and CMD_65.
										if (((GraphicsUtil.random.nextInt() % 100))
												+ morale < 0)
										{
											if ((GraphicsUtil.random.nextInt()) < 0)
											{
												attach(64, this, MODE_ONE);
											}
												
											else
											{
												attach(65, this, 2);
											}
										}
									}
									else
									{
										tryLock(player);
									}	
								}
							}
						}
					}
					else
					{		
						// A mode-2 unit marks the nearest rival while that rival is within 100000
						// of world.ball. Otherwise it waits midway between world.ball and the
						// ball.
						if(mode==2)
						{
							Vehicle opponent=world.rival.findNearestExcept(this);
							if (TrigTable.hypotApprox(opponent.posX - world.ball.posX,
										opponent.posY - world.ball.posY)
										< 100000)
							{
								moveTo(opponent.posX, opponent.posY);
								if (overlaps(opponent) && (GraphicsUtil.random.nextInt())%200
													 + morale < 0)
								{
									if ((GraphicsUtil.random.nextInt()) < 0)
										attach(64, this, MODE_ONE);
									else
										attach(65, this, MODE_ONE);

								}								
							}
							else
							moveTo((world.ball.posX+player.posX)>>1,(world.ball.posY+player.posY)>>1);								
						}
						// A mode-3 unit scatters: x is half the anchor's or the ball's x, ±30000,
						// and y is side*(1..19999), re-rolled at each decision tick.
						if(mode==3)
						{
							{
								if (world.dirty)
							  {
									int xm=(world.anchor.posX>>1);
									int ym=world.anchor.posY>>1;
									moveTo(xm + ((GraphicsUtil.random.nextInt()) % 30000), ym + ((
											(GraphicsUtil.random.nextInt()) % 10000)+10000) * side);
							  }
							   else
							   {
								   if(player.posX*world.ball.posX<0)
								   {
										moveTo((player.posX>>1)+((GraphicsUtil.random.nextInt()) % 30000),
												0+(((GraphicsUtil.random.nextInt()) % 10000)+10000)*side);
								   }
								   else
								   {
									    moveTo((player.posX>>1)+((GraphicsUtil.random.nextInt()) % 30000),
													0+(((GraphicsUtil.random.nextInt()) % 10000)+10000)*side);
								   }
							   }							
							}
						}								
					}
				}
			}
		}
	}
	
	// 尝试拿到目标持有的球
	public void tryLock(Vehicle target)
	{
		if (target.state != 0)
			return;
		// State 3 cannot grab. The contact test uses the position 16 velocity steps ahead of this
		// unit.
		if (target.linkedVehicle == null && waitTimer < maxNear && state != 3)
		{
			if (Vehicle.withinRadius(posX + (velX << 4), posY + (velY << 4), 
					vehicleRadius, target.posX, target.posY, target.vehicleRadius) == true)
			{
				// 目标速度过快时无法拿到
				if (target.speed > (25000 * (aggression - (target.height>>4) )) >> 8)
					return;
					
				// Modes 2 and 3 turn toward the anchor right after winning the ball.
				if(mode==3||mode==2)
				{
					moveTo(world.anchor.posX,world.anchor.posY);
				}
				setState(0);
				bindTo(target);
			}
		}
	}
	
	// 对目标发起抢断
	public void attackTarget(Vehicle target, int force)	
	{
		// Tackles need the ball in state 0, a waitTimer below maxNear and contact. A holder from
		// the same world is not stripped, and any remaining holder aborts the tackle.
		if (target.state!=0)
			return;
		if (waitTimer < maxNear)
		{
			if (overlaps(target))
			{
				if (target.linkedVehicle != null)
				{
					Opponent mm = (Opponent) target.linkedVehicle;
					if (mm.world != world)
						retreat(mm);
					
					if (target.linkedVehicle != null)
						return;
				}
				int a = target.heading - hasTarget;
				if (a > 0)
					a -= 0x100;
				if (a < 0)
					a += 0x100;
					
					
				int ot = (a * target.velY)>>6;
				if (ot < 0)
					ot = -ot;
										
				// The absolute remainder lies in 0..109.
				int newVal = (GraphicsUtil.random.nextInt()) % 110;
				if(newVal<0)
					newVal = -newVal;
					
				// agility is 0 by default, and the left side is never negative, so no tackle
				// succeeds until agility is raised.
				if(newVal + (( target.speed * this.height )>>16) + ot< agility )
				{
					if (force == 0)
					{
						SoccerGame.delayStart = SoccerGame.now;
						setState(14);
						bindTo(target);
					}
					else
					{
						// 将目标反向弹开并减速
						target.velY = - target.velY*force*spread;
						target.velX = - target.velX*force*spread;
						target.setHeadingFromVector(target.velX,target.velY);
						target.speed >>= 1;
					}
				}								
			}
		}		
	}
	
	/**
	 * With aggression 0 and fear 0 the sum is negative for about half the random rolls, and then
	 * the holder drops the ball.
	 */
	public void retreat(Opponent mm)
	{
		// 按好战度、恐惧度和随机数决定对方是否丢球
		if (mm.aggression - fear + (GraphicsUtil.random.nextInt()) % 128 < 0)
			mm.releaseTarget();
	}
	
	/**
	 * Frees the ball from any previous holder, marks this team as holding and the rival as not,
	 * and records this unit as world.holder.
	 */
	public void bindTo(Vehicle target)
	{
	
		if (target.linkedVehicle != null)
			target.linkedVehicle.linkedVehicle = null;
		
		linkedVehicle = target;
		world.dirty = true;
		world.rival.dirty = false;
		target.linkedVehicle=this;
		world.holder = this;
	}
}
