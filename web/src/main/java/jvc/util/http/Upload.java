/*
 * Parses a multipart servlet request once, when the object is constructed, into a list of parts
 * and a map of field values. The upload methods then write the accepted file parts under a
 * directory below the web root. Every write path applies the same filter: it rejects .jsp and
 * .class names and checks the extension against optional allow and deny lists. Each write also
 * records "<field>.filesize" in the map. upload1File stops after the first file it writes, while
 * uploadAll writes every file and can thumbnail images in place.
 */
package jvc.util.http;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jvc.util.AppUtils;
import jvc.util.FileUtils;
import jvc.util.ImageUtils;
import jvc.util.StringUtils;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class Upload {
	/**
	 * Stays null when parsing failed, which makes every upload method report failure.
	 */
	List items = null;
	/**
	 * Holds form values by field name, and the client file name for each file field.
	 */
	Map params = new HashMap();
	String UploadAllowedFilesList = "";
	String UploadDeniedFilesList = "";
	String destFilePathName = "";
	String encode = "iso8859-1";

	/**
	 * encode must be set before parse, because parse uses it for header and field decoding. The
	 * path gets a trailing slash, so "img" becomes WebPath + "/img/".
	 */
	public Upload(HttpServletRequest request, String path) {

		encode = AppUtils.isUTF8 ? "utf-8" : "gbk";
		parse(request);
		if (!path.endsWith("/") && !path.endsWith("\\")) {
			path = path + "/";
		}
		this.destFilePathName = AppUtils.WebPath + "/" + path;
	}

	public Upload(HttpServletRequest request, String path, String encode) {
		super();
		this.encode = encode;
		parse(request);
		if (!path.endsWith("/") && !path.endsWith("\\")) {
			path = path + "/";
		}
		this.destFilePathName = AppUtils.WebPath + "/" + path;
	}

	public int getInt(String key) {
		return StringUtils.toInt(getString(key));
	}

	public long getLong(String key) {
		return StringUtils.toLong(getString(key));
	}

	/**
	 * A missing field comes back as the four-letter text "null" rather than null, because
	 * String.valueOf is applied to the map lookup.
	 */
	public String getString(String name) {
		return String.valueOf(params.get(name));
	}

	public boolean upload(String name) {
		return upload(name, null);
	}

	/**
	 * Writes the first acceptable file part whose field name matches case-insensitively,
	 * optionally under saveName. Returns true on the first successful write. If a write fails, the
	 * search continues with later parts.
	 */
	public boolean upload(String name, String saveName) {
		if (items == null)
			return false;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			String fieldName = item.getFieldName();
			String fileName = saveName;
			if (fileName == null) {
				fileName = item.getName();
			}
			if (!item.isFormField() && fieldName.equalsIgnoreCase(name)
					&& !fileName.toLowerCase().endsWith(".jsp")
					&& !fileName.toLowerCase().endsWith(".class")
					&& CheckFileType(fileName)) {
				params.put(fieldName + ".filesize", String.valueOf(item.getSize()));
				fileName = FileUtils.getFileName(fileName);
				params.put(fieldName + ".filename", fileName);
				String path = destFilePathName + fileName;
				File uploadedFile = new File(path);
				if (!uploadedFile.getParentFile().exists()) {
					uploadedFile.getParentFile().mkdirs();
				}
				try {
					item.write(uploadedFile);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return false;
	}

	public boolean uploadAll() {
		return uploadAll(0, 0);
	}

	/**
	 * Returns the saved file name of the first acceptable file part, or null if none could be
	 * written.
	 */
	public String upload1File() {
		if (items == null)
			return null;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			String fieldName = item.getFieldName();
			String fileName = item.getName();
			if (fieldName != null && fileName != null
					&& !fileName.toLowerCase().endsWith(".jsp")
					&& !fileName.toLowerCase().endsWith(".class")
					&& !item.isFormField()) {
				if (CheckFileType(fileName)) {
					fileName = FileUtils.getFileName(fileName);
					System.out.println("uploadfile:" + destFilePathName + "/"
							+ fileName);
					String name = fieldName + ".filesize";
					params.put(name, String.valueOf(item.getSize()));
					File uploadedFile = new File(destFilePathName + "/"
							+ fileName);
					if (!new File(destFilePathName).exists()) {
						new File(destFilePathName).mkdirs();
					}
					try {
						item.write(uploadedFile);
						return fileName;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		return null;
	}

	/**
	 * Writes every acceptable file part. When w and h are both positive, each file is then
	 * overwritten with a thumbnail of that size. A failure clears the result flag but does not
	 * stop the remaining files, and a request with no files returns true.
	 */
	public boolean uploadAll(int w, int h) {
		if (items == null)
			return false;
		Iterator iter = items.iterator();
		boolean flag = true;
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			String fieldName = item.getFieldName();
			String fileName = item.getName();
			if (fieldName != null && fileName != null
					&& !fileName.toLowerCase().endsWith(".jsp")
					&& !fileName.toLowerCase().endsWith(".class")
					&& !item.isFormField()) {

				if (CheckFileType(fileName)) {
					fileName = FileUtils.getFileName(fileName);
					System.out.println("uploadfile:" + destFilePathName + "/"
							+ fileName);
					String name = fieldName + ".filesize";
					params.put(name, String.valueOf(item.getSize()));
					File uploadedFile = new File(destFilePathName + "/"
							+ fileName);
					if (!new File(destFilePathName).exists()) {
						new File(destFilePathName).mkdirs();
					}
					try {
						item.write(uploadedFile);
						if (w > 0 && h > 0) {
							ImageUtils
									.createThumbnail(uploadedFile
											.getAbsolutePath(), uploadedFile
											.getAbsolutePath(), w, h);
						}
					} catch (Exception e) {
						e.printStackTrace();
						flag = false;
					}
				}
			}

		}
		return flag;
	}

	public void parse(HttpServletRequest request) {
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Parts up to 1 MiB are kept in memory, and larger ones spill to the uploadtemp folder.
		factory.setSizeThreshold(1048576);
		String tempPath = AppUtils.AppPath + "/uploadtemp/";
		File tempF = new File(tempPath);
		if (!tempF.exists()) {
			tempF.mkdir();
		}
		factory.setRepository(tempF);
		ServletFileUpload upload = new ServletFileUpload(factory);
		// A setting of 0 or less leaves the total request size unlimited.
		long max = AppUtils.getPropertyLong("UploadTotalMaxFileSize", 0);
		if (max > 0) {
			upload.setSizeMax(max);
		}
		try {
			if (encode != null) {
				upload.setHeaderEncoding(encode);
			}

			items = upload.parseRequest(request);
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				FileItem item = (FileItem) iterator.next();
				if (item.isFormField()) {
					String name = item.getFieldName();
					String value = item.getString(this.encode);
					params.put(name, value);
				} else {
					String name = item.getFieldName();
					String filename = item.getName();
					params.put(name, filename);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Either list being null, or both being empty, allows everything. The deny list is checked
	 * first and wins over the allow list. A non-empty allow list acts as a whitelist. With allowed
	 * "jpg,png", a ".png" file passes and a ".gif" file fails. Entries are split on commas without
	 * trimming, and they are compared case-insensitively with the extension from
	 * FileUtils.getExtName.
	 */
	private boolean CheckFileType(String fileName) {
		if (UploadAllowedFilesList == null || UploadDeniedFilesList == null) {
			return true;
		}
		if (UploadAllowedFilesList.length() == 0
				&& UploadDeniedFilesList.length() == 0) {
			return true;
		}
		String extName = FileUtils.getExtName(fileName);
		if (UploadDeniedFilesList != null && UploadDeniedFilesList.length() > 0) {
			String s[] = UploadDeniedFilesList.split(",");
			for (int i = 0; i < s.length; i++) {
				if (s[i].equalsIgnoreCase(extName)) {
					return false;
				}
			}
		}
		if (UploadAllowedFilesList != null && UploadAllowedFilesList.length() > 0) {
			String s[] = UploadAllowedFilesList.split(",");
			for (int i = 0; i < s.length; i++) {
				if (s[i].equalsIgnoreCase(extName)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	// get set

	public String getPath() {
		return destFilePathName;
	}

	public void setPath(String destFilePathName) {
		this.destFilePathName = destFilePathName;
	}

	public String getUploadAllowedFilesList() {
		return UploadAllowedFilesList;
	}

	public void setUploadAllowedFilesList(String uploadAllowedFilesList) {
		UploadAllowedFilesList = uploadAllowedFilesList;
	}

	public String getUploadDeniedFilesList() {
		return UploadDeniedFilesList;
	}

	public void setUploadDeniedFilesList(String uploadDeniedFilesList) {
		UploadDeniedFilesList = uploadDeniedFilesList;
	}
}
