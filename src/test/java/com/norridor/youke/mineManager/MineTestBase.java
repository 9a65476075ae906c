package com.norridor.youke.mineManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** Helpers for the coupon, record, member, top-up and checkout screens. */
public abstract class MineTestBase extends AppTestBase {

    protected <A extends Activity> A launch(Intent intent, Class<A> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows the activity's last started intent, as Android would. */
    protected <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), started.getComponent().getClassName());
        return launch(started, type);
    }

    /** Lays the list out so that its rows exist, and returns row i. */
    protected View row(RecyclerView rv, int i) {
        rv.setItemAnimator(null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest dialog, if it is showing. */
    protected String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView(), id) : null;
    }
}
