package jvc.web.module;

import java.util.ArrayList;
import java.util.List;

/**
 * &lt;command name="" dbname="" dbtrans="true|false" transparam="true|false"&gt;:依次执行的 action。
 * dbtrans 时整个 command 在一个事务中;transparam 时请求参数全部带到输出
 */
public class Command {
	private String name;
	private String dbName;
	private boolean dbtrans;
	private boolean transParam;
	private List<Action> actions = new ArrayList<Action>();

	public Command(String name, String dbName, boolean dbtrans, boolean transParam) {
		this.name = name;
		this.dbName = dbName;
		this.dbtrans = dbtrans;
		this.transParam = transParam;
	}

	public String getName() {
		return name;
	}

	/** 没有 dbname 属性时为 null,使用 page 的数据库 */
	public String getDBName() {
		return dbName;
	}

	public boolean isDbtrans() {
		return dbtrans;
	}

	public boolean isTransParam() {
		return transParam;
	}

	public List<Action> getActions() {
		return actions;
	}
}
