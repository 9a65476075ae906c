/*
 * Holds a fragment with an optional tab title and count. When a constructor does not set them,
 * title stays null and count stays 0, and the three-argument constructor reuses the two-argument
 * one.
 */
package com.norridor.youke.Utils.TabUtils;

import androidx.fragment.app.Fragment;

public class FragmentInfo {
	public Fragment fragment;
	public String title;
	public int count;
	
	public FragmentInfo(Fragment fragment) {
		this.fragment = fragment;
	}

	public FragmentInfo(String title, Fragment fragment) {
		this.fragment = fragment;
		this.title = title;
	}
	
	public FragmentInfo(String title, Fragment fragment, int count) {
		this(title, fragment);
		this.count = count;
	}
}
