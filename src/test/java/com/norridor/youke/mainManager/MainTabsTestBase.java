package com.norridor.youke.mainManager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.mainManager.controller.FragmentTabHost;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MainTabBarController;

/** Starts the main screen after a login, as the login screens do, and switches its tabs. */
public abstract class MainTabsTestBase extends AppTestBase {

    protected MainActivity main;

    /** Opens MainActivity and shows tab index (0 home, 1 grab centre, 2 customers, 3 mine); returns its view. */
    protected View openTab(int index) {
        main = open(MainActivity.class);
        return showTab(index);
    }

    protected View showTab(int index) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(MainTabBarController.getTabText()[index]).getView();
    }
}
