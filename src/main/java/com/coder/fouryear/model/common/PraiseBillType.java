/*
 * Two kinds of praise target, each tied to a fixed int code returned by getNum.
 */
package com.coder.fouryear.model.common;

public enum PraiseBillType {
	PICCAMPUS(1), CAMPUSKNOWN_ANSWER(2);
	
	private final int num;
	private PraiseBillType(int num) {
	       this.num = num;
	}
	
	public int getNum() {
	       return num;
	}
}
