package com.lanvaria.apsrtclivetrack555011.justify_textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * Justifies a TextView's text: the gaps between words of each full line are widened with spans
 * set on the text itself, so the text is never set again. Only Spannable text can carry them;
 * other text is left as it is, so layouts using JustifiedTextView set
 * android:bufferType="spannable" (its LinkMovementMethod already makes TextView keep the text
 * Spannable).
 */
public class TextJustifier {

    public interface Justifiable {
        /** Largest factor a gap may be widened by. */
        float getMaxProportion();

        TextView getTextView();
    }

    /**
     * Stands in for one gap with a whole number of pixels: a scaled space's width does not follow
     * its scale exactly (hinted advances), and a line grown past the width would wrap again.
     */
    public static class JustifyRun extends ReplacementSpan {
        /**
         * The width is in whole pixels, already widened.
         */
        final int width;

        JustifyRun(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                Paint.FontMetricsInt fm) {
            // Filling fm with the paint's own metrics keeps the line height the same as unspanned
            // text.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // This width replaces the width of the gap's spaces.
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                int y, int bottom, Paint paint) {
            // A gap draws nothing.
        }
    }

    /**
     * positions and widths take each gap's start and length in chars, runs its span; a line
     * whose gaps do not fit in the buffers, and the lines after it, are left as they are.
     */
    static void justify(Justifiable view, int[] positions, int[] widths, JustifyRun[] runs) {
        TextView textView = view.getTextView();
        Layout layout = textView.getLayout();
        // There is no layout before the first measure pass, and text that is not Spannable cannot
        // take spans.
        if (layout == null || !(textView.getText() instanceof Spannable)) {
            return;
        }
        Spannable text = (Spannable) textView.getText();
        // The last pass's spans go first, so the lines are measured unwidened.
        for (JustifyRun old : text.getSpans(0, text.length(), JustifyRun.class)) {
            text.removeSpan(old);
        }
        TextPaint paint = textView.getPaint();
        float max = view.getMaxProportion();
        // count indexes the shared buffers across all lines; each line's gaps follow the previous
        // line's gaps.
        int count = 0;
        // The paragraph's last line is not widened; neither is the text's last line.
        lines:
        for (int line = 0; line < layout.getLineCount() - 1; line++) {
            int start = layout.getLineStart(line);
            int end = layout.getLineEnd(line);
            // A line ending in a newline is the last line of its paragraph.
            if (text.charAt(end - 1) == '\n') {
                continue;
            }
            // Trailing spaces are trimmed so they do not count as a gap.
            while (end > start && text.charAt(end - 1) == ' ') {
                end--;
            }
            // first is this line's first slot, so a line that is not widened can give its slots
            // back.
            int first = count;
            float gapsWidth = 0;
            int i = start;
            while (i < end && text.charAt(i) == ' ') {
                i++; // leading spaces are not a gap between words
            }
            for (; i < end; i++) {
                if (text.charAt(i) != ' ') {
                    continue;
                }
                // When the buffers are full, this line's gaps are dropped and justifying stops.
                // Earlier lines keep theirs.
                if (count == positions.length) {
                    count = first;
                    break lines;
                }
                positions[count] = i;
                // A run of spaces forms one gap. The scan cannot pass end, because trailing spaces
                // were trimmed and a word follows each inner run.
                while (text.charAt(i + 1) == ' ') {
                    i++;
                }
                widths[count] = i + 1 - positions[count];
                gapsWidth += paint.measureText(text, positions[count], i + 1);
                count++;
            }
            // extra is the free pixels at the end of the line.
            float extra = layout.getWidth() - layout.getLineMax(line);
            // A single word, or a line with no free room, is left as it is.
            if (count == first || extra <= 0) {
                count = first;
                continue;
            }
            // For example, gaps of 20 px with 10 px free give a proportion of 1.5. With max 2, 30
            // px free would give 2.5, which is capped to 2.
            float proportion = Math.min(max, 1 + extra / gapsWidth);
            // Pixels are given out by the running total, rounded down, so the line never grows
            // past the width.
            float total = 0;
            int given = 0;
            for (int k = first; k < count; k++) {
                float gap = paint.measureText(text, positions[k], positions[k] + widths[k]);
                total += gap * proportion;
                // Three gaps of 5.4 px at proportion 1.5 give running totals of 8.1, 16.2 and
                // 24.3, so each gap gets 8 px. Each run is also capped at its gap times max.
                runs[k] = new JustifyRun(Math.min((int) total - given, (int) (gap * max)));
                given += runs[k].width;
            }
        }
        // Set only now: each span reflows the layout that the loop above reads.
        for (int k = 0; k < count; k++) {
            // With EXCLUSIVE_EXCLUSIVE, text inserted at a gap's edges stays outside its span.
            text.setSpan(runs[k], positions[k], positions[k] + widths[k],
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
