/*
 * Holds one record as a map keyed by lowercase names, plus nameMap, which keeps each name's
 * first-seen spelling in insertion order. put and get lowercase the label, so lookups ignore case,
 * while toJson, toTable, merge, clone and toCaseMap use nameMap to write the original spellings
 * back. load adopts an outside map, such as a JList row, by reference and rewrites its keys in
 * place. After load(null), put does nothing and the accessors return null, empty or zero results.
 */
package jvc.module;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import jvc.util.StringUtils;
import jvc.web.module.Json;

public class JObject {
	private Map<String, Object> map = new HashMap<>();
	/**
	 * Package-private so JList can share its own name map with the objects it builds.
	 */
	Map<String, Object> nameMap = new LinkedHashMap<>();

	public int size() {
		if (map == null) {
			return 0;
		} else {
			return map.size();
		}
	}

	public Map<String, Object> toMap() {
		return map;
	}

	public void joinToJson(Json json) {
		for (Map.Entry<String, Object> entry : this.map.entrySet()) {
			json.add((String) nameMap.get(entry.getKey()), entry.getValue());
		}
	}

	public Map<String, Object> toCaseMap() {
		Map<String, Object> map = new HashMap<>();
		for (Map.Entry<String, Object> entry : this.map.entrySet()) {
			map.put((String) nameMap.get(entry.getKey()), entry.getValue());
		}
		return map;
	}

	public void load(Map<String, Object> map) {
		this.map = map;
		nameMap = new LinkedHashMap<>();
		if (map != null) {
			// Iterates over a copy of the keys because mixed-case keys are removed inside the
			// loop: "Name" is taken out and stored back as "name", with "Name" kept in nameMap.
			// Lowercase and null keys stay in place, and null keys get no nameMap entry.
			for (String key : new ArrayList<>(map.keySet())) {
				put(key, key == null || key.equals(key.toLowerCase()) ? map.get(key) : map.remove(key));
			}
		}
	}

	public void put(String strLabel, Object strValue) {
		if (strLabel == null) {
			return;
		}
		if (map == null) {
			return;
		}
		// The first spelling wins: put("Test",1) then put("TEST",2) leaves test=2 named "Test".
		if (!nameMap.containsKey(strLabel.toLowerCase()))
			nameMap.put(strLabel.toLowerCase(), strLabel);
		map.put(strLabel.toLowerCase(), strValue);
	}

	public Object get(String strLabel) {
		if (strLabel == null) {
			return null;
		}
		if (map == null) {
			return null;
		}
		return map.get(strLabel.toLowerCase());
	}

	public Set<String> getkeySet() {
		if (map == null) {
			return null;
		}
		return map.keySet();
	}

	public Set<Map.Entry<String, Object>> getEntrys() {
		if (map == null) {
			return null;
		}
		return map.entrySet();
	}

	public String getString(String strLabel) {
		Object v = get(strLabel);
		if (v == null) {
			return "";
		} else {
			return v.toString();
		}
	}

	public int getInt(String strLabel) {
		return StringUtils.toInt(getString(strLabel));
	}

	public int getInt(String strLabel, int iDefault) {
		return StringUtils.toInt(getString(strLabel), iDefault);
	}

	public long getLong(String strLabel) {
		return StringUtils.toLong(getString(strLabel));
	}

	public double getDouble(String strLabel) {
		return StringUtils.toDouble(getString(strLabel));
	}

	public String getMoney(String strLabel) {
		return StringUtils.format(getString(strLabel), "0.00");
	}

	public Timestamp getTimestamp(String strLabel) {
		return StringUtils.toTimestamp(getString(strLabel));
	}

	public Date getDate(String strLabel) {
		return StringUtils.toDate(getString(strLabel));
	}

	public Time getTime(String strLabel) {
		return StringUtils.toTime(getString(strLabel));
	}

	public String toTable(String tableName) {
		Object[] nameArray = nameMap.values().toArray();
		String FieldName = "";
		String Value = "";
		for (Object label : nameArray) {
			// Columns follow nameMap order, and a column spelled "row" is skipped. Values are
			// quoted after doubling backslashes and escaping quotes, so \'1' becomes \\\'1\'.
			if (label.equals("row"))
				continue;
			if (!FieldName.equals(""))
				FieldName += ",";
			FieldName += label;
			if (!Value.equals(""))
				Value += ",";
			Value += "'"
					+ getString(label.toString()).replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'")
							+ "'";
		}
		return "insert into  " + tableName + "(" + FieldName + ")" + "values (" + Value + ")";
	}

	public void merge(JObject otherObj) {
		Object[] nameArray = otherObj.nameMap.values().toArray();
		// Overwrites this object's values with otherObj's under otherObj's spellings, skipping
		// "row".
		for (Object label : nameArray) {
			if (label.equals("row"))
				continue;
			put(label.toString(), otherObj.get(label.toString()));
		}
	}

	public String toJson() {
		Json json = new Json();
		Object[] nameArray = nameMap.values().toArray();
		for (Object label : nameArray) {
			if (label.equals("row"))
				continue;
			json.add(label.toString(), map.get(label.toString().toLowerCase()));
		}
		return json.toString();
	}

	public String getDifference(JObject otherObj) {
		return getDifference(otherObj, null);
	}

	// 与otherObj比较，返回取值不同的字段描述；nameMap不为空时用于字段的显示名称
	public String getDifference(JObject otherObj, JObject nameMap) {
		if (otherObj == null) {
			return null;
		} else {
			String ccValue = "";
			// Only this object's keys are compared, so fields present only in otherObj are not
			// reported. Each change reads key=old->new: a=1 against a=2 gives "a=1->2", and a=1
			// against a missing value gives "a=1->null".
			for (Map.Entry<String, Object> entry : this.map.entrySet()) {
				// 两者都为空时视为相等
				if (!(entry.getValue() == null && otherObj.get(entry.getKey()) == null)) {
					// 当前无值，参照对象有值
					if (entry.getValue() == null && otherObj.get(entry.getKey()) != null) {
						if (!ccValue.equals(""))
							ccValue += ",";
						ccValue += " " + entry.getKey() + "=" + entry.getValue() + "->" + otherObj.get(entry.getKey());
					} else {
						if (!entry.getValue().equals(otherObj.get(entry.getKey()))) {
							if (!ccValue.equals(""))
								ccValue += ",";
							String label = entry.getKey();
							if (nameMap != null) {
								// The nameMap parameter is a JObject of display labels and shadows
								// the field; the null-to-value branch above uses the raw key.
								if (nameMap.get(label) != null) {
									label = nameMap.getString(label);
								}
							}
							ccValue += label + "=" + entry.getValue() + "->" + otherObj.get(entry.getKey());
						}
					}

				}
			}
			return ccValue;
		}
	}



	@Override
	public JObject clone() {
		JObject _clone = new JObject();
		// Rebuilds the keys from their original spellings, so the copy gets its own map and
		// nameMap; the values themselves are shared.
		for (Map.Entry<String, Object> fieldMap : this.getEntrys()) {
			_clone.put(String.valueOf(nameMap.getOrDefault(fieldMap.getKey(), fieldMap.getKey())), fieldMap.getValue());
		}
		return _clone;
	}



	public static void main(String[] args) {
		// Demo: merges two objects and prints the resulting insert statement.
		JObject json = new JObject();
		json.put("Test", "1");
		JObject json2 = new JObject();
		json2.put("Test2", "\\'1'");
		json.merge(json2);
		System.out.println(json.toTable("abc"));

	}
}
