/*
 * Mutable dictionary entry with an int code, a name, a description and a one-character level;
 * toString prints all four fields.
 */
package com.coder.fouryear.model.common;

public class ProvinceCityAreaDict {
	private int PCACode;
	private String PCAName;
	private String PCADesc;
	private char PCALevel;
	
	public int getPCACode() {
		return PCACode;
	}
	public void setPCACode(int pCACode) {
		// The parameter differs from the field only in the case of its first letter, so this bare
		// assignment writes the field.
		PCACode = pCACode;
	}
	public String getPCAName() {
		return PCAName;
	}
	public void setPCAName(String pCAName) {
		PCAName = pCAName;
	}
	public String getPCADesc() {
		return PCADesc;
	}
	public void setPCADesc(String pCADesc) {
		PCADesc = pCADesc;
	}
	public char getPCALevel() {
		return PCALevel;
	}
	public void setPCALevel(char pCALevel) {
		PCALevel = pCALevel;
	}
	@Override
	public String toString() {
		return "ProvinceCityAreaDict [PCACode=" + PCACode + ", PCAName="
				+ PCAName + ", PCADesc=" + PCADesc + ", PCALevel=" + PCALevel
				+ "]";
	}
}
