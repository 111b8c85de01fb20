<%@ page contentType="text/xml;charset=UTF-8" import="jvc.web.action.ActionContent,jvc.module.JList" %><%!
	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%><%
// @select:把结果(参数 name,缺省 res)的 id、name 列输出为下拉框选项
ActionContent input = (ActionContent) request.getAttribute("input");
String name = input.getForm("name");
if (name.equals("")) name = "res";
JList list = new JList(input, name.toLowerCase());
%><?xml version="1.0" encoding="UTF-8"?>
<select><% while (list.next()) { %>
<option value="<%= esc(list.getString("id")) %>"><%= esc(list.getString("name")) %></option><% } %>
</select>
