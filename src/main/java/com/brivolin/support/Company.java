package com.brivolin.support;

import java.io.Serializable;

/**
 * The logged-in company. One instance at a time; a null company_id means logged out. Saved under
 * "company" by FileUtil, and read from the login reply, whose keys are the field names.
 */
public class Company implements Serializable {
	private static final long serialVersionUID = 1L;

	private static Company instance = new Company();

	private Integer company_id;
	private String email;
	private String password;
	private String username;
	private String avatar;
	private String mobile;

	/** Never null. */
	public static Company getInstance() {
		return instance;
	}

	/** null resets to a new, logged-out company. */
	public static void loadInstance(Company company) {
		instance = company == null ? new Company() : company;
	}

	public Integer getCompany_id() {
		return company_id;
	}

	public void setCompany_id(Integer company_id) {
		this.company_id = company_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return username;
	}

	public void setUserName(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
