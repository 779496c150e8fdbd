package com.qd.smreader.common.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter that keeps the saved state of each page, so a page rebuilt later (or after the
 * pager's own state was restored) comes back as it was left.
 */
public abstract class SuperPagerAdapter extends PagerAdapter {
    /** The pages' states, by page position. */
    public static class SavedState implements Parcelable {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        final SparseArray<Parcelable> states;

        SavedState(SparseArray<Parcelable> states) {
            this.states = states;
        }

        @SuppressWarnings("unchecked")
        SavedState(Parcel source) {
            states = (SparseArray<Parcelable>) (SparseArray<?>) source.readSparseArray(SavedState.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSparseArray((SparseArray<Object>) (SparseArray<?>) states);
        }
    }

    private SparseArray<Parcelable> itemStates = new SparseArray<Parcelable>();

    protected final void saveItemState(int position, Parcelable state) {
        itemStates.put(position, state);
    }

    protected final Parcelable getItemState(int position) {
        return itemStates.get(position);
    }

    /** The section a page position shows; the position itself unless a subclass wraps them. */
    protected int toSectionIndex(int index) {
        return index;
    }

    /** Called before the pages are told that the data changed. */
    protected void onDataSetChanged() {
    }

    @Override
    public void notifyDataSetChanged() {
        onDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Parcelable saveState() {
        return new SavedState(itemStates.clone());
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof SavedState && ((SavedState) state).states != null) {
            itemStates = ((SavedState) state).states;
        }
    }
}
