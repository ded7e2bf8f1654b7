/*
 * Plain holder for version-check data: a version string, a force-update flag, a download link and
 * a message, with no logic tying them together.
 */
package com.brivezo.model.app;

/**
 * 版本信息
 */
public class AppVersion {

	private String version;
	/**
	 * Defaults to false, so an instance whose flag is never set reads as an optional update.
	 */
	private boolean forceUpdate;
	private String downloadLink;
	private String updateMessage;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}
}
