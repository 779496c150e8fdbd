/*
 * Lets the user pick a new avatar from the gallery or the camera, crops it to a square through the
 * system crop activity, and passes the cropped bitmap to a listener and to an upload task.
 * showPickerDialog builds a chooser whose two rows share one AvatarSourceClickListener. That
 * listener starts the pick activity (request 11) or the capture activity (request 12) and stores
 * the capture file name in photoFileName. The host activity must forward its results to
 * onActivityResult, which turns 11 and 12 into a crop request 13 and finishes the flow on 13.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.usergrade.AvatarUploadTask;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

public final class AvatarPicker
{
    public static interface AvatarListener
    {

        public abstract void onAvatarPicked(Bitmap bitmap);
    }


    /**
     * Package-visible, like dialog and photoFileName, because AvatarSourceClickListener reads and
     * writes these fields directly.
     */
    Activity activity;
    private AvatarListener callback;
    private android.view.View.OnClickListener clickListener;
    BaseAlertDialog dialog;
    /**
     * Base name of the camera output file, without ".jpg", under the external storage root. It is
     * null until the camera row is tapped and is read back when request 12 returns.
     */
    String photoFileName;

    public AvatarPicker(Activity activity1, AvatarListener avatarlistener)
    {
        photoFileName = null;
        clickListener = new AvatarSourceClickListener(this);
        activity = activity1;
        callback = avatarlistener;
    }

    /**
     * Asks for a 200 by 200 square crop of the image at uri, returned inline and delivered under
     * request 13. If no activity handles the crop action, the exception is caught and a no-gallery
     * tip is shown instead.
     */
    private void cropImage(Uri uri)
    {
        try
        {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            activity.startActivityForResult(intent, 13);
        }
        catch (Exception e)
        {
            Logger.debug("$$$ No Gallery.");
            ToastUtils.showResAtCenter(R.string.tip_no_gallery, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns true for the three request codes this class starts, even when nothing usable came
     * back, so the caller knows the result was consumed. Any other code returns false. No result
     * code is passed in, so a null intent simply means nothing was picked.
     */
    public final boolean onActivityResult(int i, Intent intent)
    {
        boolean flag;
        switch (i)
        {
        // image picked from the gallery
        case 11:
            if (intent != null)
            {
                cropImage(intent.getData());
            }
            flag = true;
            break;

        // photo taken with the camera
        case 12:
            // Rebuilds the same path the click listener gave the camera. If no file exists there,
            // isFile is false and no crop starts.
            if (!TextUtils.isEmpty(photoFileName))
            {
                File file = new File(Environment.getExternalStorageDirectory(), photoFileName + ".jpg");
                if (file.isFile())
                {
                    cropImage(Uri.fromFile(file));
                }
            }
            flag = true;
            break;

        // cropped image
        case 13:
            if (intent != null)
            {
                // Put the host into its must-show-waiting mode before handling the bitmap, but
                // only when the host is a BaseActivity.
                if (activity != null && (activity instanceof BaseActivity))
                {
                    ((BaseActivity)activity).setMustShowWaiting(true);
                }
                Bundle extras = intent.getExtras();
                if (extras != null)
                {
                    // The crop request set return-data, so the image comes back as a parcelable
                    // bitmap extra rather than a file.
                    Bitmap bitmap = (Bitmap)extras.getParcelable("data");
                    if (bitmap != null)
                    {
                        if (callback != null)
                        {
                            // The listener receives the bitmap before the upload task starts with
                            // the same bitmap.
                            callback.onAvatarPicked(bitmap);
                        }
                        (new AvatarUploadTask(activity, new Intent(), bitmap)).execute();
                    }
                }
                // This event is recorded whenever the crop returned an intent, even if that intent
                // held no bitmap.
                StatisticsHelper.recordEvent(activity, 50101, "\u4e2a\u4eba\u8be6\u60c5\u2014\u4e2a\u4eba\u4fe1\u606f\u2014\u6210\u529f\u6362\u5934\u50cf");
            }
            flag = true;
            break;

        default:
            flag = false;
            break;
        }
        return flag;
    }

    public final void showPickerDialog()
    {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_pick_photo, null);
        view.findViewById(R.id.ly_from_gallery).setOnClickListener(clickListener);
        view.findViewById(R.id.ly_from_camera).setOnClickListener(clickListener);
        // Stored in the field so the click listener can dismiss this dialog when a row is tapped.
        dialog = (new BaseAlertDialog.Builder(activity)).setTitle(activity.getString(R.string.usergrade_photo)).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBottomAligned();
        dialog.show();
    }
}
