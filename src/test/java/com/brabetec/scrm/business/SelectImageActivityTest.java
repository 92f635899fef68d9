/*
 * Drives SelectImageActivity under Robolectric and checks the PhotoList it posts on the default
 * EventBus. Each test builds the screen with the three extras that H5WebActivity passes, then
 * reads the next intent the screen launches for a result. It writes or attaches the files that the
 * gallery, camera or crop app would return, and feeds the result back with receiveResult. The test
 * object subscribes to PhotoList between setup and teardown, so each post lands in posted in
 * arrival order and can be read back by index.
 */
package com.brabetec.scrm.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.brabetec.scrm.event.PhotoList;
import com.jph.takephoto.model.TImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** SelectImageActivity (PhotoPicker's modes, TakePhoto stand-in) posts PhotoList. */
@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {
    /**
     * Filled by onEvent in delivery order. Each test gets a fresh instance, so the list starts
     * empty and index 0 is that test's first post.
     */
    private final List<PhotoList> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(PhotoList list) {
        posted.add(list);
    }

    @Before
    public void register() {
        // Registration comes before start(), because the screen posts as soon as a result is
        // received. Without it, the list stays empty and get(0) throws.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default bus outlives this instance; unregistering stops it from delivering later
        // tests' events here.
        EventBus.getDefault().unregister(this);
    }

    /** started as H5WebActivity starts it */
    private static SelectImageActivity start(boolean pick, boolean crop, int count) {
        // isPick chooses the gallery over the camera, isCrop adds a crop step after the camera,
        // and canUploadNum caps how many picked images are posted.
        Intent i = new Intent().putExtra("isPick", pick).putExtra("isCrop", crop).putExtra("canUploadNum", count);
        // setup() runs create through resume, so the first gallery or camera request is already
        // recorded by the shadow when this returns.
        return Robolectric.buildActivity(SelectImageActivity.class, i).setup().get();
    }

    private static Uri file(String text) throws Exception {
        File f = File.createTempFile("img", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
        // The file holds the given text rather than image data, so the test can compare its bytes
        // after the screen copies it.
        Files.write(f.toPath(), text.getBytes());
        return Uri.fromFile(f);
    }

    /** a real JPEG, drawn by the JDK */
    private static Uri jpeg(int width, int height) throws Exception {
        File f = File.createTempFile("img", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
        // A new BufferedImage is black; ImageIO encodes it as a real JPEG whose size BitmapFactory
        // can read back.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return Uri.fromFile(f);
    }

    /** the camera or crop app writes to the FileProvider address (cache-path "cache") */
    private static void write(Uri uri, String text) throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // The Uri path starts with /cache/. Stripping that prefix leaves a name relative to
        // getCacheDir(), so /cache/x.jpg is written as cacheDir/x.jpg. A path with any other
        // prefix would be cut at the wrong place.
        Files.write(new File(cache, uri.getPath().substring("/cache/".length())).toPath(), text.getBytes());
    }

    private static String read(String path) throws Exception {
        // Uses the platform default charset, the same one write() and file() use with getBytes().
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    /** native graphics decode as a phone does; their file descriptors need java.io opened (pom's argLine) */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPickPostsCopiesInOrderUpToTheLimit() throws Exception {
        SelectImageActivity a = start(true, false, 2);
        // The shadow records startActivityForResult calls; this one is the gallery request made
        // during setup.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Three items are offered against a limit of 2, so the third, whose content is 3, is not
        // posted. The first is plain text, not an image, yet it still comes through.
        ClipData clip = ClipData.newRawUri("", file("one"));
        clip.addItem(new ClipData.Item(jpeg(2400, 1800)));
        clip.addItem(new ClipData.Item(file("3")));
        Intent data = new Intent();
        data.setClipData(clip);
        // The result goes to the screen at once, and it has posted the PhotoList before this
        // returns, so posted.get(0) is ready.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
        List<TImage> photos = posted.get(0).getPhotos();
        assertEquals(2, photos.size());
        // The non-image's bytes come through unchanged at its compress path.
        assertEquals("one", read(photos.get(0).getCompressPath()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header and fills outWidth without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos.get(1).getCompressPath(), size);
        assertEquals(1200, size.outWidth); // over 1280 px: halved
    }

    @Test
    public void cameraShotGoesToTheCropAppWhenIsCropAndCancelPostsNothing() throws Exception {
        ComponentName cropper = new ComponentName("c", "c.Crop");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(cropper);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(cropper, filter);
        // isPick false selects the camera, with a limit of 1.
        SelectImageActivity a = start(false, true, 1);
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // Writes the shot where EXTRA_OUTPUT points, as the camera would, before reporting
        // success. The result carries no data intent, so the shot is found only through that Uri.
        write(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "shot");
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        // Because isCrop is set, a successful shot leads to a second request, this one to the crop
        // app, rather than to a post.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        write(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "crop");
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        // The posted path holds the crop output's bytes, not the shot's.
        assertEquals("crop", read(posted.get(0).getPhotos().get(0).getCompressPath()));

        // This is a second screen in the same test. The first post stays in posted, which is why
        // the count checked below is 1.
        SelectImageActivity b = start(true, false, 1);
        Intent pick = shadowOf(b).getNextStartedActivityForResult().intent;
        // With a limit of 1, the gallery is asked for a single image.
        assertFalse(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        // A cancelled pick finishes the screen without posting anything.
        shadowOf(b).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(b.isFinishing());
        assertEquals(1, posted.size());
    }
}
