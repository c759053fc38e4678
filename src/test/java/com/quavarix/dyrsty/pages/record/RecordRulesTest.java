/*
 * Tests the rules of a site's record sheets using the helpers of RecordSheetTest. It checks the
 * order of the required-field checks, deleting a sheet in edit mode with and without confirming,
 * and what a user lacking form_edit may open. addDeliverySheet creates a filled sheet that the
 * last two tests act on. Positions in the list are found through indexOf rather than fixed,
 * because earlier runs may have added sheets.
 */
package com.quavarix.dyrsty.pages.record;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.record.RecordSheetTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.RecordSheetBean;
import com.quavarix.dyrsty.widget.form.FormCheckboxView;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The record sheets' rules: each required field's check, edit mode and delete, what a user without form_edit may open. */
@RunWith(AppTestRunner.class)
public class RecordRulesTest {

    /**
     * A linear scan that rereads rows(list) on each step and returns -1 when no sheet matches.
     */
    static int indexOf(RecordSheetListActivity list, Predicate<RecordSheetBean> which) {
        for (int i = 0; i < rows(list).size(); i++) {
            if (which.test(rows(list).get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Adds a filled 竣工交付确认表 (its required date and radio have defaults) and returns it from the list. */
    static RecordSheetBean addDeliverySheet(RecordSheetListActivity list) {
        // Template row 1 opens with four fields, and its defaults already fill every required one,
        // so add can be pressed at once.
        RecordInfoActivity info = newSheet(list, 1, 4);
        int before = rows(list).size();
        press(info, R.id.add_btn);
        waitUntil("the new sheet", () -> rows(list).size() == before + 1);
        // A new sheet is appended, so it sits at the old size as its index.
        RecordSheetBean mine = rows(list).get(before);
        assertEquals("竣工交付确认表", mine.getName());
        assertEquals(1, mine.getStatus());
        return mine;
    }

    @Test
    public void eachRequiredFieldIsCheckedInOrderAndAClearedDateToo() {
        // Each press of add reports only the first required field still empty, so the fields are
        // filled in form order and each toast names the next one.
        RecordInfoActivity info = newSheet(sheetsOfSite1(logIn()), 0, 10);
        field(info, 1, R.id.et_value).setText("李四班组");
        press(info, R.id.add_btn);
        assertEquals("请填写打压测试压力", lastToast());
        field(info, 2, R.id.et_value).setText("1.0");
        // the date starts as today (defaultdt now); clearing it brings its check
        assertFalse(field(info, 3, R.id.tv_date).getText().toString().isEmpty());
        // Tapping the date row opens its dialog, where one button clears the date and the other
        // confirms it.
        form(info).getChildAt(3).performClick();
        tapInDialog("清除");
        press(info, R.id.add_btn);
        assertEquals("请填写验收日期", lastToast());
        form(info).getChildAt(3).performClick();
        tapInDialog("确定");
        press(info, R.id.add_btn);
        assertEquals("请填写强弱电分离", lastToast());
        // Row 0 of field 4's choice list is picked to satisfy that field.
        clickRow(form(info).getChildAt(4).findViewById(R.id.recycler_view), 0);
        press(info, R.id.add_btn); // the checkbox field is optional
        assertEquals("请填写验收结论", lastToast());
        form(info).getChildAt(6).performClick();
        tapInDialog("合格");
        press(info, R.id.add_btn); // remark and place are optional
        assertEquals("请填写现场照片", lastToast());
        // The missing photo still blocks submitting, so the form stays open.
        assertFalse(info.isFinishing());
    }

    @Test
    public void editModeDeletesASheetAfterConfirming() {
        RecordSheetListActivity list = sheetsOfSite1(logIn());
        RecordSheetBean mine = addDeliverySheet(list);
        // The new sheet is the last row.
        int at = rows(list).size() - 1;
        TextView edit = ((HeadView) list.findViewById(R.id.head_view)).getRightOneTextView();
        waitUntil("the edit button", () -> "编辑".equals(edit.getText().toString()));
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.add_btn).getVisibility());
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        clickRow(rv, at); // a tap in edit mode opens nothing
        rowView(rv, at).findViewById(R.id.iv_close).performClick();
        tapInDialog("取消");
        // Cancelling leaves the row count unchanged.
        assertEquals(at + 1, rows(list).size());
        rowView(rv, at).findViewById(R.id.iv_close).performClick();
        // The delete dialog opens again for the second tap.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tapInDialog("确定");
        // Removal needs the server's reply, so it is waited for.
        waitUntil("the sheet removed", () -> indexOf(list, s -> s.getId() == mine.getId()) < 0);
        // Neither the row tap nor the deletions started an activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        pullDown(list.findViewById(R.id.swipy_container)); // the server no longer has it either
        // The reloaded list has one row fewer than before the deletion, so the deletion reached
        // the server.
        waitUntil("the reload", () -> rows(list).size() == at);
        assertEquals(-1, indexOf(list, s -> s.getId() == mine.getId()));
    }

    @Test
    public void withoutFormEditOnlyFilledSheetsOpenAndReadOnly() {
        // 设计师 may add sheets (form_add) but not edit them (no form_edit)
        RecordSheetListActivity list = sheetsOfSite1(logIn("13800000002", "123456"));
        RecordSheetBean mine = addDeliverySheet(list);
        // This takes the first sheet not filled; site 1 is expected to have one.
        int empty = indexOf(list, s -> s.getStatus() != 1);
        clickRow(list.findViewById(R.id.recycler_view), empty);
        // An unfilled sheet only toasts for this user and opens nothing.
        assertEquals("该记录表没有内容", lastToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        clickRow(list.findViewById(R.id.recycler_view), indexOf(list, s -> s.getId() == mine.getId()));
        RecordInfoActivity info = follow(list, RecordInfoActivity.class);
        // A filled sheet opens with its four fields.
        waitUntil("the filled form", () -> form(info).getChildCount() == 4);
        // The add button is hidden, so the form can't be submitted.
        assertEquals(View.GONE, info.findViewById(R.id.add_btn).getVisibility());
        // The radio keeps the default value stored when the sheet was added.
        assertEquals("满意", ((FormCheckboxView) form(info).getChildAt(1)).getValue().getValue());
        // The fields can't be changed by this user.
        assertFalse(form(info).getChildAt(2).isEnabled());
    }
}
