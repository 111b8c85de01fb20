/*
 * Tests multipart uploads two ways: through Web.filtered to the demo upload page, checking which
 * files land in WEB-INF/upload, and through Upload built directly on a fake request, checking
 * field reading, deny lists, a .jsp name and a truncated body. Both tests build the same fixed
 * multipart body, and each deletes the files it may have created, then the directory, in a finally
 * block.
 */
package jvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import jvc.util.FileUtils;
import jvc.util.http.Upload;

import org.junit.Test;

/** Multipart uploads through SafeFilter and JVCControl to UploadAction (page demo.upload), and the Upload utility. */
public class UploadTest {
	/**
	 * The boundary XyZ must match the delimiters written by body: "--XyZ" before each part and
	 * "--XyZ--" after the last.
	 */
	private static final String TYPE = "multipart/form-data; boundary=XyZ";

	/** a multipart body with a file field "file" and a form field "note" */
	private static byte[] body(String fileName, String content) {
		// The parts come in order: note with value n1, then file with the given filename and
		// content. Lines end in CRLF, as multipart requires.
		return ("--XyZ\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nn1\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n" + content + "\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8);
	}

	private static String save(String fileName) throws Exception {
		// cmd and callback travel as request parameters, not in the body. The answer is the
		// response text, such as "not safe upload".
		return Web.filtered(Web.request("/demo/upload.page", TYPE, body(fileName, "hello"), "cmd", "save", "callback", "none"));
	}

	@Test
	public void uploadIsSavedAndJspRefused() throws Exception {
		File dir = new File(Web.WEBAPP, "WEB-INF/upload");
		try {
			save("i4note.txt");
			assertEquals("hello", FileUtils.readFileText(new File(dir, "i4note.txt").getPath()));
			assertEquals("not safe upload", save("i4evil.jsp")); // SafeFilter
			save("i4tool.exe"); // passes SafeFilter, refused by UploadDeniedFilesList
			// Neither refused name may exist, whichever check stopped it.
			assertFalse(new File(dir, "i4evil.jsp").exists() || new File(dir, "i4tool.exe").exists());
		} finally {
			for (String n : new String[] { "i4note.txt", "i4evil.jsp", "i4tool.exe" })
				new File(dir, n).delete();
			// File.delete removes a directory only when it is empty, so a leftover file keeps the
			// directory without failing the test.
			dir.delete();
		}
	}

	@Test
	public void uploadUtilityKeepsFieldsAndRefusesDeniedTypes() throws Exception {
		File dir = new File(Web.WEBAPP, "WEB-INF/i4upload");
		try {
			Upload up = new Upload(Web.request("/x.jsp", TYPE, body("u.txt", "hi")), "WEB-INF/i4upload");
			assertEquals("n1", up.getString("note"));
			// With txt denied, u.txt is refused. With only exe denied, the same Upload then stores
			// it.
			up.setUploadDeniedFilesList("txt");
			assertFalse(up.upload("file"));
			up.setUploadDeniedFilesList("exe");
			assertTrue(up.upload("file"));
			assertEquals("hi", FileUtils.readFileText(new File(dir, "u.txt").getPath()));
			// with no type lists a .jsp is still refused; a body cut short uploads nothing
			assertFalse(new Upload(Web.request("/x.jsp", TYPE, body("u.jsp", "hi")), "WEB-INF/i4upload").upload("file"));
			byte[] cut = body("u.txt", "hi");
			// Dropping the last 8 bytes of the 11-byte closing "\r\n--XyZ--\r\n" leaves "\r\n-",
			// so the file part never ends.
			assertFalse(new Upload(Web.request("/x.jsp", TYPE, Arrays.copyOf(cut, cut.length - 8)), "WEB-INF/i4upload").upload("file"));
		} finally {
			new File(dir, "u.txt").delete();
			new File(dir, "u.jsp").delete();
			dir.delete();
		}
	}
}
