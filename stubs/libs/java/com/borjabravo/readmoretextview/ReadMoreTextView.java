// Stand-in for the unserved com.borjabravo:readmoretextview library: a TextView that shows long text
// cut to a number of characters (length mode) or lines (lines mode), followed by "..." and the
// collapsed word; a tap toggles to the full text followed by the expanded word and back.
// Written from the app's callers.
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ReadMoreTextView extends AppCompatTextView {
    public static final int TRIM_MODE_LINES = 0;
    public static final int TRIM_MODE_LENGTH = 1;
    private static final String ELLIPSIS = "...";

    private CharSequence fullText;
    private BufferType bufferType = BufferType.NORMAL;
    private CharSequence collapsedText = " Read more";
    private CharSequence expandedText = " Read less";
    private int trimMode = TRIM_MODE_LENGTH;
    private int trimLength = 240;
    private int trimLines = 2;
    private boolean expanded;
    private boolean ready; // false while TextView's constructor calls setText

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullText = getText();
        ready = true;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                refresh();
            }
        });
        refresh();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!ready) {
            super.setText(text, type);
            return;
        }
        fullText = text == null ? "" : text;
        bufferType = type;
        expanded = false;
        refresh();
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        refresh();
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
        refresh();
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
        refresh();
    }

    public void setTrimCollapsedText(CharSequence collapsedText) {
        this.collapsedText = collapsedText;
        refresh();
    }

    public void setTrimExpandedText(CharSequence expandedText) {
        this.expandedText = expandedText;
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && trimMode == TRIM_MODE_LINES) {
            post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        CharSequence shown = fullText;
        int end = trimEnd();
        if (end >= 0) {
            shown = expanded ? TextUtils.concat(fullText, expandedText)
                    : TextUtils.concat(fullText.subSequence(0, end), ELLIPSIS, collapsedText);
        }
        if (!TextUtils.equals(shown, getText())) super.setText(shown, bufferType);
    }

    /** Where the collapsed text is cut, or -1 when the full text fits. */
    @SuppressWarnings("deprecation") // StaticLayout.Builder needs API 23
    private int trimEnd() {
        if (trimMode != TRIM_MODE_LINES) return fullText.length() > trimLength ? Math.max(0, trimLength) : -1;
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) return -1; // not laid out yet: onSizeChanged trims later
        Layout layout = new StaticLayout(fullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        int lines = Math.max(1, trimLines);
        if (layout.getLineCount() <= lines) return -1;
        return Math.max(0, layout.getLineEnd(lines - 1) - ELLIPSIS.length() - collapsedText.length());
    }
}
