/*
 * Loads three 256-entry tables from a resource once, and provides sine and cosine over a 256-step
 * turn, a quadrant-corrected arctangent, and an approximate vector length. The last two scale
 * their inputs down to a 16×16 grid before the lookup.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class TrigTable {
	private static int[] sinTable;
	private static int[] cosTable;
	private static int[] packedTable;
	private static InputStream tableStream;
	private static int absX;
	private static int absY;

	public static int sinLookup(int angle) {
		// The angle is taken modulo 256.
		return packedTable[angle & 0xFF];
	}

	public static int cosLookup(int angle) {
		// Cosine is read a quarter of the table (64 of 256 steps) ahead, wrapping around.
		return packedTable[angle + 64 & 0xFF];
	}

	public static void releaseTables() {
		sinTable = null;
		cosTable = null;
		packedTable = null;
	}

	public static void loadTables() {
		// Loads only once: 256 signed bytes, then 256 bytes made unsigned (0..255), then 256
		// big-endian signed 16-bit values. Exceptions are swallowed, leaving any table not yet
		// built null.
		if (sinTable != null)
			return;
		byte[] data = new byte[512];
		try {
			tableStream = Main.instance.getClass().getResourceAsStream("/m.bin");
			new DataInputStream(tableStream).readFully(data, 0, 256);
			sinTable = new int[256];
			for (int index = 0; index < 256; index++)
				sinTable[index] = data[index];
			new DataInputStream(tableStream).readFully(data, 0, 256);
			cosTable = new int[256];
			for (int index = 0; index < 256; index++) {
				cosTable[index] = data[index];
				if (cosTable[index] < 0)
					cosTable[index] = 256 + cosTable[index];
			}
			new DataInputStream(tableStream).readFully(data, 0, 512);
			packedTable = new int[256];
			for (int index = 0; index < 256; index++) {
				byte high = data[index << 1];
				byte low = data[(index << 1) + 1];
				packedTable[index] = (high << 8 & 0xFFFFFF00) | (low & 0x000000FF);
			}
			tableStream.close();
		} catch (Exception e) {
		}
		data = null;
		tableStream = null;
	}

	public static int arcTangentLookup(int x, int y) {
		absX = x;
		absY = y;
		if (absX < 0)
			absX = -absX;
		if (absY < 0)
			absY = -absY;
		// Halves both values until each fits in 0..15, keeping their ratio roughly, so
		// (absY<<4)+absX indexes the grid.
		while (absX > 15 || absY > 15) {
			absX >>= 1;
			absY >>= 1;
		}
		int value = sinTable[(absY << 4) + absX];
		// Moves the first-quadrant value into the quadrant of (x, y); for example, x and y both
		// negative give 128 + value.
		if (x >= 0 && y < 0)
			return 128 - value;
		if (x < 0 && y < 0)
			return 128 + value;
		if (x < 0 && y >= 0)
			return 256 - value;
		return value;
	}

	public static int scaledHypot(int x, int y) {
		absX = x;
		absY = y;
		if (absX < 0)
			absX = -absX;
		if (absY < 0)
			absY = -absY;
		int shift = 0;
		while (absX > 15 || absY > 15) {
			absX >>= 1;
			absY >>= 1;
			shift++;
		}
		// Undoes the halving; for example, (40, 0) halves twice to (10, 0), and the result is
		// shifted left by 2.
		return cosTable[(absY << 4) + absX] << shift;
	}

	public static int hypotApprox(int x, int y) {
		return scaledHypot(x, y) >> 3;
	}
}
