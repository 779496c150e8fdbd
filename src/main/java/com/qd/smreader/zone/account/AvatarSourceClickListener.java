/*
 * Handles taps on the two rows of the avatar chooser. Each tap dismisses the dialog, then launches
 * either the gallery picker (request 11) or the camera (request 12) on the picker's activity.
 * Results return through AvatarPicker.onActivityResult. If no activity can handle either intent,
 * the exception is caught and reported with a centred toast.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

final class AvatarSourceClickListener
    implements android.view.View.OnClickListener
{

    final AvatarPicker picker;

    AvatarSourceClickListener(AvatarPicker avatarpicker)
    {
        picker = avatarpicker;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.ly_from_gallery:
            if (picker.dialog != null)
            {
                picker.dialog.dismiss();
            }
            try
            {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                picker.activity.startActivityForResult(intent, 11);
                AppUtils.setDebugEnabled(true);
            }
            catch (Exception e)
            {
                Logger.debug("$$$ No Gallery.");
                ToastUtils.showResAtCenter(R.string.tip_no_gallery, Toast.LENGTH_SHORT);
            }
            break;

        case R.id.ly_from_camera:
            if (picker.dialog != null)
            {
                picker.dialog.dismiss();
            }
            try
            {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The current time in milliseconds, as a decimal string, becomes the file name. It
                // is saved on the picker before launching because request 12 returns no data, and
                // onActivityResult must rebuild the same path.
                picker.photoFileName = "" + System.currentTimeMillis();
                // The output extra tells the camera to write the full photo to this file under the
                // external storage root.
                intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picker.photoFileName + ".jpg")));
                picker.activity.startActivityForResult(intent, 12);
                AppUtils.setDebugEnabled(true);
            }
            catch (Exception e)
            {
                Logger.debug("$$$ No Camera.");
                ToastUtils.showResAtCenter(R.string.tip_no_camera, Toast.LENGTH_SHORT);
            }
            break;

        default:
            break;
        }
    }
}
