<%@ page contentType="text/html;charset=UTF-8" import="jvc.web.action.ActionContent,jvc.module.JList,jvc.util.StringUtils" %><%
ActionContent input = (ActionContent) request.getAttribute("input");
JList list = new JList(input, "res");
%><table>
<% while (list.next()) { %><tr><td><%= StringUtils.tripScript(list.getString("code")) %></td><td><%= StringUtils.tripScript(list.getString("name")) %></td><td><%= list.getString("price") %></td></tr>
<% } %></table>
