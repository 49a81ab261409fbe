/*
 * Lays out a JustifiedTextView at a fixed width and inspects its Layout and its
 * TextJustifier.JustifyRun spans, after a first layout, after text set later, after a text-size
 * change, and when one gap reaches the cap.
 */
package com.lanvaria.apsrtclivetrack555011;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Layout;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.apsrtclivetrack555011.justify_textview.JustifiedTextView;
import com.lanvaria.apsrtclivetrack555011.justify_textview.TextJustifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JustifiedTextViewTest {

    private static final int WIDTH = 300;
    /**
     * Long enough to wrap onto more than two lines at WIDTH, which assertJustified requires.
     */
    private static final String PARAGRAPH = "Buses leave the central station every ten minutes"
            + " during the morning rush and every twenty minutes later in the day, so plan ahead.";

    private final JustifiedTextView view =
            new JustifiedTextView(Robolectric.buildActivity(Activity.class).get());

    private void layOut() {
        // TextView reads its LayoutParams when a span changes the text's metrics.
        view.setLayoutParams(
                new ViewGroup.LayoutParams(WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Exact width and unspecified height, so lines break at WIDTH and the height follows from
        // the text; layout then uses that measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, WIDTH, view.getMeasuredHeight());
    }

    /** Each line but a paragraph's last fills the width; no gap grows past the max proportion. */
    private void assertJustified() {
        Layout layout = view.getLayout();
        CharSequence text = view.getText();
        assertTrue(layout.getLineCount() > 2);
        for (int line = 0; line < layout.getLineCount(); line++) {
            int end = layout.getLineEnd(line);
            // A line ends a paragraph when it ends the text or ends just after a newline; with
            // PARAGRAPH + "\n" + PARAGRAPH that is the first paragraph's final line and the very
            // last line.
            boolean last = end == text.length() || text.charAt(end - 1) == '\n';
            float gap = layout.getWidth() - layout.getLineMax(line);
            // Full lines may fall short by under 1 px of rounding; paragraph ends must be over 1
            // px short, showing they were not stretched.
            assertTrue("line " + line + " gap " + gap, last ? gap > 1 : gap >= 0 && gap < 1);
        }
        for (TextJustifier.JustifyRun run : runs()) {
            float proportion = proportion(run);
            assertTrue(proportion > 1 && proportion <= view.getMaxProportion());
        }
    }

    private TextJustifier.JustifyRun[] runs() {
        Spanned text = (Spanned) view.getText();
        // Needs Spanned text, which is why every test sets its text with BufferType.SPANNABLE.
        return text.getSpans(0, text.length(), TextJustifier.JustifyRun.class);
    }

    /** A gap's width with the span over its width without. */
    private float proportion(TextJustifier.JustifyRun run) {
        Spanned text = (Spanned) view.getText();
        int start = text.getSpanStart(run);
        int end = text.getSpanEnd(run);
        // getSize with null font metrics returns the run's widened width; a gap measuring 4 px and
        // drawn 12 px gives 3.
        return run.getSize(view.getPaint(), text, start, end, null)
                / view.getPaint().measureText(text, start, end);
    }

    @Test
    public void fullLinesAreWidenedToTheWidth() {
        view.setText(PARAGRAPH + "\n" + PARAGRAPH, TextView.BufferType.SPANNABLE);
        layOut();
        assertJustified();
    }

    @Test
    public void textSetAfterLayoutIsJustified() {
        view.setText("Short", TextView.BufferType.SPANNABLE);
        layOut();
        // The font is unchanged, so onMeasure skips justifying: onTextChanged does it.
        view.setText(PARAGRAPH, TextView.BufferType.SPANNABLE);
        layOut();
        assertJustified();
    }

    @Test
    public void aNewTextSizeAtTheSameWidthIsJustifiedAgain() {
        view.setText(PARAGRAPH + "\n" + PARAGRAPH, TextView.BufferType.SPANNABLE);
        layOut();
        // setTextSize takes sp while getTextSize returns px, so dividing by scaledDensity converts
        // back: at 28 px and scaledDensity 2 this sets 17.5 sp, that is 35 px, 25% larger.
        view.setTextSize(view.getTextSize() * 1.25f / view.getResources().getDisplayMetrics().scaledDensity);
        layOut();
        assertJustified();
    }

    @Test
    public void aSpaceIsNotScaledBeyondTheMaxProportion() {
        // Two short words, then a word too wide to join them: the first line's one gap would
        // need to grow far more than ten times.
        view.setText("a b " + "x".repeat(42), TextView.BufferType.SPANNABLE);
        layOut();
        assertEquals(2, view.getLayout().getLineCount());
        TextJustifier.JustifyRun[] runs = runs();
        // Only the first line's one gap is widened, so there is exactly one run; the last line
        // gets none.
        assertEquals(1, runs.length);
        // A delta of 0 requires the ratio to equal the cap exactly, not just stay below it.
        assertEquals(view.getMaxProportion(), proportion(runs[0]), 0f);
    }
}
