package com.quavarix.dyrsty.pages.workbench;

import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static com.quavarix.dyrsty.pages.login.Accounts.store;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.watermark.WaterMarkCameraActivity;
import com.quavarix.dyrsty.widget.ShowSelectSiteView;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** Steps of the tests of a site's work: sites of the test's own (made through the server's own calls), the picker, the device's place, photos. */
public final class SiteFixture {
    private static int made;

    private SiteFixture() {
    }

    /** Creates a running site (status 20) at that point, radius 300 m, plan 1's ten nodes from 2026-12-01; returns its id. */
    public static int newSite(String name, double lat, double lng) {
        return newSite(name, lat, lng, "2026-12-01");
    }

    public static synchronized int newSite(String name, double lat, double lng, String start) {
        made++;
        String id = api("api/zf/v1/app/project/create", "name", name, "nickname", "业主" + made, "phone", "1390000" + (1000 + made),
                "city_id", "330100", "build_name", "测试苑", "address", "杭州市测试路1号", "house_number", name, "sign_radius", "300",
                "contract_start_date", "2026-12-01", "contract_end_date", "2027-03-01", "item_type", "1",
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lng));
        api("api/zf/v1/app/project/start/set", "id", id, "plan_start_date", start);
        api("api/zf/v1/app/project/plan/apply", "id", id, "plan_id", "1");
        row("projects", id).put("status", 20);
        return Integer.parseInt(id);
    }

    /** Calls the server as the seeded manager (user 1) from another device; returns the reply's data. */
    public static String api(String path, String... kv) {
        try {
            StringBuilder body = new StringBuilder("token=" + store("login", row("users", 1)));
            for (int i = 0; i < kv.length; i += 2) {
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(AppFlow.server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                String reply = s.next();
                if (!reply.contains("\"1000\"")) {
                    throw new AssertionError(path + ": " + reply);
                }
                int at = reply.indexOf("\"data\":");
                return at < 0 ? "" : reply.substring(at + 7, reply.lastIndexOf('}')).trim();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A row of the server's store as a Map (the server's classes, fastjson's among them, live outside the sandbox). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> row(String table, Object id) {
        return (Map<String, Object>) store("byId", table, id);
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) store("table", table);
    }

    /** The site's nodes in plan order. */
    public static List<Map<String, Object>> nodes(int siteId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : rows("nodes")) {
            if (String.valueOf(siteId).equals(String.valueOf(n.get("project_id")))) {
                out.add(n);
            }
        }
        out.sort(Comparator.comparing(n -> ((Number) n.get("sort")).intValue()));
        return out;
    }

    /** Robolectric's camera hands over an empty JPEG; this one a real small picture. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** Grants location, storage and camera, and puts the device at that point. */
    public static void locateAt(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** Takes one photo with the watermark camera from the add tile of the host's photo grid. */
    public static void takePhoto(AppCompatActivity host, GridView grid) {
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.imageView).performClick();
        bottomList(0); // 拍照
        WaterMarkCameraActivity camera = follow(host, WaterMarkCameraActivity.class);
        click(camera, R.id.btn_capture);
        waitUntil("the confirm button", () -> camera.findViewById(R.id.btn_confirm).isClickable());
        click(camera, R.id.btn_confirm);
    }

    /** Taps a row of the bottom list dialog, once it shows. */
    private static void bottomList(int row) {
        clickRow(AppFlow.dialogWith(R.id.rv_home_filter_list).findViewById(R.id.rv_home_filter_list), row);
    }

    /** Taps a blue button (its click goes to its right text). */
    public static void press(Activity activity, int id) {
        ((WJBlueButton) activity.findViewById(id)).getText().performClick();
    }

    /** Taps the head's right text and then the row of the bottom list it shows (0 current site, 1 all sites). */
    public static void headMenu(Activity activity, int row) {
        ((HeadView) activity.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        bottomList(row);
    }

    /** Taps the head's right icon (the shown clickable image other than the back arrow). */
    public static void headIcon(Activity activity) {
        HeadView head = activity.findViewById(R.id.head_view);
        for (View v : views(head)) {
            if (v instanceof ImageView && v != head.getLeftBtn() && v.isShown() && v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no head icon");
    }

    /** True when a shown text view under root has exactly that text. */
    public static boolean shows(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            for (int j = 0; out.get(i) instanceof ViewGroup && j < ((ViewGroup) out.get(i)).getChildCount(); j++) {
                out.add(((ViewGroup) out.get(i)).getChildAt(j));
            }
        }
        return out;
    }

    /** The data of a list. */
    public static List<?> data(View list) {
        return ((BaseQuickAdapter) ((RecyclerView) list).getAdapter()).getData();
    }

    /** The workbench tab's view, shown, with its current site. */
    public static View bench(MainActivity main) {
        click(main, R.id.rb_4);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabWorkbenchFragment) {
                ShowSelectSiteView site = f.getView().findViewById(R.id.view_show_site);
                waitUntil("a current site", () -> site.getSiteBean() != null);
                return f.getView();
            }
        }
        throw new AssertionError("no workbench");
    }

    /** In the site picker that the activity opened next, searches the site of that name and taps it. */
    public static void choose(Activity from, String name) {
        SelectProjectActivity picker = follow(from, SelectProjectActivity.class);
        View list = picker.findViewById(R.id.recycler_view);
        // the first load (no keyword) must be in before the search, or its late reply replaces the search's
        waitUntil("the sites", () -> data(list).size() > 0);
        EditText search = picker.findViewById(R.id.et_select_project);
        search.setText(name);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the site " + name, () -> data(list).size() == 1 && name.equals(((ProjectInfoBean) data(list).get(0)).getName()));
        clickRow((RecyclerView) list, 0);
    }

    /** Makes the site of that name the workbench's current site through its picker. */
    public static void pickSite(MainActivity main, String name) {
        View bench = bench(main);
        bench.findViewById(R.id.view_show_site).performClick();
        choose(main, name);
        ShowSelectSiteView site = bench.findViewById(R.id.view_show_site);
        waitUntil("the picked site", () -> name.equals(site.getSiteBean().getName()));
    }
}
