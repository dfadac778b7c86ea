/*
 * Holds the reply fields of the system-init request. Unlike most entities here it is not
 * Serializable, so it cannot go into a Bundle as a whole. Its values come in as strings, the FTP
 * port included, and the nested User carries the FTP login.
 */
package com.norvelor.live.entities;

import com.zalsatec.ykds.sys.model.Shop;

/** Reply of the system-init request: server time, column, FTP account, status, driver config URL, shop. */
public class SystemInit {
	private String serviceTime;
	private String lanmuId;
	private User ftpUser;
	private String status;
	private String configUrl;
	/**
	 * The app's about text, readable through a getter only.
	 */
	private String appAbout;
	private Shop shop;

	/** The FTP account the server hands out. */
	public static class User {
		private String host;
		/**
		 * Kept as text, so a caller needing a number must parse it.
		 */
		private String port;
		private String userName;
		private String password;

		public String getHost() {
			return host;
		}

		public String getPort() {
			return port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getLanmuId() {
		return lanmuId;
	}

	public User getFtpUser() {
		return ftpUser;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public String getAppAbout() {
		return appAbout;
	}

	public Shop getShop() {
		return shop;
	}
}
