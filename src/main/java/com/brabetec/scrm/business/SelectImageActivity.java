/*
 * Runs one photo capture or pick through TakePhoto and reports the result by EventBus. onCreate
 * reads the maximum count and the crop and pick flags from the intent, then starts PhotoPicker at
 * once. Success posts a PhotoList of the images, and success, failure and cancel all finish the
 * activity.
 */
package com.brabetec.scrm.business;

import android.os.Bundle;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;
import com.brabetec.scrm.event.PhotoList;
import com.brabetec.scrm.util.PhotoPicker;

import org.greenrobot.eventbus.EventBus;

public class SelectImageActivity extends TakePhotoActivity {
    PhotoPicker imageSelector = PhotoPicker.create();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a canUploadNum extra the maximum is 0.
        imageSelector.setMaxCount(getIntent().getIntExtra("canUploadNum",0));
        imageSelector.takePhoto(getIntent().getBooleanExtra("isCrop",false),getIntent().getBooleanExtra("isPick",false),getTakePhoto());
    }
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        EventBus.getDefault().post(new PhotoList(result.getImages()));
        finish();
    }
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        finish();
    }
    @Override
    public void takeCancel() {
        super.takeCancel();
        finish();
    }

}
