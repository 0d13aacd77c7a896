/*
 * Manages one side's group of up to four Opponent members and the static team data and
 * team-selection screen around it. The instance half is a fixed array kept gap-free by compact.
 * Around it sit methods that pick the active member (activateNext, rotateIfDue), find members by
 * distance or level, and push team ratings, palette and start positions into members (applyTeam,
 * placeActors, setTeam). The static half reads sixteen team records from the resource "/teams.bin"
 * in loadTeams, which must run before paint or applyTeam use the codes, ratings and palettes. It
 * keeps played/scored/conceded counts that loadTeamStats and saveTeamStats move to and from
 * SoccerGame.settings, each followed by sortTeams. Each paint call draws the home/visitor picker
 * and advances the shared animation counters.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class SpriteGroup {
    /**
     * Capacity of members and scratch; add ignores any member offered once count reaches four.
     */
    private static final int MAX_MEMBERS = 4;
    private static final int KIND_NONE = 0;
    private static final int KIND_FIRST = 1;
    private static final int KIND_SECOND = 2;
    private static final int KIND_THIRD = 3;
    private static final int KIND_FOURTH = 4;
    private static final int KIND_FIFTH = 5;
    private static final int KIND_SIXTH = 6;
    /**
     * Equal to KIND_NONE; placeActors compares a member's level with KIND_FIRST and KIND_DEFAULT
     * to choose its start distance.
     */
    public static final int KIND_DEFAULT = 0;

    /**
     * Slots 0..count-1 hold members with no nulls once compact has run; every loop stops at count,
     * so entries past it are never read.
     */
    public Opponent[] members;
    public int count;
    /**
     * Reused staging array for compact, so removing a member allocates nothing.
     */
    private Opponent[] scratch;

    public Opponent lastAdded;
    /**
     * Set by applyTeam to a row of teamPalettes, and every member is given this same array
     * reference, not a copy.
     */
    public int[] palette;
    /**
     * Written by chooseNearest; stays null when the group is empty or every member has level 10.
     */
    public Opponent nearest;
    public int weight;
    public String label;
    public int timer;
    public Vehicle ball;
    public SpriteGroup rival;
    /**
     * Only while true does activateNext scan members; placeActors and setTeam set it back to
     * false.
     */
    public boolean dirty;
    public int goals;
    /**
     * Reference point that findNearestExcept measures distances from; it must be non-null before
     * that call.
     */
    public Vehicle anchor;
    // the member that last took the puck
    public Opponent holder;

    /**
     * Starts at 0, so the first rotateIfDue switches as soon as SoccerGame.now exceeds 500.
     */
    private static long lastSwitchMillis = 0;
    private static final int LABEL_LENGTH = 12;
    /**
     * One buffer for all groups, reused by decorateLabel; the String it returns is a separate
     * copy, so the next call does not change earlier results.
     */
    private static StringBuffer labelBuffer = new StringBuffer(LABEL_LENGTH);

    public SpriteGroup() {
        this.members = new Opponent[MAX_MEMBERS];
        this.scratch = new Opponent[MAX_MEMBERS];
        this.count = 0;
        this.dirty = false;
        this.goals = 0;
    }

    public int size() {
        return this.count;
    }

    /**
     * Also makes the member point back to this group through world and records it in lastAdded; a
     * rejected member gets neither.
     */
    public void add(Opponent member) {
        if (this.count < MAX_MEMBERS) {
            this.members[this.count] = member;
            member.world = this;
            this.lastAdded = member;
            this.count++;
        }
    }

    /**
     * Out-of-range indexes, negative or at/after count, give null rather than an exception.
     */
    public Opponent get(int index) {
        if (index >= this.count) return null;
        if (index < 0) return null;
        return this.members[index];
    }

    /**
     * Shifts non-null members down while keeping their order. Example: [A, null, B] with count 3
     * becomes A, B with count 2; slot 2 still holds B but lies past count.
     */
    public void compact() {
        int newCount = 0;
        for (int i = 0; i < this.count; i++) {
            if (this.members[i] != null) {
                this.scratch[newCount] = this.members[i];
                newCount++;
            }
        }
        for (int i = 0; i < newCount; i++) {
            this.members[i] = this.scratch[i];
        }
        this.count = newCount;
    }

    /**
     * Nulls all four slots, not just the first count, so no old reference stays in members.
     */
    public void clear() {
        for (int i = 0; i < MAX_MEMBERS; i++) {
            this.members[i] = null;
        }
        this.count = 0;
    }

    /**
     * Nulls every slot holding this member, so duplicates all go; a member not present leaves the
     * list unchanged apart from the compact pass.
     */
    public void remove(Opponent member) {
        for (int i = 0; i < this.count; i++) {
            if (this.members[i] == member) {
                this.members[i] = null;
            }
        }
        this.compact();
    }

    /**
     * Returns the first member in slot order whose level equals type, skipping reference itself;
     * null if none matches.
     */
    public Opponent findByType(Opponent reference, int type) {
        for (int i = 0; i < this.count; i++) {
            if (this.members[i] != reference && this.members[i].level == type) {
                return this.members[i];
            }
        }
        return null;
    }

    /**
     * While dirty, each member with a linked vehicle and level other than 10 is put in mode 0 and
     * the others are reset. Several members can end in mode 0, but only the last match in slot
     * order is returned.
     */
    public Opponent activateNext(Opponent fallback) {
        Opponent result = null;
        if (this.dirty) {
            for (int i = 0; i < this.count; i++) {
                Opponent member = this.members[i];
                if (member.linkedVehicle != null && member.level != 10) {
                    member.setMode(0);
                    result = member;
                } else {
                    member.resetMode();
                }
            }
        }
        if (result == null) {
            result = fallback;
        }
        // fallback must be non-null whenever the group is not dirty or no member qualifies, since
        // it is then used here.
        result.setMode(0);
        return result;
    }

    public void resetAll() {
        for (int i = 0; i < this.count; i++) {
            this.members[i].resetMode();
        }
    }

    public Opponent rotateIfDue(Opponent current) {
        // Switches happen at most once per 500 units of SoccerGame.now, and lastSwitchMillis is
        // static, so the wait is shared by every group. current.slotIndex must be its slot here; the
        // last slot wraps to 0.
        if (SoccerGame.now - lastSwitchMillis > 500) {
            // Example: count 3 and current in slot 2 gives 3, which wraps to slot 0.
            int nextIndex = current.slotIndex + 1;
            if (nextIndex >= this.count) {
                nextIndex = 0;
            }
            this.members[nextIndex].setMode(0);
            Opponent next = this.members[nextIndex];
            for (int i = 0; i < this.count; i++) {
                if (i != nextIndex) {
                    this.members[i].resetMode();
                }
            }
            // Restarts the shared wait only when a switch actually happened; a call inside the
            // wait returns current untouched.
            lastSwitchMillis = SoccerGame.now;
            return next;
        }
        return current;
    }

    /**
     * Uses distance from anchor, not from the excluded member; on a tie the earlier slot wins
     * because only a strictly smaller distance replaces the best. Returns null if no other member
     * exists.
     */
    public Opponent findNearestExcept(Opponent exclude) {
        int bestDist = 9999999;
        Opponent result = null;
        for (int i = 0; i < this.count; i++) {
            if (this.members[i] != exclude) {
                int dist = TrigTable.hypotApprox(this.members[i].posX - this.anchor.posX, this.members[i].posY - this.anchor.posY);
                if (dist < bestDist) {
                    bestDist = dist;
                    result = this.members[i];
                }
            }
        }
        return result;
    }

    /**
     * The parameter hides the anchor field. Each other member is bound in turn, so afterwards
     * targetBody holds the last non-anchor member in slot order.
     */
    public void linkOthers(Opponent anchor) {
        for (int i = 0; i < this.count; i++) {
            if (this.members[i] != anchor) {
                anchor.targetBody = this.members[i];
                anchor.bindTo(anchor.targetBody);
            }
        }
    }

   /**
    * Each member's distance is measured to the player Scene.firstPlayer returns for that member;
    * level-10 members are never chosen.
    */
   public void chooseNearest() {
        int bestDist = 99999999;
        Opponent result = null;
        for (int i = 0; i < this.count; i++) {
            if (this.members[i].level != 10) {
                Vehicle player = Scene.firstPlayer(this.members[i]);
                int dist = TrigTable.hypotApprox(player.posX - this.members[i].posX, player.posY - this.members[i].posY);
                if (dist < bestDist) {
                    bestDist = dist;
                    result = this.members[i];
                }
            }
        }
        this.nearest = result;
    }

    public void updateNearest() {
        this.chooseNearest();
    }

    public void planPath(Opponent reference) {
        // Predicts 128 velocity steps ahead by shifting left 7. Example: posX 1000 and velX 2 give
        // 1256.
        int predictedX = reference.posX + (reference.velX << 7);
        int predictedY = reference.posY + (reference.velY << 7);
        int bestDist = 99999999;
        Opponent bestPerson = null;
        for (int i = 0; i < this.count; i++) {}
    }

    static {
        // Runs at class load, before loadTeams; home starts on team 4 and visitor on team 0, and
        // both flash timers and animation positions start at zero.
        lastSide = 0;
        selectedTeam = new int[] { 4, 0 };
        sideTimers = new int[2];
        sideAnim = new int[2];
    }

    /**
     * Each of the 16 records is 3 code bytes, 7 signed rating bytes, then 16 two-byte colours. Any
     * exception ends loading silently and leaves the rest of the arrays as they were.
     */
    public static void loadTeams() {
        try {
            InputStream in = Main.instance.getClass().getResourceAsStream("/teams.bin");
            int t = 0;
            while (t < TEAM_COUNT) {
                new DataInputStream(in).readFully(teamCodes[t], 0, 3);
                for (int f = 0; f < RATING_COUNT; f++) {
                    teamRatings[t][f] = (byte) in.read();
                }
                for (int c = 0; c < 16; c++) {
                    highByte = in.read();
                    lowByte = in.read();
                    // Only the low 12 bits are used as 4-bit red, green and blue, each moved to
                    // the high nibble of its channel. Example: 0x0F80 gives red 0xF0, green 0x80,
                    // blue 0x00, stored as 0xFFF08000 with full alpha.
                    highByte = (highByte << 8) | lowByte;
                    int alpha = 255;
                    int red = (highByte & 0xF00) >> 4;
                    int green = highByte & 0xF0;
                    int blue = (highByte & 0xF) << 4;
                    teamPalettes[t][c] = alpha << 24 | red << 16 | green << 8 | blue;
                }
                t++;
            }
            in.close();
            in = null;
        } catch (Exception e) {
        }
    }

    /**
     * x is relative to the screen centre. One bolt runs from the centre column to x plus a jitter
     * of -14..14 on both axes. Two more run from the point GraphicsUtil.lastX/lastY holds after
     * that call to the exact target. canvas must already be set, which paint does first.
     */
    public static void drawFlash(int x, int y, int color) {
        GraphicsUtil.drawLightning(canvas, SoccerGame.screenWidth >> 1, y, x + GraphicsUtil.random.nextInt() % 15 + (SoccerGame.screenWidth >> 1), y + GraphicsUtil.random.nextInt() % 15, color, 1024);
        int lx = GraphicsUtil.lastX;
        int ly = GraphicsUtil.lastY;
        for (int i = 0; i < 2; i++) {
            GraphicsUtil.drawLightning(canvas, lx, ly, x + (SoccerGame.screenWidth >> 1), y, color, 768);
        }
    }

    /**
     * Draws the background ribs and two segmented lines, then the home and visitor panels, the
     * overlay strip and the hint texts. Each call also moves bgScrollX, bgScrollY, waveIndex and
     * animTick, so calling it once per frame drives the animation.
     */
    public static void paint(Graphics g, DirectGraphics gfx) {
        int val;
        canvas = g;
        int halfThird = (SoccerGame.screenHeight >> 1) >> 3;
        for (int y = 0; y < SoccerGame.screenHeight; y += 4) {
            // Brightness mixes a scrolling wave with a pulse from animTick, around a base of 60,
            // and is added to one fixed colour for each 1-pixel line drawn every 4 pixels.
            val = (TrigTable.cosLookup(TrigTable.sinLookup(bgScrollX + y) + bgScrollY) >> 3) + 60;
            val += 0 + (TrigTable.sinLookup(animTick) >> 4);
            g.setColor(GraphicsUtil.addColor(12377, val, val, val));
            g.fillRect(0, y + waveOffsets[waveIndex], SoccerGame.screenWidth, 1);
        }
        for (int x = 0; x < SoccerGame.screenWidth; x += 4) {
            val = (TrigTable.cosLookup(TrigTable.sinLookup(bgScrollX + x) + bgScrollY) >> 3) + 60;
            val += 0 + (TrigTable.sinLookup(animTick) >> 4);
            g.setColor(GraphicsUtil.addColor(12377, val, val, val));
            g.fillRect(x + waveOffsets[waveIndex], 0, 1, SoccerGame.screenHeight);
        }
        int seedVal = TrigTable.cosLookup(animTick + bgScrollY) >> 5;
        // A zero result is replaced by 5, so the segmented lines never get a zero for this
        // argument.
        if (seedVal == 0) {
            seedVal = 5;
        }
        GraphicsUtil.drawSegmentedLine((SoccerGame.screenWidth >> 1) + (TrigTable.cosLookup(animTick) >> 4), 0 - (TrigTable.cosLookup(animTick) >> 4) - 16, (TrigTable.sinLookup(animTick) >> 4) + (SoccerGame.screenWidth >> 1), (SoccerGame.screenHeight >> 1) + (TrigTable.cosLookup(bgScrollX) >> 4), seedVal, 4551576, 0);
        GraphicsUtil.drawSegmentedLine((SoccerGame.screenWidth >> 1) + (TrigTable.sinLookup(animTick) >> 4), SoccerGame.screenHeight + (TrigTable.sinLookup(animTick) >> 4) + 16, (TrigTable.cosLookup(animTick) >> 4) + (SoccerGame.screenWidth >> 1), (SoccerGame.screenHeight >> 1) + (TrigTable.sinLookup(bgScrollX) >> 4), seedVal, 4551576, 4);
        GraphicsUtil.drawPointLines();
        bgScrollX -= 1;
        bgScrollY += 1;
        waveIndex++;
        // waveIndex cycles 0..3, so the lines jitter through four offsets.
        if (waveIndex > 3) {
            waveIndex = 0;
        }
        int barCenterY = (SoccerGame.screenHeight >> 1) + (SoccerGame.screenHeight >> 3);
        int barWidth = 70;
        int sideXOffset = 20;
        int leftCenterX = -(SoccerGame.screenWidth >> 2) - 15;
        // The timer is compared before it is decremented. After a selection sets it to 40, the
        // flash shows on four frames (40, 39, 38, 37); it then counts down and is held at 0.
        if (sideTimers[0]-- > FLASH_THRESHOLD) {
            drawFlash(leftCenterX, barCenterY - 10, 16777215);
        }
        if (sideTimers[0] < 0) {
            sideTimers[0] = 0;
        }
        SpriteRenderer.selectFrame(1, sideAnim[0]);
        sideAnim[0] = SpriteRenderer.advancePosition(200);
        // The 94 - timer argument slides from 54 to 94 as the timer runs down after a change of
        // selection.
        Opponent.drawSprite(1, sideAnim[0], teamPalettes[selectedTeam[0]], 0, 94 - sideTimers[0], leftCenterX, barCenterY - (SoccerGame.screenHeight >> 1));
        int labelX = (SoccerGame.screenWidth >> 2) - sideXOffset;
        GraphicsUtil.drawCenteredText("HOME", labelX, barCenterY - barWidth - 20);
        // Each team owns 60 entries of source pixel data. Example: team 4 starts at offset 240.
        GraphicsUtil.decodePixels(1, 60 * selectedTeam[0], 60, 6);
        int uiSpriteIndex = 60;
        GraphicsUtil.drawBuffer(gfx, uiSpriteIndex, labelX - 10, barCenterY - barWidth);
        GraphicsUtil.drawCenteredBytes(teamCodes[selectedTeam[0]], 0, 3, labelX + 10, barCenterY - barWidth);
        // Fills SoccerGame.textBuf with the team's record, which the next line draws from the same
        // buffer.
        writeTeamLabel(selectedTeam[0]);
        GraphicsUtil.drawCenteredBytes(SoccerGame.textBuf, 0, 20, labelX, barCenterY - barWidth + 8);
        int rightCenterX = (SoccerGame.screenWidth >> 2) + 15;
        if (sideTimers[1]-- > FLASH_THRESHOLD) {
            drawFlash(rightCenterX, barCenterY - 10, 16777215);
        }
        if (sideTimers[1] < 0) {
            sideTimers[1] = 0;
        }
        SpriteRenderer.selectFrame(1, sideAnim[1]);
        sideAnim[1] = SpriteRenderer.advancePosition(200);
        Opponent.drawSprite(1, sideAnim[1], teamPalettes[selectedTeam[1]], 8, (-94 + sideTimers[1]), rightCenterX, barCenterY - (SoccerGame.screenHeight >> 1));
        int labelX2 = (SoccerGame.screenWidth >> 1) + (SoccerGame.screenWidth >> 2) + sideXOffset;
        GraphicsUtil.drawCenteredText("VISITOR", labelX2, barCenterY - barWidth - 20);
        GraphicsUtil.decodePixels(1, 60 * selectedTeam[1], 60, 6);
        GraphicsUtil.drawBuffer(gfx, uiSpriteIndex, labelX2 + 10 - 10, barCenterY - barWidth);
        GraphicsUtil.drawCenteredBytes(teamCodes[selectedTeam[1]], 0, 3, labelX2 - 10, barCenterY - barWidth);
        writeTeamLabel(selectedTeam[1]);
        GraphicsUtil.drawCenteredBytes(SoccerGame.textBuf, 0, 20, labelX2, barCenterY - barWidth + 8);
        // Subtraction binds tighter than the shift, so this is (cos - 64) >> 2, applied equally to
        // all three channels of the overlay palette.
        int tintTarget = TrigTable.cosLookup(animTick) - 64 >> 2;
        int overlaySpriteIndex = 3;
        GraphicsUtil.tintPalette(overlaySpriteIndex, 0, tintTarget, tintTarget, tintTarget);
        GraphicsUtil.drawSlotStrip(gfx, overlaySpriteIndex, (SoccerGame.screenWidth >> 1) - 16, barCenterY - 10 - 10);
        animTick += 9;
        // The hint texts show the code of the team selectNextTeam would move to next, wrapping 15
        // to 0; bytes 4..6 of caretUpText and bytes 0..2 of caretDownText are overwritten each
        // frame.
        int nextHomeTeam = selectedTeam[0] + 1;
        if (nextHomeTeam >= TEAM_COUNT) {
            nextHomeTeam = 0;
        }
        for (int i = 0; i < 3; i++) {
            caretUpText[4 + i] = teamCodes[nextHomeTeam][i];
        }
        int nextVisitorTeam = selectedTeam[1] + 1;
        if (nextVisitorTeam >= TEAM_COUNT) {
            nextVisitorTeam = 0;
        }
        for (int i = 0; i < 3; i++) {
            caretDownText[i] = teamCodes[nextVisitorTeam][i];
        }
        GraphicsUtil.drawCenteredBytes(caretUpText, 0, 8, SoccerGame.screenWidth >> 2, SoccerGame.screenHeight - 12);
        GraphicsUtil.drawCenteredBytes(caretDownText, 0, 8, SoccerGame.screenWidth - (SoccerGame.screenWidth >> 2), SoccerGame.screenHeight - 12);
        GraphicsUtil.drawCenteredBytes(underscoreText, 0, 1, SoccerGame.screenWidth >> 1, SoccerGame.screenHeight - 12);
        GraphicsUtil.drawCenteredBytes(underscoreText, 2, 3, SoccerGame.screenWidth >> 1, (SoccerGame.screenHeight - 12) + 6);
    }

    /**
     * A team that has played writes played, a separator, scored, conceded and pointsOf, each count
     * written by SoccerGame.writeNumber from the current index. A team with no games gets only the
     * terminating 0.
     */
    private static void writeTeamLabel(int team) {
        int n = 0;
        if (played[team] > 0) {
            n = SoccerGame.writeNumber(played[team], n);
            SoccerGame.textBuf[n++] = 32;
            // a letter is written only when the number left nothing in the buffer
            int start = n;
            n = SoccerGame.writeNumber(scored[team], n);
            if (start == n) {
                SoccerGame.textBuf[n++] = 71;
            }
            SoccerGame.textBuf[n++] = 58;
            start = n;
            n = SoccerGame.writeNumber(conceded[team], n);
            if (start == n) {
                SoccerGame.textBuf[n++] = 68;
            }
            SoccerGame.textBuf[n++] = 58;
            start = n;
            n = SoccerGame.writeNumber(pointsOf(team), n);
            if (start == n) {
                SoccerGame.textBuf[n++] = 76;
            }
        }
        // The 0 byte ends the text that paint reads.
        SoccerGame.textBuf[n++] = 0;
    }

    private static byte[] caretUpText = {32, 32, 94, 32, 32, 32, 32, 0};
    private static byte[] caretDownText = {32, 32, 32, 32, 93, 32, 32, 0};
    private static byte[] underscoreText = {32, 0, 95, 0};
    public static int[] sideAnim;
    public static int[] sideTimers;
    public static int[] selectedTeam;
    public static int lastSide = 0;
    public static final int FLASH_FRAMES = 40;
    /**
     * Gives 36, so the flash lasts four frames of the 40-frame timer.
     */
    public static final int FLASH_THRESHOLD = FLASH_FRAMES - 4;
    public static final int TEAM_COUNT = 16;
    public static final int STAT_COUNT = 3;
    public static final int RATING_COUNT = 7;
    /**
     * Rows are filled by loadTeams and indexed by team number 0..15.
     */
    static byte[][] teamCodes = new byte[TEAM_COUNT][3];
    static int[][] teamPalettes = new int[TEAM_COUNT][16];
    static byte[][] teamRatings = new byte[TEAM_COUNT][RATING_COUNT];
    static short[] played = new short[TEAM_COUNT];
    static short[] scored = new short[TEAM_COUNT];
    static short[] conceded = new short[TEAM_COUNT];
    static int[] ranking = new int[TEAM_COUNT];
    /**
     * Written by sortTeams: sortedScore holds rankings in descending order, and sortedOrder holds
     * the team number at each position.
     */
    static int[] sortedScore = new int[TEAM_COUNT];
    static byte[] sortedOrder = new byte[TEAM_COUNT];
    static Graphics canvas;
    private static int bgScrollX = 0;
    private static int bgScrollY = 0;
    public static final int COLOR_TOP = 13689072;
    public static final int COLOR_BOTTOM = 11583696;
    private static int waveIndex = 0;
    private static final int[] waveOffsets = { 3, 1, 2, 0, 4, 7, 6, 5 };
    private static int animTick = 0;
    private static int seed = 41241;
    /**
     * Shared scratch used by both loadTeams and readShort.
     */
    static int highByte;
    static int lowByte;

    /**
     * Wraps 15 to 0, records which side changed in lastSide and restarts that side's flash timer
     * at 40.
     */
    public static void selectNextTeam(int slot) {
        selectedTeam[slot]++;
        if (selectedTeam[slot] >= TEAM_COUNT) {
            selectedTeam[slot] = 0;
        }
        lastSide = slot;
        sideTimers[lastSide] = FLASH_FRAMES;
    }

    /**
     * Wraps 0 to 15 and restarts the side's flash timer the same way as selectNextTeam.
     */
    public static void selectPrevTeam(int slot) {
        selectedTeam[slot]--;
        if (selectedTeam[slot] < 0) {
            selectedTeam[slot] = TEAM_COUNT - 1;
        }
        lastSide = slot;
        sideTimers[lastSide] = FLASH_FRAMES;
    }

    public static String decorateLabel(String baseText) {
        labelBuffer.delete(0, LABEL_LENGTH);
        // Builds home code, baseText, then visitor code. Example: codes ABC and XYZ with " v "
        // give "ABC v XYZ".
        labelBuffer.append((char) teamCodes[selectedTeam[0]][0]);
        labelBuffer.append((char) teamCodes[selectedTeam[0]][1]);
        labelBuffer.append((char) teamCodes[selectedTeam[0]][2]);
        labelBuffer.append(baseText);
        labelBuffer.append((char) teamCodes[selectedTeam[1]][0]);
        labelBuffer.append((char) teamCodes[selectedTeam[1]][1]);
        labelBuffer.append((char) teamCodes[selectedTeam[1]][2]);
        return labelBuffer.toString();
    }


    /**
     * Decodes the selected team's 60 pixel entries into pixelBuffer at 60 * side, so home uses
     * 0..59 and visitor uses 60..119, then copies that team's palette and ratings into every
     * member.
     */
    public void applyTeam(int side) {
        GraphicsUtil.decodePixels(1, 60 * selectedTeam[side], 60 * side, 6);
        // recolour every pixel whose top nibble is set
        for (int i = 60 * side; i < 60 * (side + 1); i++) {
            if ((GraphicsUtil.pixelBuffer[i] & 0xF000) != 0) {
                GraphicsUtil.pixelBuffer[i] &= 0xFFF;
                // The top nibble becomes 0xA (40960 is 0xA000); the low 12 bits are kept.
                GraphicsUtil.pixelBuffer[i] |= 40960;
            }
        }
        this.palette = teamPalettes[selectedTeam[side]];
        for (int i = 0; i < count; i++) {
            members[i].palette = palette;
            // Ratings are signed bytes from -128 to 127, so each is shifted into its own range:
            // power doubles the rating, pace adds 384, skill adds 128.
            members[i].power = teamRatings[selectedTeam[side]][0] << 1;
            members[i].pace = teamRatings[selectedTeam[side]][1] + 128 + 256;
            members[i].skill = teamRatings[selectedTeam[side]][3] + 128;
            // Shift binds looser than subtraction: (256 - (r + 128)) >> 3. Example: rating 0 gives
            // 16, and -128 gives 32.
            members[i].maxNear = 256 - (teamRatings[selectedTeam[side]][2] + 128) >> 3;
            members[i].agility = teamRatings[selectedTeam[side]][4] + 50;
            members[i].aggression = teamRatings[selectedTeam[side]][5] + 128;
            members[i].fear = teamRatings[selectedTeam[side]][6] + 40;
            // Level-10 members get a fixed skill of 10000 in place of the rating.
            if (members[i].level == 10) {
                members[i].skill = 10000;
            }
        }
        this.goals = 0;
    }

    /**
     * Credits whichever team is selected on that side when called; the short counters wrap past
     * 32767.
     */
    public static void recordResult(int side, int teamScore, int opponentScore) {
        played[selectedTeam[side]]++;
        scored[selectedTeam[side]] += teamScore;
        conceded[selectedTeam[side]] += opponentScore;
    }

    /**
     * Example: played 5, scored 3, conceded 1 gives 1.
     */
    public static int pointsOf(int team) {
        return played[team] - scored[team] - conceded[team];
    }

    /**
     * Reads a big-endian 16-bit value, adding 256 to negative bytes first. Example: bytes 1 and
     * -12 become 1 and 244, giving 500.
     */
    private static short readShort(int byteOffset) {
        highByte = SoccerGame.settings[byteOffset];
        lowByte = SoccerGame.settings[byteOffset + 1];
        if (highByte < 0) {
            highByte += 256;
        }
        if (lowByte < 0) {
            lowByte += 256;
        }
        return (short) ((highByte << 8) | lowByte);
    }

    /**
     * Sixteen 6-byte records starting at offset 10 fill settings bytes 10..105, in the same layout
     * saveTeamStats writes.
     */
    public static void loadTeamStats() {
        int idx = 10;
        int t = 0;
        while (t < TEAM_COUNT) {
            played[t] = readShort(idx);
            scored[t] = readShort(idx + 2);
            conceded[t] = readShort(idx + 4);
            idx += 6;
            t++;
        }
        sortTeams();
    }

    /**
     * Only writes into SoccerGame.settings; storing that array elsewhere is left to the caller.
     */
    public static void saveTeamStats() {
        int idx = 10;
        int t = 0;
        while (t < TEAM_COUNT) {
            byte hi = (byte) (played[t] >> 8);
            byte lo = (byte) (played[t] & 255);
            SoccerGame.settings[idx] = hi;
            SoccerGame.settings[idx + 1] = lo;
            hi = (byte) (scored[t] >> 8);
            lo = (byte) (scored[t] & 255);
            SoccerGame.settings[idx + 2] = hi;
            SoccerGame.settings[idx + 2 + 1] = lo;
            hi = (byte) (conceded[t] >> 8);
            lo = (byte) (conceded[t] & 255);
            SoccerGame.settings[idx + 4] = hi;
            SoccerGame.settings[idx + 4 + 1] = lo;
            idx += 6;
            t++;
        }
        sortTeams();
    }

    /**
     * Ranking is scored * 2 + conceded. Example: scored 3 and conceded 1 give 7. The bubble sort
     * swaps only on a strictly greater score, so teams with equal scores keep their team-number
     * order.
     */
    public static void sortTeams() {
        for (int t = 0; t < TEAM_COUNT; t++) {
            ranking[t] = scored[t] * 2 + conceded[t];
            sortedScore[t] = ranking[t];
            sortedOrder[t] = (byte) t;
        }
        for (int pass = 0; pass < TEAM_COUNT - 1; pass++) {
            for (int j = 0; j < (TEAM_COUNT - 1) - pass; j++) {
                if (sortedScore[j + 1] > sortedScore[j]) {
                    int tmpScore = sortedScore[j];
                    sortedScore[j] = sortedScore[j + 1];
                    sortedScore[j + 1] = tmpScore;
                    byte tmpTeam = sortedOrder[j];
                    sortedOrder[j] = sortedOrder[j + 1];
                    sortedOrder[j + 1] = tmpTeam;
                }
            }
        }
    }

    public void placeActors(int baseX, int baseY) {
        this.dirty = false;
        // A ball at x 0 counts as the positive side.
        int dir = ball.posX < 0 ? -1 : 1;
        for (int i = 0; i < count; i++) {
            Opponent m = members[i];
            // Slot 0 goes 12800 (50 * 256) toward dir unless it has level 10. Level-10 members go
            // to the ball. Members of KIND_FIRST and KIND_DEFAULT go 25600 and 51200 out, spread
            // vertically by their side value. Any other level keeps its position.
            if (i == 0 && m.level != 10) {
                m.setPosition(dir * 12800 + baseX, baseY);
            } else {
                if (m.level == 10) {
                    m.setPosition(ball.targetX, ball.posY);
                }
                if (m.level == KIND_FIRST) {
                    m.setPosition(25600 * dir + baseX, baseY + m.side * 60 * 256);
                }
                if (m.level == KIND_DEFAULT) {
                    m.setPosition(51200 * dir + baseX, baseY + m.side * 20 * 256);
                }
            }
            // Every member is turned to face -dir, back toward baseX.
            m.setHeadingFromVector(256 * -dir, 0);
            m.setTarget(256 * -dir, 0);
        }
    }

    /**
     * Passes teamId to every member's setState and drops each linked vehicle. For value 10,
     * animation positions are staggered by 300 per slot (0, 300, 600, 900).
     */
    public void setTeam(int teamId) {
        this.dirty = false;
        for (int i = 0; i < count; i++) {
            members[i].setState(teamId);
            members[i].linkedVehicle = null;
            if (teamId == 10) {
                members[i].animPosition = i * 300;
            }
        }
    }

    /**
     * Gives every member the same target vector through setTarget.
     */
    public void broadcast(int velX, int velY) {
        for (int i = 0; i < count; i++) {
            members[i].setTarget(velX, velY);
        }
    }
}
