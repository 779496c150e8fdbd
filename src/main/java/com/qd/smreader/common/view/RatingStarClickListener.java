/*
 * Turns a click on a star view into a score on QdRatingView, reading the score from the clicked
 * view's tag.
 */
package com.qd.smreader.common.view;

import android.view.View;

/**
 * 点击评分事件响应
 */
final class RatingStarClickListener implements View.OnClickListener {

	final QdRatingView ratingView;

	RatingStarClickListener(QdRatingView ratingView) {
		this.ratingView = ratingView;
	}

	@Override
	public final void onClick(View v) {
		// Untagged views are ignored, and a tag must parse as a float; tapping the current score
		// again, e.g. tag "3" at score 3, sets 2.
		if (v.getTag() != null) {
            // 第几个星星，就是分数
            float score = Float.parseFloat(v.getTag().toString());
			// 设置分数
			if (score == ratingView.starScore) {
                // 点击的是当前分数，就减一分
                score -= 1;
			}
			ratingView.setStarScore(score);
		}
	}
}
