/*
 * Uploads a small UTF-8 file through UserLoginBiz.uploadImg against the stub server and checks
 * that the signed request is accepted and its file path lies under the server's files/ folder. It
 * then sets the app's clock offset a minute ahead, so the server refuses the same upload's sign as
 * expired. WorkFormTest.reply turns the observer callback into a returned BaseResponse.
 */
package com.quavarix.dyrsty.net;

import static com.quavarix.dyrsty.AppFlow.logIn;
import static com.quavarix.dyrsty.AppFlow.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavarix.dyrsty.AppTestRunner;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.pages.workform.WorkFormTest;
import com.quavarix.dyrsty.utils.RunTimeConstant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import rx.Observer;

/** UserLoginBiz's upload sign (getSign): what the server checks on every upload. */
@RunWith(AppTestRunner.class)
public class UploadSignTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anUploadIsSignedOverItsSortedDecodedParametersUntilItsExpiry() throws IOException {
        logIn();
        File file = new File(app.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "施工记录".getBytes(StandardCharsets.UTF_8));

        BaseResponse<List<UploadPhotoBean>> reply = upload(file);
        // 1000 is the server's success code; the description is printed if it fails.
        assertEquals(reply.getDescription(), "1000", reply.getCode());
        assertTrue(reply.getData().get(0).getFile_path().startsWith(server().baseUrl() + "files/"));

        // With the app's clock a minute ahead of the server's, a sign (valid 15 s) has expired.
        RunTimeConstant.SYNCH_TIMESTAMP = -60000;
        // The offset is reset in finally so later tests sign with the server's time.
        try {
            assertEquals("签名已过期", upload(file).getDescription());
        } finally {
            RunTimeConstant.SYNCH_TIMESTAMP = 0;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private BaseResponse<List<UploadPhotoBean>> upload(File file) {
        // The keys z_note and a_kind are out of alphabetical order, so a sign made without sorting
        // the parameters would not match.
        RequestParams params = new RequestParams();
        params.put("z_note", "50%25 done"); // signed as "50% done"
        params.put("a_kind", "note");
        // The observer is passed raw because reply hands the lambda an untyped observer, hence the
        // suppressed warnings.
        return WorkFormTest.reply(o -> UserLoginBiz.getInstance(app).uploadImg(params, file.getPath(), (Observer) o));
    }
}
