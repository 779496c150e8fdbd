/*
 * Drives the two-step recording of a new gesture pattern in CreateGesturePasswordActivity. A first
 * drawing of at least three cells is stored as chosenPattern and moves the stage to NeedToConfirm.
 * A second drawing in that stage is compared with it: a match saves the pattern and a mismatch
 * goes back to WrongIntroduction. Starting or clearing a drawing cancels the pending
 * clearPatternTask.
 */
package com.welreza.lockview;

import android.graphics.Color;

import com.app.handyreader.R;

import java.util.ArrayList;
import java.util.List;

final class CreatePatternListener implements LockPatternView.PatternListener {
	final CreateGesturePasswordActivity activity;

	CreatePatternListener(CreateGesturePasswordActivity Lockpatterns) {
		this.activity = Lockpatterns;
	}

	@Override
	public final void onPatternStart() {
		this.activity.lockPatternView.removeCallbacks(this.activity.clearPatternTask);
		this.activity.tipText.setTextColor(Color.WHITE);
		this.activity.tipText.setText(R.string.lockpattern_recording_inprogress);
	}

	@Override
	public final void onPatternCleared() {
		this.activity.lockPatternView.removeCallbacks(this.activity.clearPatternTask);
	}

	@Override
	public final void onPatternDetected(List<LockPatternView.Cell> list) {
		if (list != null) {
			if (this.activity.uiStage != CreateGesturePasswordActivity.Stage.NeedToConfirm
					&& this.activity.uiStage != CreateGesturePasswordActivity.Stage.ConfirmWrong) {
				if (this.activity.uiStage == CreateGesturePasswordActivity.Stage.Introduction
						|| this.activity.uiStage == CreateGesturePasswordActivity.Stage.ChoiceTooShort
						|| this.activity.uiStage == CreateGesturePasswordActivity.Stage.WrongIntroduction) {
					// A drawing of 2 cells, for example, moves the stage to ChoiceTooShort, and
					// the next drawing is treated as a first attempt again.
					if (list.size() < 3) {
						CreateGesturePasswordActivity.setStage(
								this.activity,
								CreateGesturePasswordActivity.Stage.ChoiceTooShort);
					} else {
						// A copy is kept, so the confirmation compares against the cells as they
						// were drawn now.
						this.activity.chosenPattern = new ArrayList<LockPatternView.Cell>(
								list);
						CreateGesturePasswordActivity.setStage(
								this.activity,
								CreateGesturePasswordActivity.Stage.NeedToConfirm);
					}
				} else {
					// Any stage other than the first-attempt and confirm stages is treated as a
					// programming error.
					throw new IllegalStateException("Unexpected stage "
							+ String.valueOf(this.activity.uiStage)
							+ " when entering the pattern.");
				}
			} else {
				if (this.activity.chosenPattern == null) {
					throw new IllegalStateException(
							"null chosen pattern in stage 'need to confirm");
				}
				// List.equals compares cell by cell in order, so the same cells drawn in a
				// different order count as a mismatch.
				if (this.activity.chosenPattern.equals(list)) {
					CreateGesturePasswordActivity.saveChosenPattern(this.activity);
				} else {
					CreateGesturePasswordActivity.setStage(
							this.activity,
							CreateGesturePasswordActivity.Stage.WrongIntroduction);
				}
			}
		}
	}
}
