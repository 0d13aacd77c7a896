/*
 * Loads keyframed vertex animations from a resource stream, rebuilds each frame's vertices in 8.8
 * fixed point, transforms and projects them, and draws them as points, lines, triangles and
 * rectangles. All state is static and shared by every caller. A workable order is setupAnimation,
 * loadResource, addFrame per frame, closeStream, then setDrawData, setBaseAngles and setGraphics;
 * each tick then runs advancePosition, interpolateFrame, optionally runAnimCommands,
 * rotateVertices or mirrorVertices, projectVertices or shiftProjection, and finally drawShape.
 * Drawing adds the screen center to the projected coordinates in place, so projection has to be
 * redone before each draw.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class SpriteRenderer {
	/**
	 * Number of fractional bits in framePosition and in vertex coordinates: position >> 8 is the
	 * keyframe index and the low 8 bits are the fraction within it.
	 */
	private static final int PIXEL_SHIFT = 8;

	// Opcodes of the vertex program run by executeCommands
	private static final int OP_LOAD = 1;
	/**
	 * Has no handler in executeCommands; because it is below OP_ROTATE, it only consumes its one
	 * operand.
	 */
	private static final int OP_FLAG_FILL = 2;
	private static final int OP_ADD = 16;
	private static final int OP_ADD_X = 19;
	private static final int OP_ADD_Y = 20;
	private static final int OP_ADD_Z = 21;
	/**
	 * Takes three operands, added to x, y and z in that order, so the instruction spans four ints.
	 */
	private static final int OP_ADD_CONST = 22;
	private static final int OP_SUB = 64;
	private static final int OP_SHIFT = 32;
	private static final int OP_SHIFT_X = 33;
	private static final int OP_SHIFT_Y = 34;
	private static final int OP_SHIFT_Z = 35;
	private static final int OP_STORE = 48;
	private static final int OP_ROTATE = 80;
	private static final int OP_ROTATE_NEG = 81;
	/**
	 * Also ends drawCommandList. Because -1 is below OP_ROTATE, executeCommands reads one operand
	 * slot after it before returning, so the program array needs an element there.
	 */
	private static final int OP_END = -1;

	/**
	 * Draw list layouts: point [0, v], line [1, a, b], triangle [2, a, b, c], rect [3, a, b],
	 * where the letters are vertex indices; a shape may be preceded by [256, rgb] or [257,
	 * paletteIndex].
	 */
	public static final int CMD_POINT = 0;
	public static final int CMD_LINE = 1;
	public static final int CMD_TRIANGLE = 2;
	public static final int CMD_RECT = 3;
	public static final int CMD_SET_COLOR = 256;
	public static final int CMD_PALETTE_COLOR = 257;

	/**
	 * Values of frameSpeed: advancePosition treats 1 as holding at the last keyframe and any other
	 * value as wrapping around.
	 */
	public static final int FRAME_REPEAT = 0;
	public static final int FRAME_HOLD = 1;

	/**
	 * interpolateFrame blends neighbouring keyframes for PLAY_LOOP, copies the current keyframe
	 * for PLAY_ONCE, and leaves the vertices untouched for PLAY_STATIC.
	 */
	public static final int PLAY_ONCE = 0;
	public static final int PLAY_LOOP = 1;
	public static final int PLAY_STATIC = 2;

	/**
	 * Length of the vertex arrays; vertexCount is the loop bound used by the transforms and may be
	 * lowered, but must not exceed this.
	 */
	private static int vertexCapacity;
	private static int vertexCount;
	public static int[] vertexX;
	public static int[] vertexY;
	public static int[] vertexZ;
	public static int[] screenX;
	public static int[] screenY;

	private static InputStream dataStream;
	/**
	 * Shared by readShortArray and readSignedBytes; the array they return is this field's value at
	 * that moment.
	 */
	private static int[] readBuffer;
	private static final int CHUNK_SIZE = 0x10;

	private static int loadedFrames = 0;
	private static int frameCount;
	private static int[] frameIds;
	/**
	 * Per slot, width keyframes of height vertices, each vertex stored as two signed bytes (x,
	 * then y), keyframe after keyframe.
	 */
	private static byte[][] frameData;
	private static int[] frameWidth;
	private static int[] frameHeight;
	private static int lastWidth;
	private static int lastHeight;
	private static int[] frameSpeed;
	private static int currentFrame = -1;
	private static int[] animCommands;
	private static int[] drawCommands;
	private static int[] colorTable;
	private static int[] baseZ;
	private static int framePosition = 0;
	/**
	 * Set by advancePosition when the position ran past the last keyframe.
	 */
	public static boolean frameWrapped;
	private static int animMode = PLAY_LOOP;

	/**
	 * Accumulator registers of executeCommands, which keep their values between programs.
	 */
	private static int accX;
	private static int accY;
	private static int accZ;
	private static int tempA;
	private static int tempB;
	private static int tempSum;

	private static int clipWidth;
	private static int clipHeight;
	private static int centerX;
	private static int centerY;

	private static final int FRAME_HEADER_SIZE = 0x10;
	private static final int SHIFT_BITS = 8;
	private static final int HALF_TURN = 128;

	private static int sinValue;
	private static int cosValue;
	private static int tempX;
	private static int tempZ;
	private static int offsetX = 0;
	private static int offsetY = 0;
	/**
	 * Added to the scaled depth in projectVertices before dividing.
	 */
	private static int depthOffset = 300;

	private static Graphics graphics;
	private static DirectGraphics directGraphics;
	/**
	 * Vertices per keyframe of the selected frame, which is the height read from the stream.
	 */
	private static int frameVertexCount;
	private static int currentMode;
	private static int nextFrame;
	private static int lineX0;
	private static int lineY0;
	private static int lineX1;
	private static int lineY1;
	private static int triX2;
	private static int triY2;
	private static int quadX;
	private static int quadY;
	private static int rectWidth;
	private static int rectHeight;
	private static int rectLeft;
	private static int rectRight;
	private static int rectTop;
	private static int rectBottom;

    /**
     * Discards any frames loaded earlier and resets loadedFrames, so it must run before addFrame.
     */
    public static void setupAnimation(int pointCount, int frameSlots) {
		vertexCount = pointCount;
		vertexCapacity = pointCount;
		allocateVertexArrays();

		frameCount = frameSlots;
		loadedFrames = 0;
		frameData = new byte[frameCount][];
		frameWidth = new int[frameCount];
		frameSpeed = new int[frameCount];
		frameHeight = new int[frameCount];
		frameIds = new int[frameCount];
    }
    public static void allocateVertexArrays() {
		vertexX = new int[vertexCapacity];
		vertexY = new int[vertexCapacity];
		vertexZ = new int[vertexCapacity];
		screenX = new int[vertexCapacity];
		screenY = new int[vertexCapacity];
	}

	public static void releaseVertexArrays() {
		vertexX = null;
		vertexY = null;
		vertexZ = null;
		screenX = null;
		screenY = null;
	}

	/**
	 * Changes only the loop count, not the arrays; a value above the capacity set by
	 * setupAnimation would index past them.
	 */
	public static void setVertexCount(int pointCount) {
		vertexCount = pointCount;
	}

	/**
	 * The stream stays in dataStream for the readers below until closeStream.
	 */
	public static void loadResource(String resourcePath) {
		dataStream = Main.instance.getClass().getResourceAsStream(resourcePath);
	}

	public static void closeStream() {
		// If close throws, dataStream keeps its reference.
		try {
			dataStream.close();
			dataStream = null;
		} catch (IOException e) {
			return;
		}
	}

	// Reads a signed big-endian 16-bit value
	private static int readShort() throws IOException {
		// The cast sign-extends the high byte, giving for example bytes 0xFF, 0xFE: 0xFF00 becomes
		// -256, and OR 0xFE gives -2.
		return (short) (dataStream.read() << 8 & 0xFFFFFF00) | (dataStream.read() & 0x000000FF);
	}

	/**
	 * Reads a 16-bit count and then that many signed 16-bit values; it returns null on an I/O
	 * failure or when the array cannot be allocated.
	 */
	public static int[] readShortArray() {
		try {
			int length = readShort();
			readBuffer = new int[length];
			for (int index = 0; index < length; index++) {
				readBuffer[index] = readShort();
			}
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
		return readBuffer;
	}

	public static int[] readIntArray(int[] targetArray, int length) {
		try {
			if (targetArray == null)
				targetArray = new int[length];
			for (int index = 0; index < length; index++) {
				// Each element is four bytes, big-endian. A given targetArray is filled in place;
				// otherwise a new one of the requested length is allocated.
				targetArray[index] = dataStream.read() << 24 | dataStream.read() << 16 | dataStream.read() << 8
						| dataStream.read();
			}
			return targetArray;
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static int[] readFixedIntArray() {
		return readIntArray(new int[CHUNK_SIZE], CHUNK_SIZE);
	}

	public static int[] readSignedBytes() {
		readBuffer = null;
		try {
			int length = readShort();
			readBuffer = new int[length];
			for (int index = 0; index < length; index++) {
				// Each byte is made signed and then scaled to 8.8. For example, 0xF0 reads as 240,
				// becomes -16, and then -4096.
				readBuffer[index] = dataStream.read();
				if (readBuffer[index] > 127)
					readBuffer[index] -= 256;
				readBuffer[index] <<= 8;
			}
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
		return readBuffer;
	}

	/**
	 * Reads a 16-bit width (keyframes) and height (vertices per keyframe), then width*height*2
	 * bytes. It returns the byte count or -1, and leaves the sizes in lastWidth and lastHeight for
	 * addFrame.
	 */
	private static int readFrame(int index) {
		try {
			lastWidth = readShort();
			lastHeight = readShort();
			int size = lastWidth * lastHeight * 2;
			frameData[index] = new byte[size];
			new DataInputStream(dataStream).readFully(frameData[index], 0, size);
			return size;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Frames fill slots in load order. It returns the slot index, -3 when all slots are used, or
	 * -1 on a read failure, and loadedFrames advances only on success.
	 */
	public static int addFrame(int id, int speed) {
		if (loadedFrames >= frameCount)
			return -3;
		int result = readFrame(loadedFrames);
		if (result < 0)
			return result;
		frameWidth[loadedFrames] = lastWidth;
		frameHeight[loadedFrames] = lastHeight;
		frameIds[loadedFrames] = id;
		frameSpeed[loadedFrames] = speed;
		return loadedFrames++;
	}

	public static int findFrameIndex(int id) {
		// Scans every slot, loaded or not; unfilled slots keep id 0, and among duplicates the
		// lowest slot wins.
		for (int index = 0; index < frameCount; index++) {
			if (frameIds[index] == id)
				return index;
		}
		return -1;
	}

	public static int getFrameWidth(int id) {
		// The id must be loaded: an index of -1 throws ArrayIndexOutOfBoundsException, as in
		// setFrameDelay.
		return frameWidth[findFrameIndex(id)];
	}

	public static int selectFrame(int id, int startPosition) {
		currentFrame = findFrameIndex(id);
		// On an unknown id, currentFrame becomes -1 and framePosition is left unchanged.
		if (currentFrame < 0)
			return currentFrame;
		framePosition = startPosition;
		frameVertexCount = frameHeight[currentFrame];
		return currentFrame;
	}

	public static void setFrameDelay(int id, int speed) {
		frameSpeed[findFrameIndex(id)] = speed;
	}

	public static void setBaseAngles(int[] angles) {
		// The array supplies each vertex's z in interpolateFrame; null keeps the previous array.
		if (angles != null)
			baseZ = angles;
	}

	public static int setDrawData(int id, int startPosition, int[] animationData, int[] paletteRLE, int[] colors) {
		animCommands = animationData;
		drawCommands = paletteRLE;
		colorTable = colors;
		return selectFrame(id, startPosition);
	}

	public static void setAnimMode(int mode) {
		animMode = mode;
	}

	public static int getAnimMode() {
		return animMode;
	}

	public static int toFrameIndex(int position) {
		return position >> PIXEL_SHIFT;
	}

	/**
	 * With width 4, the end is 1024. In hold mode, 1000+100 clamps to 768, the start of the last
	 * keyframe. Otherwise it wraps to 1100 % 1024 = 76. A negative position is corrected by one
	 * span only.
	 */
	public static int advancePosition(int increment) {
		frameWrapped = false;
		if (frameSpeed[currentFrame] == 1) {
			framePosition += increment;
			if (framePosition >= frameWidth[currentFrame] << PIXEL_SHIFT) {
				frameWrapped = true;
				framePosition = (frameWidth[currentFrame] - 1) << PIXEL_SHIFT;
			}
		} else {
			framePosition += increment;
			if (framePosition >= frameWidth[currentFrame] << PIXEL_SHIFT) {
				frameWrapped = true;
				framePosition %= frameWidth[currentFrame] << PIXEL_SHIFT;
			} else if (framePosition < 0)
				framePosition += frameWidth[currentFrame] << PIXEL_SHIFT;
		}
		return framePosition;
	}

	public static int advanceBy(int delta, int speed) {
		// Integer division, so speed must be non-zero; for example, delta 300 at speed 2 advances
		// 150.
		return advancePosition(delta / speed);
	}

	public static void interpolateFrame() {
		// Byte offset of the keyframe: index * vertices * 2, so keyframe 3 with 10 vertices starts
		// at 60.
		int index = toFrameIndex(framePosition) * frameVertexCount << 1;
		currentMode = animMode;
		if (currentMode == PLAY_LOOP) {
			// Blends only in the upper half of a keyframe, averaging it with the next one, which
			// wraps to 0 after the last: x bytes 10 and 20 give (2560+5120)>>1 = 3840. Below 128,
			// the PLAY_ONCE copy below is used.
			if ((framePosition & 0xFF) >= HALF_TURN) {
				nextFrame = toFrameIndex(framePosition) + 1;
				if (nextFrame >= frameWidth[currentFrame])
					nextFrame = 0;
				int nextIndex = nextFrame * frameVertexCount << 1;
				for (int v = 0; v < frameVertexCount; v++) {
					vertexX[v] = (frameData[currentFrame][index++] << PIXEL_SHIFT)
							+ (frameData[currentFrame][nextIndex++] << PIXEL_SHIFT) >> 1;
					vertexY[v] = (frameData[currentFrame][index++] << PIXEL_SHIFT)
							+ (frameData[currentFrame][nextIndex++] << PIXEL_SHIFT) >> 1;
					vertexZ[v] = baseZ[v];
				}
				return;
			}
			currentMode = PLAY_ONCE;
		}
		if (currentMode == PLAY_ONCE) {
			for (int v = 0; v < frameVertexCount; v++) {
				vertexX[v] = frameData[currentFrame][index++] << PIXEL_SHIFT;
				vertexY[v] = frameData[currentFrame][index++] << PIXEL_SHIFT;
				vertexZ[v] = baseZ[v];
			}
			return;
		}
	}

	/**
	 * Rotates x and z together, shifting each product sum right by 8. It loops over vertexCount,
	 * which may differ from frameVertexCount.
	 */
	public static void rotateVertices(int angle) {
		sinValue = TrigTable.sinLookup(angle);
		cosValue = TrigTable.cosLookup(angle);
		for (int v = 0; v < vertexCount; v++) {
			tempX = (sinValue * vertexX[v] - cosValue * vertexZ[v]) >> SHIFT_BITS;
			vertexZ[v] = (cosValue * vertexX[v] + sinValue * vertexZ[v]) >> SHIFT_BITS;
			vertexX[v] = tempX;
		}
	}

	public static void mirrorVertices(int angleA) {
		// Negates x only when the low 8 bits of the angle are 128 or more.
		if ((angleA & 0xFF) < HALF_TURN)
			return;
		for (int v = 0; v < vertexCount; v++)
			vertexX[v] = -vertexX[v];
	}

	public static void setOffsets(int offsetXParam, int offsetYParam, int scaleParam) {
		offsetX = offsetXParam;
		offsetY = offsetYParam;
		depthOffset = scaleParam;
	}

	public static void projectVertices(int depthOffsetParam) {
		for (int v = 0; v < vertexCount; v++) {
			// Example: z 640 with parameter 0 gives (640>>6)+300 = 310, so x 3100 projects to 10.
			// A depth of 0 is replaced by 1 to avoid dividing by zero.
			int depth = (vertexZ[v] + depthOffsetParam >> 6) + depthOffset;
			if (depth == 0)
				depth = 1;
			screenX[v] = vertexX[v] / depth;
			screenY[v] = vertexY[v] / depth;
		}
	}

	public static void shiftProjection(int shift) {
		for (int v = 0; v < vertexCount; v++) {
			// Projects without perspective; the arithmetic shift rounds toward negative infinity,
			// so -3 >> 1 is -2.
			screenX[v] = vertexX[v] >> shift;
			screenY[v] = vertexY[v] >> shift;
		}
	}

	public static int runAnimCommands() {
		// Returns -1 when no program is bound, and 0 otherwise.
		return executeCommands(animCommands, 0);
	}

	public static int runCommands(int[] commands) {
		return executeCommands(commands, 0);
	}

	// Runs a vertex program that combines vertices through an accumulator until OP_END
	public static int executeCommands(int[] commands, int index) {
		int opcode;
		int operand;
		if (commands == null)
			return -1;
		while (true) {
			opcode = commands[index++];
			// Opcodes below OP_ROTATE read one operand first, including OP_END and unhandled
			// values. Values at or above OP_ROTATE other than the two rotations consume nothing
			// and are skipped.
			if (opcode < OP_ROTATE) {
				operand = commands[index++];
				if (opcode == OP_LOAD) {
					accX = vertexX[operand];
					accY = vertexY[operand];
					accZ = vertexZ[operand];
					continue;
				}
				if (opcode == OP_ADD) {
					accX += vertexX[operand];
					accY += vertexY[operand];
					accZ += vertexZ[operand];
					continue;
				}
				if (opcode == OP_ADD_CONST) {
					accX += operand;
					accY += commands[index++];
					accZ += commands[index++];
					continue;
				}
				if (opcode == OP_SUB) {
					accX -= vertexX[operand];
					accY -= vertexY[operand];
					accZ -= vertexZ[operand];
					continue;
				}
				if (opcode == OP_ADD_X) {
					accX += operand;
					continue;
				}
				if (opcode == OP_ADD_Y) {
					accY += operand;
					continue;
				}
				if (opcode == OP_ADD_Z) {
					accZ += operand;
					continue;
				}
				if (opcode == OP_SHIFT) {
					accX >>= operand;
					accY >>= operand;
					accZ >>= operand;
					continue;
				}
				if (opcode == OP_SHIFT_X) {
					accX >>= operand;
					continue;
				}
				if (opcode == OP_SHIFT_Y) {
					accY >>= operand;
					continue;
				}
				if (opcode == OP_SHIFT_Z) {
					accZ >>= operand;
					continue;
				}
				if (opcode == OP_STORE) {
					vertexX[operand] = accX;
					vertexY[operand] = accY;
					vertexZ[operand] = accZ;
					continue;
				}
			}
			// Quarter turns of the accumulated x/y pair
			if (opcode == OP_ROTATE) {
				// For example, (3,4) becomes (-4,3), (-3,4) becomes (-4,3), and (-3,-4) becomes
				// (-4,-3).
				if (accX >= 0) {
					tempA = accX;
					tempB = -accY;
				} else if (accY >= 0) {
					tempA = -accX;
					tempB = -accY;
				} else {
					tempA = accX;
					tempB = accY;
				}
				accX = tempB;
				accY = tempA;
				continue;
			}
			if (opcode == OP_ROTATE_NEG) {
				// For example, (3,4) becomes (4,-3), (-3,4) becomes (4,-3), and (-3,-4) becomes
				// (4,3).
				if (accX >= 0) {
					tempA = -accX;
					tempB = accY;
				} else if (accY >= 0) {
					tempA = accX;
					tempB = accY;
				} else {
					tempA = -accX;
					tempB = -accY;
				}
				accX = tempB;
				accY = tempA;
				continue;
			}
			if (opcode == OP_END)
				return 0;
		}
	}

	public static void setGraphics(Graphics graphicsParam, DirectGraphics directGraphicsParam, int clipWidthParam,
			int clipHeightParam) {
		graphics = graphicsParam;
		directGraphics = directGraphicsParam;
		clipWidth = clipWidthParam;
		clipHeight = clipHeightParam;
		// The center is half the clip size; these must be set before any drawing call.
		centerX = clipWidth >> 1;
		centerY = clipHeight >> 1;
	}

	public static int drawShape(int paletteOffset, int dx, int dy) {
		return drawCommandList(drawCommands, colorTable, paletteOffset, dx, dy);
	}

	// Moves the projected vertices to the screen center and draws the command list until OP_END
	public static int drawCommandList(int[] densityArray, int[] paletteArray, int paletteOffset, int dx, int dy) {
		// Offsets are added in place, so drawing again without reprojecting shifts the shapes a
		// second time.
		int offX = centerX + dx;
		int offY = centerY + dy;
		for (int index = 0; index < vertexCount; index++) {
			screenX[index] += offX;
			screenY[index] += offY;
		}
		int color = 0;
		int pc = 0;
        while (true) {
			// SET_COLOR forces full alpha, because the same value goes to
			// DirectGraphics.fillTriangle as ARGB. Palette entries, read at index + paletteOffset,
			// are used as stored.
			if (densityArray[pc] == CMD_SET_COLOR) {
				pc++;
				color = densityArray[pc] | 0xFF000000;
				graphics.setColor(color);
				pc++;
			} else if (densityArray[pc] == CMD_PALETTE_COLOR) {
				pc++;
				color = paletteArray[densityArray[pc] + paletteOffset];
				graphics.setColor(color);
				pc++;
			}

			if (densityArray[pc] == CMD_LINE) {
				// The post-increments read [1, a, b] as x and y of vertex a, then x and y of
				// vertex b, leaving pc after b.
				lineX0 = screenX[densityArray[(pc++) + 1]];
				lineY0 = screenY[densityArray[pc]];
				lineX1 = screenX[densityArray[(pc++) + 1]];
				lineY1 = screenY[densityArray[pc++]];
				graphics.drawLine(lineX0, lineY0, lineX1, lineY1);
				continue;
				
			} 
			if (densityArray[pc] == CMD_TRIANGLE) {
				lineX0 = screenX[densityArray[pc++ + 1]];
				lineY0 = screenY[densityArray[pc]];
				lineX1 = screenX[densityArray[pc++ + 1]];
				lineY1 = screenY[densityArray[pc]];
				triX2 = screenX[densityArray[pc++ + 1]];
				triY2 = screenY[densityArray[pc++]];
				directGraphics.fillTriangle(lineX0, lineY0, lineX1, lineY1, triX2, triY2, color);
				continue;
			}
			
			if (densityArray[pc] == CMD_RECT) {
				lineX0 = screenX[densityArray[pc++ + 1]];
				lineY0 = screenY[densityArray[pc]];
				lineX1 = screenX[densityArray[pc++ + 1]];
				lineY1 = screenY[densityArray[pc++]];
				// Sorting the corners keeps width and height non-negative whichever corner comes
				// first.
				if (lineX0 < lineX1) {
					rectLeft = lineX0;
					rectRight = lineX1;
				} else {
					rectLeft = lineX1;
					rectRight = lineX0;
				}
				if (lineY0 < lineY1) {
					rectTop = lineY0;
					rectBottom = lineY1;
				} else {
					rectTop = lineY1;
					rectBottom = lineY0;
				}
				rectWidth = rectRight - rectLeft;
				rectHeight = rectBottom - rectTop;
				graphics.fillRect(rectLeft, rectTop, rectWidth, rectHeight);
				continue;
			}
			if (densityArray[pc] == CMD_POINT) {
				lineX0 = screenX[densityArray[pc++ + 1]];
				lineY0 = screenY[densityArray[pc++]];
				graphics.fillRect(lineX0, lineY0, 1, 1);
				continue;
			}
			// The list must end with -1; it is the only value that returns.
			if (densityArray[pc] == OP_END)
				return 0;
		}
    }
	public static int getScreenX(int index) {
		return screenX[index];
	}

	public static int getScreenY(int index) {
		return screenY[index];
	}

	public static void moveVertex(int vertexIndex, int offset, int x2, int y2) {
        // Clamps the centered x to clipWidth - offset and stores it back without the offset. With
        // clipWidth 176, center 88, x2 0 and screenX 100: 188 becomes 172, stored as 84.
        int l = centerX + x2;
        lineX0 = screenX[vertexIndex] + l;
        if (lineX0 >= clipWidth) {
            lineX0 = clipWidth - offset;
        }
        screenX[vertexIndex] = lineX0 - l;
    }

}
