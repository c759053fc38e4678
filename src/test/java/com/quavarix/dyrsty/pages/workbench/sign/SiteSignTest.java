/*
 * Exercises site sign-in through the UI with a faked device location: SiteFixture.locateAt sets
 * the position, and the sign page measures its distance to the chosen site against the site's
 * radius. When the device is outside, the page's error line shows that distance. The record form
 * opens from the sign page; the helpers pass its required items and attach one photo through the
 * JpegCamera shadow named in @Config. The saved record is checked through the record list or the
 * fixture's diary rows.
 */
package com.quavarix.dyrsty.pages.workbench.sign;

import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.lastToast;
import static com.quavarix.dyrsty.AppFlow.type;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.data;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.headMenu;
import static com.quavarix.dyrsty.pages.workbench.SiteFixture.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.SiteProcessBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.widget.WaterMarkTextPicUpdate;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sign in at a site from where the device is; the distance to the site against its radius; the form's checks; the records. */
@RunWith(AppTestRunner.class)
@Config(shadows = SiteFixture.JpegCamera.class)
public class SiteSignTest {

    static String error(SiteSignActivity sign) {
        TextView error = sign.findViewById(R.id.tv_error);
        // Empty while the error line is hidden, so an empty result means no distance warning is
        // shown.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    /** Whether the device's fix has come and lies within the site's radius (the page's is_normal then holds true). */
    static boolean inside(SiteSignActivity sign) {
        return org.robolectric.util.ReflectionHelpers.<Boolean>getField(sign, "is_normal");
    }

    static SiteSignActivity openSign(MainActivity main, String site) {
        SiteFixture.pickSite(main, site);
        AppFlow.openTile(main, "project_patrol_add");
        return follow(main, SiteSignActivity.class);
    }

    /** Passes the required check items. */
    static void pass(AddSignRecordActivity record) {
        LinearLayout items = record.findViewById(R.id.ll_container);
        // Row 2 is left untouched and the saves below still succeed, so rows 0, 1 and 3 are the
        // required items.
        for (int i : new int[]{0, 1, 3}) {
            items.getChildAt(i).findViewById(R.id.iv_pass).performClick();
        }
    }

    static void photo(AddSignRecordActivity record) {
        WaterMarkTextPicUpdate photos = record.findViewById(R.id.ctpu);
        SiteFixture.takePhoto(record, photos.findViewById(R.id.grid_view));
        // Waits for one picture and a source list that is no longer the empty JSON array, so the
        // save sends the uploaded photo.
        waitUntil("the uploads", () -> photos.getPicsSize() == 1 && !photos.getSrcPicsObj().equals("[]"));
    }

    @Test
    public void signsInInsideTheRadiusAndTheRecordIsListed() {
        String site = "签到苑 " + System.nanoTime() % 100000;
        SiteFixture.newSite(site, 30.27, 120.17);
        SiteFixture.locateAt(30.271, 120.171); // about 140 m away, radius 300 m
        MainActivity main = AppFlow.logIn();
        SiteSignActivity sign = openSign(main, site);
        waitUntil("the fix inside the radius", () -> inside(sign));
        assertEquals("", error(sign));
        AppFlow.click(sign, R.id.ll_sign);
        AddSignRecordActivity record = follow(sign, AddSignRecordActivity.class);
        waitUntil("the check items", () -> ((LinearLayout) record.findViewById(R.id.ll_container)).getChildCount() == 4);
        pass(record);
        type(record, R.id.tv_member_numb, "5");
        type(record, R.id.et_edit_des, "现场整洁");
        photo(record);
        press(record, R.id.button_panel);
        // Saving closes both the form and the sign page beneath it.
        waitUntil("the sign screens closing", () -> record.isFinishing() && sign.isFinishing());

        // No pickSite here: the site chosen above is still the current one.
        AppFlow.openTile(main, "project_patrol_add");
        SiteSignActivity again = follow(main, SiteSignActivity.class);
        headMenu(again, 0); // 当前工地
        View list = follow(again, SiteSignRecordActivity.class).findViewById(R.id.recycler_view);
        waitUntil("the record", () -> data(list).size() == 1);
        SiteProcessBean row = (SiteProcessBean) data(list).get(0);
        assertEquals("现场整洁", row.getContent());
        // "0" because the position lay inside the radius; the single attachment is the one photo
        // taken.
        assertEquals("0", row.getIs_abnormal());
        assertEquals(1, row.getAttach_list().size());
    }

    @Test
    public void distanceToTheChosenSiteAgainstItsRadius() {
        String tag = " " + System.nanoTime() % 100000;
        // One thousandth of a degree of latitude is about 111 m, so offsets of 0.001, 0.0045 and
        // 0.0207 degrees with equal longitude give about 111 m, 500 m and 2.3 km.
        SiteFixture.newSite("近处苑" + tag, 30.401, 120.30); // 111 m north, radius 300 m
        SiteFixture.newSite("五百米苑" + tag, 30.4045, 120.30); // 500 m
        SiteFixture.newSite("两公里苑" + tag, 30.4207, 120.30); // 2.3 km
        SiteFixture.locateAt(30.40, 120.30);
        SiteSignActivity sign = openSign(AppFlow.logIn(), "近处苑" + tag);
        waitUntil("inside the radius", () -> inside(sign));
        sign.findViewById(R.id.view_show_site).performClick();
        SiteFixture.choose(sign, "五百米苑" + tag);
        // The distance shows in metres at 500 m and in kilometres with one decimal at 2.3 km.
        waitUntil("500 m out", () -> "异常打卡500m".equals(error(sign)));
        sign.findViewById(R.id.view_show_site).performClick();
        SiteFixture.choose(sign, "两公里苑" + tag);
        waitUntil("2.3 km out", () -> "异常打卡2.3km".equals(error(sign)));
    }

    @Test
    public void withoutAFixTheSignIsAbnormalAndTheFormChecksInOrder() {
        String site = "无定位苑 " + System.nanoTime() % 100000;
        int id = SiteFixture.newSite(site, 30.41, 120.31);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA); // no location permission: the fix has no place
        SiteSignActivity sign = openSign(AppFlow.logIn(), site);
        // With no location granted, the page gives the distance as beyond 100 km.
        waitUntil("far away", () -> "异常打卡>100km".equals(error(sign)));
        // check items that fail to come are told of
        AppFlow.onNextCall("api/zf/v1/app/project/inspect/get/tpl", (endpoint, call) -> {
            throw new IllegalStateException("dropped");
        });
        AppFlow.click(sign, R.id.ll_sign);
        AddSignRecordActivity failed = follow(sign, AddSignRecordActivity.class);
        waitUntil("the failed check items", () -> "服务器开小差了，请稍后重试".equals(lastToast()));
        failed.finish();
        AppFlow.click(sign, R.id.ll_sign);
        AddSignRecordActivity record = follow(sign, AddSignRecordActivity.class);
        waitUntil("the check items", () -> ((LinearLayout) record.findViewById(R.id.ll_container)).getChildCount() == 4);
        // Each press below is refused by the first unmet check, in this order: required items,
        // worker count, summary, then photo.
        press(record, R.id.button_panel);
        assertEquals("现场文明施工 必填项未检查", lastToast());
        pass(record);
        press(record, R.id.button_panel);
        assertEquals("施工人数不能为空", lastToast());
        type(record, R.id.tv_member_numb, "2");
        press(record, R.id.button_panel);
        assertEquals("巡检概况不能为空", lastToast());
        type(record, R.id.et_edit_des, "无人施工");
        press(record, R.id.button_panel);
        assertEquals("图片不能为空", lastToast());
        photo(record);
        press(record, R.id.button_panel);
        waitUntil("the sign saved", record::isFinishing);

        Map<String, Object> saved = null;
        // Keeps the last diary row whose project_id matches; String.valueOf on both sides lets a
        // number and a string compare alike.
        for (Map<String, Object> d : SiteFixture.rows("diaries")) {
            saved = String.valueOf(id).equals(String.valueOf(d.get("project_id"))) ? d : saved;
        }
        assertEquals("1", saved.get("is_abnormal"));
        assertEquals("未知地点", saved.get("routine_inspect_location"));
    }
}
