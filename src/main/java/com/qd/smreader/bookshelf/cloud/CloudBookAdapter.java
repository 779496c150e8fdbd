package com.qd.smreader.bookshelf.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qd.netprotocol.NdCloudBookshelfData;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the cloud bookshelf: the account's books, with edit mode and their selection.
 */
final class CloudBookAdapter extends BaseAdapter {
    private final Context context;
    private final List<NdCloudBookshelfData.CloudBookInfo> books = new ArrayList<NdCloudBookshelfData.CloudBookInfo>();
    private boolean editMode;

    CloudBookAdapter(Context context) {
        this.context = context;
    }

    void setData(List<NdCloudBookshelfData.CloudBookInfo> list) {
        books.clear();
        appendData(list);
    }

    void appendData(List<NdCloudBookshelfData.CloudBookInfo> list) {
        if (list != null) {
            for (NdCloudBookshelfData.CloudBookInfo book : list) {
                book.isEditMode = editMode;
                books.add(book);
            }
        }
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (NdCloudBookshelfData.CloudBookInfo book : books) {
            book.isEditMode = editMode;
            book.isSelected = false;
        }
        notifyDataSetChanged();
    }

    /** 1 selects every book, 2 none. */
    void setSelectState(int state) {
        for (NdCloudBookshelfData.CloudBookInfo book : books) {
            book.isSelected = state == 1;
        }
        notifyDataSetChanged();
    }

    List<NdCloudBookshelfData.CloudBookInfo> getSelectedBooks() {
        List<NdCloudBookshelfData.CloudBookInfo> selected = new ArrayList<NdCloudBookshelfData.CloudBookInfo>();
        for (NdCloudBookshelfData.CloudBookInfo book : books) {
            if (book.isSelected) {
                selected.add(book);
            }
        }
        return selected;
    }

    /** The ids of the selected books, comma separated; empty when none is. */
    String getSelectedBookIds() {
        StringBuilder ids = new StringBuilder();
        for (NdCloudBookshelfData.CloudBookInfo book : getSelectedBooks()) {
            ids.append(ids.length() > 0 ? "," : "").append(book.ResID);
        }
        return ids.toString();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NdCloudBookshelfData.CloudBookInfo book = books.get(position);
        if (convertView instanceof CloudBookItemView) {
            ((CloudBookItemView) convertView).updateBook(book);
            return convertView;
        }
        return new CloudBookItemView(context, book);
    }
}
