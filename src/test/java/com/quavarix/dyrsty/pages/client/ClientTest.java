/*
 * Walks the client pages from the workbench: a clue entered through ClueEntryActivity becomes the
 * user's client, which then gets a follow-up, edited client and decoration info, and is found by
 * tag in MyClientActivity; the second test plays voice memos of a seeded client. The static
 * helpers are public or package-level so other page tests can reuse them. Every step goes through
 * AppFlow's press, click, follow and waitUntil, and each wait polls the screen until the stub
 * server's replies show. The phone number is what identifies the client in every lookup.
 */
package com.quavarix.dyrsty.pages.client;

import static com.quavarix.dyrsty.AppFlow.*;
import static com.quavarix.dyrsty.pages.clue.ClueTest.newPhone;
import static com.quavarix.dyrsty.pages.clue.ClueTest.openClient;
import static com.quavarix.dyrsty.pages.clue.ClueTest.waitForClient;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ClientFollow;
import com.quavarix.dyrsty.bean.ClueFollow;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.clue.ClueEntryActivity;
import com.quavarix.dyrsty.pages.clue.ClueSuccessActivity;
import com.quavarix.dyrsty.widget.WJEditInputView;
import com.quavarix.dyrsty.widget.WJEditRowView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** My clients by tag, the client file, its detail, editing both parts, a follow-up. */
@RunWith(AppTestRunner.class)
public class ClientTest {

    /** Enters a new clue through the workbench's clue entry; it becomes the user's client. */
    public static void enterClue(MainActivity main, String name, String phone) {
        openTile(main, "btn_gzt_clue_add");
        ClueEntryActivity entry = follow(main, ClueEntryActivity.class);
        type(entry, R.id.et_name, name);
        ((WJEditRowView) entry.findViewById(R.id.wj_phone)).setEtInfoContent(phone);
        // The source options come from the server, so the tap is retried until that option exists.
        waitUntil("the sources", () -> clickText(entry.findViewById(R.id.wj_source), "自然到店"));
        press(entry, R.id.wj_submit);
        // The success page shows that the clue was saved.
        follow(entry, ClueSuccessActivity.class);
    }

    /** Every text shown under root. */
    public static List<String> texts(View root) {
        // Depth-first over the tree; unlike a visible-text scan it also takes hidden views and
        // empty texts.
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    public static View page(ClientDetailActivity detail, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type whose view exists; null while none
        // has been created, which the callers' waits allow for.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    static List<ClueFollow> clients(MyClientActivity list) {
        // The adapter is raw, so its data list is returned unchecked.
        return ((BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter()).getData();
    }

    /** Taps the tag of that name in the my-clients tag bar. */
    static void tapTag(MyClientActivity list, String name) {
        RecyclerView bar = list.findViewById(R.id.rv_horizon_view);
        List<?> tags = ((BaseQuickAdapter) bar.getAdapter()).getData();
        // Finds the tag's row index by its Item name and clicks that row; a missing tag fails the
        // test.
        for (int i = 0; i < tags.size(); i++) {
            if (name.equals(((com.quavarix.dyrsty.bean.Item) tags.get(i)).getName())) {
                clickRow(bar, i);
                return;
            }
        }
        fail("no tag " + name);
    }

    @Test
    public void followUpEditAndFilterByTag() {
        String phone = newPhone();
        MainActivity main = logIn();
        enterClue(main, "吴先生", phone);
        openTile(main, "btn_gzt_clue_list");
        MyClientActivity list = follow(main, MyClientActivity.class);
        ClientFileActivity file = openClient(list, phone);
        // Waits until the file has loaded the new client's name.
        waitUntil("the client file", () -> "吴先生".equals(((TextView) file.findViewById(R.id.tv_client_file_name)).getText().toString()));

        // a follow-up: its checks, then tag 意向客户 / 近期装修 by phone (约量房 of 待跟进, chosen first, goes with 待跟进)
        press(file, R.id.wj_bottom_btn);
        AddFollowActivity add = follow(file, AddFollowActivity.class);
        // An empty submit is refused, and each submit below is refused for the next missing field
        // in turn: client tag, follow type, content, then child tag.
        press(add, R.id.wj_submit);
        assertEquals("请选择客户标签", lastToast());
        waitUntil("the tags", () -> clickText(add.findViewById(R.id.wj_client_tag), "待跟进"));
        assertTrue(clickText(add.findViewById(R.id.wj_client_child_tag), "约量房"));
        assertTrue(clickText(add.findViewById(R.id.wj_client_tag), "意向客户"));
        press(add, R.id.wj_submit);
        assertEquals("请选择跟进方式", lastToast());
        waitUntil("the follow types", () -> clickText(add.findViewById(R.id.wj_follow_type), "电话"));
        press(add, R.id.wj_submit);
        assertEquals("请输入跟进内容", lastToast());
        ((WJEditInputView) add.findViewById(R.id.wj_editview)).setContent("约周六量房");
        press(add, R.id.wj_submit);
        assertEquals("请选择客户子标签", lastToast());
        // Choosing the second tag cleared the child tag chosen under the first, so a child tag
        // must be chosen again.
        assertTrue(clickText(add.findViewById(R.id.wj_client_child_tag), "近期装修"));
        press(add, R.id.wj_submit);
        RecyclerView follows = file.findViewById(R.id.recycler_view);
        // Done once the add page finishes and the file's list holds exactly that one follow-up.
        waitUntil("the follow-up in the file", () -> add.isFinishing()
                && ((BaseQuickAdapter) follows.getAdapter()).getData().size() == 1);
        ClientFollow done = (ClientFollow) ((BaseQuickAdapter) follows.getAdapter()).getData().get(0);
        assertEquals("约周六量房", done.getInfo());
        assertEquals("意向客户", done.getTag_deal_name());
        assertEquals("近期装修", done.getTag_sub_deal_name());

        // the detail: client info edited, then decoration info edited
        file.findViewById(R.id.tv_client_file_head_panel).performClick();
        ClientDetailActivity detail = follow(file, ClientDetailActivity.class);
        click(detail, R.id.rb_2);
        waitUntil("the client info", () -> page(detail, ClientInfoFragment.class) != null
                && texts(page(detail, ClientInfoFragment.class)).contains(phone));
        // before the client info has loaded, back asks first and a submit sends what is filled in
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        // The next call to the basic-info update endpoint waits on the latch for up to 30 s, so
        // the early submit's request is still pending when its page finishes.
        onNextCall("api/zf/zxb/app/new/clue/owner/update/basic/info", (endpoint, call) -> {
            held.await(30, java.util.concurrent.TimeUnit.SECONDS);
            return endpoint.handle(call);
        });
        press(detail, R.id.wj_eidt_info);
        EditClientInfoActivity early = follow(detail, EditClientInfoActivity.class);
        ((View) ((HeadView) early.findViewById(R.id.head_view)).getLeftBtn().getParent()).performClick();
        tapInDialog("再想想");
        ((WJEditRowView) early.findViewById(R.id.wj_phone)).setEtInfoContent(phone);
        press(early, R.id.wj_submit);
        waitUntil("the early submit", early::isFinishing);
        // The held request is let go before the next edit, so its reply lands before the later
        // one.
        held.countDown();
        press(detail, R.id.wj_eidt_info);
        EditClientInfoActivity editClient = follow(detail, EditClientInfoActivity.class);
        WJEditRowView name = editClient.findViewById(R.id.wj_name);
        // Edits start only after the loaded name shows, so loading cannot overwrite them.
        waitUntil("the loaded client", () -> "吴先生".equals(name.getInfoContent()));
        ((WJEditRowView) editClient.findViewById(R.id.wj_phone)).setEtInfoContent("");
        press(editClient, R.id.wj_submit);
        // An empty phone is refused with a toast and the page stays open.
        assertEquals("请输入手机号", lastToast());
        ((WJEditRowView) editClient.findViewById(R.id.wj_phone)).setEtInfoContent(phone);
        name.setEtInfoContent("吴志远");
        press(editClient, R.id.wj_submit);
        waitUntil("the new name", () -> editClient.isFinishing()
                && texts(page(detail, ClientInfoFragment.class)).contains("吴志远"));

        click(detail, R.id.rb_1);
        press(detail, R.id.wj_eidt_info);
        EditDecorationInfoActivity editDecor = follow(detail, EditDecorationInfoActivity.class);
        // The private field sourceDataInfo is non-null once the decoration info has loaded.
        waitUntil("the loaded decoration info", () -> org.robolectric.util.ReflectionHelpers.getField(editDecor, "sourceDataInfo") != null);
        waitUntil("the house types", () -> clickText(editDecor.findViewById(R.id.wj_house_type), "两室"));
        ((WJEditRowView) editDecor.findViewById(R.id.wj_house_area)).setEtInfoContent("89");
        assertTrue(clickText(editDecor.findViewById(R.id.wj_decor_style), "北欧"));
        // Styles are multi-select: the fragment shows both joined with the enumeration comma, and
        // the area 89 as 89m².
        assertTrue(clickText(editDecor.findViewById(R.id.wj_decor_style), "新中式"));
        press(editDecor, R.id.wj_submit);
        waitUntil("the decoration info", () -> editDecor.isFinishing()
                && texts(page(detail, DecorationInfoFragment.class)).contains("两室"));
        List<String> decor = texts(page(detail, DecorationInfoFragment.class));
        assertTrue(decor.toString(), decor.contains("89m²") && decor.contains("北欧、新中式"));

        // my clients by tag: 意向客户 holds the client, 待跟进 does not
        openTile(main, "btn_gzt_clue_list");
        MyClientActivity tagged = follow(main, MyClientActivity.class);
        waitForClient(tagged, phone);
        tapTag(tagged, "待跟进");
        // After the follow-up moved the client to the other tag, the 待跟进 list no longer holds it.
        waitUntil("the 待跟进 clients", () -> clients(tagged).stream().noneMatch(c -> phone.equals(c.getPhone())));
        tapTag(tagged, "意向客户");
        ClueFollow shown = waitForClient(tagged, phone);
        assertEquals("吴志远", shown.getName());
        // Every listed client carries the chosen tag.
        assertTrue(clients(tagged).stream().allMatch(c -> "意向客户".equals(c.getTag_deal_name())));
    }

    @Test
    public void voiceMemosOfAFollowUpAndOfTheDescriptionPlay() {
        MainActivity main = logIn();
        openTile(main, "btn_gzt_clue_list");
        MyClientActivity list = follow(main, MyClientActivity.class);
        tapTag(list, "待跟进");
        ClientFileActivity file = openClient(list, "13800009999"); // the seeded client 孙先生
        RecyclerView follows = file.findViewById(R.id.recycler_view);
        waitUntil("the follow-ups", () -> ((BaseQuickAdapter) follows.getAdapter()).getData().size() > 0);
        List<ClientFollow> rows = ((BaseQuickAdapter) follows.getAdapter()).getData();
        // The memo follow-up is the list's last row.
        int memo = rows.size() - 1;
        assertEquals("电话沟通，约下周量房", rows.get(memo).getInfo());
        View voice = rowView(follows, memo).findViewById(R.id.wjvv_item_client_file);
        assertEquals(View.VISIBLE, voice.getVisibility());
        // The memo's length is shown in seconds with a double-prime sign, here 5.
        assertEquals("5″", ((TextView) voice.findViewById(R.id.tv_voice_play_time)).getText().toString());
        voice.findViewById(R.id.ll_voice_play_panel).performClick();
        // Clicking the play panel marks the row's bean as playing.
        assertTrue(rows.get(memo).isPlay());

        // Index -1 reaches the list's header row, which opens the detail as in the first test.
        rowView(follows, -1).findViewById(R.id.tv_client_file_head_panel).performClick(); // the list's header row
        ClientDetailActivity detail = follow(file, ClientDetailActivity.class);
        click(detail, R.id.rb_2);
        // The description's own memo, 8 seconds long, shows on the client info page.
        waitUntil("the description memo", () -> page(detail, ClientInfoFragment.class) != null
                && texts(page(detail, ClientInfoFragment.class)).contains("8″"));
    }
}
