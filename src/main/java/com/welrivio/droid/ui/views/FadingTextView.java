/*
 * Text view that collapses to a stored line count. While lines are hidden, it fades out the end of
 * the last visible line instead of cutting it off. toggleExpanded switches between that stored
 * count and the full line count. onDraw draws the text into an offscreen layer, then erases a
 * strip at the end of that line with a left-to-right gradient.
 */
package com.welrivio.droid.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

public class FadingTextView extends AppCompatTextView {
    private boolean expanded = false;
    private final Matrix gradientMatrix;
    private final Paint fadePaint;
    private final Rect clipRect;
    private final Shader fadeShader;
    private int maxLinesCollapsed;

    public FadingTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    public void toggleExpanded() {
        // Reads the state before flipping it: expanded goes back to maxLinesCollapsed, and
        // collapsed opens to every current line.
        setMaxLines(this.expanded ? this.maxLinesCollapsed : getLineCount());
        this.expanded = !this.expanded;
    }

    public FadingTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.gradientMatrix = new Matrix();
        this.fadePaint = new Paint();
        this.clipRect = new Rect();
        // Runs from transparent at x 0 to opaque black at x 0.9, clamped beyond. onDraw scales it
        // to the strip width, so the last tenth of the strip is fully erased.
        this.fadeShader = new LinearGradient(0.0f, 0.0f, 0.9f, 0.0f, Color.TRANSPARENT, ViewCompat.MEASURED_STATE_MASK, Shader.TileMode.CLAMP);
        this.fadePaint.setShader(this.fadeShader);
        // DST_OUT removes already drawn pixels in proportion to the paint's alpha, so the
        // transparent end keeps the text and the opaque end erases it.
        this.fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.maxLinesCollapsed = getMaxLines();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getLineCount() <= this.getMaxLines() || this.expanded || this.getRootView() == null || this.getText() == null) {
            super.onDraw(canvas);
            return;
        }
        final Matrix gradientMatrix = this.gradientMatrix;
        final Rect clipRect = this.clipRect;
        final Layout layout = this.getLayout();
        // width of the faded tail: the last 30 characters (or the whole text if shorter)
        final int index = (int) this.getPaint().measureText(this.getText(), Math.max(0, this.getText().length() - 30), this.getText().length());
        this.getLineBounds(this.maxLinesCollapsed - 1, clipRect);
        final int line_start = layout.getLineStart(this.maxLinesCollapsed - 1);
        final int lineEnd = layout.getLineEnd(this.maxLinesCollapsed - 1);
        final CharSequence charSequence = this.getText().subSequence(line_start, lineEnd);
        final int index2 = (int) this.getPaint().measureText(charSequence, 0, charSequence.length());
        // Example: line left 10, visible line text 400 px wide, tail 120 px. Right becomes 410 and
        // left becomes 290, so the strip covers the last 120 px of the line.
        clipRect.right = clipRect.left + index2;
        clipRect.left = clipRect.right - index;
        // The layer confines the DST_OUT erase to this view's own drawing instead of whatever lies
        // beneath the view.
        final int save = canvas.saveLayer(0.0f, 0.0f, (float) this.getWidth(), (float) this.getHeight(), (Paint) null);
        super.onDraw(canvas);
        gradientMatrix.reset();
        // With the example above, the fade runs from 290 to 398 px and stays fully erased up to
        // 410.
        gradientMatrix.setScale((float) index, 1.0f);
        gradientMatrix.postTranslate((float) clipRect.left, 0.0f);
        this.fadeShader.setLocalMatrix(this.gradientMatrix);
        canvas.drawRect(clipRect, this.fadePaint);
        canvas.restoreToCount(save);
    }

    /**
     * Only stores the count for the next collapse and for the fade position; the current maxLines
     * is unchanged until toggleExpanded runs.
     */
    public void setNewMaxLine(int line) {
        maxLinesCollapsed = line;
    }
}
