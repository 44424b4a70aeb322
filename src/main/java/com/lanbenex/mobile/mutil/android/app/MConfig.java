package com.lanbenex.mobile.mutil.android.app;

import com.lanbenex.mobile.mutil.android.util.EntityBase;

import java.util.List;

/**
 * APP配置信息 (AppUpdate.getConfig): the configuration version, the service addresses, the global
 * settings and the courts with their permissions and settings.
 */
public class MConfig extends EntityBase {

	private String app;
	private String configVersion;
	private List<MAddress> address;
	private List<MAConfig> configGlobal;
	private List<MCourt> court;

	public MConfig() {
	}

	public MConfig(String code, String msg) {
		super(code, msg);
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}

	public void setAddress(List<MAddress> address) {
		this.address = address;
	}

	public void setConfigGlobal(List<MAConfig> configGlobal) {
		this.configGlobal = configGlobal;
	}

	public void setCourt(List<MCourt> court) {
		this.court = court;
	}

	@Override
	public String toString() {
		return "MConfig[result=" + getResult() + ", code=" + getCode() + ", msg=" + getMsg() + ", app=" + app + ", configVersion=" + configVersion + ", address=" + address + ", configGlobal=" + configGlobal + ", court=" + court + "]";
	}

	/**
	 * 一项配置: &lt;config key value type/&gt;
	 */
	public class MAConfig {

		private String key;
		private String value;
		private String type;

		public void setKey(String key) {
			this.key = key;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setType(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return "MAConfig[key=" + key + ", value=" + value + ", type=" + type + "]";
		}
	}

	/**
	 * 一个业务地址: &lt;address scode value/&gt;
	 */
	public class MAddress {

		private String scode;
		private String value;

		public void setScode(String scode) {
			this.scode = scode;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return "MAddress[scode=" + scode + ", value=" + value + "]";
		}
	}

	/**
	 * 一项权限: &lt;auth id name sort&gt;权限&lt;/auth&gt;
	 */
	public class MAuth {

		private String id;
		private String name;
		private String sort;
		private String auth;

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public void setAuth(String auth) {
			this.auth = auth;
		}

		@Override
		public String toString() {
			return "MAuth[id=" + id + ", name=" + name + ", sort=" + sort + ", auth=" + auth + "]";
		}
	}

	/**
	 * 一个法院: &lt;court fydm dm fjm fdm fymc fyjc fyjb fydc&gt; with its permissions and settings
	 */
	public class MCourt {

		private String fydm;
		private String dm;
		private String fjm;
		private String fdm;
		private String fymc;
		private String fyjc;
		private String fyjb;
		private String fydc;
		private List<MAuth> auth;
		private List<MAConfig> configCourt;

		public void setFydm(String fydm) {
			this.fydm = fydm;
		}

		public void setDm(String dm) {
			this.dm = dm;
		}

		public void setFjm(String fjm) {
			this.fjm = fjm;
		}

		public void setFdm(String fdm) {
			this.fdm = fdm;
		}

		public void setFymc(String fymc) {
			this.fymc = fymc;
		}

		public void setFyjc(String fyjc) {
			this.fyjc = fyjc;
		}

		public void setFyjb(String fyjb) {
			this.fyjb = fyjb;
		}

		public void setFydc(String fydc) {
			this.fydc = fydc;
		}

		public void setAuth(List<MAuth> auth) {
			this.auth = auth;
		}

		public void setConfigCourt(List<MAConfig> configCourt) {
			this.configCourt = configCourt;
		}

		@Override
		public String toString() {
			return "MCourt[fydm=" + fydm + ", dm=" + dm + ", fjm=" + fjm + ", fdm=" + fdm + ", fymc=" + fymc + ", fyjc=" + fyjc + ", fyjb=" + fyjb + ", fydc=" + fydc + ", auth=" + auth + ", configCourt=" + configCourt + "]";
		}
	}
}
