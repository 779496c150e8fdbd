/*
 * Shows the label for a star score by truncating it to an index into labels, so 3.5 shows
 * labels[3]; labels must have an entry for every truncated score.
 */
package com.qd.smreader.bookread.text;

import com.qd.smreader.common.view.QdRatingView;

final class RatingScoreListener implements QdRatingView.OnStarScoreChangeListener {
    final String[]       labels;
    final CommentActivity activity;

    RatingScoreListener(CommentActivity commentActivity, String[] strArr) {
        this.activity = commentActivity;
        this.labels = strArr;
    }

    @Override
    public final void onStarScoreChanged(float score) {
        this.activity.ratingTextView.setText(this.labels[(int) score]);
    }
}
