/*
 * Holds a shop's app and link data, filled by Gson from the JSON keys in the SerializedName
 * annotations and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the eight string fields in the same fixed order, and equals and hashCode both
 * compare all eight null-safely, so two Shops are equal exactly when every field matches. The
 * static BAPP strings are key constants that this class itself does not read.
 */
package com.zalsatec.ykds.sys.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 商家信息
 */
public class Shop implements Parcelable {
	/**
	 * Plain string keys; nothing in this class reads them.
	 */
	public static String BAPP = "bapp";
	public static String BAPP_URL = "bapp_url";
	public static String BAPP_LOGO = "bapp_logo";
	public static String BAPP_NAME = "bapp_name";
	public static String BAPP_HELP = "bapp_help";
	public static String BAPP_PIC = "bapp_pic"; //商家背景图片
	public static String BAPP_EQSHOWURL = "bapp_eqshowurl";
	public static String BAPP_SHOP = "bapp_shop";

	/**
	 * Android uses CREATOR to rebuild Shops from a Parcel; it delegates to the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
		@Override
		public Shop createFromParcel(Parcel source) {
			return new Shop(source);
		}

		@Override
		public Shop[] newArray(int size) {
			return new Shop[size];
		}
	};

	@Expose
	@SerializedName("app_id")
	private String appId;
	@Expose
	@SerializedName("app_name")
	private String appName;
	@Expose
	@SerializedName("ext_link_url")
	private String shopUrl;
	@Expose
	@SerializedName("ext_link_icon")
	private String shopLogo;
	@Expose
	@SerializedName("bg_pic")
	private String bgPic;
	
	@Expose
	@SerializedName("eqshow_url")
	private String eqshowUrl;
	/**
	 * business is filled from the JSON key shop_url, while shopUrl comes from ext_link_url.
	 */
	@Expose
	@SerializedName("shop_url")
	private String business;
	@Expose
	@SerializedName("help_url")
	private String helpUrl;

	public String getBgPic() {
		return bgPic;
	}

	public void setBgPic(String bgPic) {
		this.bgPic = bgPic;
	}

	public String getEqshowUrl() {
		return eqshowUrl;
	}

	public void setEqshowUrl(String eqshowUrl) {
		this.eqshowUrl = eqshowUrl;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public int hashCode() {
		// Each field folds in as result = 31 * result + field hash, with null counting as 0; a
		// Shop with all fields null hashes to 31 to the eighth power, wrapped by int overflow.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appId == null) ? 0 : appId.hashCode());
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		result = prime * result + ((bgPic == null) ? 0 : bgPic.hashCode());
		result = prime * result + ((business == null) ? 0 : business.hashCode());
		result = prime * result + ((eqshowUrl == null) ? 0 : eqshowUrl.hashCode());
		result = prime * result + ((helpUrl == null) ? 0 : helpUrl.hashCode());
		result = prime * result + ((shopLogo == null) ? 0 : shopLogo.hashCode());
		result = prime * result + ((shopUrl == null) ? 0 : shopUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class must match, so an instance of a subclass never equals a plain Shop.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Shop other = (Shop) obj;
		if (appId == null) {
			if (other.appId != null) {
				return false;
			}
		} else if (!appId.equals(other.appId)) {
			return false;
		}
		if (appName == null) {
			if (other.appName != null) {
				return false;
			}
		} else if (!appName.equals(other.appName)) {
			return false;
		}
		if (bgPic == null) {
			if (other.bgPic != null) {
				return false;
			}
		} else if (!bgPic.equals(other.bgPic)) {
			return false;
		}
		if (business == null) {
			if (other.business != null) {
				return false;
			}
		} else if (!business.equals(other.business)) {
			return false;
		}
		if (eqshowUrl == null) {
			if (other.eqshowUrl != null) {
				return false;
			}
		} else if (!eqshowUrl.equals(other.eqshowUrl)) {
			return false;
		}
		if (helpUrl == null) {
			if (other.helpUrl != null) {
				return false;
			}
		} else if (!helpUrl.equals(other.helpUrl)) {
			return false;
		}
		if (shopLogo == null) {
			if (other.shopLogo != null) {
				return false;
			}
		} else if (!shopLogo.equals(other.shopLogo)) {
			return false;
		}
		if (shopUrl == null) {
			if (other.shopUrl != null) {
				return false;
			}
		} else if (!shopUrl.equals(other.shopUrl)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Shop [appId=" + appId + ", appName=" + appName + ", shopUrl="
				+ shopUrl + ", shopLogo=" + shopLogo + ", bgPic=" + bgPic
				+ ", eqshowUrl=" + eqshowUrl + ", business=" + business
				+ ", helpUrl=" + helpUrl + "]";
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is appId, appName, shopUrl, shopLogo, bgPic, eqshowUrl, business, helpUrl; a
		// new field must go in at the same position here and in the Parcel constructor, or the
		// values shift into the wrong fields.
		dest.writeString(this.appId);
		dest.writeString(this.appName);
		dest.writeString(this.shopUrl);
		dest.writeString(this.shopLogo);
		dest.writeString(this.bgPic);
		dest.writeString(this.eqshowUrl);
		dest.writeString(this.business);
		dest.writeString(this.helpUrl);
		
	}

	/**
	 * Lets code build an empty Shop and fill it through the setters.
	 */
	public Shop() {
	}

	protected Shop(Parcel in) {
		// Reads the strings in the same order writeToParcel wrote them.
		this.appId = in.readString();
		this.appName = in.readString();
		this.shopUrl = in.readString();
		this.shopLogo = in.readString();
		this.bgPic = in.readString();
		this.eqshowUrl = in.readString();
		this.business = in.readString();
		this.helpUrl = in.readString();
		
	}

}
