/*
 * Static image helpers built on ImageIO and Java2D: most methods read a file into a BufferedImage,
 * draw it onto a new canvas (scaled, cropped, rotated, clipped, lettered or watermarked) and write
 * the canvas out, with the format taken from the destination extension or fixed. createThumbnail
 * runs getRotateAngleForPhoto, then rotate, which sizes its canvas with CalcRotatedSize, then
 * scales by a single factor. The two-argument zoom sizes its drawing with getZoomSize, and
 * drawString converts a top-edge y into a baseline. Separate helpers parse colours, convert files
 * to and from Base64, and encode QR codes through ZXing. Nearly every method catches its
 * exceptions and prints them, so callers see no failure except a null, a zero or a missing file.
 */
package jvc.util;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectoryBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Base64;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import jvc.image.MatrixToImageWriter;

public class ImageUtils {

	/**
	 * 图片缩放
	 * 
	 * @param srcImgPath
	 * @param destImgPath
	 * @param size        "宽*高"
	 */
	public static void zoom(String srcImgPath, String destImgPath, String size) {
		// Takes a "width*height" string such as "200*100" (width 200, height 100); a null string
		// or one without '*' returns without touching any file.
		if (size == null)
			return;
		// The '*' sits inside a character class because a bare '*' is a regex quantifier.
		String[] vs = size.split("[*]");
		if (vs.length < 2)
			return;
		zoom(srcImgPath, destImgPath, StringUtils.toInt(vs[0]), StringUtils.toInt(vs[1]));
	}

	/**
	 * 
	 * @param srcImgPath
	 * @param destImgPath
	 * @param width
	 * @param height
	 */
	public static void zoom(String srcImgPath, String destImgPath, int width, int height) {

		// Any failure in reading, drawing or writing is printed, and the destination may then be
		// missing or partly written.
		try {
			File srcFile = new File(srcImgPath);
			BufferedImage image = ImageIO.read(srcFile);
			// Mode 2 makes size equal to width and height, so the offsets below are 0 and the source
			// is stretched to fill the whole canvas.
			int[] size = getZoomSize(image.getWidth(), image.getHeight(), width, height,2);
			BufferedImage tag = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
			Graphics g = tag.getGraphics();
			g.setColor(new Color(255, 255, 255));
			g.drawImage(image, (width - size[0]) / 2, (height - size[1]) / 2, size[0], size[1], null);
			try (OutputStream out = new FileOutputStream(new File(destImgPath))) {
				// The destination's extension selects the ImageIO writer format.
				ImageIO.write(tag, FileUtils.getExtName(destImgPath), out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the bottom quarter of a fixed source image into an image of that quarter's size: a
	 * 400×800 source gives h=200 and copies rows 600 to 800, and integer division drops up to
	 * three leftover rows at the bottom.
	 */
	public static void changeD5PowerImage() throws IOException {
		String srcImgPath = "d:/wsp2.png";
		File srcFile = new File(srcImgPath);
		BufferedImage image = ImageIO.read(srcFile);
		int w = image.getWidth();
		int h = image.getHeight() / 4;
		BufferedImage tag = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics g = tag.getGraphics();
		g.setColor(new Color(255, 255, 255));
		g.drawImage(image, 0, 0, w, h, 0, h * 3, w, h * 4, null);
		try (OutputStream out = new FileOutputStream(new File("d:/1.png"))) {
			ImageIO.write(tag, "png", out);
		}
	}

	/**
	 * 
	 * @param srcImgPath
	 * @param destImgPath
	 * @param font
	 * @param text
	 * @param wh        "20,30"
	 */
	public static void drawString(String srcImgPath, String destImgPath, Font font, Color color, String text,
			String wh) {
		// "20,30" gives x=20 and y=30; with no comma, ss[1] throws before any file is opened.
		String[] ss = wh.split(",");
		double x = StringUtils.toDouble(ss[0]);
		double y = StringUtils.toDouble(ss[1]);
		drawString(srcImgPath, destImgPath, font, color, text, x, y);
	}

	/**
	 * Draws onto the decoded source image itself and writes that to destImgPath, so the source
	 * file is rewritten only when both paths are the same.
	 */
	public static void drawString(String srcImgPath, String destImgPath, Font font, Color color, String text, double x,
			double y) {

		try {
			File srcFile = new File(srcImgPath);
			BufferedImage image = ImageIO.read(srcFile);
			drawString(image, font, color, text, x, y);
			try (OutputStream out = new FileOutputStream(new File(destImgPath))) {
				ImageIO.write(image, FileUtils.getExtName(destImgPath), out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param originalWidth  原始宽
	 * @param originalHeight 原始高
	 * @param destWidth      需要缩放的宽
	 * @param destHeight     需要缩放的高
	 * @param Mode           0=默认,1=全宽,2=填满
	 * @return 返回按比例缩放后的宽*高
	 */
	public static int[] getZoomSize(int originalWidth, int originalHeight, int destWidth, int destHeight, int Mode) {
		// A non-positive target gives {0,0}, and an unknown original size (below 1) returns the
		// target size unchanged.
		if (destWidth < 1 || destHeight < 1) {
			return new int[] { 0, 0 };
		}
		if (originalWidth < 1 || originalHeight < 1) {
			return new int[] { destWidth, destHeight };
		}
		int newWidth = originalWidth;
		int newHeight = originalHeight;
		
		// Mode 0 only shrinks. An image that fits both bounds keeps its size; otherwise the
		// tighter ratio wins, so 800×600 into 400×400 compares 0.5 with 0.667 and gives {400,
		// 300}.
		if (Mode == 0) {
			if (originalWidth > destWidth || originalHeight > destHeight) {
				if (destWidth * 1.0 / originalWidth < destHeight * 1.0 / originalHeight) {
					if (originalWidth > destWidth) {
						newWidth = destWidth;
						newHeight = originalHeight * destWidth / originalWidth;
					} else {
						newWidth = originalWidth * destHeight / originalHeight;
						newHeight = destHeight;
					}
				} else {
					if (originalHeight > destHeight) {
						newWidth = originalWidth * destHeight * 1 / originalHeight;
						newHeight = destHeight;
					} else {
						newWidth = destWidth;
						newHeight = originalHeight * destWidth * 1 / originalWidth;
					}
				}
				
			} 

		} else if (Mode == 1) {
			if (destWidth * 1.0 / originalWidth < destHeight * 1.0 / originalHeight) {
				newWidth = destWidth;
				newHeight = originalHeight * destWidth / originalWidth;
			} else {
				newWidth = originalWidth * destHeight / originalHeight;
				newHeight = destHeight;
			}
		} else if (Mode == 2) {
			// 填满
			newHeight = destHeight;
			newWidth = destWidth;
		}
		// Any mode other than 0, 1 or 2 returns the original size.
		return new int[] { newWidth, newHeight };
	}

	public static void drawString(BufferedImage image, Font font, Color fontColor, String text, double x, double y) {
		Graphics2D g = (Graphics2D) image.getGraphics();
		g.setFont(font);
		g.setPaint(fontColor); // 画笔颜色
		// y 为文字顶部位置，加上基线偏移
		double step = -font.getStringBounds(text, g.getFontRenderContext()).getY();
		double textY = step + y;
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Both coordinates are truncated to int.
		g.drawString(text, (int) x, (int) textY);
	}

	/**
	 * Copies a fixed image into a transparent canvas clipped to a rounded rectangle with 80-pixel
	 * arcs, so the pixels outside the clip stay fully transparent in the PNG.
	 */
	public static void test() {
		BufferedImage b;
		try {
			b = ImageIO.read(new File("E:\\webserver\\sumdoo\\rms\\images\\menus\\test.png"));
			GeneralPath gt = new GeneralPath();

			int width = b.getWidth();
			int height = b.getHeight();
			BufferedImage rounded = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D gs = (Graphics2D) rounded.getGraphics();
			gs.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			float[] dash1 = { 12.0f, 10.0f, };
			gs.setStroke(new java.awt.BasicStroke(2.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, dash1, 0f));

			// 按圆角矩形裁剪
			gt.append(new RoundRectangle2D.Double(0, 0, width, height, 80, 80), false);
			gs.setClip(gt);
			gs.drawImage(b, 0, 0, null);

			gs.dispose();
			try (OutputStream out = new FileOutputStream(new File("E:\\webserver\\sumdoo\\rms\\images\\menus\\1101.png"))) {
				ImageIO.write(rounded, "PNG", out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Color toColor(String colorS) {
		// Null, empty and a few colour names (any letter case) map to Color constants; anything
		// else is read as hex.
		if (colorS == null || colorS.equalsIgnoreCase("black") || colorS.equals("")) {
			return Color.BLACK;
		} else if (colorS.equalsIgnoreCase("red")) {
			return Color.RED;
		} else if (colorS.equalsIgnoreCase("white")) {
			return Color.WHITE;
		} else if (colorS.equalsIgnoreCase("YELLOW")) {
			return Color.YELLOW;
		} else if (colorS.equalsIgnoreCase("BLUE")) {
			return Color.BLUE;
		} else if (colorS.equalsIgnoreCase("green")) {
			return Color.green;
		} else if (colorS.equalsIgnoreCase("gray")) {
			return Color.gray;
		}

		// replace removes every '#', not only the leading one.
		colorS = colorS.startsWith("#") ? colorS.replace("#", "") : colorS;
		// Up to eight hex digits, "AARRGGBB"; non-hex text throws NumberFormatException.
		int i = (int) Long.parseLong(colorS, 16);

		// "#7F102030" splits into a=127, r=16, g=32, b=48. Six digits, "#102030", are opaque.
		int a = colorS.length() > 6 ? i >> 24 & 0xFF : 255;
		int r = i >> 16 & 0xFF;
		int g = i >> 8 & 0xFF;
		int b = i >> 0 & 0xFF;
		System.out.println(a + " r=" + r + " g=" + g + " b=" + b);

		return new Color(r, g, b, a);
	}

	/**
	 * Reads the whole file into a buffer sized by available() with one read call and returns it
	 * Base64-encoded; any exception is printed and null is returned.
	 */
	public static String getImageBase64(String filePath) {
		String base64 = null;
		FileInputStream fis = null;
		byte buffer[] = null;
		try {
			fis = new FileInputStream(filePath);
			buffer = new byte[fis.available()];// 建立一个字节数组
			fis.read(buffer);
			base64 = Base64.getEncoder().encodeToString(buffer);
			fis.close();
			System.out.println(base64.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return base64;
	}

	/**
	 * Creates missing parent directories and the file, then overwrites it with the decoded bytes.
	 */
	public static void toImageFromBase64(String base64Content, String filePath) { // base64进行解码并生成文件
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				file.createNewFile();
			}
			// Spaces become '+' again, since form-style URL decoding turns '+' in a Base64 string
			// into spaces.
			byte[] imgByte = Base64.getDecoder().decode(base64Content.replaceAll(" ", "+"));
			RandomAccessFile rf = new RandomAccessFile(filePath, "rw");
			rf.write(imgByte);
			// Truncates an existing longer file so no old bytes remain after the new content.
			rf.setLength(imgByte.length);
			rf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the EXIF orientation codes 6, 3 and 8 to the angle rotate must turn by (90, 180, 270).
	 * The first directory holding one of these codes decides; other codes, absent tags, non-JPEG
	 * input or read errors give 0.
	 */
	public static int getRotateAngleForPhoto(File file) {
		try {
			Metadata data = JpegMetadataReader.readMetadata(file);
			Iterable<Directory> dires = data.getDirectories();
			for (Directory dire : dires) {
				if (dire.containsTag(ExifDirectoryBase.TAG_ORIENTATION)) {
					int orien = dire.getInt(ExifDirectoryBase.TAG_ORIENTATION);
					if (6 == orien) {
						return 90;
					} else if (3 == orien) {
						return 180;
					} else if (8 == orien) {
						return 270;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 图片旋转
	 * 
	 * @param image
	 * @param angle
	 * @return
	 */
	public static BufferedImage rotate(BufferedImage image, int angle) {
		// Builds a canvas of the rotated size, centres the original on it and turns it about its
		// own centre. For 400×300 at 90 the canvas is 300×400 and the translation is (-50, 50).
		// TYPE_INT_RGB drops alpha, and uncovered corners stay black.
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		Rectangle rec = CalcRotatedSize(new Rectangle(new Dimension(w, h)), angle);
		BufferedImage img = new BufferedImage(rec.width, rec.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = img.createGraphics();
		g2d.translate((rec.width - w) / 2, (rec.height - h) / 2);
		g2d.rotate(Math.toRadians(angle), w / 2, h / 2);
		g2d.drawImage(image, null, null);
		return img;
	}

	/**
	 * 计算旋转后的图片大小
	 * 
	 * @param src
	 * @param angel
	 * @return
	 */
	public static Rectangle CalcRotatedSize(Rectangle src, int angel) {
		// 如果旋转的角度大于90度做相应的转换
		if (angel >= 90) {
			// Angles of 90 or more swap width and height for each odd quarter turn and keep only
			// the remainder below 90, so 90 on 400×300 gives exactly 300×400. This changes the
			// passed Rectangle itself.
			if (angel / 90 % 2 == 1) {
				int temp = src.height;
				src.height = src.width;
				src.width = temp;
			}
			angel = angel % 90;
		}

		// r is half the diagonal, and len is the chord the corners travel for the remaining angle;
		// its projections give how far each side grows on both edges.
		double r = Math.sqrt(src.height * src.height + src.width * src.width) / 2;
		double len = 2 * Math.sin(Math.toRadians(angel) / 2) * r;
		double angel_alpha = (Math.PI - Math.toRadians(angel)) / 2;
		double angel_dalta_width = Math.atan((double) src.height / src.width);
		double angel_dalta_height = Math.atan((double) src.width / src.height);

		int len_dalta_width = (int) (len * Math.cos(Math.PI - angel_alpha - angel_dalta_width));
		int len_dalta_height = (int) (len * Math.cos(Math.PI - angel_alpha - angel_dalta_height));
		int des_width = src.width + len_dalta_width * 2;
		int des_height = src.height + len_dalta_height * 2;
		return new java.awt.Rectangle(new Dimension(des_width, des_height));
	}

	/**
	 * 生成缩略图
	 * 
	 * @param bigPic
	 *            大图
	 * @param littlePic
	 *            生成的缩略图
	 * @param w
	 *            尺寸宽
	 * @param h
	 *            尺寸高
	 */
	public static void createThumbnail(String bigPic, String littlePic, float w, float h) {
		try {
			File sourceimage = new File(bigPic);
			if (!sourceimage.exists()) {
				System.out.println("文件不存在");
				return;
			}

			// Rotation comes before scaling, so the size check below uses the upright dimensions.
			int rotate = getRotateAngleForPhoto(sourceimage);
			BufferedImage src = ImageIO.read(sourceimage);
			if (rotate != 0) {
				src = rotate(src, rotate);
			}
			double p = 1.0;
			// Shrinks by one factor taken from the longer side: 4000×3000 with w=h=100 gives
			// p=0.025 and a 100×75 thumbnail.
			if (src.getHeight() > h || src.getWidth() > w) {
				if (src.getHeight() > src.getWidth()) {
					p = h / src.getHeight();
				} else {
					p = w / src.getWidth();
				}
			}
			int thumbWidth = (int) (p * src.getWidth());

			int thumbHeight = (int) (p * src.getHeight());
			BufferedImage thumbnail = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
			thumbnail.getGraphics().drawImage(src.getScaledInstance(thumbWidth, thumbHeight, Image.SCALE_SMOOTH), 0, 0, null);
			try (OutputStream out = new FileOutputStream(littlePic)) {
				// The output is always JPEG, whatever littlePic's extension is.
				ImageIO.write(thumbnail, "jpg", out);
			}

			System.out.println("创建缩略图成功");
		} catch (Exception e) {
			System.out.println("创建缩略图发生异常" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 生成二维码(QRCode)图片
	 * 
	 * @param content      存储内容
	 * @param imageType    图片类型
	 * @param w            二维码宽
	 * @param h            二维码高
	 * @param out          输出流
	 */
	public static void createQRCode(String content, String imageType, int w, int h, OutputStream out){
		// The UTF-8 hint lets non-ASCII content be encoded; on failure the error is printed and
		// nothing reaches out.
		try {
			Hashtable hints = new Hashtable();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
			// 生成二维码
			MatrixToImageWriter.writeToStream(bitMatrix, "gif", imageType, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成二维码（qrcode）图片
	 * 
	 * @param content
	 *            存储内容
	 * @param w
	 * @param h
	 * @return 
	 */
	public static BufferedImage createQRCode(String content, int w, int h){
		
		// Returns null when encoding fails.
		try {
			Hashtable hints = new Hashtable();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
			// 生成二维码
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 获取水印文字总长度
	public static int getWatermarkLength(String waterMarkName, Graphics2D g) {
		// Total advance width in pixels of the text in g's current font.
		return g.getFontMetrics(g.getFont()).charsWidth(waterMarkName.toCharArray(), 0, waterMarkName.length());
	}

	public static void addWaterMark(String srcName, String destName, String waterText) {
		// Delegates with a fixed 20-point font and gray text.
		Font font = new Font("宋体", Font.PLAIN, 20);
		Color fontColor = new Color(255, 255, 255, 128);
		addWaterMark(srcName, destName, waterText, Color.gray, font);

	}

	public static void addWaterMark(String srcName, String destName, String waterText, Color fontColor, Font font) {
		try {
			Image srcImg = ImageIO.read(new File(srcName));
			int srcImgWidth = srcImg.getWidth(null);
			int srcImgHeight = srcImg.getHeight(null);
			// Redraws the source onto an RGB canvas, so any alpha is dropped before the text goes
			// on.
			BufferedImage bufImg = new BufferedImage(srcImgWidth, srcImgHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = bufImg.createGraphics();
			g.drawImage(srcImg, 0, 0, srcImgWidth, srcImgHeight, null);
			g.setColor(fontColor);
            // SRC_ATOP at 0.5 blends the text at half strength over the existing pixels.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
            
            // 字体旋转45度
            AffineTransform transform = new AffineTransform();
            transform.rotate(Math.toRadians(45), 0, 0);
            // The 45° transform is baked into the font, so every string slopes without rotating
            // the whole canvas.
            font=font.deriveFont(transform);
            g.setFont(font);
            
			int sp = 80;//间隙
			// Tiles the text every 80 px from (0,0): a 300×200 image gets rows at y=0, 80, 160 and
			// columns at x=0, 80, 160, 240, which is 12 copies.
			for (int x = 0, y = 0; y < srcImgHeight; y += sp) {
				for ( x = 0; x< srcImgWidth; x += sp) {
					 g.drawString(waterText, x, y);
				}
			}
			g.dispose();
			FileOutputStream out = new FileOutputStream(destName);
			// Always writes JPEG; any failure leaves the method silently, with no message.
			ImageIO.write(bufImg, "jpg", out);
			
			System.out.println("添加水印完成");
			
			out.flush();
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Creates a thumbnail bounded to 100×100 from a sample photo.
	 */
	public static void main(String[] args) throws IOException {
		createThumbnail("/Users/demo/Downloads/IMG_20190415_120953 (1).jpg", "/Users/demo/Downloads/222.jpg",
				100,100);
	}

}
