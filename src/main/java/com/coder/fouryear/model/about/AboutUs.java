/*
 * Mutable holder for a project's id, name, descriptive text, newest version string and update
 * location. Each getter returns its field as stored and each setter overwrites it without checks,
 * so any field may be null or empty.
 */
package com.coder.fouryear.model.about;

public class AboutUs {
	private long projectId;
	private String projectName;
	private String ourInfo;
	/**
	 * A plain String: nothing here parses or compares versions.
	 */
	private String newVersion;
	private String updateAddress;
	
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getOurInfo() {
		return ourInfo;
	}
	public void setOurInfo(String ourInfo) {
		this.ourInfo = ourInfo;
	}
	public String getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}
	public String getUpdateAddress() {
		return updateAddress;
	}
	public void setUpdateAddress(String updateAddress) {
		this.updateAddress = updateAddress;
	}
	
	@Override
	public String toString() {
		return "AboutUs [projectId=" + projectId + ", projectName="
				+ projectName + ", ourInfo=" + ourInfo + ", newVersion="
				+ newVersion + ", updateAddress=" + updateAddress + "]";
	}
}
