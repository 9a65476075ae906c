/*
 * Inflates the last guide page and, when it is hosted by GuideActivity, wires its skip and start
 * buttons so that either one calls the activity's startLoginActivity.
 */
package com.norridor.youke.loginManager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norridor.youke.CommonAdapter.OnMultiClickListener;
import com.norridor.youke.R;
import com.norridor.youke.loginManager.controller.GuideActivity;

public class Fragment3 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_3, container, false);
        // The instanceof check guards the cast; under any other host the layout is still returned,
        // but neither button gets a listener.
        if (getActivity() instanceof GuideActivity) {
            final GuideActivity guideActivity = (GuideActivity) getActivity();

            //跳过
            view.findViewById(R.id.ivGuide_jump03).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    guideActivity.startLoginActivity();
                }
            });

            //开始体验
            view.findViewById(R.id.ivGuide_start).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Same action as the skip button, so both buttons end on the activity's login
                    // step.
                    guideActivity.startLoginActivity();
                }
            });
        }

        return view;
    }
}
