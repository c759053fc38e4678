package com.quavarix.dyrsty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;

import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Steps of the app that the tests share: waiting for replies, logging in, following screens. */
public final class AppFlow {
    /** A user of the server's seed. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private AppFlow() {
    }

    public static StubServer server() {
        try {
            return StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the server does with one call, in place of the path's endpoint, which it is handed. */
    public interface OneCall {
        Object handle(StubServer.Endpoint endpoint, stubserver.Call call) throws Exception;
    }

    /**
     * The next call to that path (one that needs a token) is handled once as given; later calls are
     * answered as before. A step that throws drops the call with HTTP 500, as a failing network does.
     */
    public static void onNextCall(String path, OneCall once) {
        Object route = org.robolectric.util.ReflectionHelpers.<java.util.Map<String, Object>>getField(server(), "routes").get(path);
        StubServer.Endpoint endpoint = org.robolectric.util.ReflectionHelpers.getField(route, "endpoint");
        String description = org.robolectric.util.ReflectionHelpers.getField(route, "description");
        server().route(path, call -> {
            server().route(path, endpoint, description);
            try {
                return once.handle(endpoint, call);
            } catch (stubserver.ApiException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, description);
    }

    /** Runs the main looper, letting the server's replies arrive, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the activity that the given one started next, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitUntil("a started " + expected.getSimpleName(),
                // a system request (the main screen asks for location permission) is no page
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The text of the view of that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the seeded user in through the login screen and returns the main screen it opens. */
    public static MainActivity logIn() {
        return logIn(PHONE, PASSWORD);
    }

    /** Logs that user in with the password through the login screen; returns the main screen. */
    public static MainActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_change_login_type); // from code login to password login
        type(login, R.id.login_input_username, phone);
        type(login, R.id.login_input_password, password);
        click(login, R.id.login_btn_into);
        MainActivity main = follow(login, MainActivity.class);
        // the company's lists that the login fetches beside the main screen, and the configs that the app
        // fetches at its start: many pages read them from the cache when they open
        String company = com.quavarix.dyrsty.utils.sputil.LoginUtil.getUserInfo(main).getLogin_company_id();
        waitUntil("the company's lists and the configs", () -> AppDictSPUtil.getConfigItemByColumn(main, "project_status") != null
                && CompanyInfoSpUtils.getFollwTagList(main, company + "follow_tag") != null
                && CompanyInfoSpUtils.getClueSourceTagList(main, company + "clue_source") != null
                && CompanyInfoSpUtils.getFollowTypeList(main, company + "follow_type") != null
                && CompanyInfoSpUtils.getClueConfigList(main, company + "clue_config") != null);
        return main;
    }

    /** Taps the row at that data position of a list (after its header rows), scrolling it into view. */
    public static void clickRow(RecyclerView list, int position) {
        rowView(list, position).performClick();
    }

    /** The view of the row at that data position of a list (after its header rows), laid out. */
    public static View rowView(RecyclerView list, int position) {
        int at = position + (list.getAdapter() instanceof BaseQuickAdapter
                ? ((BaseQuickAdapter) list.getAdapter()).getHeaderLayoutCount() : 0);
        list.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idle();
        if (list.findViewHolderForAdapterPosition(at) == null) {
            int width = list.getWidth() > 0 ? list.getWidth() : 1080;
            list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + list.getMeasuredHeight());
        }
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Taps the first view under root whose text is exactly that text, or its nearest parent that listens to taps. */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Shows the workbench tab of the main screen and taps the module tile with that identifier. */
    public static void openTile(MainActivity main, String identifier) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // activities started before (e.g. a permission request) are not the tile's
        }
        click(main, R.id.rb_4);
        int[] lists = {R.id.recycler_view_simple, R.id.recycler_view, R.id.recycler_view_clue};
        waitUntil("the tile " + identifier, () -> {
            View bench = null;
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.quavarix.dyrsty.pages.workbench.TabWorkbenchFragment && f.getView() != null) {
                    bench = f.getView();
                }
            }
            for (int id : lists) {
                RecyclerView list = bench == null ? null : bench.findViewById(id);
                if (list == null) {
                    continue;
                }
                java.util.List<?> data = ((BaseQuickAdapter) list.getAdapter()).getData();
                for (int i = 0; i < data.size(); i++) {
                    if (identifier.equals(((PageButtonBean.ButtonListBean) data.get(i)).getIdentifier())) {
                        clickRow(list, i);
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** Picks the site with that id as the workbench's current site, through the site picker. */
    public static void chooseSite(MainActivity main, int siteId) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts are not the picker
        }
        click(main, R.id.rb_4);
        waitUntil("the workbench", () -> main.findViewById(R.id.view_show_site) != null);
        main.findViewById(R.id.view_show_site).performClick();
        com.quavarix.dyrsty.pages.workbench.SelectProjectActivity picker =
                follow(main, com.quavarix.dyrsty.pages.workbench.SelectProjectActivity.class);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        int[] at = {-1};
        waitUntil("site " + siteId + " in the picker", () -> {
            java.util.List<?> data = ((BaseQuickAdapter) list.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                if (((com.quavarix.dyrsty.bean.ProjectInfoBean) data.get(i)).getId() == siteId) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        clickRow(list, at[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a WJBlueButton: its clicks go to its right-hand text view. */
    public static void press(Activity activity, int id) {
        activity.findViewById(id).findViewById(R.id.tv_blue_btn_right).performClick();
    }

    /**
     * In the person picker that `from` opened, taps the persons of those nicknames (a tap toggles a
     * preselected one off), confirms, and hands the picker's answer back to `from`.
     */
    public static void pickPersons(Activity from, String... nicknames) {
        com.quavarix.dyrsty.pages.select.SelectPersonActivity picker =
                follow(from, com.quavarix.dyrsty.pages.select.SelectPersonActivity.class);
        RecyclerView list = picker.findViewById(R.id.rv_person_list);
        for (String name : nicknames) {
            int[] at = {-1};
            waitUntil("the person " + name, () -> {
                java.util.List<?> data = ((BaseQuickAdapter) list.getAdapter()).getData();
                for (int i = 0; i < data.size(); i++) {
                    if (name.equals(((com.quavarix.dyrsty.bean.UserBean) data.get(i)).getNickname())) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            });
            clickRow(list, at[0]);
        }
        press(picker, R.id.wj_sumit);
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** Taps the text in the newest showing dialog that holds it (a bottom list, a date picker), once one shows. */
    public static void tapInDialog(String text) {
        shownDialog("a dialog with " + text, d -> clickText(d.getWindow().getDecorView(), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest showing dialog that holds a view of that id (a bottom list, a message), once one shows. */
    public static android.app.Dialog dialogWith(int id) {
        return shownDialog("a dialog with the view " + id, d -> d.findViewById(id) != null);
    }

    /** The newest showing dialog that passes the test (which may tap in it), once one shows. */
    private static android.app.Dialog shownDialog(String what, java.util.function.Predicate<android.app.Dialog> which) {
        android.app.Dialog[] found = new android.app.Dialog[1];
        waitUntil(what, () -> {
            java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && which.test(shown.get(i))) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a photo grid's add tile, chooses the album and hands one picked photo back; waits for its upload. */
    public static void pickPhoto(Activity host, com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton grid) throws Exception {
        android.widget.GridView g = grid.findViewById(R.id.grid_view);
        g.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        g.layout(0, 0, 1000, g.getMeasuredHeight());
        String before = grid.getSubmitUrl();
        g.getChildAt(g.getChildCount() - 1).findViewById(R.id.imageView).performClick();
        tapInDialog("从相册选择");
        java.util.ArrayList<String> photos = new java.util.ArrayList<>(java.util.Collections.singletonList(photoFile()));
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        waitUntil("the upload", () -> !grid.getSubmitUrl().equals(before));
    }

    /** A new one-pixel PNG file on the phone, as a photo picker hands back; its path. */
    public static String photoFile() throws java.io.IOException {
        java.io.File f = java.io.File.createTempFile("photo", ".png");
        java.nio.file.Files.write(f.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        return f.getAbsolutePath();
    }


    /** Pulls a SwipyRefreshLayout down with a finger, as a user reloads a list. */
    public static void pullDown(View swipy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = Math.max(1, swipy.getWidth() / 2f);
        swipy.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipy.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, 10 + 150 * i, 0));
        }
        swipy.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, 1510, 0));
    }
}
