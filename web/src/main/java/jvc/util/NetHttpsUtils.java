/*
 * Downloads one URL with a default Apache HttpClient and saves the body under the directory path.
 * The name comes from the URL-decoded Content-Disposition filename, and that name is returned. A
 * response without that header throws before anything is written, and a failed copy deletes the
 * partial file and rethrows.
 */
package jvc.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class NetHttpsUtils {

	/**
	 * 通过URL下载文件
	 * 
	 * @param fileUrl 文件下载地址
	 * @param path    下载的文件路径
	 * @return
	 * @throws Exception 
	 */
	public static String downFileByHttps(String fileUrl, String path) throws Exception {
		CloseableHttpClient httpclient = HttpClients.createDefault();
		
		CloseableHttpResponse response = httpclient.execute(new HttpGet(fileUrl));
		HttpEntity entity = response.getEntity();
		InputStream is = entity.getContent();
		
		Header disposition = response.getFirstHeader("Content-Disposition");
		String fileName = disposition == null ? null : disposition.getValue();// 拿到文件名
		if (fileName == null) {
			LogUtils.error("fileName=" + fileName);
			throw new Exception("fileName=" + fileName);
		}else {
		// "attachment; filename=a%20b.pdf" becomes "a b.pdf" after the text following "filename="
		// is decoded.
		fileName = URLDecoder.decode(fileName.substring(fileName.indexOf("filename=") + 9), "UTF-8");
		}
		System.out.println("文件名为：" + fileName);
		// getContentLength is -1 when the length is unknown, which prints as 0KB.
		System.out.println("文件大小：" + entity.getContentLength() / 1024 + "KB");

		// getName keeps only the last path segment of the header's name, so the file is placed
		// directly under path.
		File file = new File(path + "/" + new File(fileName).getName());
		FileOutputStream fileout;
		try {
			fileout = new FileOutputStream(file);
			/**
			 * 根据实际运行效果 设置缓冲区大小
			 */
			byte[] buffer = new byte[1024];
			int ch = 0;
			while ((ch = is.read(buffer)) != -1) {
				fileout.write(buffer, 0, ch);
			}
			fileout.flush();
			fileout.close();
		} catch (Exception e) {
			// A body that could not be copied whole is no download: the partial file goes and the
			// error reaches the caller.
			e.printStackTrace();
			file.delete();
			throw e;
		} finally {// 关闭资源
			// Closes the body stream on both success and failure.
			is.close();

		}
		httpclient.close();
		return fileName;

	}

	public static void main(String[] args) throws Exception {
		downFileByHttps("https://files.example/policy/download?id=EXAMPLE_ID", "/Users/demo/Downloads/");

	}

}
