package jvc.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import com.google.zxing.common.BitMatrix;

/**
 * Turns a zxing BitMatrix (a QR code) into an image: set bits black, the rest white.
 */
public class MatrixToImageWriter {
	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	public static BufferedImage toBufferedImage(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? BLACK : WHITE);
			}
		}
		return image;
	}

	/**
	 * Writes the matrix as an image of the given format; a blank format falls back to
	 * defaultFormat.
	 */
	public static void writeToStream(BitMatrix matrix, String defaultFormat, String format, OutputStream stream)
			throws IOException {
		if (format == null || format.trim().length() == 0) {
			format = defaultFormat;
		}
		if (!ImageIO.write(toBufferedImage(matrix), format, stream)) {
			throw new IOException("Could not write an image of format " + format);
		}
	}
}
