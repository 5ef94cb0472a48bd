/*
 * Plain holder for the role data a game reports: a call type plus role id, name and level and
 * server id, name and zone. Setters store values as given, with no checks, and all fields but
 * callType start as null.
 */
package com.ck.sdk.bean;

/**
 * Role data the game reports through CKUser.submitExtraData.
 */
public class UserExtraData {

	/**
	 * 0-3, each reported differently (see CKUser.submitExtraData); 0 starts anti-addiction.
	 */
	private int callType;
	private String roleID;
	private String roleName;
	/**
	 * Kept as a String, so the level is passed on exactly as the game formats it.
	 */
	private String roleLevel;
	private String serverID;
	private String serverName;
	/**
	 * Set separately from serverID; nothing here ties the two together.
	 */
	private String zoneId;

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * Lists every field for logging; unset fields print as "null".
	 */
	@Override
	public String toString() {
		return "UserExtraData{callType=" + callType + ", roleID=" + roleID + ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName
				+ ", zoneId=" + zoneId + "}";
	}
}
