/*
 * Tests the watermark camera and the photo grids of the sign record form it feeds. Two Robolectric
 * shadows stand in for platform parts: the camera hands over a real 40x30 JPEG, or throws when
 * broken is set, and the geocoder places any fix at one fixed address. Each test logs in with a
 * location fix and chosen permissions, walks from the workbench through patrol and sign to the
 * record form, taps a grid's add tile and an item of the bottom list, then shoots or picks from
 * the album and checks what the grid uploaded. Permission answers and activity results are
 * delivered by hand through answerPermission and receiveResult.
 */
package com.quavarix.dyrsty.pages.watermark;

import static com.quavarix.dyrsty.AppFlow.click;
import static com.quavarix.dyrsty.AppFlow.follow;
import static com.quavarix.dyrsty.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.quavarix.dyrsty.AppFlow;
import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.pages.MainActivity;
import com.quavarix.dyrsty.pages.workbench.sign.AddSignRecordActivity;
import com.quavarix.dyrsty.pages.workbench.sign.SiteSignActivity;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WaterMarkTextPicUpdate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@RunWith(AppTestRunner.class)
@Config(shadows = {WaterMarkCameraTest.JpegCamera.class, WaterMarkCameraTest.BundGeocoder.class})
public class WaterMarkCameraTest {

    /** Robolectric's camera hands over an empty JPEG; this one a real 40x30 picture, or fails when broken. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so it is shared by every camera; a test that sets it resets it in finally, or
         * every later capture would throw.
         */
        static boolean broken;
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // The shutter and raw callbacks are ignored; only the jpeg callback is called, at once
            // and on the caller's thread.
            if (broken) {
                throw new RuntimeException("takePicture failed");
            }
            jpeg.onPictureTaken(jpeg(), camera);
        }
    }

    /** A geocoder that places every fix on the Bund. */
    @Implements(Geocoder.class)
    public static class BundGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the app goes on to call getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns one address; the watermark text
            // checked later joins its address line and feature name.
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "上海市黄浦区南京东路1号");
            address.setFeatureName("外滩");
            return Collections.singletonList(address);
        }
    }

    static byte[] jpeg() {
        // Encodes a solid blue 40x30 bitmap as JPEG at quality 90, into a new array on each call.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A location fix and the permissions the sign screen and the camera need, before logging in. */
    static MainActivity logInAtTheBund(String... permissions) {
        Context app = RuntimeEnvironment.getApplication();
        // Location and storage are always granted, while the camera comes only through the
        // argument, so a test can leave it out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the network provider and setting its last known location gives this fix to any
        // reader of that provider.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        return AppFlow.logIn();
    }

    /** Workbench, site patrol, sign: the record form with its photo grids. */
    static AddSignRecordActivity openSignRecord(String... permissions) {
        // Waiting for the location text to start with 上海市 shows the geocoded fix arrived before
        // ll_sign is tapped.
        MainActivity main = logInAtTheBund(permissions);
        AppFlow.openTile(main, "project_patrol_add");
        SiteSignActivity sign = follow(main, SiteSignActivity.class);
        waitUntil("the sign screen's fix", () -> AppFlow.text(sign, R.id.tv_location).startsWith("上海市"));
        click(sign, R.id.ll_sign);
        return follow(sign, AddSignRecordActivity.class);
    }

    /** Taps the add tile of the grid under that view, then the item of the list it shows. */
    static void addPhoto(AddSignRecordActivity record, View owner, int choice) {
        GridView grid = owner.findViewById(R.id.grid_view);
        // The add tile is the adapter's last item, so its view is built straight from the adapter
        // and its imageView is clicked.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.imageView).performClick();
        // Choice 0 takes a photo and 1 picks from the album, as the callers' comments say.
        clickDialogItem(record, choice);
    }

    static WaterMarkCameraActivity shoot(Activity host) {
        // Follows the camera the host started, captures, and waits until confirm is clickable
        // before pressing it; the camera is returned for checks on its texts and finishing.
        WaterMarkCameraActivity camera = follow(host, WaterMarkCameraActivity.class);
        click(camera, R.id.btn_capture);
        waitUntil("the confirm button", () -> camera.findViewById(R.id.btn_confirm).isClickable());
        click(camera, R.id.btn_confirm);
        return camera;
    }

    /** The first check item of the record form, with its own photo grid. */
    static View checkItem(AddSignRecordActivity record) {
        android.view.ViewGroup items = record.findViewById(R.id.ll_container);
        // The check items are added to ll_container once loaded, hence the wait before taking the
        // first.
        waitUntil("the check items", () -> items.getChildCount() > 0);
        return items.getChildAt(0);
    }

    static int tiles(View owner) {
        // Counts every adapter item, add tile included: 1 means no photo yet, 2 means one.
        return ((GridView) owner.findViewById(R.id.grid_view)).getAdapter().getCount();
    }

    @Test
    public void aTakenPhotoAndItsWatermarkedCopyGoIntoTheSignRecordGrid() {
        AddSignRecordActivity record = openSignRecord(Manifest.permission.CAMERA);
        WaterMarkTextPicUpdate ctpu = record.findViewById(R.id.ctpu);
        addPhoto(record, ctpu, 0); // 拍照
        WaterMarkCameraActivity camera = shoot(record);
        assertEquals("上海市黄浦区南京东路1号在外滩附近", AppFlow.text(camera, R.id.camera_wm_address));
        assertTrue(camera.isFinishing());

        // Waits both for a server path in the source list and for one picture, so the two lists
        // can be compared once both uploads are in.
        waitUntil("both uploads", () -> ctpu.getSrcPicsObj().contains("files/") && ctpu.getPicsSize() == 1);
        String src = ctpu.getSrcPicsObj();
        String water = ctpu.getWaterMarkPicsObj();
        assertTrue(src, src.contains(AppFlow.server().baseUrl() + "files/"));
        assertTrue(water, water.contains(AppFlow.server().baseUrl() + "files/"));
        // The watermarked copy is uploaded separately, so its address differs from the source's.
        assertNotEquals(src, water);
        assertEquals(2, tiles(ctpu)); // the photo and the add tile
    }

    @Test
    public void anAlbumPhotoIsUploadedOnceForBothLists() throws IOException {
        AddSignRecordActivity record = openSignRecord();
        WaterMarkTextPicUpdate ctpu = record.findViewById(R.id.ctpu);
        addPhoto(record, ctpu, 1); // 从相册选择
        // The picker request is kept so the picker's result can be delivered to the form later.
        Intent pick = shadowOf(record).peekNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = follow(record, PhotoPickerActivity.class);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // The picker starts the system's chooser; answering it with the file's uri lets the picker
        // set its own result.
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(record).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        waitUntil("the upload", () -> ctpu.getPicsSize() == 1 && ctpu.getSrcPicsObj().contains("files/"));
        // An album photo gets no watermark, so both lists hold the same single upload.
        assertEquals(ctpu.getSrcPicsObj(), ctpu.getWaterMarkPicsObj());
        assertEquals(2, tiles(ctpu));
    }

    @Test
    public void theCameraPermissionResultGoesToTheGridThatAskedForIt() {
        Context app = RuntimeEnvironment.getApplication();
        // as on a phone where the camera permission is not yet granted
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The test relies on the camera missing from the requested permissions so that its check
        // fails and the form has to ask.
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !Manifest.permission.CAMERA.equals(p)).toArray(String[]::new);
        AddSignRecordActivity record = openSignRecord();
        View item = checkItem(record);

        addPhoto(record, item, 0);
        answerPermission(record, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals("请去设置打开相机权限", AppFlow.lastToast());
        // After the denial only the toast appears, and no camera is started.
        assertNull(shadowOf(record).getNextStartedActivity());

        addPhoto(record, item, 0);
        answerPermission(record, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        // After the grant exactly one camera opens; the null check that follows shows no other
        // grid started a second one.
        shoot(record); // one camera: the other grids did not ask
        assertNull(shadowOf(record).getNextStartedActivity());
        WaterMarkTextPicUpdate ctpu = record.findViewById(R.id.ctpu);
        waitUntil("the upload", () -> tiles(item) == 2);
        // Only the check item's grid got the photo; the ctpu grid still holds just its add tile.
        assertEquals(1, tiles(ctpu));
    }

    @Test
    public void aCameraClosedByItsButtonOrBrokenLeavesNoGridWaiting() {
        AddSignRecordActivity record = openSignRecord(Manifest.permission.CAMERA);
        View item = checkItem(record);
        WaterMarkTextPicUpdate ctpu = record.findViewById(R.id.ctpu);
        addPhoto(record, item, 0);
        WaterMarkCameraActivity closed = follow(record, WaterMarkCameraActivity.class);
        // Closing through btn_close finishes the camera without a photo.
        click(closed, R.id.btn_close);
        assertTrue(closed.isFinishing());

        JpegCamera.broken = true;
        try {
            addPhoto(record, item, 0);
            WaterMarkCameraActivity broken = follow(record, WaterMarkCameraActivity.class);
            click(broken, R.id.btn_capture);
            // With capture throwing, the camera finishes with result code 103.
            assertEquals(103, shadowOf(broken).getResultCode());
            assertTrue(broken.isFinishing());
        } finally {
            JpegCamera.broken = false;
        }

        // This photo must go to ctpu only; if either earlier camera had left the check item's grid
        // waiting, that grid would grow too.
        addPhoto(record, ctpu, 0);
        shoot(record);
        waitUntil("the upload", () -> ctpu.getPicsSize() == 1);
        assertEquals(1, tiles(item)); // the photo went only to the grid that opened this camera
    }

    @Test
    public void theWatermarkShowsTimePlaceCompanyAndUser() {
        Context app = RuntimeEnvironment.getApplication();
        // a first login: the guide (and the login screen's start) wipes what the start kept
        waitUntil("the start's company info", () -> LoginUtil.getCompanyInfo(app) != null);
        // Waits for the company info kept at start, then wipes everything but the last user name
        // to imitate a first login.
        LoginUtil.deleteAllWithoutLastUserName(app);
        MainActivity main = logInAtTheBund(Manifest.permission.CAMERA);
        click(main, R.id.rb_4); // the workbench fetches the company info again
        // Opening the workbench fetches the company info again, which the watermark's company line
        // needs.
        waitUntil("the company info kept", () -> LoginUtil.getCompanyInfo(app) != null);
        // The time is read before and after the camera opens, and either value passes, so a minute
        // turning over in between cannot fail the check.
        String before = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        WaterMarkCameraActivity.startActivity(main);
        WaterMarkCameraActivity camera = follow(main, WaterMarkCameraActivity.class);
        String after = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        assertTrue(AppFlow.text(camera, R.id.camera_wm_time).equals(before) || AppFlow.text(camera, R.id.camera_wm_time).equals(after));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), AppFlow.text(camera, R.id.camera_wm_date));
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()), AppFlow.text(camera, R.id.camera_wm_week));
        assertEquals("上海市黄浦区南京东路1号在外滩附近", AppFlow.text(camera, R.id.camera_wm_address));
        // The company line is the company name, " | ", then the logged-in user's nickname.
        assertEquals("示例装饰工程有限公司 | " + LoginUtil.getUserInfo(app).getLogin_nickname(),
                AppFlow.text(camera, R.id.camera_wm_company));

        // the fix is lost: the main screen's location client, which ticks on, brings none to keep
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last known fix and the stored location cleared, the camera has no place to show
        // and falls back to 定位失败.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        LocationSPUtil.deleteAll(app);
        WaterMarkCameraActivity.startActivity(main);
        assertEquals("定位失败", AppFlow.text(follow(main, WaterMarkCameraActivity.class), R.id.camera_wm_address));
    }

    /** Answers, as the system's dialog would, the one permission the activity asked for. */
    static void answerPermission(Activity activity, String permission, int result) {
        // Works like the permission answer in the voice tests, but for a single permission; it
        // also removes the request from the plain started list so later null checks see no
        // leftover.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        assertEquals(permission, dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    /** Taps an item of the bottom list that the activity shows. */
    static void clickDialogItem(AppCompatActivity activity, int position) {
        // Idling first lets the dialog fragment show; the loop keeps the last DialogFragment whose
        // dialog is showing, so with none showing dialog stays null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                dialog = (DialogFragment) f;
            }
        }
        AppFlow.clickRow(dialog.getDialog().findViewById(R.id.rv_home_filter_list), position);
        // The second idle runs the work posted by the click before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
