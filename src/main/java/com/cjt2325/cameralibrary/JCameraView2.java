package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.CaptureListener2;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener2;

import java.io.IOException;

/**
 * Watermark camera: the back camera's preview with the watermark over it and the capture bar
 * below. A taken photo is shown for confirm or cancel; confirm hands the photo and the photo with
 * the watermark drawn at its lower left to the JCameraListener2.
 */
public class JCameraView2 extends FrameLayout implements SurfaceHolder.Callback, CaptureListener2 {

    private static final String TAG = "JCameraView2";

    private SurfaceView mSurfaceView;
    private ImageView mPhoto;
    private View mWaterMark;
    private TextView mTime;
    private TextView mDate;
    private TextView mWeek;
    private TextView mAddress;
    private TextView mCompany;
    private FunctionLayout mFunctionLayout;

    private Camera mCamera;
    private int mCameraId;
    private int mCameraOrientation = 90;
    private boolean isSurfaceReady;
    private boolean isTaking;
    private Bitmap mCaptureBitmap;

    private ErrorListener errorLisenter;
    private JCameraListener2 jCameraLisenter;
    private ClickListener leftClickListener;

    public JCameraView2(Context context) {
        this(context, null);
    }

    public JCameraView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.camera_view, this);
        mSurfaceView = findViewById(R.id.camera_surface);
        mPhoto = findViewById(R.id.camera_photo);
        mWaterMark = findViewById(R.id.camera_watermark);
        mTime = findViewById(R.id.camera_wm_time);
        mDate = findViewById(R.id.camera_wm_date);
        mWeek = findViewById(R.id.camera_wm_week);
        mAddress = findViewById(R.id.camera_wm_address);
        mCompany = findViewById(R.id.camera_wm_company);
        mFunctionLayout = findViewById(R.id.camera_function);
        mFunctionLayout.setCaptureLisenter(this);
        mSurfaceView.getHolder().addCallback(this);
    }

    public void setErrorLisenter(ErrorListener errorLisenter) {
        this.errorLisenter = errorLisenter;
    }

    public void setJCameraLisenter(JCameraListener2 jCameraLisenter) {
        this.jCameraLisenter = jCameraLisenter;
    }

    public void setLeftClickListener(ClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setWaterMarkInfo(String time, String date, String week, String address, String company) {
        mTime.setText(time);
        mDate.setText(date);
        mWeek.setText(week);
        mAddress.setText(address);
        mCompany.setText(company);
    }

    /**
     * Opens the back camera; the preview starts once the surface exists.
     */
    public void onResume() {
        if (mCamera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCameraId = i;
                    mCameraOrientation = info.orientation;
                    break;
                }
            }
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(mCameraOrientation);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera", e);
            mCamera = null;
            onError();
            return;
        }
        if (mCaptureBitmap == null) {
            startPreview();
        }
    }

    public void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        isTaking = false;
    }

    private void startPreview() {
        if (mCamera == null || !isSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start preview", e);
            onError();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        if (mCaptureBitmap == null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void takePictures() {
        if (mCamera == null || isTaking) {
            return;
        }
        isTaking = true;
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    isTaking = false;
                    onPicture(data);
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "take picture", e);
            isTaking = false;
            onError();
        }
    }

    /**
     * Turns the JPEG upright for the portrait screen and shows it with cancel and confirm.
     */
    private void onPicture(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            onError();
            return;
        }
        if (mCameraOrientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mCameraOrientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        mCaptureBitmap = bitmap;
        mPhoto.setImageBitmap(bitmap);
        mPhoto.setVisibility(VISIBLE);
        mFunctionLayout.startTypeBtnAnimator();
    }

    @Override
    public void onClickClose() {
        if (leftClickListener != null) {
            leftClickListener.onClick();
        }
    }

    @Override
    public void onClickConfirm() {
        if (mCaptureBitmap != null && jCameraLisenter != null) {
            jCameraLisenter.captureSuccess(mCaptureBitmap, drawWaterMark(mCaptureBitmap));
        }
    }

    @Override
    public void onClickCancel() {
        mCaptureBitmap = null;
        mPhoto.setImageBitmap(null);
        mPhoto.setVisibility(GONE);
        mFunctionLayout.resetCaptureLayout();
        startPreview();
    }

    /**
     * A copy of the photo with the watermark view drawn at its lower left, scaled from the view's
     * width to the photo's.
     */
    private Bitmap drawWaterMark(Bitmap photo) {
        Bitmap water = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(water);
        float scale = getWidth() > 0 ? (float) water.getWidth() / getWidth() : 1f;
        int bottomMargin = getHeight() - mWaterMark.getBottom();
        canvas.translate(mWaterMark.getLeft() * scale,
                water.getHeight() - (mWaterMark.getHeight() + bottomMargin) * scale);
        canvas.scale(scale, scale);
        mWaterMark.draw(canvas);
        return water;
    }

    private void onError() {
        if (errorLisenter != null) {
            errorLisenter.onError();
        }
    }
}
