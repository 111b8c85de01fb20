package jvc.web.filter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 缓存请求体的 request:SafeFilter 检查上传时读过一次请求体,JVCControl 解析上传时可再读一次
 */
public class MyRequestWrapper extends HttpServletRequestWrapper {
	private final byte[] body;

	public MyRequestWrapper(HttpServletRequest request) throws IOException {
		super(request);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = request.getInputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		body = out.toByteArray();
	}

	/** 每次从头读缓存的请求体 */
	public ServletInputStream getInputStream() {
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		return new ServletInputStream() {
			public int read() {
				return in.read();
			}

			public int read(byte[] b, int off, int len) {
				return in.read(b, off, len);
			}

			public boolean isFinished() {
				return in.available() == 0;
			}

			public boolean isReady() {
				return true;
			}

			public void setReadListener(ReadListener listener) {
			}
		};
	}
}
