package com.zalnorex.bhost.fragments;

/**
 * Display modes of a boast list.
 */
final class ListModes {

	/**
	 * The list shows the boasts of its own source
	 */
	static final int CUSTOM_ID = 0;

	private ListModes() {
	}
}
