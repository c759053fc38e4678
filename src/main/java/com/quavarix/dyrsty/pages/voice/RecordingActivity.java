/*
 * Records speech for up to one minute, shows live recognized text, then converts and uploads the
 * audio and returns the result to the calling screen. The recognizer listener rebuilds the text
 * field from confirmed text plus the latest partial text, while a timer and a one-minute ring
 * animation run beside the recording. Stopping converts the recognizer's PCM output file to WAV.
 * The finish button converts the WAV to MP3 and uploads it, and a good upload sets the result
 * intent and closes. startAll only runs once permissions are settled, either at once or in
 * onRequestPermissionsResult.
 */
package com.quavarix.dyrsty.pages.voice;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.baidu.aip.asrwakeup3.core.util.FileUtil;
import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.NoPermissionsJumpUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

public class RecordingActivity extends AppBaseActivity {


    /**
     * Request code that links the permission request in initPermission to its answer in
     * onRequestPermissionsResult.
     */
    private static final int RECORD_AUDIO_REQUEST_CODE = 0x1113;
    private View llRecordingTimePanel;
    private MyRecognizer myRecognizer;
    private EditText tvRecordingContent;
    private TextView wjbbRecordingBtn;
    private WJBlueButton wjbbRecordingBtnOver;
    private TextView tvRecordingTime;
    private Timer mTimer;
    private TimerTask mTask;
    private String mp3File;
    private String wavFile;
    private ConvertVoiceFile convertVoiceFile;
    private String samplePath;
    /**
     * Elapsed milliseconds of the current recording, written on the timer thread and later sent
     * back as the duration in seconds.
     */
    private long time = 1;
    /**
     * Latest partial recognition text, which is replaced on each partial callback rather than
     * appended.
     */
    private String tempString = "";
    /**
     * Text of all final recognition results so far, appended in order; startAll resets it for each
     * new recording.
     */
    private String sureString = "";
    private long startMillis;
    private boolean isRecord = true;

    /**
     * Opens with request code 0 so the caller gets the result set in uploadMp3, using a fade that
     * finish() mirrors on exit.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, RecordingActivity.class);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21+ the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_recording);
        getWindow().setBackgroundDrawableResource(R.color.color_transparent);//背景颜色

        // Views, recognizer, output folder and converter must all exist before initPermission,
        // because it may call startAll at once, and startRecord needs myRecognizer and samplePath.
        initViews();
        initRecord();
        initSamplePath(this);
        convertVoiceFile = new ConvertVoiceFile(this);
        initPermission();
    }

    private void initViews() {
        findViewById(R.id.cl_recording_panel);
        llRecordingTimePanel = findViewById(R.id.ll_recording_time_panel);
        ImageView ivVoicePlayCircle = (ImageView) findViewById(R.id.iv_voice_play_circle);
        drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.circle_size))
                .setOutlineColor(Color.parseColor("#E1F0FF"))
                .setRingColor(Color.parseColor("#4BA3FE"))
                .setCenterColor(Color.parseColor("#F8F9FA"))
                .create();

        ivVoicePlayCircle.setImageDrawable(drawable);
        wjbbRecordingBtn = (TextView) findViewById(R.id.wjbb_recording_btn);
        wjbbRecordingBtnOver = (WJBlueButton) findViewById(R.id.wjbb_recording_btn_over);
        tvRecordingTime = (TextView) findViewById(R.id.tv_recording_time);
        tvRecordingContent = (EditText) findViewById(R.id.tv_recording_content);
        // The in-recording button ends the session through stopAll, which also writes the WAV
        // file.
        wjbbRecordingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAll();
            }
        });
        wjbbRecordingBtnOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the recognizer again before converting the WAV made in stopAll to MP3 and
                // uploading it.
                myRecognizer.stop();
                getMp3File();
            }
        });
        // The left part of the finish button throws away the result and starts a new recording.
        wjbbRecordingBtnOver.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAll();
            }
        });
    }

    private ObjectAnimator progressAnimation;

    /**
     * Recognition, timer and ring animation start together, and the text field stays locked so
     * live results can't clash with user edits.
     */
    private void startAll() {
        startRecord();
        startTimer();
        startCircleAnimation();
        tempString = "";
        sureString = "";
        tvRecordingContent.setText(sureString);
        tvRecordingContent.setEnabled(false);
        llRecordingTimePanel.setVisibility(View.VISIBLE);
        wjbbRecordingBtn.setVisibility(View.VISIBLE);
        wjbbRecordingBtnOver.setVisibility(View.INVISIBLE);
        isRecord=true;
    }

    private void stopAll() {
        stopRecord();
        stopTimer();
        getWavFile();
        stopCircleAnimation();

        llRecordingTimePanel.setVisibility(View.INVISIBLE);
        wjbbRecordingBtn.setVisibility(View.INVISIBLE);
        wjbbRecordingBtnOver.setVisibility(View.VISIBLE);
        isRecord=false;
        // Unlocks the text field after 400 ms for editing and puts the cursor at the end of the
        // recognized text.
        tvRecordingContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvRecordingContent.setEnabled(true);
                tvRecordingContent.setSelection(tvRecordingContent.getText().length());
            }
        }, 400);
    }

    private void startCircleAnimation() {
        // Moves the drawable's progress from 0 to 1 over 60000 ms, so a full ring matches the
        // timer's one-minute limit.
        progressAnimation = ObjectAnimator.ofFloat(drawable, "progress", 0f, 1f);
        progressAnimation.setDuration(60000);//以毫秒为单位
        progressAnimation.setInterpolator(new LinearInterpolator());//设置恒速播放
        progressAnimation.start();
    }

    private void stopCircleAnimation() {
        if (progressAnimation != null) {
            progressAnimation.cancel();
        }
    }


    private static Handler handler;
    private CircularProgressDrawable drawable;

    static {
        // Created once for the class and only logs recognizer status messages; returning false
        // leaves each message unconsumed.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                JLog.i(TAG, msg.obj.toString() + "\n");
                return false;
            }

        });
    }

    private void initRecord() {
        MessageStatusRecogListener listener = new MessageStatusRecogListener(handler) {
            @Override
            public void onAsrReady() {
                super.onAsrReady();
            }

            //百度语音返回的回调，
            @Override
            public void onAsrPartialResult(String[] results, RecogResult recogResult) {
                super.onAsrPartialResult(results, recogResult);
                // Only the first candidate is used, and the field shows the confirmed text with
                // the current partial text added after it.
                tempString = results[0];
                tvRecordingContent.setText(TextUtils.concat((CharSequence) sureString, (CharSequence) tempString));
            }

            @Override
            public void onAsrFinalResult(String[] results, RecogResult recogResult) {
                super.onAsrFinalResult(results, recogResult);
                // Final results are appended, so the next partial result is shown after all text
                // confirmed so far.
                sureString += results[0];
            }

            @Override
            public void onAsrFinish(RecogResult recogResult) {
                super.onAsrFinish(recogResult);
                // When recognition ends, any leftover partial text is dropped and only the
                // confirmed text stays.
                tvRecordingContent.setText(sureString);
            }
        };
        myRecognizer = new MyRecognizer(this, listener);
    }

    private void startRecord() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vad.endpoint-timeout", 0);
        params.put("pid", 15362);
        params.put("accept-audio-data", true);
        // The recognizer writes raw audio to this PCM path, which getWavFile later reads.
        params.put("outfile", samplePath + "/" + "outfile" + ".pcm");
        myRecognizer.start(params);
    }

    private void stopRecord() {
        myRecognizer.stop();
    }

    protected void cancel() {
        myRecognizer.cancel();
    }


    @Override
    protected void onDestroy() {
        // Releases the recognizer and stops the timer so no TimerTask posts UI work to a destroyed
        // activity.
        myRecognizer.release();
        JLog.i(TAG, "onDestory");
        stopTimer();
        stopCircleAnimation();
        super.onDestroy();
    }

    private void startTimer() {
        // The start time is reset on every start, so time counts from the newest recording.
        startMillis = System.currentTimeMillis();
        // A new timer is made only after stopTimer has cleared both fields, so a second call while
        // running doesn't create a second timer.
        if (mTimer == null && mTask == null) {
            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, and UI updates are posted to the main thread.
                    time = System.currentTimeMillis() - startMillis;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // At 60000 ms or more the display shows 01:00 and the recording is
                            // stopped automatically.
                            if (time >= 60000) {
                                tvRecordingTime.setText("01:00");
                                stopTimer();
                                stopRecord();
                                getWavFile();
                                stopCircleAnimation();
                                stopAll();
                            } else {
                                // For example 75400 ms shows as 01:15.
                                tvRecordingTime.setText(getSecondTime(time));
                            }
                        }
                    });

                }
            };
            // Fires at once and then every 1000 ms.
            mTimer.schedule(mTask, 0, 1000);
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            // Both fields are cleared to null so startTimer can make a new timer later.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * 转换规则 （分：秒）
     */
    private String getSecondTime(long mss) {
        // Whole seconds: for 75000 ms, h is 75, s is 15 and m is 1, giving "01:15"; minutes wrap
        // at 60.
        long h = mss / 1000;
        int s = (int) (h % 60);
        int m = (int) (h / 60 % 60);
        return String.format("%02d:%02d", m, s);
    }


    //创建临时目录
    private void initSamplePath(Context context) {
        // Tries a folder in the external storage root first, then the app's own external files
        // folder, and throws if both can't be created.
        samplePath = Environment.getExternalStorageDirectory().toString() + "/wjkjASR";
        boolean mkDir = FileUtil.makeDir(samplePath);
        if (!mkDir) {
            samplePath = context.getExternalFilesDir("wjkjASR").getAbsolutePath();
            mkDir = FileUtil.makeDir(samplePath);
            if (!mkDir) {
                throw new RuntimeException("创建临时目录失败 :" + samplePath);
            }
        }
    }

    private void getWavFile() {
        // Converts the PCM written by the recognizer and stores the WAV path that getMp3File and
        // the result intent use.
        convertVoiceFile.pcm2wav(samplePath + "/" + "outfile" + ".pcm", samplePath + "/outfile.wav");
        wavFile = samplePath + "/outfile.wav";
    }

    private void getMp3File() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.upload);
        // The loading dialog shown here is closed on conversion failure or by the upload callbacks
        // on success.
        convertVoiceFile.wav2Mp3(wavFile, new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                uploadMp3(convertedFile.toString());
            }

            @Override
            public void onFailure(Exception error) {
                ProgressDialogUtil.dismissLoadingDialog();
                JLog.e(ConvertVoiceFile.class.getSimpleName(), error.getLocalizedMessage());
            }
        });
    }


    //---------------权限--------------------------------
    private void initPermission() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ArrayList<String> toApplyList = new ArrayList<String>();
        // Runtime permission checks apply only from Android M; on older versions recording starts
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                    toApplyList.add(perm);
                }
            }
            // Only missing permissions are requested, so the results array has as many entries as
            // were missing.
            String tmpList[] = new String[toApplyList.size()];
            if (!toApplyList.isEmpty()) {
                ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), RECORD_AUDIO_REQUEST_CODE);
            } else {
                startAll();
            }
        } else {
            startAll();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RECORD_AUDIO_REQUEST_CODE:
                // An empty result array, such as after an interrupted request, is treated as a
                // refusal, and the screen closes.
                if (grantResults == null || grantResults.length <= 0) {
                    ToastView.showAutoDismiss(this, "语音识别需要您开启对应权限，\n请同意开启后再试");
                    finish();
                } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startAll();
                } else if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startAll();
                } else {
                    ToastView.showAutoDismiss(this, "语音识别需要您开启对应权限，\n请同意开启后再试");
                    finish();
                }
                break;
            default:
                break;
        }
    }

    //上传MP3
    private void uploadMp3(String file) {
        RequestParams params = new RequestParams();
        UserLoginBiz.getInstance(getApplicationContext()).uploadMp3(params, file, new Observer<BaseResponse<com.quavarix.dyrsty.bean.File>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(RecordingActivity.this.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<com.quavarix.dyrsty.bean.File> response) {
                ProgressDialogUtil.dismissLoadingDialog();
                // On code "1000" the trimmed, possibly edited text, local WAV path, uploaded file
                // URL and duration go back to the caller.
                if ("1000".equals(response.getCode())) {
                    final com.quavarix.dyrsty.bean.File fileResponse = response.getData();
                    final Intent intent = new Intent();
                    intent.putExtra("voice_text", tvRecordingContent.getText().toString().trim());
                    intent.putExtra("voice_wav_file", wavFile);
                    intent.putExtra("voice_mp3_file", fileResponse.getUrl());
                    // The cast applies before the division, so 45230 ms becomes 45 seconds.
                    intent.putExtra("voice_mp3_duration", (int) time / 1000);
                    setResult(Constants.RESULT_SUBMIT_OK, intent);
                    finish();
                } else if ("1005".equals(response.getCode())) {
                    // Code "1005" passes the server description to jumpHome; any other code only
                    // shows the description as a toast.
                    NoPermissionsJumpUtil.jumpHome(RecordingActivity.this, response.getDescription());
                } else {
                    ToastView.showAutoDismiss(RecordingActivity.this.getApplicationContext(), response.getDescription());
                }
            }

        });
    }


    @Override
    public String getPageId() {
        return null;
    }


    @Override
    public void finish() {
        super.finish();
        // Closing fades the screen out, matching the fade used in startActivity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * 隐藏虚拟按键，并且全屏
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
