/*
 * Declares an empty screen that takes all its behaviour from BaseActivity.
 */
package com.coder.fouryear.activity;

public class SearchActivity extends BaseActivity {
}
