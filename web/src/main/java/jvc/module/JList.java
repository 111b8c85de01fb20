/*
 * Wraps a JVCResult of row maps, keyed by lowercase field names, behind a forward-only cursor.
 * next() advances _Iterator and sets curItem, and the getField/getX accessors read curItem, so
 * next() must select a row first. reset() restarts the cursor over every row of the result, while
 * the filters replace only the iterator and Size; most export methods call reset() themselves and
 * leave the cursor wherever their loop stops. nameMap maps each lowercase name back to its
 * first-seen original spelling for case-preserving output. Row maps are shared by reference with
 * the JObjects, pages and lists built from this one; only clone copies them.
 */
package jvc.module;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jvc.util.ArrayUtils;
import jvc.util.DoubleUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;
import jvc.util.comparator.JListComparator;
import jvc.util.db.page.CustomPage;
import jvc.web.action.ActionContent;
import jvc.web.component.Options;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;
import jvc.web.module.Json;

public class JList {
	/**
	 * Cursor over the rows. The filters replace it with an iterator over a filtered copy, and
	 * reset() replaces it with one over every row. It stays null after the no-argument constructor
	 * until reset() or an add runs.
	 */
	private Iterator<Map<String, Object>> _Iterator = null;
	/**
	 * Row the cursor last moved to. It is null until the first successful next() and keeps the
	 * last row once next() returns false.
	 */
	private Map<String, Object> curItem = null;
	/**
	 * Lowercase field name to first-seen original spelling; joinToJson, toJson(true) and
	 * JObject.toCaseMap use it to restore case.
	 */
	private Map<String, Object> nameMap = new HashMap<String, Object>();
	/**
	 * Number of rows the cursor can visit: set from the result, narrowed by the filters and
	 * recounted by the add methods; remove() leaves it unchanged.
	 */
	private int Size = 0;
	private ActionContent actionContent = null;
	private int pageSize = 0;
	private int pageCount = 0;

	public int getPageCount() {
		return pageCount;
	}
	private JVCResult result;

	/**
	 * Starts with an empty result and no cursor, so next() returns false until an add or reset()
	 * builds the iterator.
	 */
	public JList() {
		result = new JVCResult();
	}

	/**
	 * objMap must be a JVCResult or null; anything else fails the cast in setValue.
	 */
	public JList(Object objMap) {
		setValue(objMap);
	}

	/**
	 * setValue installs a fresh ActionContent, so the given one must be assigned after it or it
	 * would be overwritten.
	 */
	public JList(ActionContent actionContent, String Name) {
		setValue(actionContent.getParamObj(Name));
		this.actionContent = actionContent;
	}

	public void setValue(Object objMap) {
		if (objMap == null)
			objMap = new JVCResult();
		result = (JVCResult) objMap;
		this._Iterator = result.getResult().iterator();
		// Records each column's original spelling under its lowercase name; the first spelling
		// wins when two columns differ only by case.
		for (Field field : result.getColumn()) {
			if (!nameMap.containsKey(field.getFieldName().toLowerCase()))
				nameMap.put(field.getFieldName().toLowerCase(), field.getFieldName());
		}
		Size = result.getResult().size();
		actionContent = new ActionContent();
	}

	// 返回合格的字段值
	public String FindValue(String field, String where) {
		if (actionContent == null) {
			actionContent = new ActionContent();
		}
		// Scans every row from the start, copies its entries into actionContent as parameters and
		// tests where against them. Returns the first match's field as text (a null value gives
		// "null"), or "" when no row matches; the shared cursor is untouched.
		for (Map<String, Object> curItem : result.getResult()) {
			for (Map.Entry<String, Object> entry : curItem.entrySet()) {
				actionContent.setParam(entry.getKey().toString().toLowerCase(), entry.getValue());
			}
			if (actionContent.checkCondition(where)) {
				return String.valueOf(curItem.get(field.toLowerCase()));
			}
		}
		return "";
	}

	public String getParse(String Parse, String parttern) {
		return StringUtils.format(getParse(Parse), parttern);
	}

	public List<Map<String, Object>> getResult() {
		return result.getResult();
	}

	public JObject getJObject() {
		// The JObject wraps curItem itself, and load() moves any mixed-case key of that row to
		// lowercase. It then shares this list's nameMap, so edits made through it change the row
		// and the names.
		JObject obj = new JObject();
		obj.load(curItem);
		obj.nameMap=nameMap;
		return obj;
	}

	// 返回迭代器，可手工操作
	public Iterator<Map<String, Object>> toIterator() {
		// Independent of the shared cursor and always over every row of the result.
		return result.getResult().iterator();
	}

	public boolean checkCondition(String Where) {
		// An empty condition passes. Otherwise the current row's values are substituted and the
		// parsed text must read as the number 1: "1" passes, while "0" or non-numeric text
		// (default 0) fails. A current row is needed.
		if (Where.equals("")) {
			return true;
		}

		return DoubleUtils.strToDouble(getParse(Where), 0) == 1;

	}

	public String getParse(String Parse) {
		if (actionContent == null) {
			actionContent = new ActionContent();
		}
		// Copies the current row into actionContent parameters before parsing; curItem must be set
		// by next() first, or the loop throws NullPointerException.
		for (Map.Entry<String, Object> entry : curItem.entrySet()) {
			actionContent.setParam(entry.getKey().toString().toLowerCase(), entry.getValue());
		}
		return actionContent.getParse(Parse);
	}

	// 提供简单过滤功能
	public void DoFilter(String field, String value) {
		if (actionContent == null) {
			actionContent = new ActionContent();
		}
		if (_Iterator == null)
			_Iterator = result.getResult().iterator();
		// Consumes the cursor from where it stands, not from the first row, so rows already passed
		// are dropped and a second call narrows the previous result. Values are compared as text,
		// and a missing field reads as "null"; the result list itself is unchanged.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (_Iterator.hasNext()) {
			Map<String, Object> map = _Iterator.next();
			if (String.valueOf(map.get(field.toLowerCase())).equals(value)) {
				list.add(map);
			}
		}
		_Iterator = list.iterator();
		Size = list.size();
	}

	// 提供简单过滤功能
	public String getSelectValue(String valueField, String keyField, String keyValue) {
		if (actionContent == null) {
			actionContent = new ActionContent();
		}
		// Uses its own iterator, so the shared cursor keeps its position.
		Iterator<Map<String, Object>> _Iterator = result.getResult().iterator();
		while (_Iterator.hasNext()) {
			Map<String, Object> map = _Iterator.next();
			if (String.valueOf(map.get(keyField.toLowerCase())).equals(keyValue)) {
				return String.valueOf(map.get(valueField.toLowerCase()));
			}
		}
		return "";
	}

	public String getStringById(String ID, String text) {
		return ArrayUtils.getName(getField(ID), text);
	}

	public void setFilter(String Where) {
		if (actionContent == null) {
			actionContent = new ActionContent();
		}
		// Unlike DoFilter, always starts from every row of the result, so a new condition replaces
		// an earlier filter instead of narrowing it.
		_Iterator = result.getResult().iterator();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (_Iterator.hasNext()) {
			Map<String, Object> curItem = _Iterator.next();
			for (Map.Entry<String, Object> entry : curItem.entrySet()) {
				actionContent.setParam(entry.getKey().toString().toLowerCase(), entry.getValue());
			}
			if (actionContent.checkCondition(Where)) {
				list.add(curItem);
			}
		}
		_Iterator = list.iterator();
		Size = list.size();
	}

	public int size() {
		return Size;
	}

	public String getString(String fieldName) {
		return getField(fieldName);
	}

	public String getField(String fieldName, String parttern) {
		return StringUtils.format(getField(fieldName), parttern);
	}

	public int getFieldSize() {
		return result.getColumn().size();
	}

	public double getDouble(String fieldName) {
		return DoubleUtils.strToDouble(getField(fieldName), 0);
	}

	public int getInt(String fieldName) {
		return StringUtils.toInt(getField(fieldName), 0);
	}

	public long getLong(String fieldName) {
		return StringUtils.toLong(getField(fieldName), 0);
	}

	public Time getTime(String fieldName) {
		return StringUtils.toTime(getField(fieldName));
	}

	public Date getDate(String fieldName) {
		return StringUtils.toDate(getField(fieldName));
	}

	public Timestamp getTimestamp(String fieldName) {
		return StringUtils.toTimestamp(getField(fieldName));
	}

	public String getFieldArray(String strFieldName) {
		// Joins several fields of the current row with "|"; e.g. "a,b" with a=1 and b=2 gives
		// "1|2".
		String[] fieldNames = strFieldName.split(",");
		String strValue = "";
		for (int i = 0; i < fieldNames.length; i++) {
			strValue += (i == 0 ? "" : "|") + getField(fieldNames[i]);
		}
		return strValue;
	}

	public String getField(String fieldName) {
		// With no current row, returns "" after the LogUtils call; a missing or null value also
		// reads as "".
		if (curItem == null) {
			LogUtils.test();
			return "";
		}
		Object v = curItem.get(fieldName.toLowerCase());
		if (v == null) {
			return "";
		} else {
			return String.valueOf(v);
		}
	}

	public void setField(String fieldName, String value) {
		if (!nameMap.containsKey(fieldName.toLowerCase()))
			nameMap.put(fieldName.toLowerCase(), fieldName);
		// Writes into the current row map itself, which the result shares; a current row is
		// needed.
		curItem.put(fieldName.toLowerCase(), value);
	}

	public Map<String, Object> getNameMap() {
		return nameMap;
	}

	public void setNameMap(Map<String, Object> nameMap) {
		this.nameMap = nameMap;
	}

	public void set(String fileName, Object value) {
		setField(fileName, String.valueOf(value));
	}

	public Object get(String key) {
		return curItem.get(key.toLowerCase());
	}

	public void addJList(JList jList) {
		// Drains jList's cursor from its current position, appends its row maps by reference and
		// leaves jList at its end. jList's names are adopted only while this list has none, and no
		// columns are added.
		while (jList.next()) {
			if (nameMap.entrySet().size() == 0) {
				nameMap = jList.nameMap;
			}
			result.AddResult(jList.curItem);
		}
		Size = result.getResult().size();
		reset();
	}

	public void addJObject(JObject jObject) {
		// Appends the object's own map, not a copy.
		result.AddResult(jObject.toMap());
		Size = result.getResult().size();
		// On the first add into a list with no names, adopts the object's names and creates one
		// column per original spelling, in that nameMap's iteration order.
		if (nameMap.entrySet().size() == 0) {
			nameMap = jObject.nameMap;
			Object[] nameArray = nameMap.values().toArray();
			for (int i = 0; i < nameArray.length; i++) {
				Field field = new Field(nameArray[i].toString(), nameArray[i].toString());
				result.AddColumn(field);
			}
		}
		reset();
	}

	public void sort(String fieldName, int order) {
		// Sorts the shared row list in place, then restarts the cursor over all rows.
		Collections.sort(result.getResult(), new JListComparator(fieldName, order));
		reset();
	}

	public void sort(String fieldName) {
		sort(fieldName, 2);
	}

	public String getFiled(int idx) {
		// Reads by column position: an index at or beyond the column count returns null, and a
		// missing value gives "null".
		if (result.getColumn().size() <= idx)
			return null;
		String fieldName = result.getColumn().get(idx).getFieldName().toLowerCase();
		return String.valueOf(curItem.get(fieldName));
	}

	public String getFieldName(int idx) {
		String fieldName = getFieldNameCase(idx);
		if (fieldName == null)
			return null;
		return fieldName.toLowerCase();
	}

	public String getFieldNameCase(int idx) {
		if (result.getColumn().size() <= idx)
			return null;
		return result.getColumn().get(idx).getFieldName();
	}

	public String getField(int idx) {
		String fieldName = getFieldName(idx);
		if (fieldName == null)
			return null;
		return String.valueOf(curItem.get(fieldName));
	}

	public void reset() {
		_Iterator = result.getResult().iterator();
	}

	public boolean hasNext() {
		return _Iterator.hasNext();
	}

	public void remove(Object row) {
		// Size and the cursor are not updated.
		result.getResult().remove(row);
	}

	public boolean next() {
		if (_Iterator == null) // 特殊情况下迭代器为NULL.
			return false;
		if (_Iterator.hasNext()) {
			curItem = _Iterator.next();
		} else {
			return false;
		}

		return true;
	}

	public Map<String, Object> getFieldMap() {
		return curItem;
	}

	public void handleToJson(Json json, String jsonName) {
		// Restarts the cursor and adds every row under the same jsonName with lowercase keys; the
		// cursor is left at the end.
		reset();
		while (next()) {
		
			Json handleJson = new Json();
			for (Map.Entry<String, Object> entry : curItem.entrySet()) {
				handleJson.add(entry.getKey().toString(), entry.getValue());
			}

			json.add(jsonName, handleJson);
		}
	}

	public void joinToJson(Json json, String jsonName) {
		reset();
		while (next()) {
			Json handleJson = new Json();
			for (Map.Entry<String, Object> entry : curItem.entrySet()) {
				// Keys are mapped back to their original spelling through nameMap; a key missing
				// from nameMap yields a null name.
				handleJson.add((String) nameMap.get(entry.getKey()), entry.getValue());
			}
			json.add(jsonName, handleJson);
		}
	}

	public String[] toArray(String field) {
		reset();
		// Sized by the full result, which reset() makes the loop walk entirely, so every slot is
		// filled.
		String[] strArray = new String[result.getResult().size()];
		int i = 0;
		while (next()) {
			strArray[i++] = getString(field);
		}
		return strArray;
	}

	public Set<String> toSet(String field) {
		reset();
		Set<String> set = new HashSet<String>();
		while (next()) {
			set.add(getString(field));
		}
		return set;
	}

	public Integer[] toArrayInt(String field) {
		reset();
		Integer[] strArray = new Integer[result.getResult().size()];
		int i = 0;
		while (next()) {
			strArray[i++] = getInt(field);
		}
		return strArray;
	}

	// 生成逗号分隔的字符串，一般用于IN的操作
	public String toAString(String field) {
		// The "?" field makes one SQL placeholder per row: three rows give "?,?,?", and no rows
		// give "".
		if (field.equals("?")) {
			String strValue = "";
			reset();
			while (next()) {
				strValue += "?";
				if (hasNext()) {
					strValue += ",";
				}
			}
			return strValue;
		}
		return toAString(field, "");
	}

	public String toAString(String field, String quotationMarks) {
		reset();
		String strValue = "";
		while (next()) {
			// With quotationMarks "'", values a and b give "'a','b'"; no comma follows the last
			// row.
			strValue += quotationMarks + getString(field) + quotationMarks;
			if (hasNext()) {
				strValue += ",";
			}
		}
		return strValue;
	}

	public String toJson() {
		return toJson(false);
	}

	public String toJson(boolean useName) {
		reset();
		Json json = new Json();
		while (next()) {
			Json _json = new Json();
			for (Map.Entry<String, Object> entry : curItem.entrySet()) {
				// useName restores the original spelling through nameMap; otherwise keys stay
				// lowercase.
				_json.add(useName ? (String) nameMap.get(entry.getKey()) : entry.getKey().toString(), entry.getValue());
			}
			json.add(null, _json);
		}
		String strJson = json.toArrString();
		// Rewinds again so callers find the cursor at the start.
		reset();
		return strJson;
	}

	public String toTxt() {
		reset();
		String strValue = "";
		while (next()) {
			Iterator<Field> fieldIter = result.getColumn().iterator();
			while (fieldIter.hasNext()) { // 按顺序输出
				String ccName = fieldIter.next().getFieldName();
				// Skips a column named exactly "row". Null values print as "null", and each row
				// ends with CRLF.
				if (ccName.equals("row"))
					continue;
				strValue += curItem.get(ccName.toLowerCase());
				if (fieldIter.hasNext()) {
					strValue += ",";
				}
			}
			strValue += "\r\n";
		}
		return strValue;
	}

	public List<Map<String, Object>> toList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		reset();
		while (next()) {
			// Returns the row maps themselves, so changes to them change this list.
			list.add(curItem);
		}
		return list;
	}

	// 以原始大小写的字段名返回
	public List<Map<String, Object>> toListCase() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		reset();
		while (next()) {
			// Builds a new map per row, keyed by original spelling, through getJObject.
			list.add(getJObject().toCaseMap());
		}
		return list;
	}

	public String getFieldList(ActionContent actionContent, String StringName, String filedName) {
		// Uses the current row; the option source is the actionContent parameter named StringName.
		Map<String, Object> map = JList.this.curItem;
		String selected = String.valueOf(map.get(filedName.toLowerCase()));
		Options options = new Options(actionContent.getParamObj(StringName), selected);
		return options.getSelectName();
	}

	public String getFieldList(ActionContent actionContent, String StringName, String[] fieldNames) {
		Map<String, Object> map = JList.this.curItem;
		String[] seletednames = new String[fieldNames.length];
		for (int j = 0; j < fieldNames.length; j++) {
			seletednames[j] = String.valueOf(map.get(fieldNames[j].toLowerCase()));
		}
		Options options = new Options(actionContent.getParamObj(StringName));
		return options.getSelectName(seletednames);

	}

	// 设置分页的时候必须要使用
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		// Integer division rounds up: 45 rows at 20 per page give (45+19)/20 = 3, so Math.ceil
		// receives an already whole value. A pageSize of 0 throws ArithmeticException.
		pageCount = (int) Math.ceil((size() + pageSize - 1) / pageSize);
	}

	public JList getPage(int curpage) {
		JList jlist = new JList();
		CustomPage custompage = new CustomPage();
		// Relies on pageSize from setPageSize. The second loop copies rows start through end
		// inclusive; e.g. start 21 and end 40 skip 20 rows and copy 20.
		custompage.init(size(), pageSize, curpage);
		reset();
		for (long i = 0L; i < custompage.getStartIndex() - 1; i++) { // 页内序号从1开始计数，JList从0开始
			next(); // 向后移动
		}
		for (long i = custompage.getStartIndex() - 1; i < custompage.getEndIndex(); i++) { // 页内序号从1开始计数，JList从0开始
			next();
			// Copied rows are the same maps as in this list; on its first add the new page adopts
			// this list's names and builds columns from them.
			jlist.addJObject(getJObject());
		}
		reset();
		return jlist;
	}

	// 生成下拉框的option列表，ThisField为option的值，FeildShow为显示内容，ThisField_SelectedValue为逗号分隔的选中值
	public String toSelectOptions(String ThisField, String FeildShow, String ThisField_SelectedValue) {
		return toSelectOptions(ThisField, FeildShow, ThisField_SelectedValue, null);
	}

	public String toSelectOptions(String ThisField, String FeildShow, String ThisField_SelectedValue,
			String bindField) {
		return toSelectOptions(ThisField, FeildShow, ThisField_SelectedValue, bindField, "\"");
	}

	public boolean exsitsSelectOption(String ThisField, String ThisField_SelectedValue) {
		reset();
		// Returns at the first match and leaves the cursor on that row; otherwise the cursor ends
		// past the last row.
		while (next()) {
			String value = getString(ThisField);
			if (value != null && value.equals(ThisField_SelectedValue)) {
				return true;
			}
		}
		return false;
	}

	// 生成下拉框的option列表，bindField不为空时按该字段生成选中判断的脚本
	public String toSelectOptions(String ThisField, String FeildShow, String ThisField_SelectedValue,
			String bindField, String quotationMarks) {
		reset();
		String strValue = "";
		String[] value_array = (ThisField_SelectedValue == null ? "" : ThisField_SelectedValue).split(","); // 允许后面加comma也能正常输出

		while (next()) {
			String viewValue = getString(FeildShow);
			String value = getString(ThisField);
			strValue += " <option value=" + quotationMarks + value + quotationMarks;
			if (bindField == null) {
				// Each value listed in ThisField_SelectedValue marks its option selected; e.g.
				// "0,1" selects the options whose value is "0" or "1".
				for (int k = 0; k < value_array.length; k++) {
					if (value != null && value.equals(value_array[k])) {
						strValue += " selected ";
						break;
					}
				}
			} else {
				// Emits a script fragment instead of a fixed attribute: bindField "Id", value 5
				// and quote " give "+((d.id=='5')?("selected"):"")+".
				strValue += "\"+((" + "d." + bindField.toLowerCase() + "=='" + value + "')?(" + quotationMarks
						+ "selected" + quotationMarks + "):" + quotationMarks + quotationMarks + ")+\"";
			}
			strValue += ">" + viewValue + "</option>";
		}
		return strValue;
	}

	@Override
	public JList clone() {
		// Each row goes into a new map through JObject.clone, though the values themselves are
		// shared; the cursor is rewound afterward.
		JList newJList = new JList();
		reset();
		while (next()) {
			newJList.addJObject(getJObject().clone());
		}
		reset();
		return newJList;
	}

	public static void main(String[] s) {

		// Demo: ten rows with test "0" to "9", printing options with "0" and "1" selected.
		JList list = new JList();
		for (int i = 0; i < 10; i++) {
			JObject obj = new JObject();
			obj.put("test", i + "");
			obj.put("index", i);
			list.addJObject(obj);
		}
		System.out.println(list.toSelectOptions("test", "test", "0,1"));
	}

	/**
	 * Holds nothing to release and does nothing.
	 */
	public void close(){
	}
}
