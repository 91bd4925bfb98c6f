/*
 * Holds the signed-in user's two ids, nickname and login type as plain mutable fields with no
 * checks, so the strings stay null and loginType stays 0 until set; toString prints all four.
 */
package com.obmerel.sdk.model;

/**
 * The signed-in user that login and account switch hand to the game.
 */
public class UserInfo {

	private String userId;
	private String userId2;
	private String nickname;
	private int loginType;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId2() {
		return userId2;
	}

	public void setUserId2(String userId2) {
		this.userId2 = userId2;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	@Override
	public String toString() {
		return "UserInfo{userId=" + userId + ", userId2=" + userId2 + ", nickname=" + nickname + ", loginType=" + loginType + "}";
	}
}
