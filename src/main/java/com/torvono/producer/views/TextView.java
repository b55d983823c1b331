/*
 * Extends the app-compat text view so that it loads a typeface from assets and applies styled
 * attributes, and can optionally show shortened text with a tappable label that animates the
 * view's height. setText stores the full text, and applyText builds what is actually displayed. A
 * tap on the label flips trimmed, and toggle measures heights and starts a 300 ms height
 * animation. HeightAnimationListener then restores wrap_content and updates expanded. The state
 * these steps share is fullText, trimmed, expanded and the two height fields.
 */
package com.torvono.producer.views;

import ui.ColorCompat;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import attrs.StyleableAttrs;

import com.recapp.producer.R;

import e4.HeightUpdater;

import lc.LayoutWatcher;

import utils.TextHelper;

import dc.ClickWrapper;

import util.ViewHelper;

public class TextView extends AppCompatTextView {
    public static final int DEFAULT_VALUE = 0;

    public boolean autoExpand;
    public BufferType bufferType;
    /**
     * Holds the height with no line limit. It is first measured on a plain copy, then re-read at
     * the start of each collapse. A value of 0 means it has not been measured yet.
     */
    public int collapsedHeight;
    public int collapsedLines;
    public TimeInterpolator collapseInterpolator;
    public boolean expandable;
    public boolean expanded;
    /**
     * Holds the height measured while the collapsedLines limit still applies, taken just before
     * toggle lifts that limit.
     */
    public int expandedHeight;
    public TimeInterpolator expandInterpolator;
    /**
     * The unshortened text from the last setText call; applyText always rebuilds the display from
     * it.
     */
    public CharSequence fullText;
    public int maxLength;
    public boolean nonFocusable;
    public boolean shrink;
    public int textResId;
    public boolean trimmed;
    public ToggleSpan toggleSpan;
    /**
     * Index 0 follows "..." when trimmed, and index 1 follows a space when not trimmed. The cut
     * length in applyText depends on the length of index 0.
     */
    public final String[] suffixes = {"đọc tiếp", ""};

    /**
     * Any setText made while the superclass constructor runs sees expandable still false, so
     * applyText passes the text straight through.
     */
    public TextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Starts true, so the first applyText on an expandable view shows the shortened form.
        this.trimmed = true;
        this.collapsedLines = 3;
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.TEXT_VIEW);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/" + TextHelper.getFontName(typedArray.getInt(R.styleable.TextView_textFont, 0)));
        if (typeface != null) {
            setTypeface(typeface);
        }
        setTextRes(typedArray.getResourceId(R.styleable.TextView_textRes, 0));
        boolean shrinkAttr = typedArray.getBoolean(R.styleable.TextView_shrink, false);
        this.shrink = shrinkAttr;
        if (shrinkAttr) {
            ViewHelper.applyShrink(this);
        }
        if (typedArray.getBoolean(R.styleable.TextView_underline, false)) {
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        typedArray.getBoolean(R.styleable.TextView_trimmedText, false);
        this.autoExpand = typedArray.getBoolean(R.styleable.TextView_autoExpand, false);
        this.nonFocusable = typedArray.getBoolean(R.styleable.TextView_nonFocusable, false);
        this.expandable = typedArray.getBoolean(R.styleable.TextView_expandable, false);
        this.expandInterpolator = new AccelerateDecelerateInterpolator();
        this.collapseInterpolator = new AccelerateDecelerateInterpolator();
        if (this.expandable) {
            // The collapsed look comes from this line limit; toggle measures under it before
            // lifting it.
            setMaxLines(this.collapsedLines);
            this.toggleSpan = new ToggleSpan();
            getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWatcher(this));
            invalidate();
        }
        typedArray.recycle();
    }

    // Shortens the text to maxLength and appends the clickable toggle label when expandable.
    public final void applyText() {
        CharSequence displayed = this.fullText;
        if (this.expandable && displayed != null) {
            int length = this.maxLength;
            if (length > 0) {
                // This leaves room for "...", the label and one more character. For example, with
                // maxLength 100 and an 8-character label, cutIndex is 100 - 11 - 1 = 88, giving 88
                // + 3 + 8 = 99 characters.
                int cutIndex = this.trimmed ? (length - (this.suffixes[0].length() + 3)) - 1 : 0;
                // If the text is shorter than cutIndex, it is shown unchanged with no label. When
                // trimmed is false, cutIndex is 0, so any non-null text passes this check.
                if (cutIndex >= 0 && cutIndex <= TextHelper.orEmpty(this.fullText != null ? this.fullText.toString() : null).length()) {
                    displayed = this.trimmed ? new SpannableStringBuilder(this.fullText, 0, cutIndex).append("...").append(this.suffixes[0]) : new SpannableStringBuilder(this.fullText, 0, TextHelper.orEmpty(this.fullText != null ? this.fullText.toString() : null).length()).append(" ").append(this.suffixes[1]);
                    displayed = applySpan((SpannableStringBuilder) displayed, this.trimmed ? this.suffixes[0] : this.suffixes[1]);
                }
            }
        }
        // Calling super bypasses the override, so fullText keeps the unshortened text. Calling
        // setText here would overwrite it with the shortened text and recurse.
        super.setText(displayed, this.bufferType);
        if (this.expandable) {
            // The ClickableSpan only receives taps when a movement method such as this one is set.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public final CharSequence applySpan(SpannableStringBuilder spannableStringBuilder, CharSequence charSequence) {
        // The span covers the trailing label only, so text
        // appended later does not inherit it.
        spannableStringBuilder.setSpan(this.toggleSpan, spannableStringBuilder.length() - charSequence.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    // Measures the target height and animates between the collapsed and the full text.
    public static final void toggle(TextView textView) {
        int length = textView.collapsedLines;
        if (length >= 0) {
            if (textView.expanded) {
                // While expanded, the current height is the full one. It is stored in
                // collapsedHeight, and the animation runs from it back down to expandedHeight.
                textView.collapsedHeight = textView.getMeasuredHeight();
                textView.animateHeight(false);
                return;
            }
            // This measures at the current
            // width with unbounded height.
            textView.measure(View.MeasureSpec.makeMeasureSpec(textView.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // maxLines is still limited at this point, so this reads the limited height; the limit
            // is lifted only on the next line.
            textView.expandedHeight = textView.getMeasuredHeight();
            textView.setMaxLines(Integer.MAX_VALUE);
            // Only the first expand measures a copy; later expands reuse the height cached by the
            // last collapse.
            if (textView.collapsedHeight == 0) {
                textView.collapsedHeight = textView.getMeasuredHeightOfTextView();
            }
            textView.animateHeight(true);
        }
    }

    public final void animateHeight(boolean expand) {
        ValueAnimator animator;
        if (expand) {
            // When expanding, the height grows from the limited value to the full one. For
            // example, with a limited height of 120 px and a full height of 300 px, expanding
            // animates 120 to 300 and collapsing animates 300 to 120.
            animator = ValueAnimator.ofInt(this.expandedHeight, this.collapsedHeight);
        } else {
            animator = ValueAnimator.ofInt(this.collapsedHeight, this.expandedHeight);
        }
        animator.addUpdateListener(new HeightUpdater(this, 2));
        // When the animation ends, this listener sets the height back to WRAP_CONTENT and records
        // expanded.
        animator.addListener(new HeightAnimationListener(expand, this));
        animator.setInterpolator(expand ? this.expandInterpolator : this.collapseInterpolator);
        animator.setDuration(300L).start();
    }

    private final int getMeasuredHeightOfTextView() {
        // A fresh view has no line limit, so its measured height is the full height of the same
        // text at this view's width.
        android.widget.TextView textView = new android.widget.TextView(getContext());
        // Right to left, start and end padding are used.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            textView.setPadding(getPaddingStart(), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        } else {
            textView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        textView.setTypeface(getTypeface());
        textView.setText(getText(), BufferType.SPANNABLE);
        // The size is given in pixels because getTextSize already returns pixels, so no second
        // scaling is applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthSpec, heightSpec);
        return textView.getMeasuredHeight();
    }

    public final boolean getShrink() {
        return this.shrink;
    }

    public final int getTextRes() {
        return this.textResId;
    }

    @Override
    public boolean isFocused() {
        // Reports focused whenever nonFocusable is set, whatever the real focus state is.
        return this.nonFocusable || super.isFocused();
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect rect) {
        // When nonFocusable is set, focus losses are not passed on, while focus gains still are.
        if (!this.nonFocusable || focused) {
            super.onFocusChanged(focused, direction, rect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!this.nonFocusable || hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Every listener, including null, is passed to ClickWrapper rather than set directly.
        super.setOnClickListener(new ClickWrapper(this, onClickListener, 3));
    }

    public final void setShrink(boolean shrink) {
        this.shrink = shrink;
    }

    @Override
    public void setText(CharSequence charSequence, BufferType bufferType) {
        this.fullText = charSequence;
        this.bufferType = bufferType;
        applyText();
    }

    public final void setTextRes(int resId) {
        this.textResId = resId;
        // 0 means no resource; the constructor passes 0 when the attribute is absent, so no text
        // is set in that case.
        if (resId != 0) {
            setText(TextHelper.getString(resId));
        }
    }

    // Clickable label that switches between the shortened and the full text.
    public final class ToggleSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            TextView.this.setClickable(false);
            TextView.this.setFocusable(false);
            TextView.this.setFocusableInTouchMode(false);
            TextView textView = TextView.this;
            // trimmed flips before toggle runs and before applyText rebuilds the text. toggle
            // decides its direction from expanded, not from trimmed.
            textView.trimmed ^= true;
            TextView.toggle(textView);
            TextView.this.applyText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the link color and underline; this replaces the color with the accent
            // and keeps the underline.
            ds.setColor(ColorCompat.getColor(R.color.colorAccent));
        }
    }

}
