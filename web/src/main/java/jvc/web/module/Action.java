package jvc.web.module;

import java.util.ArrayList;
import java.util.List;

/**
 * &lt;action name="Query" dbname=""&gt;:name 为 action 类名(见 ActionFactory),
 * 包含 input 参数和对每行结果执行的下级 action
 */
public class Action {
	private String name;
	private String dbName;
	private List<Input> inputList = new ArrayList<Input>();
	private List<Action> actionList = new ArrayList<Action>();

	public Action(String name, String dbName) {
		this.name = name;
		this.dbName = dbName;
	}

	public String getName() {
		return name;
	}

	/** 没有 dbname 属性时为 null,使用 command 的连接 */
	public String getDBName() {
		return dbName;
	}

	public List<Input> getInputList() {
		return inputList;
	}

	public List<Action> getActionList() {
		return actionList;
	}
}
