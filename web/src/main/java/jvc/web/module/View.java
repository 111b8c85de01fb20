package jvc.web.module;

/**
 * 视图:&lt;view name="" path="/xx.jsp"/&gt;,action 返回 name 时转向 path
 */
public class View {
	private String path;

	public View(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
