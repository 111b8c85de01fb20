/*
 * Builds HTML option markup for select controls, either from a "value,text|value,text" string or
 * from a Jvc_DataSource row looked up by id. A row of type 0 holds SQL, where and order parts that
 * are joined with spaces, run, and passed to JList.toSelectOptions. A row of type 1 holds a
 * delimited string that is parsed the way strToOptions parses it. In that case a non-null
 * fieldName replaces the fixed selected flag with a template test.
 */
package jvc.util;

import jvc.module.JList;
import jvc.module.JObject;

public class OptionsUtils {

	public static String loadFromDataSource(String datasourceId,String selectedValue){
		return loadFromDataSource(datasourceId,selectedValue,null);
	}
	/**
	 * Each '|' entry splits on ','; text falls back to value, so "1,A|2" with selectedValue "2"
	 * gives an option 1 labelled A and a selected option 2 labelled 2.
	 */
	public static String strToOptions(String dataSource,
			String selectedValue) {
		String[] keyValue = dataSource.split("[|]");
		String options = "";
		for (int i = 0; i < keyValue.length; i++) {
			String[] e = keyValue[i].split(",");
			// An entry of only commas splits to an empty array and is skipped, while an empty
			// entry still yields an option with an empty value.
			if (e.length < 1) {
				continue;
			}
			String value = e[0];
			String text = e[0];
			if (e.length > 1) {
				text = e[1];
			}
			String selected = value.equals(selectedValue) ? "selected" : "";
			options += "<option  value='" + value + "' " + selected + ">"
					+ text + "</option>";
		}
		return options;
	}
	public static String loadFromDataSource(String datasourceId,
			String selectedValue,String fieldName) {
		JObject jObject = DBUtils
				.getJObject(
						"select * from Jvc_DataSource where datasourceId=?",
						new String[] { datasourceId });
		// An unknown datasourceId yields an empty string.
		if (jObject == null) {
			return "";
		}
		if (jObject.getInt("datasourceType") == 0) {
			JList jList = DBUtils
					.getJList(jObject.getString("datasourceSql")
							+ " "
							+ jObject.getString("datasourceWhere")
							+ " "
							+ jObject.getString("datasourceOrder")
							);
			// The result's fields at positions 1 and 2 become the option value and text.
			return jList.toSelectOptions(jList.getFieldName(1), jList.getFieldName(2), selectedValue, fieldName);
		} else if (jObject.getInt("datasourceType") == 1) {
			String options = "";
			String[] keyValue = jObject.getString("dataSourceSql").split(
					"[|]");
			for (int i = 0; i < keyValue.length; i++) {
				String[] e = keyValue[i].split(",");
				if (e.length < 1) {
					continue;
				}
				String value = e[0];
				String text = e[0];
				if (e.length > 1) {
					text = e[1];
				}
				String selected = value.equals(selectedValue) ? "selected" : "";
				if(fieldName!=null){
					// With fieldName "Sex" and value "1", this emits a block testing d.sex=='1',
					// so selection happens later when the template renders against data d.
					selected = "{{# if( (d."+fieldName.toLowerCase()+"=='"+ value + "')){ }}selected {{#} }}";
				}
				options += "<option  value='" + value + "' " + selected + ">"
						+ text + "</option>";
			}
			return options;
		}
		
		// Any other datasourceType yields no options.
		return "";
	}

	/**
	 * Twelve entries in the value,text form that strToOptions reads.
	 */
	public static final String CHINESE_BIRTH_YEAR = "1,鼠|2,牛|3,虎|4,兔|5,龙|6,蛇|7,马|8,羊|9,猴|10,鸡|11,狗|12,猪";
	public static final String CONSTELLATION ="1,白羊座|2,金牛座|3,双子座|4,巨蟹座|5,狮子座|6,处女座|7,天秤座|8,天蝎座|9,射手座|10,魔羯座|11,水瓶座|12,双鱼座";
}
