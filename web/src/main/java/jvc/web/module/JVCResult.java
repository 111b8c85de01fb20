package jvc.web.module;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jvc.module.JList;

/**
 * 结果集:列(Field)和行(字段名小写为键的 Map)
 */
public class JVCResult {
	private List<Field> column = new ArrayList<Field>();
	private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	/** 同名的列(不分大小写)只保留第一个 */
	public void AddColumn(Field field) {
		if (!exsitsColumn(field.getFieldName()))
			column.add(field);
	}

	public void AddColumn(String name) {
		AddColumn(new Field(name, name));
	}

	@SuppressWarnings("unchecked")
	public void AddResult(Map map) {
		result.add(map);
	}

	public List<Map<String, Object>> getResult() {
		return result;
	}

	public List<Field> getColumn() {
		return column;
	}

	public boolean exsitsColumn(String name) {
		for (Field field : column) {
			if (field.getFieldName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	public JList toJList() {
		return new JList(this);
	}
}
