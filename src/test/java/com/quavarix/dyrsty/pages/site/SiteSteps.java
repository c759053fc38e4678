package com.quavarix.dyrsty.pages.site;

import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.openTile;
import static com.quavarix.dyrsty.AppFlow.rowView;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.widget.WJReplyDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Steps of the site tests: the device's place, reading a screen, a list's rows, popups and the reply box. */
final class SiteSteps {
    private SiteSteps() {
    }

    /** Grants the location permission and puts the device at that point of that city (for the location stand-ins, with Place). */
    static void locateAt(double lat, double lng, String city, String street) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setAddressLine(0, city + street);
        Place.here = Collections.singletonList(address);
    }

    /** The platform geocoder, which the stand-ins make anew each time: it answers locateAt's place (Robolectric's keeps one per instance). */
    @Implements(Geocoder.class)
    public static class Place {
        static List<Address> here = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return here;
        }
    }

    /** From the workbench's site list, taps the site of that name; returns the page it opens (null: none expected). */
    static <T extends Activity> T openFromList(MainActivity main, String name, Class<T> expected) {
        openTile(main, "project_all");
        SiteListActivity list = follow(main, SiteListActivity.class);
        RecyclerView sites = list.findViewById(R.id.rv_building_list);
        waitUntil("the site " + name, () -> SiteSteps.<ProjectInfoBean>find(sites, p -> name.equals(p.getName())) >= 0);
        clickRow(sites, SiteSteps.<ProjectInfoBean>find(sites, p -> name.equals(p.getName())));
        return expected == null ? null : follow(list, expected);
    }

    /** Taps the right icon of a screen's head (e.g. the map icon). */
    static void headIcon(FragmentActivity activity) {
        HeadView head = activity.findViewById(R.id.head_view);
        List<View> icons = new ArrayList<>();
        collect(head, v -> v instanceof ImageView && v != head.getLeftBtn() && v.hasOnClickListeners(), icons);
        icons.get(icons.size() - 1).performClick();
    }

    /** Taps a view at its centre, as a finger does. */
    static void tapCentre(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Taps the row with that text of the list in the popup window shown last. */
    static void popupText(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> lists = new ArrayList<>();
        collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), v -> v instanceof RecyclerView, lists);
        RecyclerView list = (RecyclerView) lists.get(0);
        for (int i = 0; i < rows(list).size(); i++) {
            if (texts(rowView(list, i)).contains(text)) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the popup");
    }

    /** Writes into the reply box that the page shows and sends it. */
    static void reply(FragmentActivity page, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof WJReplyDialogFragment && f.isAdded()) {
                ((TextView) ((WJReplyDialogFragment) f).getDialog().findViewById(R.id.et_reply_content)).setText(text);
                ((WJReplyDialogFragment) f).getDialog().findViewById(R.id.tv_send_reply).performClick();
                return;
            }
        }
        throw new AssertionError("no reply box");
    }

    /** Types into the edit box of a row like WJEditRowView. */
    static void typeIn(View row, String text) {
        ((TextView) row.findViewById(R.id.et_info_content)).setText(text);
    }

    /** Every text shown under root, one a line. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        List<View> shown = new ArrayList<>();
        collect(root, v -> v instanceof TextView, shown);
        for (View v : shown) {
            out.append(((TextView) v).getText()).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, Predicate<View> which, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (which.test(view)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), which, out);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** The position of the first row that matches, or -1. */
    static <T> int find(RecyclerView list, Predicate<T> which) {
        List<T> data = rows(list);
        for (int i = 0; i < data.size(); i++) {
            if (which.test(data.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
