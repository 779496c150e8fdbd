/*
 * Reflows its text once, on the first draw, into lines that fit the view's width. It then caps the
 * number of lines and ends the last kept line with an ellipsis when text is cut off. The cap is
 * the value given to setMaxLines, or is worked out from the view height when that value is 1. The
 * rewrapped lines are joined with newlines and set back on the view before the normal draw runs.
 */
package com.qd.smreader.bookread.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.qd.smreader.common.view.TextView;

import java.util.ArrayList;

public class AutoTextView extends TextView
{
    /**
     * Set true on the first draw and never cleared in this class, so text set later is drawn as
     * given, without rewrapping.
     */
    private boolean mChanged = false;
    /**
     * The default of 1 means the line cap is derived from the view height instead.
     */
    private int mMaxLines = 1;
    private String mEllipsis = "...";

    public AutoTextView(Context context)
    {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMaxLines(int maxlines)
    {
        super.setMaxLines(maxlines);
        // Stored so onDraw can choose the cap; onDraw later passes its chosen cap to the parent as
        // well.
        mMaxLines = maxlines;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!mChanged)
        {
            mChanged = true;

            String text = super.getText().toString();

            Paint paint = super.getPaint();

            float _width = super.getWidth();

            int textLength = text.length();

            // Example: a height of 120 and a line height of 40 give 3 lines. Any stored cap other
            // than 1 overrides this. A view shorter than one line gives 0.
            int lines = super.getHeight() / super.getLineHeight();
            if (mMaxLines != 1)
            {
                lines = mMaxLines;
            }

            super.setMaxLines(lines);

            ArrayList<String> textLines = new ArrayList<String>();

            int lineStart = 0;
            int end = 1;

            String ch = "";
            // lineStart marks the start of the current line and end is one past the character being
            // tested, so the candidate line is text[lineStart, end).
            while (lineStart < textLength)
            {
                ch = text.substring(end - 1, end);

                // A newline ends the current line but is not kept in it; the next line starts just
                // after it.
                if (ch.equals("\n"))
                {
                    textLines.add(text.substring(lineStart, end - 1));
                    lineStart = end;
                    end++;
                }
                else
                {
                    // When adding character end-1 to a non-empty line overflows the width, the line
                    // ends before it, and that character becomes the first of the next line.
                    if (end - 1 > lineStart && paint.measureText(text, lineStart, end) > _width)
                    {
                        textLines.add(text.substring(lineStart, end - 1));
                        // end is not advanced, so the next pass tests the same character as the
                        // first of the new line. There end-1 equals lineStart, which skips the
                        // width test, so a single character wider than the view still gets a line
                        // of its own.
                        lineStart = end - 1;
                    }
                    else if (end == textLength)
                    {
                        // The last character fits, so the rest of the text becomes the final line
                        // and the scan stops.
                        textLines.add(text.substring(lineStart, end));
                        break;
                    }
                    else
                    {
                        end++;
                    }
                }

            }

            StringBuffer newText = new StringBuffer();

            if (textLines.size() <= lines)
            {
                for (int i = 0; i < textLines.size(); i++)
                {
                    String txt = textLines.get(i);
                    newText.append((i == 0) ? "" : "\n");
                    newText.append(txt);
                }
            }
            else
            {
                // Only the first lines-many lines are kept, and only the last of them is given the
                // ellipsis.
                for (int i = 0; i < lines; i++)
                {
                    if (i == lines - 1)
                    {
                        if (paint.measureText(textLines.get(i) + mEllipsis) <= _width)
                            textLines.set(i, textLines.get(i) + mEllipsis);
                        else
                        {
                            // Grows a prefix of j characters until prefix plus ellipsis overflows,
                            // then keeps j-1 characters. Example: if "abcde..." fits but
                            // "abcdef..." does not, j stops at 6 and the line becomes "abcde...".
                            // The loop always ends, because the whole line plus ellipsis is
                            // already known not to fit.
                            int j = 1;

                            while (textLines.get(i).length() > 0)
                            {
                                if (paint.measureText(textLines.get(i).substring(0, j) + mEllipsis) > _width)
                                {
                                    textLines.set(i, textLines.get(i).substring(0, j - 1) + mEllipsis);
                                    break;
                                }
                                j++;
                            }
                            // An empty last line skips the search and stays empty.
                            if (textLines.get(i).length() <= 0)
                                textLines.set(i, "");
                        }
                    }
                    String txt = textLines.get(i);
                    newText.append((i == 0) ? "" : "\n");
                    newText.append(txt);
                }
            }

            super.setText(newText.toString());
        }
        super.onDraw(canvas);
    }
}
