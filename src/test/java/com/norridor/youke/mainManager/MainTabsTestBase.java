package com.norridor.youke.mainManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.mainManager.controller.FragmentTabHost;
import com.norridor.youke.mainManager.controller.MainActivity;
import com.norridor.youke.mainManager.controller.MainTabBarController;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** Starts the main screen after a login, as the login screens do, and switches its tabs. */
public abstract class MainTabsTestBase extends AppTestBase {

    protected MainActivity main;

    /** Opens MainActivity and shows tab index (0 home, 1 grab centre, 2 customers, 3 mine); returns its view. */
    protected View openTab(int index) {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        return showTab(index);
    }

    protected View showTab(int index) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(MainTabBarController.getTabText()[index]).getView();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The intent of the screen the last tap started. */
    protected Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** The message of the dialog on top, if it is one of the app's one- and two-button dialogs. */
    protected String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d != null && d.isShowing() ? d.findViewById(R.id.tvDialog_message) : null;
        return message == null ? null : message.getText().toString();
    }
}
