package com.norridor.youke.mainManager.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部菜单的TabHost，每个标签对应一个Fragment
 */
public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
