package com.qd.smreader.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.util.BitmapLoader;
import com.qd.smreader.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures in a grid, newest first; a tap picks or unpicks one. Done hands the picked
 * pictures on in BitmapLoader's list and closes with RESULT_OK; back closes without any.
 */
public class AlbumActivity extends BaseActivity {
    final List<ImageItem> items = new ArrayList<ImageItem>();
    AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album);
        loadImages();
        adapter = new AlbumAdapter();
        GridView grid = (GridView) findViewById(R.id.album_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new PickListener());
        findViewById(R.id.album_back).setOnClickListener(new CloseListener(false));
        findViewById(R.id.album_done).setOnClickListener(new CloseListener(true));
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.displayName = cursor.getString(1);
                item.title = cursor.getString(2);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
    }

    /** Done: the picked pictures, in grid order. */
    final void finishPicking(boolean done) {
        BitmapLoader.imgItems.clear();
        if (done) {
            for (ImageItem item : items) {
                if (item.selected) {
                    BitmapLoader.imgItems.add(item);
                }
            }
        }
        BitmapLoader.amount = BitmapLoader.imgItems.size();
        setResult(done ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    final class PickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ImageItem item = items.get(position);
            item.selected = !item.selected;
            adapter.notifyDataSetChanged();
        }
    }

    final class CloseListener implements View.OnClickListener {
        final boolean done;

        CloseListener(boolean done) {
            this.done = done;
        }

        @Override
        public void onClick(View v) {
            finishPicking(done);
        }
    }

    final class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
                view = new ImageView(AlbumActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ImageItem item = items.get(position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap thumb = BitmapFactory.decodeFile(item.path, options);
            view.setImageBitmap(thumb);
            // A picked picture shows dimmed.
            view.setAlpha(item.selected ? 0.4f : 1f);
            return view;
        }
    }
}
