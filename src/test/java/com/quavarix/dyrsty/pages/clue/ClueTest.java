/*
 * Enters a clue end to end and provides static helpers that other test classes call. ClueRulesTest
 * uses newPhone and waitForClient and calls openClient. The test fills a clue form, leaves, and
 * comes back to find the draft. It then completes the source, sex, community and a spoken remark,
 * submits, and checks the success page, a fresh empty form, and the new client in the my-clients
 * list and its detail. Finally it claims the pool's first clue and finds it among the user's
 * clients. Lists fill asynchronously, so each check on adapter data goes through waitUntil, and
 * openClient builds on waitForClient.
 */
package com.quavarix.dyrsty.pages.clue;

import static com.quavarix.dyrsty.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClueFollow;
import com.quavarix.dyrsty.bean.ClueSea;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.client.ClientDetailActivity;
import com.quavarix.dyrsty.pages.client.ClientInfoFragment;
import com.quavarix.dyrsty.pages.client.ClientTest;
import com.quavarix.dyrsty.pages.client.MyClientActivity;
import com.quavarix.dyrsty.widget.WJEditInputView;
import com.quavarix.dyrsty.widget.WJEditRowView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Enter a clue (draft, source, sex, voice remark), the success page; the clue pool and claiming. */
@RunWith(AppTestRunner.class)
public class ClueTest {

    /** A phone number no other test uses. */
    public static String newPhone() {
        // The phone is "139" followed by the last eight decimal digits of nanoTime, zero-padded.
        // For example, nanoTime 1234567890123 gives 1234567890123 % 100000000 = 67890123, so the
        // phone is "13967890123".
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Holds the voice button down until the recogniser has given the whole sentence, then lets go. */
    public static void speak(View voiceButton, WJEditInputView into, String sentence) {
        // Recording and storage permissions are granted on the Robolectric application beforehand,
        // so pressing the voice button does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The sentence is passed through the asr.text system property, set before the press
        // begins.
        System.setProperty("asr.text", sentence);
        long t = SystemClock.uptimeMillis();
        // The press goes down at (5, 5) inside the button, with down time and event time both t.
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The check uses endsWith because the remark may already hold text before the spoken part.
        waitUntil("the spoken text", () -> into.getContent().endsWith(sentence));
        // The release is stamped t + 3000, so the press reads as three seconds long however long
        // the wait actually took.
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void enterClueKeepsDraftThenClaimFromPool() {
        String phone = newPhone();
        MainActivity main = logIn();
        openTile(main, "btn_gzt_clue_add");
        ClueEntryActivity entry = follow(main, ClueEntryActivity.class);
        type(entry, R.id.et_name, "周女士");
        ((WJEditRowView) entry.findViewById(R.id.wj_phone)).setEtInfoContent(phone);
        entry.finish(); // left before submitting: the draft stays

        openTile(main, "btn_gzt_clue_add");
        ClueEntryActivity back = follow(main, ClueEntryActivity.class);
        assertEquals("周女士", ((TextView) back.findViewById(R.id.et_name)).getText().toString());
        assertEquals(phone, ((WJEditRowView) back.findViewById(R.id.wj_phone)).getInfoContent());
        waitUntil("the sources", () -> clickText(back.findViewById(R.id.wj_source), "网络推广"));
        click(back, R.id.rb_2);
        ((WJEditRowView) back.findViewById(R.id.wj_community)).setEtInfoContent("翠湖苑");
        WJEditInputView remark = back.findViewById(R.id.wj_editview);
        // The remark's text field takes focus first, so the spoken text is aimed at it.
        remark.findViewById(R.id.et_content).requestFocus();
        speak(back.findViewById(R.id.wjviv_voice_bottom_panel), remark, "想做北欧风格");
        press(back, R.id.wj_submit);
        ClueSuccessActivity success = follow(back, ClueSuccessActivity.class);
        // Submitting finishes the entry form as the success page opens.
        assertTrue(back.isFinishing());
        assertTrue(shows(success.getWindow().getDecorView(), "录入成功"));

        // the success page's main button opens a fresh, empty entry form
        press(success, R.id.wj_bottom_btn);
        ClueEntryActivity fresh = follow(success, ClueEntryActivity.class);
        assertEquals("", ((TextView) fresh.findViewById(R.id.et_name)).getText().toString());
        assertEquals("", ((WJEditRowView) fresh.findViewById(R.id.wj_phone)).getInfoContent());

        // the new clue is this user's client, with what was entered
        openTile(main, "btn_gzt_clue_list");
        MyClientActivity clients = follow(main, MyClientActivity.class);
        // The list loads from the server, so the clue is waited for by its phone.
        ClueFollow mine = waitForClient(clients, phone);
        assertEquals("周女士", mine.getName());
        assertEquals("网络推广", mine.getSource_name());
        assertEquals("翠湖苑", mine.getCommunity());
        com.quavarix.dyrsty.pages.client.ClientFileActivity file = openClient(clients, phone);
        rowView(file.findViewById(R.id.recycler_view), -1).findViewById(R.id.tv_client_file_head_panel).performClick();
        ClientDetailActivity detail = follow(file, ClientDetailActivity.class);
        click(detail, R.id.rb_2);
        // The info page may not exist yet and its remark arrives with the loaded client, so the
        // page is checked for null before its texts are read.
        waitUntil("the client info", () -> ClientTest.page(detail, ClientInfoFragment.class) != null
                && ClientTest.texts(ClientTest.page(detail, ClientInfoFragment.class)).contains("想做北欧风格"));
        assertTrue(ClientTest.texts(ClientTest.page(detail, ClientInfoFragment.class)).contains("男")); // rb_2 is sex 1

        // claiming the pool's first clue makes it this user's client too
        openTile(main, "btn_gzt_clut_resource");
        CluePoolActivity pool = follow(main, CluePoolActivity.class);
        RecyclerView seas = pool.findViewById(R.id.rv_building_list);
        // The pool is waited for until it has a row, and the first clue is kept before claiming so
        // its id, name and phone can be checked afterwards.
        waitUntil("the pool", () -> ((BaseQuickAdapter) seas.getAdapter()).getData().size() > 0);
        ClueSea first = (ClueSea) ((BaseQuickAdapter) seas.getAdapter()).getData().get(0);
        clickRow(seas, 0);
        // The dialog's right button is tapped by the text it shows, which is read from the button
        // rather than written into the test.
        tapInDialog(((TextView) AppFlow.dialogWith(R.id.tv_dialog_right_btn)
                .findViewById(R.id.tv_dialog_right_btn)).getText().toString());
        // The claim counts as done once no item in the pool's data has the first clue's id.
        waitUntil("the claim", () -> {
            for (Object o : ((BaseQuickAdapter) seas.getAdapter()).getData()) {
                if (((ClueSea) o).getId() == first.getId()) {
                    return false;
                }
            }
            return true;
        });
        // A dialog titled 认领成功 confirms the claim.
        assertTrue(shows(AppFlow.dialogWith(R.id.tv_dialog_title).getWindow().getDecorView(), "认领成功"));
        openTile(main, "btn_gzt_clue_list");
        MyClientActivity after = follow(main, MyClientActivity.class);
        // The claimed clue turns up in my clients under its phone, with the pool's name.
        assertEquals(first.getName(), waitForClient(after, first.getPhone()).getName());
    }

    /** Whether a text view under root shows exactly that text. */
    public static boolean shows(View root, String text) {
        // The search is depth-first and needs exactly the same text, not a part of it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the client of that phone in the my-clients list and returns the client file it opens. */
    public static com.quavarix.dyrsty.pages.client.ClientFileActivity openClient(MyClientActivity clients, String phone) {
        ClueFollow client = waitForClient(clients, phone);
        RecyclerView list = clients.findViewById(R.id.rv_list);
        // indexOf finds the row because waitForClient returns an object taken from this same
        // adapter data.
        clickRow(list, ((BaseQuickAdapter) list.getAdapter()).getData().indexOf(client));
        return follow(clients, com.quavarix.dyrsty.pages.client.ClientFileActivity.class);
    }

    /** Waits for the client of that phone in the my-clients list. */
    public static ClueFollow waitForClient(MyClientActivity clients, String phone) {
        RecyclerView list = clients.findViewById(R.id.rv_list);
        // The one-element array lets the lambda store its result, since a captured local must be
        // effectively final.
        ClueFollow[] found = {null};
        waitUntil("the client " + phone, () -> {
            for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) {
                // The loop does not stop at a match, so when several clients share the phone the
                // last one in the list is returned.
                if (phone.equals(((ClueFollow) o).getPhone())) {
                    found[0] = (ClueFollow) o;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
