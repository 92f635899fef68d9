// Stand-in for the TakePhoto library's TakePhoto (not served): camera and album through the platform's intents, picks copied to files, crop through a crop app when one is installed, JPEG compression.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class TakePhoto {
    static final int CAPTURE = 0x3701, PICK = 0x3702, CROP = 0x3703;
    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    private File captureFile, cropFile;
    private int limit = 1, cropIndex;
    private final ArrayList<TImage> images = new ArrayList<>();

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * showCompressDialog is ignored, so no dialog appears while compressing, unlike the TakePhoto
     * library, which shows a progress dialog when it is true.
     */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    public void onPickFromCapture(Uri outPutUri) {
        captureFile = new File(outPutUri.getPath());
        captureFile.getParentFile().mkdirs();
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, shared(captureFile)).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAPTURE);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        onPickFromCapture(outPutUri);
    }

    /**
     * The system picker opened here does not enforce limit, so onActivityResult keeps only the
     * first limit picks; the TakePhoto library opens its own album screen that stops at limit.
     */
    public void onPickMultiple(int limit) {
        this.limit = Math.max(limit, 1);
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1), PICK);
    }

    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        cropOptions = options;
        onPickMultiple(limit);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CROP) {
            if (resultCode == Activity.RESULT_OK && cropFile.length() > 0)
                images.get(cropIndex).setOriginalPath(cropFile.getPath());
            crop(cropIndex + 1);
            return;
        }
        if (requestCode != CAPTURE && requestCode != PICK)
            return;
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
            return;
        }
        images.clear();
        try {
            if (requestCode == CAPTURE) {
                images.add(new TImage(captureFile.getPath()));
            } else {
                ClipData clip = data.getClipData();
                for (int i = 0; clip != null && i < clip.getItemCount() && i < limit; i++)
                    images.add(copy(clip.getItemAt(i).getUri()));
                if (clip == null && data.getData() != null)
                    images.add(copy(data.getData()));
            }
        } catch (IOException e) {
            activity.takeFail(new TResult(images), e.toString());
            return;
        }
        crop(0);
    }

    /** 所选图片复制为应用缓存目录下的文件 */
    private TImage copy(Uri uri) throws IOException {
        File file = newFile("pick_");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return new TImage(file.getPath());
    }

    /** 逐张交给裁剪应用；没有裁剪应用时保留原图 */
    private void crop(int index) {
        cropIndex = index;
        if (cropOptions != null && index < images.size()) {
            cropFile = newFile("crop_");
            Intent intent = new Intent("com.android.camera.action.CROP")
                    .setDataAndType(shared(new File(images.get(index).getOriginalPath())), "image/*")
                    .putExtra("crop", "true").putExtra(MediaStore.EXTRA_OUTPUT, shared(cropFile))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, CROP);
                return;
            }
        }
        for (TImage image : images)
            image.setCompressPath(compress(image.getOriginalPath()));
        activity.takeSuccess(new TResult(images));
    }

    /** 超过大小或边长时缩小并按JPEG逐级降质；返回要上传的文件 */
    private String compress(String path) {
        File src = new File(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int side = Math.max(o.outWidth, o.outHeight);
        if (compressConfig == null || (src.length() <= compressConfig.getMaxSize() && side <= compressConfig.getMaxPixel()))
            return path;
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (side / o.inSampleSize > compressConfig.getMaxPixel())
            o.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null)
            return path;
        File out = newFile("compress_");
        int quality = 100;
        do {
            quality -= 10;
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            } catch (IOException e) {
                return path;
            }
        } while (out.length() > compressConfig.getMaxSize() && quality > 10);
        return out.getPath();
    }

    private File newFile(String prefix) {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, prefix + System.nanoTime() + ".jpg");
    }

    /** 应用缓存目录下的文件经FileProvider交给其他应用 */
    private Uri shared(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }
}
