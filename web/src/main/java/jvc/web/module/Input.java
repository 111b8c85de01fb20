package jvc.web.module;

/**
 * action 的参数:&lt;input name="" value="" set="true|false"/&gt;,value 也可写作元素内容。
 * set 为 true 时参数按请求参数保存,后面的 action 也能读到
 */
public class Input {
	private String name;
	private String value;
	private boolean set;

	public Input(String name, String value, boolean set) {
		this.name = name;
		this.value = value;
		this.set = set;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isSet() {
		return set;
	}
}
