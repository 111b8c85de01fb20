/*
 * Builds images in a temporary folder and runs them through ImageUtils. It covers a thumbnail of a
 * photo tagged with an EXIF orientation, zooms by a "W*H" size, text drawing, a QR code decoded
 * back with ZXing, base64 round trips and hex colour parsing. Several checks read /proc/self/fd to
 * show that a written file is no longer held open, so those checks work on Linux only.
 */
package jvc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/** Images: zoom, EXIF-aware thumbnail, QR code, base64, colours. */
public class ImageUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** a 400x200 JPEG, red left half, whose EXIF Orientation (tag 274) is 6: turn 90 degrees */
	private File photo() throws Exception {
		// The left 200 columns are red and the right 200 white; after the quarter turn the left
		// edge becomes the top, which the thumbnail test checks by pixel.
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 200; y++)
				img.setRGB(x, y, x < 200 ? 0xFF0000 : 0xFFFFFF);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", jpg);
		byte[] j = jpg.toByteArray();
		// An EXIF APP1 segment written out by hand. It is placed after the first two bytes of
		// ImageIO's output, the JPEG start-of-image marker, and before everything else ImageIO
		// wrote.
		byte[] app1 = { (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'I', 'I', 42, 0, 8, 0, 0, 0,
				1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0 };
		File f = tmp.newFile("photo.jpg");
		try (OutputStream o = new FileOutputStream(f)) {
			o.write(j, 0, 2);
			o.write(app1);
			o.write(j, 2, j.length - 2);
		}
		return f;
	}

	/** whether this process still holds f open (Linux /proc) */
	private static boolean open(File f) throws Exception {
		// Lists this process's open descriptors and compares each link target with the file's
		// absolute path; a link that cannot be read counts as no match.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(f.toPath().toAbsolutePath());
				} catch (Exception e) {
					return false;
				}
			});
		}
	}

	@Test
	public void thumbnailTurnsExifRotatedPhotoUprightAndZoomFillsTheSize() throws Exception {
		File photo = photo();
		File thumb = new File(tmp.getRoot(), "thumb.jpg");
		ImageUtils.createThumbnail(photo.getPath(), thumb.getPath(), 100, 100);
		BufferedImage t = ImageIO.read(thumb);
		// 400x200 turned upright is 200x400; fitted into 100x100 with the ratio kept, that gives
		// 50x100.
		assertEquals(50, t.getWidth());
		assertEquals(100, t.getHeight());
		// The blue channel tells the halves apart: red has blue near 0 and white near 255, and the
		// thresholds leave room for JPEG blur.
		assertTrue("red half on top", new Color(t.getRGB(25, 20)).getBlue() < 60);
		assertTrue("white half below", new Color(t.getRGB(25, 80)).getBlue() > 200);
		assertFalse("thumbnail closed", open(thumb));

		File zoom = new File(tmp.getRoot(), "zoom.png");
		ImageUtils.zoom(photo.getPath(), zoom.getPath(), "200x50");
		// Width and height must be joined by "*"; with "x" zoom writes no file at all.
		assertFalse("a size without '*' writes nothing", zoom.exists());
		ImageUtils.zoom(photo.getPath(), zoom.getPath(), "200*50");
		// Only the width is pinned; the asked 200 must come back exactly.
		assertEquals(200, ImageIO.read(zoom).getWidth());
		assertFalse("zoom closed", open(zoom));
		File text = new File(tmp.getRoot(), "text.png");
		ImageUtils.drawString(zoom.getPath(), text.getPath(), new Font(Font.SANS_SERIF, Font.PLAIN, 12), Color.BLACK, "A", 1, 1);
		assertFalse("drawString closed", open(text));
	}

	@Test
	public void qrCodeReadsBackAndBase64RoundTrips() throws Exception {
		File qr = new File(tmp.getRoot(), "qr.png");
		try (OutputStream o = new FileOutputStream(qr)) {
			// The text mixes ASCII and Chinese, so reading it back also checks that the character
			// encoding survives the QR code.
			ImageUtils.createQRCode("order 1001 订单", "png", 200, 200, o);
		}
		BufferedImage img = ImageIO.read(qr);
		// Reads all pixels as ARGB ints row by row with scan width 200, the layout
		// RGBLuminanceSource expects.
		int[] px = img.getRGB(0, 0, 200, 200, null, 0, 200);
		assertEquals("order 1001 订单", new MultiFormatReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, px)))).getText());

		// The "sub" folder does not exist yet, so toImageFromBase64 must create the parent
		// directory before writing.
		File copy = new File(tmp.getRoot(), "sub/copy.png");
		ImageUtils.toImageFromBase64(ImageUtils.getImageBase64(qr.getPath()), copy.getPath());
		assertArrayEquals(Files.readAllBytes(qr.toPath()), Files.readAllBytes(copy.toPath()));
		// over the longer file just written
		ImageUtils.toImageFromBase64(Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 }), copy.getPath());
		// Exactly three bytes back shows the earlier, longer content was truncated and not partly
		// overwritten.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void toColorTakesAlphaFromTheFirstHexByte() {
		// Eight hex digits are read as AARRGGBB, so 7F gives alpha 127 and the rest the RGB. Six
		// digits, with or without "#", give full opacity, the same as an explicit FF.
		Color c = ImageUtils.toColor("#7F102030");
		assertEquals(127, c.getAlpha());
		assertEquals(0x102030, c.getRGB() & 0xFFFFFF);
		assertEquals(0xFF102030, ImageUtils.toColor("102030").getRGB());
		assertEquals(0xFF102030, ImageUtils.toColor("#FF102030").getRGB());
	}
}
