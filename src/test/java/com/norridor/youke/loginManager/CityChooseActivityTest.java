/*
 * Exercises the region picker. ChooseType 1 walks province, city and area and saves them to
 * preferences, while ChooseType 0 returns the choice as result extras. Provinces fetched once are
 * kept in CommonCode's shared list, so later opens work with the server stopped. The GPS row and
 * the location permission flow are driven through Robolectric's permission shadow and toasts.
 * MlmmApp's static flags and the shared list outlive a test, so each test resets them first.
 */
package com.norridor.youke.loginManager;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.AppTestBase;
import com.norridor.youke.R;
import com.norridor.youke.Utils.CommonCode;
import com.norridor.youke.loginManager.controller.CityChooseActivity;
import com.norridor.youke.mainManager.controller.MlmmApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

public class CityChooseActivityTest extends AppTestBase {

    /**
     * Without this reset a test would see provinces or flags left by an earlier one and could skip
     * the request or the permission flow.
     */
    @Before
    public void fresh() {
        MlmmApp.isCityChooseFirst = false;
        MlmmApp.isCityChoosePermissions = false;
        CommonCode.getInstance().listProvince = new ArrayList<>();
        login();
    }

    private CityChooseActivity open(int chooseType) {
        Intent intent = new Intent(app, CityChooseActivity.class).putExtra("ChooseType", chooseType);
        return open(CityChooseActivity.class, intent);
    }

    /**
     * The indexed layout holds its RecyclerView as its first child, and the rows are read through
     * it.
     */
    private RecyclerView list(Activity activity) {
        IndexableLayout layout = activity.findViewById(R.id.indexable_city_choose);
        return (RecyclerView) layout.getChildAt(0);
    }

    /**
     * Lays the list out first so its rows exist, then reads the name of each attached row; only
     * attached rows are counted, which covers these short lists.
     */
    private List<String> names(RecyclerView rv) {
        layout(rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) names.add(text(rv.getChildAt(i), R.id.tvCityC_name));
        return names;
    }

    @Test
    public void choosesAProvinceThenItsCityThenItsAreaAndSavesThem() {
        CityChooseActivity activity = open(1);
        RecyclerView rv = list(activity);
        // The adapter appears only once data arrives, hence the null check; four provinces come
        // back.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("山东省", "北京市", "广东省", "澳门特别行政区"), names(rv));

        tapCity(rv, "山东省");
        assertEquals(Arrays.asList("青岛市", "济南市"), names(rv));
        tapCity(rv, "青岛市");
        assertEquals(Arrays.asList("黄岛区", "市南区"), names(rv));
        tapCity(rv, "市南区");
        // Picking the area ends the choice with an OK result and all three names saved.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("山东省", prefs.getMapProvinceName());
        assertEquals("青岛市", prefs.getMapCityName());
        assertEquals("市南区", prefs.getMapAreaName());
    }

    @Test
    public void laterOpensUseTheKeptProvincesAndReturnTheChoiceInExtras() {
        // The first open fetches and keeps the provinces; stopping the server then shows the
        // second open uses the kept list.
        RecyclerView first = list(open(0));
        waitUntil(() -> first.getAdapter() != null && first.getAdapter().getItemCount() == 4);
        server.stop();

        CityChooseActivity activity = open(0);
        RecyclerView rv = list(activity);
        assertEquals(4, names(rv).size());
        // a province without cities ends the choice at once
        tapCity(rv, "澳门特别行政区");
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("澳门特别行政区", result.getStringExtra("ProvinceName"));
        // The absent city comes back as an empty string, not null.
        assertEquals("", result.getStringExtra("CityName"));
    }

    @Test
    public void theGpsRowReportsAFailedFixAndLocatesAgainOnLaterOpens() {
        // Every location permission and phone state is granted, so with isCityChooseFirst set the
        // screen starts locating as soon as it opens.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION);
        MlmmApp.isCityChooseFirst = true;
        CityChooseActivity activity = open(1);
        // no fix is known: the failure toast, the row keeps its retry text
        waitUntil(() -> "定位失败..".equals(ShadowToast.getTextOfLatestToast()));
        TextView row = activity.findViewById(R.id.tvCityC_location);
        assertEquals("重新定位", row.getText().toString());

        // Resetting the toasts makes each wait see only a new failure, not the one already shown.
        ShadowToast.reset();
        tap(row);
        waitUntil(() -> "定位失败..".equals(ShadowToast.getTextOfLatestToast()));

        // permission was given, so a later open locates by itself
        ShadowToast.reset();
        open(1);
        waitUntil(() -> "定位失败..".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusingBackgroundLocationIsToldAndLaterOpensDoNotAsk() {
        // Background location is withheld, so the screen requests it with code 16.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MlmmApp.isCityChooseFirst = true;
        CityChooseActivity activity = open(1);
        assertEquals(16, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The denial is fed straight into the callback, as the platform would deliver it.
        activity.onRequestPermissionsResult(16, new String[]{ACCESS_BACKGROUND_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("尚未开启定位权限", ShadowToast.getTextOfLatestToast());

        // The refusal is remembered: a new instance makes no permission request.
        CityChooseActivity again = open(1);
        assertEquals(null, shadowOf(again).getLastRequestedPermission());
    }
}
