/*
 * Robolectric tests for picking photos from the album or camera and uploading them on the
 * keep-confirm and return screens, with a limit of four photos. They are driven by inherited
 * AppTest helpers. Each test puts a result into the screen with receiveResult, as the picker or
 * camera would. It then polls with waitFor until the screen's counter or list catches up, because
 * the upload completes later. The middle test checks that a camera permission rationale is shown
 * on the activity that asked for the camera, even after a different activity has already used the
 * CommonApi singleton.
 */
package com.dorromex.storemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dorromex.storemanager.retrofit.util.CommonApi;
import com.dorromex.storemanager.view.home.BackActivity;
import com.dorromex.storemanager.view.home.KeepConfirmActivity;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoUploadTest extends AppTest {
    @Test
    public void keepConfirmAsksForPermissionThenUploadsAlbumPhotosUpToFour() throws IOException {
        logIn(KEEPER);
        KeepConfirmActivity keep = Robolectric.buildActivity(KeepConfirmActivity.class).setup().get();
        View list = keep.findViewById(R.id.akcErv);
        // This tap comes before grant(), so the expected result is the permission alert rather
        // than a picker.
        row(list, 0).findViewById(R.id.rlPlace).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请授权"));
        grant();
        // The same album Uri is delivered on each pass of the loop below.
        Uri png = albumPhoto();
        row(list, 0).findViewById(R.id.rlPlace).performClick();
        // Sheet option 1 is the album: the assertions in the loop show it starts ACTION_PICK with
        // request code 1119.
        IntentForResult gone = sheet(keep, 1);
        // Adding ".gone" to the Uri makes it point at nothing. Reading it fails, the failure toast
        // appears and the counter stays at zero.
        shadowOf(keep).receiveResult(gone.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(png + ".gone")));
        waitForToast("上传图片失败，请重试...");
        assertEquals("a picture that cannot be read adds nothing", "(0/4)", text(keep, R.id.akcTvPictureNumber));
        // With n-1 photos listed, the add area sits on row n-1. For example, n=3 taps row 2 and
        // then waits for "(3/4)".
        for (int n = 1; n <= 4; n++) {
            row(list, n - 1).findViewById(R.id.rlPlace).performClick();
            IntentForResult album = sheet(keep, 1);
            assertEquals(Intent.ACTION_PICK, album.intent.getAction());
            assertEquals(1119, album.requestCode);
            shadowOf(keep).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(png));
            // This is copied into a final local so that the waitFor lambda can capture it.
            String counter = "(" + n + "/4)";
            waitFor(() -> text(keep, R.id.akcTvPictureNumber).equals(counter));
        }
        // Four photo rows and nothing after them: the add row is gone at the limit.
        assertEquals("no add slot at four", 4, count(list));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.rlPlace).getVisibility());
        // Tapping the row body, not its add area, opens a preview dialog.
        row(list, 0).performClick();
        assertTrue("thumbnail preview", ShadowDialog.getLatestDialog().isShowing());
        // Removing one photo drops the counter to three and brings the add area back on row 3.
        row(list, 0).findViewById(R.id.ivClose).performClick();
        assertEquals("(3/4)", text(keep, R.id.akcTvPictureNumber));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.rlPlace).getVisibility());
    }

    @Test
    public void cameraShowsThePermissionRationaleOnTheScreenThatAsked() {
        Activity earlier = Robolectric.buildActivity(Activity.class).setup().get();
        // A first activity uses the singleton before screen does, so the dialog's owner below
        // shows which activity camera() really used.
        CommonApi.getInstance().checkPermission(earlier, "out", (localPath, imageUrl) -> { });
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes Robolectric report that a CAMERA rationale should be shown.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        CommonApi.getInstance().camera(screen);
        // The request runs inside the PermissionActivity that screen started, so that activity is
        // built from screen's next started intent.
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity is reached.
        // The assertion needs that activity to be screen, not earlier.
        Context owner = rationale.getContext();
        while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        assertSame(screen, owner);
    }

    @Test
    public void returnScreenUploadsCameraPhotosAndHidesAddAtFour() throws IOException {
        logIn(KEEPER);
        grant();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackActivity.class)
                .putExtra("no", "IC1001").putExtra("plate", "京A12345").putExtra("id", "k1").putExtra("recordId", "r1");
        BackActivity back = Robolectric.buildActivity(BackActivity.class, intent).setup().get();
        for (int n = 1; n <= 4; n++) {
            tap(back, R.id.abIvUploadImg);
            // Sheet option 0 is the camera: it starts ACTION_IMAGE_CAPTURE with request code
            // 19001.
            IntentForResult camera = sheet(back, 0);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            assertEquals(19001, camera.requestCode);
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", output.getScheme());
            // Plays the camera's part by writing the image bytes through the output Uri.
            try (OutputStream out = back.getContentResolver().openOutputStream(output)) {
                out.write(PNG);
            }
            // The bytes written through the content Uri end up in RxGalleryFinalApi.fileImagePath,
            // so that file backs the camera's output Uri.
            assertArrayEquals(PNG, Files.readAllBytes(RxGalleryFinalApi.fileImagePath.toPath()));
            // The result data is null, as it is from a camera that was given EXTRA_OUTPUT.
            shadowOf(back).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // Copied into a final local for the lambda.
            int photos = n;
            waitFor(() -> count(back.findViewById(R.id.abErv)) == photos);
        }
        assertEquals(View.GONE, back.findViewById(R.id.abIvUploadImg).getVisibility());
        // After one removal the upload icon shows again; a description and a submit then finish
        // the screen.
        row(back.findViewById(R.id.abErv), 0).findViewById(R.id.ivClose).performClick();
        assertEquals(View.VISIBLE, back.findViewById(R.id.abIvUploadImg).getVisibility());
        type(back, R.id.abEtContent, "破损");
        tap(back, R.id.abTvSubmit);
        waitFor(back::isFinishing);
    }
}
