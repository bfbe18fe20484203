/*
 * Four constants naming content areas, carrying no data or methods.
 */
package com.coder.fouryear.bean;

public enum SearchType {
    FLEAMARKET,
    PICCAMPUS,
    CAMPUSKNOWN,
    LOSTFOUND;
}
