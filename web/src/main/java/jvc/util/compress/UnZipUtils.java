/*
 * Reads the whole zip from the stream in the constructor and keeps the bytes of each non-directory
 * entry in memory, keyed by entry name. fileList keeps the names in archive order.
 */
package jvc.util.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 从流中读出整个 zip,把各文件的内容留在内存中。
 */
public class UnZipUtils {
	/** zip 中文件的名称,按在 zip 中的顺序 */
	public Set<String> fileList = new LinkedHashSet<String>();
	private Map<String, byte[]> contents = new HashMap<String, byte[]>();

	public UnZipUtils(InputStream in) throws IOException {
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry entry;
		byte[] buf = new byte[4096];
		while ((entry = zin.getNextEntry()) != null) {
			if (entry.isDirectory()) continue;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int n;
			// ZipInputStream.read returns -1 at the end of the current entry, which ends this
			// loop. getNextEntry then moves on to the next entry.
			while ((n = zin.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// If a name appears twice, fileList keeps its first position, but the map holds the
			// bytes of the later entry.
			fileList.add(entry.getName());
			contents.put(entry.getName(), out.toByteArray());
		}
	}

	/** 文件内容,没有该文件时返回 null */
	public byte[] getResourceByte(String name) {
		return contents.get(name);
	}
}
