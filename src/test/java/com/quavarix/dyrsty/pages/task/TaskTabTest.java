/*
 * Checks the main screen's task tab against work forms created through WorkFormTest.createForm.
 * The tab lists one day's tasks for the chosen persons; choosing persons again through the pile
 * layout's picker reloads the list, and a row click opens the form detail with that task's id. The
 * second test writes each row's load type, name and day span into one text to check that the days
 * between tasks are filled with placeholder rows. It then pulls down to load the month before and
 * swaps persons again. rowOf is the name lookup both tests use on the adapter's data.
 */
package com.quavarix.dyrsty.pages.task;

import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.TaskBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.workbench.WorkbenchTabTest;
import com.quavarix.dyrsty.pages.workform.WorkFormDetailActivity;
import com.quavarix.dyrsty.pages.workform.WorkFormTest;
import com.quavarix.dyrsty.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The task tab lists the chosen day's tasks of the chosen persons; a row opens its form. */
@RunWith(AppTestRunner.class)
public class TaskTabTest {

    /**
     * Scans the adapter's data in order and returns the index of the first task with that exact
     * name, or -1; callers test presence with >= 0. Every item is cast to TaskBean, so the list
     * must hold only tasks.
     */
    static int rowOf(RecyclerView list, String name) {
        List<?> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(((TaskBean) rows.get(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTodaysTasksNarrowsByPersonAndOpensTheForm() {
        MainActivity main = AppFlow.logIn();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The nanoTime suffixes keep both names unique, so rowOf cannot find a form left by an
        // earlier test.
        String mine = "今日任务" + System.nanoTime();
        String theirs = "王强的任务" + System.nanoTime();
        // The two forms differ only in name and in the last argument, which decides whose task
        // each becomes in the person filter used below.
        int mineId = WorkFormTest.createForm(main, 1, mine, today, "[1]");
        WorkFormTest.createForm(main, 1, theirs, today, "[3]");

        click(main, R.id.rb_2);
        View tab = WorkbenchTabTest.tab(main, TabTaskFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // the person filter: the user (preselected after 3 s) off, 王强 on; then back
        waitUntil("the first load", () -> !((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
        // Advances the main looper past the three seconds after which the user is preselected, so
        // the picker opened next starts from that selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tab.findViewById(R.id.pile_layout).performClick();
        AppFlow.pickPersons(main, "陈建国", "王强");
        waitUntil("王强's tasks", () -> rowOf(list, theirs) >= 0);
        // Seeing the other person's task is not enough to prove the filter; the user's own task
        // must also be gone.
        assertFalse(rowOf(list, mine) >= 0);
        tab.findViewById(R.id.pile_layout).performClick();
        AppFlow.pickPersons(main, "王强", "陈建国");
        waitUntil("the user's tasks", () -> rowOf(list, mine) >= 0);
        assertFalse(rowOf(list, theirs) >= 0);
        // The index is looked up again because the reload may have reordered the rows.
        TaskBean row = (TaskBean) ((BaseQuickAdapter) list.getAdapter()).getItem(rowOf(list, mine));
        // A form created with only a day comes back dated at midnight of that day.
        assertEquals(today + " 00:00:00", row.getDate());

        clickRow(list, rowOf(list, mine));
        WorkFormDetailActivity detail = follow(main, WorkFormDetailActivity.class);
        // 0 is the default when the extra is absent, so a missing id fails against the created
        // one.
        assertEquals(mineId, detail.getIntent().getIntExtra(WorkFormDetailActivity.TASK_ID, 0));
    }

    /**
     * Days without tasks get placeholder rows: one free day its own, longer gaps one range row.
     * 林晓 (a designer) has no site nodes: only the forms below are hers.
     */
    @Test
    public void daysWithoutTasksGetPlaceholderRows() {
        MainActivity main = AppFlow.logIn();
        // Both tasks are placed in the current month, the month the tab loads first, so they are
        // listed without paging.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        String third = "三号任务" + System.nanoTime();
        String fifteenth = "十五号任务" + System.nanoTime();
        WorkFormTest.createForm(main, 1, third, month + "-03", "[2]");
        WorkFormTest.createForm(main, 1, fifteenth, month + "-15", "[2]");
        // YearMonth.toString gives yyyy-MM, the same form as month, so before + "-10" is the tenth
        // of the month before.
        String before = java.time.YearMonth.now().minusMonths(1).toString();
        String earlier = "上月任务" + System.nanoTime();
        WorkFormTest.createForm(main, 1, earlier, before + "-10", "[1]");

        click(main, R.id.rb_2);
        View tab = WorkbenchTabTest.tab(main, TabTaskFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        waitUntil("the first load", () -> !((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
        // The same three-second wait as above, so the preselection is in place before the picker
        // opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tab.findViewById(R.id.pile_layout).performClick();
        AppFlow.pickPersons(main, "陈建国", "林晓");
        waitUntil("林晓's tasks", () -> rowOf(list, fifteenth) >= 0);
        // Each row becomes "loadType name [startDay-]day": substring(8, 10) takes the day from a
        // yyyy-MM-dd date, and the start day is prefixed only on rows that carry the start of an
        // empty span.
        StringBuilder rows = new StringBuilder();
        for (Object row : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            TaskBean bean = (TaskBean) row;
            rows.append(bean.getLoadType()).append(' ').append(bean.getName()).append(' ')
                    .append(bean.getStarEmptyDate() == null ? "" : bean.getStarEmptyDate().substring(8, 10) + "-")
                    .append(bean.getDate().substring(8, 10)).append('\n');
        }
        // The last day of this month as two digits; in a 30-day month the final placeholder row
        // reads 16-30.
        String last = new SimpleDateFormat("dd").format(DateTimeUtils.getLastDayOfMonthStamp(month + "-01 00:00:00"));
        // Placeholder rows have load type 30 and cover days 1 to 2, 4 to 14 and 16 to the month's
        // end; the two tasks have load type 0 and one day each.
        assertEquals("30 暂无任务安排 01-02\n0 " + third + " 03\n30 暂无任务安排 04-14\n0 " + fifteenth + " 15\n"
                + "30 暂无任务安排 16-" + last + "\n", rows.toString());

        // with the month before loaded too, other persons: no month keeps 林晓's tasks
        list.scrollToPosition(0); // the list sits at today
        // Idling lets the scroll to the top take effect before the pull-down starts.
        shadowOf(Looper.getMainLooper()).idle();
        AppFlow.pullDown(tab.findViewById(R.id.swipy_container));
        // Any row dated in the month before shows that the pull-down loaded that month.
        waitUntil("the month before", () -> ((BaseQuickAdapter) list.getAdapter()).getData().stream()
                .anyMatch(row -> ((TaskBean) row).getDate().startsWith(before)));
        tab.findViewById(R.id.pile_layout).performClick();
        AppFlow.pickPersons(main, "林晓", "陈建国");
        // After the swap, the user's task from the month before is listed while the other person's
        // task from this month is gone, so the filter applies to both loaded months.
        waitUntil("the user's task of the month before", () -> rowOf(list, earlier) >= 0);
        assertFalse(rowOf(list, fifteenth) >= 0);
    }
}
