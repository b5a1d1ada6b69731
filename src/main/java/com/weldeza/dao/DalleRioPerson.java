/*
 * Holds one account row with no setters: the constructor takes the five strings in column order
 * (type, nick_name, name, pwd, user_id), and each getter returns its field unchanged.
 */
package com.weldeza.dao;

/**
 * One row of the gaea-account table: type, nick_name, name, pwd, user_id.
 */
public class DalleRioPerson {

	private String type;
	private String nick_name;
	private String name;
	private String pwd;
	private String user_id;

	/**
	 * The arguments are all Strings, so two swapped arguments still compile and are stored under
	 * the wrong column.
	 */
	public DalleRioPerson(String type, String nick_name, String name, String pwd, String user_id) {
		this.type = type;
		this.nick_name = nick_name;
		this.name = name;
		this.pwd = pwd;
		this.user_id = user_id;
	}

	public String getType() {
		return type;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}

	public String getUser_id() {
		return user_id;
	}
}
