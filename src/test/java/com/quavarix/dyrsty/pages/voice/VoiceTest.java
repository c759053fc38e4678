/*
 * Tests voice input. Holding the bottom voice panel of the clue entry form appends recognised text
 * to the focused remark. The recording page started from a visit detail records, recognises and
 * uploads. A denied microphone permission records nothing, and a voice memo view shows its length
 * and plays. Each test sets the recognised text through the asr.text system property; setUp gives
 * it a default and tearDown clears it so no value carries over. Touches are dispatched as raw
 * motion events, time passes only when idle advances the main looper, and answer feeds permission
 * results back as the system dialog would.
 */
package com.quavarix.dyrsty.pages.voice;

import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.clue.ClueEntryActivity;
import com.quavarix.dyrsty.pages.workbench.visit.CompleteFragment;
import com.quavarix.dyrsty.pages.workbench.visit.CustomerVisitActivity;
import com.quavarix.dyrsty.pages.workbench.visit.CustomerVisitDetailActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.WJVoiceView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class VoiceTest {

    @Before
    public void setUp() {
        // The default recognised text, expected from the recording page; the first test sets its
        // own text before each take.
        System.setProperty("asr.text", "客户想要北欧风格");
    }

    @After
    public void tearDown() {
        System.clearProperty("asr.text");
    }

    /**
     * Grants recording and storage up front so neither the panel nor the recording page asks; the
     * permission test calls this only after its release.
     */
    private static void grantRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void touch(View view, int action) {
        // Both event times are now and the touch lands at (5, 5), inside the view; each call sends
        // one event.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5f, 5f, 0));
    }

    private static void idle(long millis) {
        // Advances the paused main looper by the given milliseconds, running every task that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void holdingTheVoicePanelAppendsTheSpokenTextToTheRemark() {
        grantRecording();
        MainActivity main = AppFlow.logIn();
        AppFlow.openTile(main, "btn_gzt_clue_add");
        ClueEntryActivity entry = follow(main, ClueEntryActivity.class);
        // The remark is the EditText inside wj_editview, and it is given focus before the panel is
        // used.
        EditText remark = entry.findViewById(R.id.wj_editview).findViewById(R.id.et_content);
        remark.setText("已量房。");
        remark.requestFocus();
        View panel = entry.findViewById(R.id.wjviv_voice_bottom_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // two takes, each released after its last partial result, before the final one
        System.setProperty("asr.text", "客户预算二十万左右，");
        touch(panel, MotionEvent.ACTION_DOWN);
        // Even with the finger still down, the whole first take is already in the remark after
        // 1300 ms.
        idle(1300); // ready, begin and the partial results, two characters each 200 ms
        assertEquals("已量房。客户预算二十万左右，", remark.getText().toString());
        touch(panel, MotionEvent.ACTION_UP);
        idle(300); // the final result
        // The final result after release adds nothing, so the take's text appears only once.
        assertEquals("已量房。客户预算二十万左右，", remark.getText().toString());
        System.setProperty("asr.text", "希望春节前完工");
        touch(panel, MotionEvent.ACTION_DOWN);
        // At two characters per 200 ms, the seven characters of this take need four steps (800 ms)
        // against five (1000 ms) for the ten of the first, so a shorter hold is enough.
        idle(1100);
        touch(panel, MotionEvent.ACTION_UP);
        idle(300);
        assertEquals("已量房。客户预算二十万左右，希望春节前完工", remark.getText().toString());
        // a gesture taken away (a scrolling parent) stops the take as a release does
        System.setProperty("asr.text", "周末再联系");
        touch(panel, MotionEvent.ACTION_DOWN);
        idle(500);
        // The cancel arrives after only 500 ms, yet the whole text still reaches the remark within
        // the next 1500 ms, and the label returns to its idle prompt.
        touch(panel, MotionEvent.ACTION_CANCEL);
        idle(1500);
        assertEquals("按住语音录入转文字", ((TextView) panel.findViewById(R.id.tv_voice_input)).getText().toString());
        assertEquals("已量房。客户预算二十万左右，希望春节前完工周末再联系", remark.getText().toString());
    }

    @Test
    public void aRecordingFromTheVisitDetailIsRecognisedConvertedAndUploaded() {
        grantRecording();
        MainActivity main = AppFlow.logIn();
        AppFlow.openTile(main, "user_feedback");
        CustomerVisitActivity visits = follow(main, CustomerVisitActivity.class);
        RecyclerView list = null;
        for (Fragment f : visits.getSupportFragmentManager().getFragments()) {
            // The list == null check keeps the first CompleteFragment list found and ignores any
            // later one.
            if (f instanceof CompleteFragment && f.getView() != null && list == null) {
                list = f.getView().findViewById(R.id.recycler_view);
            }
        }
        // Copied into a final local so the lambda below can use it.
        RecyclerView rows = list;
        waitUntil("the visits", () -> rows.getAdapter().getItemCount() > 1);
        AppFlow.clickRow(rows, 0);
        CustomerVisitDetailActivity detail = follow(visits, CustomerVisitDetailActivity.class);

        AppFlow.clickText(detail.findViewById(R.id.head_view), "录音");
        // peek leaves the request queued for follow, and the intent is kept so the detail can
        // receive the result at the end.
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        RecordingActivity recording = follow(detail, RecordingActivity.class);
        idle(2500); // recording, with the text recognised as it is spoken
        // The sample directory is a private field read by reflection; the raw recording is
        // outfile.pcm inside it.
        java.io.File pcm = new java.io.File((String) ReflectionHelpers.getField(recording, "samplePath"), "outfile.pcm");
        waitUntil("the recorded sound", () -> pcm.length() > 0); // the microphone writes it in real time
        // Clicking the record button stops recording, and 500 ms is then enough for the recognised
        // text to fill the content field.
        recording.findViewById(R.id.wjbb_recording_btn).performClick();
        idle(500);
        assertEquals("客户想要北欧风格", ((EditText) recording.findViewById(R.id.tv_recording_content)).getText().toString());
        AppFlow.press(recording, R.id.wjbb_recording_btn_over);
        // The page finishing marks the end of the upload.
        waitUntil("the upload", recording::isFinishing);

        assertEquals(Constants.RESULT_SUBMIT_OK, shadowOf(recording).getResultCode());
        Intent result = shadowOf(recording).getResultIntent();
        assertEquals("客户想要北欧风格", result.getStringExtra(Constants.VOICE_TEXT));
        // The mp3 comes back as a url on the test server's files path, while the wav stays local
        // as outfile.wav; -1 is the default, so a missing duration fails.
        assertTrue(result.getStringExtra(Constants.VOICE_MP3_FILE).startsWith(AppFlow.server().baseUrl() + "files/"));
        assertTrue(result.getStringExtra(Constants.VOICE_WAV_FILE).endsWith("outfile.wav"));
        assertTrue(result.getIntExtra(Constants.VOICE_DURATION, -1) >= 0);
        // Hands the result back to the detail against its own request, so its result handling
        // runs.
        shadowOf(detail).receiveResult(started, Constants.RESULT_SUBMIT_OK, result);
    }

    @Test
    public void withoutTheRecordingPermissionNothingIsRecorded() {
        MainActivity main = AppFlow.logIn();
        AppFlow.openTile(main, "btn_gzt_clue_add");
        ClueEntryActivity entry = follow(main, ClueEntryActivity.class);
        EditText remark = entry.findViewById(R.id.wj_editview).findViewById(R.id.et_content);
        remark.requestFocus();
        View panel = entry.findViewById(R.id.wjviv_voice_bottom_panel);
        touch(panel, MotionEvent.ACTION_DOWN);
        // The first touch makes the page ask for the permission, and the denial comes between down
        // and up.
        answer(entry, PackageManager.PERMISSION_DENIED);
        touch(panel, MotionEvent.ACTION_UP);
        idle(2000);
        assertEquals("语音识别需要您开启对应权限，\n请同意开启后再试", AppFlow.lastToast());
        assertEquals("", remark.getText().toString());

        // The recording page asks on start; a denial finishes it with the same toast.
        RecordingActivity.startActivity(main);
        RecordingActivity recording = follow(main, RecordingActivity.class);
        answer(recording, PackageManager.PERMISSION_DENIED);
        assertTrue(recording.isFinishing());
        assertEquals("语音识别需要您开启对应权限，\n请同意开启后再试", AppFlow.lastToast());
        // granted only after the release: nothing is recorded
        touch(panel, MotionEvent.ACTION_DOWN);
        touch(panel, MotionEvent.ACTION_UP);
        grantRecording();
        answer(entry, PackageManager.PERMISSION_GRANTED);
        idle(2000);
        assertEquals("", remark.getText().toString());
    }

    /** Answers, as the system's dialog would, the permissions the activity asked for. */
    private static void answer(android.app.Activity activity, int result) {
        // The request shows up as a started-for-result intent; the second call removes the same
        // intent from the plain started list, so later checks there see no leftover.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        String[] asked = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Recording audio must be the first permission asked, and every asked permission gets the
        // same answer.
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        shadowOf(activity).receiveResult(dialog, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results(asked.length, result)));
    }

    /**
     * Returns n copies of the result, one per asked permission; for example n = 2 with DENIED
     * gives two DENIED entries.
     */
    private static int[] results(int n, int result) {
        int[] results = new int[n];
        java.util.Arrays.fill(results, result);
        return results;
    }

    @Test
    public void aVoiceMemoShowsItsLengthAndPlays() {
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WJVoiceView memo = new WJVoiceView(host);
        String url = AppFlow.server().baseUrl() + "files/memo.mp3";
        // Registers 12000 ms of media at the url with no preparation delay, so the shadow player
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(12000, 0));
        memo.setVoiceUrl(url, 12);
        // The second call passes a local path and is ignored, so the label keeps the 12 seconds of
        // the first.
        memo.setVoiceUrl("/sdcard/other.mp3", 5); // no web address: ignored
        assertEquals("12″", ((TextView) memo.findViewById(R.id.tv_voice_play_time)).getText().toString());

        memo.findViewById(R.id.ll_voice_play_panel).performClick();
        idle(100);
        // MediaPlayUtil keeps the player in a static field, read here by reflection.
        MediaPlayer player = ReflectionHelpers.getStaticField(MediaPlayUtil.class, "mediaPlayer");
        assertTrue(player.isPlaying());
        // 13000 ms passes the 12000 ms length, so playback completes and the static player is
        // cleared to null.
        idle(13000); // played to the end: the player is let go
        assertNull(ReflectionHelpers.getStaticField(MediaPlayUtil.class, "mediaPlayer"));
    }
}
