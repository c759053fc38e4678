/*
 * Drives the app under Robolectric to check how a clue phone that is already taken is handled. The
 * first test walks the entry form's checks in turn: phone, then source, then the repeated phone.
 * It then reopens the form to show that the refused input is kept as a draft, and that only a
 * fresh phone lets it through. The second test enters a new client, edits its phone to TAKEN, and
 * checks that the edit is refused and the client keeps its own phone in the list.
 */
package com.quavarix.dyrsty.pages.clue;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.clue.ClueTest.newPhone;
import static com.quavarix.dyrsty.pages.clue.ClueTest.waitForClient;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.client.ClientDetailActivity;
import com.quavarix.dyrsty.pages.client.ClientFileActivity;
import com.quavarix.dyrsty.pages.client.ClientTest;
import com.quavarix.dyrsty.pages.client.EditClientInfoActivity;
import com.quavarix.dyrsty.pages.client.MyClientActivity;
import com.quavarix.dyrsty.widget.WJEditRowView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The clue rules: the clue entry's checks, and a phone that already has a clue (reply 1401). */
@RunWith(AppTestRunner.class)
public class ClueRulesTest {

    /** The phone of the seeded client 孙先生. */
    static final String TAKEN = "13800009999";

    @Test
    public void entryNeedsPhoneAndSourceAndRefusesARepeatedPhone() {
        MainActivity main = logIn();
        openTile(main, "btn_gzt_clue_add");
        ClueEntryActivity entry = follow(main, ClueEntryActivity.class);
        // Nothing is filled in yet, so the phone check answers first, and its toast is read at
        // once without waiting.
        press(entry, R.id.wj_submit);
        assertEquals("请输入电话", lastToast());
        ((WJEditRowView) entry.findViewById(R.id.wj_phone)).setEtInfoContent(TAKEN);
        press(entry, R.id.wj_submit);
        // The source check is waited for rather than read straight after the press.
        waitUntil("the source check", () -> "请选择来源".equals(lastToast()));
        // clickText returns false until the source list holds that entry, so waitUntil keeps
        // retrying until the sources have loaded.
        waitUntil("the sources", () -> clickText(entry.findViewById(R.id.wj_source), "老客户介绍"));
        type(entry, R.id.et_name, "孙先生");
        press(entry, R.id.wj_submit);
        // The repeat answer comes from the server later, so the wait matches only the prefix and
        // the next line checks the full text.
        waitUntil("the repeat answer", () -> String.valueOf(lastToast()).startsWith("该电话已存在线索"));
        assertEquals("该电话已存在线索，请勿重复录入", lastToast());
        // A refused entry stays open and starts no other page.
        assertFalse(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());

        // the draft outlives the refused entry; another phone then goes through
        entry.finish();
        openTile(main, "btn_gzt_clue_add");
        ClueEntryActivity again = follow(main, ClueEntryActivity.class);
        // The reopened form shows the refused phone and name as the draft.
        assertEquals(TAKEN, ((WJEditRowView) again.findViewById(R.id.wj_phone)).getInfoContent());
        assertEquals("孙先生", ((TextView) again.findViewById(R.id.et_name)).getText().toString());
        ((WJEditRowView) again.findViewById(R.id.wj_phone)).setEtInfoContent(newPhone());
        press(again, R.id.wj_submit);
        follow(again, ClueSuccessActivity.class);
    }

    @Test
    public void editingAClientToATakenPhoneIsRefused() {
        // A fresh phone keeps this client apart from TAKEN and from other tests' clients.
        String phone = newPhone();
        MainActivity main = logIn();
        ClientTest.enterClue(main, "郑先生", phone);
        openTile(main, "btn_gzt_clue_list");
        MyClientActivity list = follow(main, MyClientActivity.class);
        ClientFileActivity file = ClueTest.openClient(list, phone);
        file.findViewById(R.id.tv_client_file_head_panel).performClick();
        ClientDetailActivity detail = follow(file, ClientDetailActivity.class);
        click(detail, R.id.rb_2);
        press(detail, R.id.wj_eidt_info);
        EditClientInfoActivity edit = follow(detail, EditClientInfoActivity.class);
        WJEditRowView phoneRow = edit.findViewById(R.id.wj_phone);
        // The taken phone is typed only after the form shows the loaded phone, so the load cannot
        // replace it afterwards.
        waitUntil("the loaded client", () -> phone.equals(phoneRow.getInfoContent()));
        phoneRow.setEtInfoContent(TAKEN);
        press(edit, R.id.wj_submit);
        waitUntil("the repeat answer", () -> String.valueOf(lastToast()).startsWith("该电话已存在线索"));
        // A refused edit leaves the edit form open.
        assertFalse(edit.isFinishing());
        // the client keeps its phone
        edit.finish();
        openTile(main, "btn_gzt_clue_list");
        // The client is still found under its original phone, with its name.
        assertEquals("郑先生", waitForClient(follow(main, MyClientActivity.class), phone).getName());
    }
}
