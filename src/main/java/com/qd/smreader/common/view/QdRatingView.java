/*
 * A five-star rating bar built in code as a horizontal row of star containers separated by four
 * spacer views. Each container wraps one image whose drawable is the empty, half or full resource.
 * setStarScore maps a score onto the five stars through scoreLevel, stores it and notifies the
 * listener. setStarSize, setSpaceWidth and setClickable adjust the stars already built, so they
 * only act on stars the two-argument constructor has created. All stars share one click listener,
 * and each carries its 1 to 5 position as a Float tag.
 */
package com.qd.smreader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreaderlib.util.Logger;

public class QdRatingView extends LinearLayout {

    public interface OnStarScoreChangeListener {
        public void onStarScoreChanged(float score);
    }

    /**
     * Star levels returned by scoreLevel and matched by setStarLevel.
     */
    private final int levelEmpty = 0;
    private final int levelHalf = 1;
    private final int levelFull = 2;

    private OnStarScoreChangeListener scoreListener;

    private int emptyResId = R.drawable.rating_star_empty;
    private int halfResId = R.drawable.rating_star_half;
    private int fullResId = R.drawable.rating_star_full;

    /**
     * Read when each star is created and rewritten by setClickable; it decides whether a star gets
     * the click listener.
     */
    private boolean clickable = true;

    float starScore;
    private LinearLayout starOne;
    private View spaceOne;
    private LinearLayout starTwo;
    private View spaceTwo;
    private LinearLayout starThree;
    private View spaceThree;
    private LinearLayout starFour;
    private View spaceFour;
    private LinearLayout starFive;

    public void setStarResources(int empty, int half, int full) {
    }

    public QdRatingView(Context context) {
        super(context, null);
    }

    public QdRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the skip-drawing flag so this layout's own drawing pass runs.
        super.setWillNotDraw(false);
        super.setOrientation(LinearLayout.HORIZONTAL);
        super.setGravity(Gravity.CENTER_VERTICAL);
        // Stars and spacers are added alternately, giving star, space, star and so on, with no
        // spacer after the fifth star.
        starOne = createStar(1F);
        spaceOne = createSpace();
        starTwo = createStar(2F);
        spaceTwo = createSpace();
        starThree = createStar(3F);
        spaceThree = createSpace();
        starFour = createStar(4F);
        spaceFour = createSpace();
        starFive = createStar(5F);
    }

    private LinearLayout createStar(float level) {
        LinearLayout.LayoutParams starLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout star = new LinearLayout(getContext());
        star.setGravity(Gravity.CENTER);
        // Tags the container with its 1-based position as a Float.
        star.setTag(Float.valueOf(level));
        if (clickable) {
            // starClickListener is already set here because field initializers run before the
            // constructor body.
            star.setOnClickListener(starClickListener);
        } else {
            star.setOnClickListener(null);
        }
        addView(star, starLayout);
        android.widget.ImageView starImage = new android.widget.ImageView(getContext());
        // Every star starts empty until setStarScore is called.
        starImage.setImageResource(emptyResId);
        star.addView(starImage);
        return star;
    }

    private View createSpace() {
        LinearLayout.LayoutParams spaceLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View space = new View(getContext());
        addView(space, spaceLayout);
        return space;
    }

    public void setStarSize(int starSize, int space, Padding padding) {
        // Each star image gets width starSize and, when space is positive, height space.
        setStarImageSize(starOne, starSize, space);
        setStarImageSize(starTwo, starSize, space);
        setStarImageSize(starThree, starSize, space);
        setStarImageSize(starFour, starSize, space);
        setStarImageSize(starFive, starSize, space);
        if (padding != null) {
            try {
                if (starOne != null) {
                    starOne.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                if (starTwo != null) {
                    starTwo.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                if (starThree != null) {
                    starThree.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                if (starFour != null) {
                    starFour.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                if (starFive != null) {
                    starFive.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // The bar's height becomes the vertical padding plus space; for example padding top 4,
        // bottom 4 and space 20 give 28 pixels. The bar must already have layout parameters when
        // this runs.
        int height = padding != null ? padding.top + padding.bottom : 0;
        this.getLayoutParams().height = height + space;
        this.invalidate();
    }

    public void setSpaceWidth(int width) {
        // Only the four gaps between stars are resized; the stars keep their widths.
        setViewWidth(spaceOne, width);
        setViewWidth(spaceTwo, width);
        setViewWidth(spaceThree, width);
        setViewWidth(spaceFour, width);
    }

    public void setStarScore(float score) {
        // Each star is scored against its zero-based index: for 3.5, indices 0 to 2 differ by at
        // least 1 and are full, index 3 differs by exactly 0.5 and is half, index 4 is negative
        // and empty.
        setStarLevel(starOne, scoreLevel(0, score));
        setStarLevel(starTwo, scoreLevel(1, score));
        setStarLevel(starThree, scoreLevel(2, score));
        setStarLevel(starFour, scoreLevel(3, score));
        setStarLevel(starFive, scoreLevel(4, score));
        this.starScore = score;
        // The listener fires on every call, including repeats of the same score and calls made
        // from code.
        if (scoreListener != null) {
            scoreListener.onStarScoreChanged(score);
        }
    }

    public final float getStarScore() {
        return this.starScore;
    }

    public void setOnStarScoreChangeListener(OnStarScoreChangeListener listener) {
        this.scoreListener = listener;
    }

    private static int scoreLevel(float level, float score) {
        int starLevel = 0;
        // Only an exact 0.5 remainder yields a half star; for a score of 3.3, index 3 has a
        // remainder of about 0.3 and stays empty, and a score of 0 leaves all stars empty.
        if (score - level >= 1) {
            starLevel = 2;
        } else if (score - level == 0.5f) {
            starLevel = 1;
        }
        return starLevel;
    }

    private void setStarLevel(LinearLayout star, int level) {

        if (star == null) {
            return;
        }

        // A container without an image is skipped instead of failing.
        if (star.getChildCount() <= 0) {
            return;
        }

        android.widget.ImageView starImage = (android.widget.ImageView) star.getChildAt(0);
        if (starImage == null) {
            return;
        }

        // Any level other than 0, 1 or 2 leaves the current image unchanged.
        if (level == levelEmpty) {
            starImage.setImageResource(emptyResId);
        } else if (level == levelHalf) {
            starImage.setImageResource(halfResId);
        } else if (level == levelFull) {
            starImage.setImageResource(fullResId);
        }
    }

    private static void setStarImageSize(LinearLayout star, int width, int height) {

        if (star == null) {
            return;
        }

        if (star.getChildCount() <= 0) {
            return;
        }

        android.widget.ImageView starImage = (android.widget.ImageView) star.getChildAt(0);
        if (starImage == null) {
            return;
        }

        // The image was added to a LinearLayout without explicit parameters, so it holds the
        // LinearLayout parameters this cast relies on.
        LinearLayout.LayoutParams star_layout = (LayoutParams) starImage.getLayoutParams();
        star_layout.width = width;
        // A height of zero or less keeps the image's current height and changes only its width.
        if (height > 0) {
            star_layout.height = height;
        }
        starImage.setLayoutParams(star_layout);
    }

    private static void setViewWidth(View v, final int width) {
        if (v == null) {
            return;
        }

        LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();

        if (layoutParams == null) {
            return;
        }

        layoutParams.width = width;
        v.setLayoutParams(layoutParams);
    }

    /**
     * Shared by all five stars; declared here but initialized before the constructor body runs.
     */
    private OnClickListener starClickListener = new RatingStarClickListener(this);

    /**
     * Description 设置星星是否可以点击
     * 
     */
    @Override
    public void setClickable(boolean flag) {
        // Does not call the superclass method, so only the stars' listeners change, not the bar's
        // own clickable flag; null stars are skipped.
        this.clickable = flag;
        View[] stars;
        stars = new View[] { starOne, starTwo, starThree, starFour, starFive };
        for (int i = 0; i < 5; i++) {
            if (stars[i] != null) {
                if (clickable) {
                    stars[i].setOnClickListener(starClickListener);
                } else {
                    stars[i].setOnClickListener(null);
                }
            }
        }
    }
}
