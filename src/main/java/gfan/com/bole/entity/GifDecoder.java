/*
 * Decodes a GIF on its own thread into full-canvas ARGB bitmaps, one per image block, chained by
 * nextFrame. decode reads the stream into data and walks its blocks with the cursor pos, which
 * every read helper advances. Each image is painted onto one persistent screen buffer, copied into
 * a bitmap, then disposed as its graphic control block asks, so later frames build on earlier
 * ones.
 */
package gfan.com.bole.entity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Splits an animated GIF into whole frames. It posts one message to the handler: what 1 with
 * arg1 -1 and the first GifFrame (the others chained by nextFrame) on success, what 1 with arg1 0
 * when the stream is no GIF.
 */
public class GifDecoder extends Thread {
	InputStream in;
	Handler handler;
	byte[] data;
	int pos;

	public GifDecoder(InputStream in, Handler handler) {
		this.in = in;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		try {
			msg.obj = decode();
			msg.arg1 = -1;
		} catch (Exception e) {
			msg.arg1 = 0;
		}
		handler.sendMessage(msg);
	}

	GifFrame decode() throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			baos.write(buf, 0, n);
		}
		in.close();
		data = baos.toByteArray();
		if (!new String(data, 0, 3, "ISO-8859-1").equals("GIF")) {
			throw new Exception("not a gif");
		}
		pos = 6;
		int width = readShort(), height = readShort(), packed = read();
		pos += 2;
		// A global table of 2 << (packed & 7) entries: low bits 0 give 2 entries, 7 give 256.
		int[] globalTable = (packed & 0x80) != 0 ? readTable(2 << (packed & 7)) : null;
		int[] screen = new int[width * height];
		GifFrame first = null, last = null;
		// Graphic control values for the next image; delay carries on to later images, while
		// transparent and dispose are reset after each one.
		int delay = 0, dispose = 0, transparent = -1;
		while (pos < data.length) {
			int code = read();
			if (code == 0x21) {
				int label = read();
				if (label == 0xF9) {
					read();
					int flags = read();
					// Hundredths of a second to milliseconds: 5 becomes 50.
					delay = readShort() * 10;
					int index = read();
					transparent = (flags & 1) != 0 ? index : -1;
					dispose = (flags >> 2) & 7;
					read();
				} else {
					skipBlocks();
				}
			} else if (code == 0x2C) {
				int left = readShort(), top = readShort(), w = readShort(), h = readShort();
				int flags = read();
				int[] table = (flags & 0x80) != 0 ? readTable(2 << (flags & 7)) : globalTable;
				// The canvas before painting, put back when dispose is 3.
				int[] previous = screen.clone();
				byte[] pixels = lzw(read(), w * h);
				for (int i = 0; i < h; i++) {
					int row = (flags & 0x40) != 0 ? interlacedRow(i, h) : i;
					for (int j = 0; j < w; j++) {
						int index = pixels[i * w + j] & 0xff;
						int x = left + j, y = top + row;
						if (index != transparent && x < width && y < height) {
							screen[y * width + x] = table[index];
						}
					}
				}
				GifFrame frame = new GifFrame(
						Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888), delay);
				if (first == null) {
					first = frame;
				} else {
					last.nextFrame = frame;
				}
				last = frame;
				// Disposal runs after the bitmap is taken, so it only shapes the next frame: 2
				// clears this image's rectangle to transparent.
				if (dispose == 2) {
					for (int y = top; y < Math.min(top + h, height); y++) {
						for (int x = left; x < Math.min(left + w, width); x++) {
							screen[y * width + x] = 0;
						}
					}
				} else if (dispose == 3) {
					screen = previous;
				}
				transparent = -1;
				dispose = 0;
			} else {
				break;
			}
		}
		if (first == null) {
			throw new Exception("no frame");
		}
		return first;
	}

	/**
	 * Display row of the i-th stored row over the four interlace passes. For h = 10 the passes
	 * hold 2, 1, 2 and 5 rows, so i = 3 passes over 2 and then 1 row and lands on display row 2.
	 */
	int interlacedRow(int i, int h) {
		int[] starts = { 0, 4, 2, 1 };
		int[] steps = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			int rows = (h - starts[pass] + steps[pass] - 1) / steps[pass];
			if (i < rows) {
				return starts[pass] + i * steps[pass];
			}
			i -= rows;
		}
		return i;
	}

	int read() {
		return data[pos++] & 0xff;
	}

	int readShort() {
		// Little-endian: 0x2C then 0x01 gives 300.
		return read() | (read() << 8);
	}

	int[] readTable(int size) {
		// 256 slots, so any 8-bit index is in range; unused slots stay 0, which is transparent.
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
		}
		return table;
	}

	void skipBlocks() {
		int size;
		while ((size = read()) > 0) {
			pos += size;
		}
	}

	/** The LZW-coded sub-blocks that follow, as count colour indexes. */
	byte[] lzw(int minSize, int count) {
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		int size;
		while ((size = read()) > 0) {
			blocks.write(data, pos, size);
			pos += size;
		}
		byte[] codes = blocks.toByteArray();
		byte[] out = new byte[count];
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		// For minSize 2: clear is 4, end is 5, the first free code is 6, and codes start 3 bits
		// wide.
		int clear = 1 << minSize, end = clear + 1;
		int available = clear + 2, codeSize = minSize + 1, old = -1, firstByte = 0;
		int bits = 0, datum = 0, bit = 0, outPos = 0;
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		while (outPos < count) {
			while (bits < codeSize && bit < codes.length) {
				datum |= (codes[bit++] & 0xff) << bits;
				bits += 8;
			}
			// Out of data: the rest of out stays 0.
			if (bits < codeSize) {
				break;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minSize + 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			if (old == -1) {
				out[outPos++] = suffix[code];
				old = firstByte = code;
				continue;
			}
			int in = code, top = 0;
			// A code not yet in the table stands for old's string plus that string's own first
			// byte.
			if (code >= available) {
				stack[top++] = (byte) firstByte;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			firstByte = suffix[code] & 0xff;
			stack[top++] = (byte) firstByte;
			if (available < 4096) {
				prefix[available] = (short) old;
				suffix[available] = (byte) firstByte;
				available++;
				// With codeSize 3, adding code 7 makes available 8, so codes turn 4 bits wide.
				if (available == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = in;
			while (top > 0 && outPos < count) {
				out[outPos++] = stack[--top];
			}
		}
		return out;
	}
}
