/*
 * Drives H5WebActivity's photo, file-input, map, scan and contact flows from the page side and
 * checks what reaches the page. Each test calls a bridge method or the web chrome client, taps an
 * item of the chooser dialog through click, hands a started intent's result back through the
 * shadow activity, and reads the javascript: URL the page received through lastJs. JUnit runs the
 * inherited openPage before screen, so activity is already set when screen takes its shadow and
 * clears FileProvider's root cache. Contacts and Media are in-memory content providers, registered
 * only by the tests that need them.
 */
package com.brabetec.scrm.h5;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.brabetec.scrm.R;
import com.brabetec.scrm.business.SelectImageActivity;
import com.brabetec.scrm.event.PhotoList;
import com.brabetec.scrm.util.*;
import com.google.gson.*;
import com.jph.takephoto.model.TImage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import server.StorageServer;

/** Photos, the page's file input and contacts: choosers, uploads and results through H5WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class H5FilesTest extends H5Page {

    /**
     * Shadow of the opened activity, used to pop the intents it started and to hand results back
     * to it.
     */
    private ShadowActivity screen;

    /**
     * Idles the main looper so a chooser posted by the bridge is shown, then clicks the item-th
     * child of the latest dialog's item list; the dialog is returned so callers can check it
     * closed. What each index means depends on which chooser the bridge built, as the calls below
     * show.
     */
    private static Dialog click(int item) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((ViewGroup) chooser.findViewById(R.id.ll_chooser_items)).getChildAt(item).performClick();
        return chooser;
    }

    /** FileProvider caches its roots statically; each test has new folders */
    @Before
    @After
    public void screen() throws Exception {
        screen = shadowOf(activity);
        // Private static map read by reflection; clearing it before and after each test makes
        // FileProvider rebuild its roots from the current test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** "gone" has no file */
    private static TImage image(String text) throws Exception {
        TImage image = new TImage(text);
        image.setCompressPath(AppInfo.getFileCacheDir() + text + ".jpg");
        if (!text.equals("gone"))
            Files.write(new File(image.getCompressPath()).toPath(), text.getBytes());
        return image;
    }

    /** Failures toast; the page gets [{imgUrl, imgSize}] in photo order. */
    @Test
    public void photosAreChosenUploadedAndAnsweredInOrder() throws Exception {
        // Pointing OssUploader.endpoint at the local server makes the uploads, and the later
        // downloads of their URLs, go to it.
        StorageServer server = new StorageServer();
        OssUploader.endpoint = server.url();
        // The missing file is second, so upload index 1 fails and the toast names the 2nd picture.
        List<TImage> photos = Arrays.asList(image("a"), image("gone"), image("bb"));
        // Without imgUrl, chooser item 1 opens SelectImageActivity to pick and crop, passing
        // canUploadNum 3 through.
        bridge.takePhoto("{canUploadNum:3,callBack:'onImgs'}");
        assertFalse(click(1).isShowing());
        Intent pick = screen.getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("isPick", false) && pick.getBooleanExtra("isCrop", false) && pick.getIntExtra("canUploadNum", 0) == 3);

        // With an existing imgUrl the chooser gains a preview at item 0 and the camera moves to
        // item 1; the VIEW intent appears only after an asynchronous step, hence waitFor, and
        // needCropper '0' starts the camera without pick or crop.
        server.objects.put("/old.jpg", new byte[]{1});
        bridge.takePhoto("{canUploadNum:1,callBack:'onImgs',needCropper:'0',imgUrl:'" + server.url() + "/old.jpg'}");
        click(0); // preview
        waitFor(() -> screen.peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, screen.getNextStartedActivity().getAction());
        click(1); // camera
        Intent shot = screen.getNextStartedActivity();
        assertFalse(shot.getBooleanExtra("isPick", true) || shot.getBooleanExtra("isCrop", true));

        // The picked photos arrive as a PhotoList event on EventBus, which starts the uploads; the
        // page's callback then carries only the two that uploaded.
        EventBus.getDefault().post(new PhotoList(photos));
        waitFor(() -> lastJs().startsWith("javascript:onImgs"));
        assertEquals("第2张图片上传失败", ShadowToast.getTextOfLatestToast());
        // Strips javascript:onImgs('...') down to its JSON argument.
        JsonArray sent = JsonParser.parseString(lastJs().replaceAll("javascript:onImgs\\('(.*)'\\)", "$1")).getAsJsonArray();
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            JsonObject item = sent.get(i).getAsJsonObject();
            String url = item.get("imgUrl").getAsString(), text = i == 0 ? "a" : "bb";
            assertTrue(url, url.endsWith("_" + text + ".jpg"));
            // imgSize is in megabytes: 1 / 1048576 for "a" and 2 / 1048576 for "bb", compared with
            // zero tolerance.
            assertEquals(text.length() / 1048576.0, item.get("imgSize").getAsDouble(), 0);
            // Each uploaded URL is also cached locally under HashUtils.hash(url) + ".jpg", holding
            // the original bytes.
            File cached = new File(AppInfo.getFileCacheDir() + HashUtils.hash(url) + ".jpg");
            assertEquals(text, new String(Files.readAllBytes(cached.toPath())));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.stop();
    }

    /** The page's file input; gallery takes jpg/jpeg/png only; cancel or back answers null. */
    @Test
    public void pageFileInputIsAnsweredByGalleryCameraOrCancel() {
        // got::add serves as the ValueCallback, so every answer is stored in order, null answers
        // included.
        List<Uri[]> got = new ArrayList<>();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // Each run opens the page's file chooser anew, with a null web view argument.
        Runnable open = () -> web.getWebChromeClient().onShowFileChooser(null, got::add, params);
        // Item 1 is the gallery here: the .gif pick toasts and answers null, the .png pick answers
        // its Uri.
        for (String path : new String[]{"/sd/a.gif", "/sd/a.png"}) {
            open.run();
            Dialog chooser = click(1);
            screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + path)));
            assertFalse(chooser.isShowing());
        }
        assertEquals("请上传jpg/jpeg/png格式的图片", ShadowToast.getTextOfLatestToast());
        // With the camera permission granted and Media registered, item 0 starts the camera, and
        // Media.scanned records the output file it was asked about.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        open.run();
        click(0);
        Intent shot = screen.getNextStartedActivityForResult().intent;
        Uri temp = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        assertEquals(temp.getPath(), Media.scanned);
        // RESULT_OK with null data still answers temp, since the output file was fixed before the
        // camera started.
        screen.receiveResult(shot, Activity.RESULT_OK, null);
        open.run();
        // Cancel and back each answer null; idling lets the back dismissal reach the callback
        // before the check.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_chooser_cancel).performClick();
        open.run();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Five answers in order: gif, png, camera, cancel, back.
        assertArrayEquals(new Uri[][]{null, {Uri.parse("file:///sd/a.png")}, {temp}, null, null}, got.toArray());
    }

    /** Map (request 4, code 1) and scan (request 1). Nothing in the app starts request 1. */
    @Test
    public void mapAndScanResultsReachThePage() {
        // The map picker's result code 1 passes its "result" extra to onPlace, with the single
        // quote in O'Neil escaped as \' so the JS string literal stays closed.
        bridge.scrmSetLocation("{callbackFunction:'onPlace',currentLoc:''}");
        Intent map = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(map, 1, new Intent().putExtra("result", "{\"n\":\"O'Neil\"}"));
        assertEquals("javascript:onPlace('{\"n\":\"O\\'Neil\"}')", lastJs());
        // Request 1 with result code 222 still delivers SCAN_RESULT, and to onPlace, the callback
        // saved by scrmSetLocation.
        activity.onActivityResult(1, 222, new Intent().putExtra("SCAN_RESULT", "code"));
        assertEquals("javascript:onPlace('code')", lastJs());
    }

    /** Contacts: data rows 11, 12 (phones) and 13 (postal) of contact 1 王小明, 21 (phone) of contact 2 */
    public static class Contacts extends ContentProvider {
        /**
         * In-memory SQLite database (null path), one per provider instance; Media inherits it.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);
        public boolean onCreate() {
            // Both tables share their columns; a query Uri's second path segment names the table.
            for (String table : new String[]{"phones", "postals"})
                db.execSQL("create table " + table + "(_id INTEGER, contact_id INTEGER, display_name, data1)");
            db.execSQL("insert into phones values(11, 1, '王小明', '13800000001'), (12, 1, '王小明', '13900000002'), (21, 2, 'O''Brien', '+86 10 8888 0000')");
            db.execSQL("insert into postals values(13, 1, '王小明', '上海市浦东新区世纪大道100号')");
            return true;
        }
        /** data/phones/11: the picked row */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // For data/phones/11 the segments are [data, phones, 11]: a third segment replaces the
            // selection with _id=11, otherwise the caller's selection is used as is on table
            // path.get(1).
            List<String> path = u.getPathSegments();
            if (path.size() > 2) {
                s = "_id=?";
                a = new String[]{path.get(2)};
            }
            return db.query(path.get(1), p, s, a, null, null, o);
        }
        /**
         * The other operations return null or 0 without touching the database.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The media store, which Android asks for a media Uri of a camera's file:// output (target < 30). */
    public static class Media extends Contacts {
        /**
         * Static so the test can read the path after the provider instance has handled the call.
         */
        static String scanned;
        /**
         * Records the path argument and answers a fixed media content Uri under EXTRA_STREAM.
         */
        public Bundle call(String method, String path, Bundle extras) {
            scanned = path;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }
    }

    /** The picker answers the picked phone's data row; the page gets its contact's phones and address */
    @Test
    public void pickedContactReachesThePageOrNoPermError() {
        // The picked row: phone data row 11 of contact 1.
        Intent result = new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/11"));
        bridge.selectUserInfoFromPhoneBook("{callbackFunction:'onContact'}");
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        screen.receiveResult(pick, Activity.RESULT_OK, result); // no contacts provider: empty answer
        assertEquals("javascript:handlerNoPermError()", lastJs());
        // With Contacts registered the bridge reads row 11 and then contact 1's rows: LinkPhone is
        // row 11's number, BackupLinkPhoneOne row 12's, ClientAddrss the postal row and id the
        // picked _id, while contact 2's row 21 stays out.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        bridge.selectUserInfoFromPhoneBook("{callbackFunction:'onContact'}");
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertEquals("javascript:onContact('{\"id\":11,\"ClientName\":\"王小明\",\"LinkPhone\":\"13800000001\",\"BackupLinkPhoneOne\":\"13900000002\","
                + "\"ClientAddrss\":\"上海市浦东新区世纪大道100号\"}')", lastJs());
    }
}
