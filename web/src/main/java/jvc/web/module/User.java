package jvc.web.module;

import java.io.Serializable;

/**
 * 登录用户,保存在 session 的 "User" 中
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1978L;
	private String userID;
	private String groupID;
	private String sessionKey;

	public User(String userID, String groupID, String sessionKey) {
		this.userID = userID;
		this.groupID = groupID;
		this.sessionKey = sessionKey;
	}

	public String getUserID() {
		return userID;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getSessionKey() {
		return sessionKey;
	}
}
