package com.lanbenex.mobile.mutil.android.app;

import com.lanbenex.mobile.mutil.android.util.EntityBase;

/**
 * APP版本信息 (AppUpdate.getVersion): XmlUtil fills each setter from the tag of the same name
 * (setAppVersion from &lt;app-version&gt;, setReleaseTime from &lt;release-time&gt;, ...).
 */
public class MVersion extends EntityBase {

	private String app;
	private String appVersion;
	private String url;
	private String releaseTime;
	private String configVersion;

	public MVersion() {
	}

	public MVersion(String code, String msg) {
		super(code, msg);
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public void setConfigVersion(String configVersion) {
		this.configVersion = configVersion;
	}

	@Override
	public String toString() {
		return "MVersion[result=" + getResult() + ", code=" + getCode() + ", msg=" + getMsg() + ", app=" + app + ", appVersion=" + appVersion + ", url=" + url + ", releaseTime=" + releaseTime + ", configVersion=" + configVersion + "]";
	}
}
