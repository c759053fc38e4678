/*
 * Checks the message tab. Its list first shows message types, each with an unread total, and the
 * sum of those totals must match both the main badge and the unread count saved by AppInfoSPUtil.
 * Opening a type swaps the same RecyclerView's adapter from SortMessageAdapter to MessageAdapter.
 * Reading one message, or marking a type all read, lowers the badge by the matching amount. The
 * static helpers row and unread read the BaseQuickAdapter data as MessageBean for whichever
 * adapter is showing.
 */
package com.quavarix.dyrsty.pages.message;

import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.clickRow;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.MessageBean;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.adapter.MessageAdapter;
import com.quavarix.dyrsty.pages.adapter.SortMessageAdapter;
import com.quavarix.dyrsty.pages.workbench.WorkbenchTabTest;
import com.quavarix.dyrsty.pages.workform.WorkFormTest;
import com.quavarix.dyrsty.utils.sputil.AppInfoSPUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Message types with unread totals and the badge; a type's messages; reading one. */
@RunWith(AppTestRunner.class)
public class MessageTabTest {

    /** The row whose bean passes the test, or -1. */
    static int row(RecyclerView list, java.util.function.Predicate<MessageBean> test) {
        // The raw BaseQuickAdapter cast serves both adapters; every row must be a MessageBean or
        // the cast throws.
        List<?> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (test.test((MessageBean) rows.get(i))) {
                return i;
            }
        }
        // A result of -1 means no match, which is why callers test for >= 0 while waiting.
        return -1;
    }

    /**
     * On the types list each row's total is that type's unread count, so the sum is what the badge
     * should show; totals of 2 and 3 give 5.
     */
    static int unread(RecyclerView list) {
        int sum = 0;
        for (Object type : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            sum += ((MessageBean) type).getTotal();
        }
        return sum;
    }

    @Test
    public void typesCountUnreadAndReadingMessagesLowersTheBadge() {
        MainActivity main = AppFlow.logIn();
        // The nanoTime suffix makes the titles unique to this run, so rows left over from earlier
        // runs don't match.
        String name = "检查燃气管道" + System.nanoTime();
        WorkFormTest.createForm(main, 1, name, "", "[1]"); // the user is its executive: a 工单消息
        // A second form leaves the type with another unread message after the first one is read.
        WorkFormTest.createForm(main, 1, name + "二", "", "[1]");

        click(main, R.id.rb_1); // again on the showing tab: reload
        View tab = WorkbenchTabTest.tab(main, TabMessageTypeFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.rv_list);
        TextView badge = main.findViewById(R.id.tv_num);
        // The type row of type 20 carries the latest message's title, the second form's, which
        // shows that both new messages have reached the list.
        waitUntil("the work-form type", () -> list.getAdapter() instanceof SortMessageAdapter
                && row(list, m -> m.getType() == 20 && (name + "二").equals(m.getTitle())) >= 0);
        int unread = unread(list);
        // The type's total is taken before anything is read, so it includes the message read
        // below.
        int typeTotal = ((MessageBean) ((BaseQuickAdapter) list.getAdapter()).getItem(row(list, m -> m.getType() == 20))).getTotal();
        assertEquals(String.valueOf(unread), badge.getText().toString());
        assertEquals(unread, AppInfoSPUtil.getUnReadNum(main));

        clickRow(list, row(list, m -> m.getType() == 20));
        waitUntil("the message", () -> list.getAdapter() instanceof MessageAdapter
                && row(list, m -> name.equals(m.getTitle())) >= 0);
        int at = row(list, m -> name.equals(m.getTitle()));
        assertEquals(0, ((MessageBean) ((BaseQuickAdapter) list.getAdapter()).getItem(at)).getIs_read());
        clickRow(list, at);
        // One message read drops the badge by one; an unread count of 5 becomes "4".
        waitUntil("the badge lowered", () -> String.valueOf(unread - 1).equals(badge.getText().toString()));
        assertEquals(1, ((MessageBean) ((BaseQuickAdapter) list.getAdapter()).getItem(at)).getIs_read());
        assertEquals(View.GONE, AppFlow.rowView(list, at).findViewById(R.id.view_read).getVisibility());

        // the type's other messages all read at once
        AppFlow.clickText(tab.findViewById(R.id.head_view), "全部已读");
        // Marking all read removes the type's whole starting total, including the message already
        // read. With unread 5 and a type total of 2 the badge shows "3"; at 0 the badge is hidden
        // rather than showing "0".
        waitUntil("the badge without the type", () -> unread - typeTotal == 0 ? badge.getVisibility() == View.GONE
                : String.valueOf(unread - typeTotal).equals(badge.getText().toString()));
        // Every message of the type now shows as read in the list that is open.
        for (Object message : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            assertEquals(1, ((MessageBean) message).getIs_read());
        }
    }
}
