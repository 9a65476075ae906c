/*
 * Inflates fragment_1 as the first guide page and adds no logic of its own; attachToRoot is false
 * because the pager adds the view to its container.
 */
package com.norridor.youke.loginManager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norridor.youke.R;

/**
 * 引导页第1页
 */
public class Fragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_1, container, false);
    }
}
