/*
 * Adds a material delivery for site 1, then finds it in the delivery records and in the record's
 * detail. The add page starts with two material rows. The test adds a third from the entry box,
 * fills the first, deletes the second and attaches a photo, so the saved delivery holds two
 * materials in a known order. The detail's readers list is then refreshed by a pull and read back.
 */
package com.quavarix.dyrsty.pages.site.material;

import static com.quavarix.dyrsty.AppFlow.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.MaterialApproachBean;
import com.quavarix.dyrsty.bean.Reader;
import com.quavarix.dyrsty.pages.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A material delivery with rows and a photo, the delivery records, a record's detail and readers. */
@RunWith(AppTestRunner.class)
public class MaterialTest {

    @Test
    public void addDeliveryThenSeeItInRecordsAndDetail() throws Exception {
        // nanoTime keeps the cement text apart from any earlier run's, so the detail check matches
        // this delivery.
        String cement = "水泥" + System.nanoTime() + "袋";
        MainActivity main = logIn();
        chooseSite(main, 1);
        openTile(main, "materal_record");
        AddMaterialApproachActivity add = follow(main, AddMaterialApproachActivity.class);
        LinearLayout rows = add.findViewById(R.id.ll_container);
        assertEquals(2, rows.getChildCount());
        ((EditText) add.findViewById(R.id.et_record_content)).setText(cement);
        // The add icon moves the entry box's text into a new last row and clears the box, as the
        // next three asserts check.
        add.findViewById(R.id.iv_add_record).performClick();
        assertEquals(3, rows.getChildCount());
        assertEquals(cement, input(rows.getChildAt(2)).getText().toString());
        assertEquals("", ((EditText) add.findViewById(R.id.et_record_content)).getText().toString());
        input(rows.getChildAt(0)).setText("黄沙5方");
        // Deleting row 1 leaves the edited first row and then the cement row.
        rows.getChildAt(1).findViewById(R.id.iv_delect_record).performClick();
        assertEquals(2, rows.getChildCount());
        pickPhoto(add, add.findViewById(R.id.add_image_btn));
        press(add, R.id.wj_submit);
        waitUntil("the delivery saved", add::isFinishing);

        openTile(main, "materal_record");
        AddMaterialApproachActivity again = follow(main, AddMaterialApproachActivity.class);
        // clickText reports whether a matching text was tapped; a choice in the dialog that
        // follows then opens the records.
        assertTrue(clickText(again.findViewById(R.id.head_view), "进场记录"));
        tapInDialog("当前工地");
        MaterialApproachRecordsActivity records = follow(again, MaterialApproachRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_list);
        waitUntil("the records", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() > 0);
        MaterialApproachBean first = (MaterialApproachBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(0);
        // The newest record is expected first, with the one photo attached above.
        assertEquals(1, first.getAttachment_num());
        clickRow(list, 0);
        MaterialApproachDetailActivity detail = follow(records, MaterialApproachDetailActivity.class);
        LinearLayout materials = detail.findViewById(R.id.ll_materials);
        // Both materials appear in the order they were left on the add page.
        waitUntil("the materials", () -> materials.getChildCount() == 2);
        assertEquals("黄沙5方", ((TextView) materials.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(cement, ((TextView) materials.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_approach_time)).getText().toString().startsWith("进场时间："));
        RecyclerView readers = detail.findViewById(R.id.rv_list);
        // The first load is waited out so that the pull below is not made while a load is still
        // running.
        waitUntil("the first readers load", () ->
                !((com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout) detail.findViewById(R.id.swipy_container)).isRefreshing());
        pullDown(detail.findViewById(R.id.swipy_container)); // opening the record made this user a reader
        waitUntil("the readers", () -> ((BaseQuickAdapter) readers.getAdapter()).getData().size() > 0);
        List<Reader> read = ((BaseQuickAdapter) readers.getAdapter()).getData();
        assertEquals("陈建国", read.get(0).getUser_name());
    }

    /** The input of a material row (the app renumbers its id). */
    static EditText input(android.view.View row) {
        // Searches depth first and returns the row itself if it is an EditText, otherwise the
        // first EditText found, or null.
        if (row instanceof EditText) {
            return (EditText) row;
        }
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                EditText found = input(((android.view.ViewGroup) row).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
