/*
 * Holds a game role's id, name and level as a plain mutable value with getters and setters, and
 * checks none of the values.
 */
package org.cocos2dx.javascript;

public class Role {
	private String roleId;
	private String roleName;
	private int roleLv;
	public int getRoleLevel() {
		return roleLv;
	}
	public void setRoleLevel(int roleLv) {
		this.roleLv = roleLv;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	
}
