/*
 * Holds the form helpers shared with NodeSheetTest and RecordRulesTest, plus one test that fills
 * every kind of field and then opens the saved sheet again. A form's fields are the children of
 * ll_container, addressed by row index, so the helpers rely on each template's field order.
 * newSheet opens the add page, checks that an empty choice is refused, picks a template and waits
 * until its form has the expected number of fields. The test changes the fixture template for one
 * call and restores it in a finally block.
 */
package com.quavarix.dyrsty.pages.record;

import static com.quavarix.dyrsty.AppFlow.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.RecordSheetBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.select.SelectMapPointActivity;
import com.quavarix.dyrsty.pages.select.SelectSheetListActivity;
import com.quavarix.dyrsty.pages.workbench.SiteFixture;
import com.quavarix.dyrsty.widget.form.FormCheckboxView;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** A site's record sheets: choose a sheet, fill every kind of field, submit, see it again. */
@RunWith(AppTestRunner.class)
public class RecordSheetTest {

    /**
     * It takes any Activity because both sheet lists use the recycler_view id.
     */
    static List<RecordSheetBean> rows(android.app.Activity list) {
        return ((BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    /** The site 1's sheet list, from the workbench tile. */
    static RecordSheetListActivity sheetsOfSite1(MainActivity main) {
        // Site 1 is chosen before opening the tile, so the list shows that site's sheets.
        chooseSite(main, 1);
        openTile(main, "form_list");
        RecordSheetListActivity list = follow(main, RecordSheetListActivity.class);
        // A site with no sheets would make this wait time out.
        waitUntil("the sheets", () -> rows(list).size() > 0);
        return list;
    }

    /** Adds a sheet of the template at that row of the picker; returns its form, shown with that many fields. */
    static RecordInfoActivity newSheet(RecordSheetListActivity list, int template, int fields) {
        waitUntil("the add button and the site's status", () -> list.findViewById(R.id.add_btn).getVisibility() == View.VISIBLE
                && org.robolectric.util.ReflectionHelpers.getField(list, "projectBase") != null);
        press(list, R.id.add_btn);
        SelectSheetListActivity pick = follow(list, SelectSheetListActivity.class);
        RecyclerView sheets = pick.findViewById(R.id.rv_list);
        // More than one template is needed, since callers use picker rows 0 and 1.
        waitUntil("the templates", () -> sheets.getAdapter().getItemCount() > 1);
        press(pick, R.id.wj_submit);
        // Submitting with nothing chosen is refused and opens nothing, which every call of
        // newSheet checks on the way.
        assertEquals("内容不能为空", lastToast());
        clickRow(sheets, template);
        press(pick, R.id.wj_submit);
        RecordInfoActivity info = follow(pick, RecordInfoActivity.class);
        // The field count shows that the chosen template's form has been built; projectBase must
        // also be loaded before add works.
        waitUntil("the form and the site's status", () -> form(info).getChildCount() == fields
                && org.robolectric.util.ReflectionHelpers.getField(info, "projectBase") != null);
        return info;
    }

    static LinearLayout form(RecordInfoActivity info) {
        return info.findViewById(R.id.ll_container);
    }

    /** The text of the view of that id in the form's field at that row. */
    static TextView field(RecordInfoActivity info, int row, int id) {
        // Row is the field's child index in the form; in 水电验收记录表 row 3 is the date and row 9 the
        // images.
        return form(info).getChildAt(row).findViewById(id);
    }

    /** Fills 水电验收记录表's required text, number, radio, select and image fields (the date starts as today). */
    static void fillRequired(RecordInfoActivity info, String team) throws Exception {
        field(info, 1, R.id.et_value).setText(team);
        field(info, 2, R.id.et_value).setText("0.8");
        // Picks row 1 of field 4's choices; the saved value is then "否", as the test below checks.
        clickRow(form(info).getChildAt(4).findViewById(R.id.recycler_view), 1);
        form(info).getChildAt(6).performClick();
        tapInDialog("整改后合格");
        // The press in between shows that only the photo is still missing; the caller presses add
        // again after the photo is picked.
        press(info, R.id.add_btn);
        assertEquals("请填写现场照片", lastToast());
        pickPhoto(info, form(info).getChildAt(9).findViewById(R.id.aigb));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fillSheetOfEveryTypeAndSeeItAgain() throws Exception {
        MainActivity main = logIn();
        RecordSheetListActivity list = sheetsOfSite1(main);
        int before = rows(list).size();
        // 施工班组 given a starting value by its "value" attribute
        List<Object> attrs = (List<Object>) ((List<Map<String, Object>>) SiteFixture.row("form_templates", 1).get("element")).get(1).get("attr");
        // A clone of an existing attr gives an entry of the same shape, whose name and value are
        // then replaced.
        Map<String, Object> start = ReflectionHelpers.callInstanceMethod(attrs.get(0), "clone");
        start.put("name", "value");
        start.put("value", "水电一组");
        attrs.add(start);
        RecordInfoActivity info;
        try {
            info = newSheet(list, 0, 10); // 水电验收记录表: every kind of field
        } finally {
            // The entry is removed even if newSheet fails, so other tests see the template
            // unchanged.
            attrs.remove(start);
        }
        assertEquals("水电一组", field(info, 1, R.id.et_value).getText().toString());
        // Clearing the starting value shows that the required check also covers prefilled fields.
        field(info, 1, R.id.et_value).setText("");
        press(info, R.id.add_btn);
        assertEquals("请填写施工班组", lastToast());
        form(info).getChildAt(3).performClick();
        tapInDialog("确定");
        // The confirmed date is kept to compare with the reopened sheet.
        String date = field(info, 3, R.id.tv_date).getText().toString();
        clickRow(form(info).getChildAt(5).findViewById(R.id.recycler_view), 0);
        // Rows 0 and 3 together are saved as a JSON array of their two labels.
        clickRow(form(info).getChildAt(5).findViewById(R.id.recycler_view), 3);
        field(info, 7, R.id.et_value).setText("无渗漏");
        form(info).getChildAt(8).performClick();
        SelectMapPointActivity map = follow(info, SelectMapPointActivity.class);
        View ground = map.findViewById(R.id.bmapView); // a finger drags the map to the place
        long t = SystemClock.uptimeMillis();
        // The three events share one down time and are 50 ms apart, dragging the map from
        // (100,100) to (160,180).
        ground.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ground.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 180, 0));
        ground.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 180, 0));
        TextView address = map.findViewById(R.id.tv_address);
        // The address shows its placeholder until a place has been looked up for the new map
        // centre.
        waitUntil("the address", () -> !address.getText().toString().equals("地址"));
        String place = address.getText().toString();
        press(map, R.id.sure_btn);
        // fillRequired replaces the team text typed earlier and ends by picking the photo.
        fillRequired(info, "张三班组");
        press(info, R.id.add_btn);
        waitUntil("the filled sheet in the list", () -> info.isFinishing() && rows(list).size() == before + 1);

        // The new sheet is appended at the old size.
        RecordSheetBean sheet = rows(list).get(before);
        assertEquals("水电验收记录表", sheet.getName());
        assertEquals(1, sheet.getStatus());
        clickRow(list.findViewById(R.id.recycler_view), before);
        RecordInfoActivity shown = follow(list, RecordInfoActivity.class);
        // The same ten fields come back, now holding the saved values.
        waitUntil("the filled form", () -> form(shown).getChildCount() == 10);
        assertEquals("张三班组", field(shown, 1, R.id.et_value).getText().toString());
        assertEquals("0.8", field(shown, 2, R.id.et_value).getText().toString());
        assertEquals(date, field(shown, 3, R.id.tv_date).getText().toString());
        assertEquals("否", ((FormCheckboxView) form(shown).getChildAt(4)).getValue().getValue());
        assertEquals("[\"插座位置\",\"接地\"]", ((FormCheckboxView) form(shown).getChildAt(5)).getValue().getValue());
        assertEquals("整改后合格", field(shown, 6, R.id.tv_des).getText().toString());
        assertEquals("无渗漏", field(shown, 7, R.id.et_value).getText().toString());
        assertEquals(place, field(shown, 8, R.id.et_value).getText().toString());
        assertEquals(1, ((AddImageGridLastButton) form(shown).getChildAt(9).findViewById(R.id.aigb)).getPicsSize());
    }
}
