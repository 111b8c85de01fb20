package jvc.web.component;

import jvc.module.JList;

/**
 * 选项列表:每行第 1 列为值,第 2 列为名称(第 0 列为查询结果的序号 row),
 * 如 "select id, name from ..." 的结果。
 */
public class Options extends JList {
	private String selected;

	/**
	 * @param list 查询结果(JVCResult)
	 * @param selected 选中的值,多个以逗号分隔
	 */
	public Options(Object list, String selected) {
		super(list);
		this.selected = selected;
	}

	public Options(Object list) {
		this(list, null);
	}

	/** 选中值的名称,多个以逗号连接 */
	public String getSelectName() {
		if (selected == null) return "";
		return getSelectName(selected.split(","));
	}

	/** 各值对应的名称,按给出的顺序以逗号连接;找不到的值略过 */
	public String getSelectName(String[] values) {
		String names = "";
		for (int i = 0; i < values.length; i++) {
			reset();
			while (next()) {
				if (getField(1) != null && getField(1).equals(values[i])) {
					names += (names.length() > 0 ? "," : "") + getField(2);
					break;
				}
			}
		}
		reset();
		return names;
	}
}
