/*
 * Fills one typeface list row from a TypefaceEntity, using a single shared instance that
 * TypefaceAdapter calls from getView. The name is drawn either as a downloaded preview image, for
 * file size 2, or as text in the font's own typeface. Size, price, use radio, install button and
 * progress panel are then shown or hidden from the entity's flags and download state. Listener and
 * tag are put on the radio, the install button and, for usable fonts, the right panel, so
 * TypefaceButtonClickListener can find the entity from the clicked view.
 */
package com.qd.smreader.setting.color;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;

public final class TypefaceItemRenderer {
    TypefaceItemRenderer(byte b) {
        this();
    }

    private TypefaceItemRenderer() {
    }

    /**
     * The instance is created through class initialisation when Holder is first used.
     */
    static final class Holder {
        static TypefaceItemRenderer INSTANCE = new TypefaceItemRenderer((byte) 0);
    }

    public final void bindView(View view, TypefaceEntity typefaceEntity, View.OnClickListener onClickListener) {
        if (typefaceEntity != null) {
            TextView nameView = (TextView) view.findViewById(R.id.typeface_name);
            ImageView nameImage = (ImageView) view.findViewById(R.id.typeface_name_image);
            if (typefaceEntity.getFileSize() == 2) {
                // The preview cache path is built from the font name; e.g. a font named Song maps
                // to /temp/font/list/Song.png as resolved by StoragePaths.
                String resolveFilePath = StoragePaths.resolveFilePath("/temp/font/list/" + typefaceEntity.getName() + ".png", 20971520L);
                File file = new File(resolveFilePath);
                // a cached preview image is reused for up to three days
                if (file.exists() && file.isFile() && file.length() > 0 && System.currentTimeMillis() - file.lastModified() <= 259200000) {
                    nameView.setVisibility(View.GONE);
                    nameImage.setVisibility(View.VISIBLE);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(file.getAbsolutePath());
                    bitmapDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                    ScreenSize imageSize = ImageUtils.getImageSize(file.getAbsolutePath());
                    nameImage.getLayoutParams().width = AppUtils.dpToPxRound(imageSize.width);
                    nameImage.getLayoutParams().height = AppUtils.dpToPxRound(imageSize.height);
                    nameImage.setImageDrawable(bitmapDrawable);
                } else {
                    // A directory occupying the cache path is emptied and removed so the download
                    // can create the file.
                    if (file.isDirectory()) {
                        for (File child : file.listFiles()) {
                            child.delete();
                        }
                        file.delete();
                    }
                    // Until the preview arrives the name is shown as text. The download thread
                    // then notifies a PreviewImageHandler bound to this row's views, which swaps
                    // in the image.
                    if (!TextUtils.isEmpty(typefaceEntity.getName())) {
                        nameImage.setVisibility(View.GONE);
                        nameView.setVisibility(View.VISIBLE);
                        nameView.setText(typefaceEntity.getName());
                    }
                    new PreviewDownloadThread(this, typefaceEntity, resolveFilePath, new PreviewImageHandler(this, file, nameView, nameImage), file).start();
                }
            } else {
                nameImage.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(typefaceEntity.getName());
                // A file size of 1 loads the font's own typeface through FontListLoader; any other
                // value here leaves the typeface null.
                Typeface typeface = null;
                if (typefaceEntity != null) {
                    switch (typefaceEntity.getFileSize()) {
                        case 1:
                            typeface = FontListLoader.loadTypeface(typefaceEntity.getName());
                            break;
                        case 2:
                            typeface = FontListLoader.loadTypeface(typefaceEntity.getName());
                            break;
                    }
                }
                nameView.setTypeface(typeface);
            }
            TextView sizeView = (TextView) view.findViewById(R.id.typeface_size);
            int flags = typefaceEntity.getFlags();
            // The size line shows unless flags is exactly 1 on a non-preview font, and then only
            // when the font path is non-empty. For example, flags 5 with a path shows it.
            if ((typefaceEntity.getFileSize() == 2 && flags == 1) || flags != 1) {
                String fontPath = typefaceEntity.getFontPath();
                if (!TextUtils.isEmpty(fontPath)) {
                    sizeView.setVisibility(View.VISIBLE);
                    sizeView.setText(ApplicationInit.appContext.getString(R.string.typeface_size, fontPath));
                } else {
                    sizeView.setVisibility(View.GONE);
                }
            } else {
                sizeView.setVisibility(View.GONE);
            }
            TextView otherView = (TextView) view.findViewById(R.id.typeface_other);
            TextView priceView = (TextView) view.findViewById(R.id.typeface_price);
            View coinView = view.findViewById(R.id.img_panda_coin);
            int flags2 = typefaceEntity.getFlags();
            // The price area is decided in priority order. A preview font with flags 1 shows an
            // empty price and no coin. Any flags with bit 4 set hide both. Flags 1 hides both.
            // Anything else shows the coin and the entity's price. Flags 5 therefore takes the
            // bit-4 branch.
            if (typefaceEntity.getFileSize() == 2 && flags2 == 1) {
                coinView.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);
                priceView.setText("");
                otherView.setText("");
            } else if ((flags2 & 4) == 4) {
                coinView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
                otherView.setText("");
            } else if (flags2 == 1) {
                priceView.setVisibility(View.GONE);
                coinView.setVisibility(View.GONE);
                otherView.setText("");
            } else {
                coinView.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(typefaceEntity.getPrice());
                otherView.setText("");
            }
            RadioButton useRadio = (RadioButton) view.findViewById(R.id.btn_typeface_use_radio);
            useRadio.setOnClickListener(onClickListener);
            // Tags carry the entity to click handlers, which read it back with getTag.
            useRadio.setTag(typefaceEntity);
            Button installButton = (Button) view.findViewById(R.id.btn_typeface_install);
            installButton.setOnClickListener(onClickListener);
            installButton.setTag(typefaceEntity);
            ReaderSettings readerSettings = ReaderSettings.getInstance();
            useRadio.setVisibility(View.VISIBLE);
            // The radio is checked when this font's name equals the typeface name in
            // ReaderSettings.
            if (typefaceEntity.getName().equals(readerSettings.getTypefaceName())) {
                useRadio.setChecked(true);
            } else {
                useRadio.setChecked(false);
            }
            LinearLayout rightPanel = (LinearLayout) view.findViewById(R.id.panel_right);
            rightPanel.setTag(typefaceEntity);
            // The right panel's listener is cleared first because recycled rows may keep one from
            // an earlier font. Only the flags 1 branch below sets it again.
            rightPanel.setOnClickListener(null);
            int flags3 = typefaceEntity.getFlags();
            // This follows the same order as the price area. Preview fonts with flags 1, bit-4
            // fonts and all other non-1 flags get the install button, or the progress panel while
            // a download is in progress, and lose the radio. Only flags 1 shows the radio as a
            // usable font.
            if (typefaceEntity.getFileSize() == 2 && flags3 == 1) {
                if (!bindDownloadProgress(view, typefaceEntity, onClickListener)) {
                    installButton.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
                }
                useRadio.setVisibility(View.GONE);
            } else if ((flags3 & 4) == 4) {
                if (!bindDownloadProgress(view, typefaceEntity, onClickListener)) {
                    installButton.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
                }
                useRadio.setVisibility(View.GONE);
            } else if (flags3 == 1) {
                installButton.setVisibility(View.GONE);
                useRadio.setVisibility(View.VISIBLE);
                view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
                if (typefaceEntity.getName().equals(readerSettings.getTypefaceName())) {
                    useRadio.setChecked(true);
                } else {
                    useRadio.setChecked(false);
                }
                rightPanel.setOnClickListener(onClickListener);
            } else {
                if (!bindDownloadProgress(view, typefaceEntity, onClickListener)) {
                    installButton.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
                }
                useRadio.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the download progress panel and returns true when the entity's state flag is neither
     * -1 nor 2. Otherwise it leaves the panel hidden and returns false, so the caller shows the
     * install button. State 0 with a usage count, as written by TypefaceDownloadListener,
     * therefore shows the bar filled to that count.
     */
    private static boolean bindDownloadProgress(View view, TypefaceEntity entity, View.OnClickListener mClickListener) {
        view.findViewById(R.id.panel_pgb).setVisibility(View.GONE);
        if (entity.getStateFlag() == -1 || entity.getStateFlag() == 2 || entity.getStateFlag() == -1) {
            return false;
        }
        view.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
        view.findViewById(R.id.panel_pgb).setOnClickListener(mClickListener);
        view.findViewById(R.id.panel_pgb).setTag(entity);
        view.findViewById(R.id.btn_typeface_install).setVisibility(View.GONE);
        view.findViewById(R.id.btn_typeface_use_radio).setVisibility(View.GONE);
        ((ProgressBar) view.findViewById(R.id.typeface_install_pgb)).setProgress(entity.getUsageCount());
        // When not logged in, the price, coin and extra text are also cleared. Either way the
        // method reports that the panel is shown.
        if (!LoginState.isLoggedIn()) {
            view.findViewById(R.id.typeface_price).setVisibility(View.GONE);
            view.findViewById(R.id.img_panda_coin).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.typeface_other)).setText("");
            return true;
        }
        return true;
    }
}
