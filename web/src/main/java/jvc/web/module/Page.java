package jvc.web.module;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jvc.util.AppUtils;
import jvc.util.LogUtils;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 页面:页面 a.b.c 对应 WEB-INF/page/a/b/c.xml(AppUtils.AppPath 下的 page 目录),格式:
 * <pre>
 * &lt;page dbname="" timeoutpage="/login.jsp"&gt;
 *   &lt;command name="list" dbname="" dbtrans="false" transparam="false"&gt;
 *     &lt;action name="Query" dbname=""&gt;
 *       &lt;input name="sql" value="select * from t"/&gt;
 *       &lt;action name="..."&gt;...&lt;/action&gt;   对每行结果执行
 *     &lt;/action&gt;
 *   &lt;/command&gt;
 *   &lt;view name="ok" path="/ok.jsp"/&gt;
 * &lt;/page&gt;
 * </pre>
 * 没有的 dbname 属性为 null;没有 timeoutpage 时为 AppUtils.LoginPage。
 */
public class Page {
	private boolean loaded = false;
	private String dbName;
	private String timeOutPage;
	private List<Command> commandList = new ArrayList<Command>();
	private Map<String, View> viewMap = new HashMap<String, View>();

	public Page(String pageName) {
		String path = AppUtils.AppPath + "/page/" + pageName.replace('.', '/') + ".xml";
		File file = new File(path);
		if (!file.exists()) {
			LogUtils.error("page not found:" + path);
			return;
		}
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = builder.build(file);
			Element root = doc.getRootElement();
			dbName = root.getAttributeValue("dbname");
			timeOutPage = root.getAttributeValue("timeoutpage");
			if (timeOutPage == null)
				timeOutPage = AppUtils.LoginPage;
			for (Iterator<?> it = root.getChildren("command").iterator(); it.hasNext();) {
				Element e = (Element) it.next();
				Command command = new Command(e.getAttributeValue("name"), e.getAttributeValue("dbname"),
						"true".equalsIgnoreCase(e.getAttributeValue("dbtrans")),
						"true".equalsIgnoreCase(e.getAttributeValue("transparam")));
				loadActions(e, command.getActions());
				commandList.add(command);
			}
			for (Iterator<?> it = root.getChildren("view").iterator(); it.hasNext();) {
				Element e = (Element) it.next();
				viewMap.put(e.getAttributeValue("name"), new View(e.getAttributeValue("path")));
			}
			loaded = true;
		} catch (Exception e) {
			LogUtils.error("page error:" + path, e);
		}
	}

	private void loadActions(Element parent, List<Action> actions) {
		for (Iterator<?> it = parent.getChildren("action").iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			Action action = new Action(e.getAttributeValue("name"), e.getAttributeValue("dbname"));
			for (Iterator<?> it2 = e.getChildren("input").iterator(); it2.hasNext();) {
				Element in = (Element) it2.next();
				String value = in.getAttributeValue("value");
				if (value == null)
					value = in.getTextTrim();
				action.getInputList().add(new Input(in.getAttributeValue("name"), value,
						"true".equalsIgnoreCase(in.getAttributeValue("set"))));
			}
			loadActions(e, action.getActionList());
			actions.add(action);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public String getDBName() {
		return dbName;
	}

	public String getTimeOutPage() {
		return timeOutPage;
	}

	public List<Command> getCommandList() {
		return commandList;
	}

	public Command getContorl(String cmd) {
		for (Command command : commandList) {
			if (command.getName().equals(cmd))
				return command;
		}
		return null;
	}

	public View getView(String name) {
		return viewMap.get(name);
	}
}
