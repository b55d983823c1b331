/*
 * Builds a titled input row by inflating a layout that holds an EditText, a clear or icon button,
 * a title and an underline, then configures them from styled attributes. Most setters store a flag
 * or resource and then call updateTitle or updateClearButton, which derive the visible state from
 * the stored fields. Those two methods therefore run again after each change. Text, listeners,
 * hint and the touch lock are passed through to the inner EditText. Most methods check the child
 * views for null before using them.
 */
package com.torvono.producer.views;

import attrs.StyleableAttrs;

import ui.ColorCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.recapp.producer.R;

import kotlin.jvm.internal.Intrinsics;

import lc.FocusListener;
import lc.InputWatcher;
import lc.MaskTransformation;

import com.blankj.utilcode.util.StringUtils;

import text.SpanBuilder;

import utils.TextHelper;

import ub.ClickAdapter;

public final class EditTextLayout extends android.widget.LinearLayout {
    public EditText input;
    public ImageView buttonClear;
    public TextView title;
    public View underline;
    public int iconRes;
    public int titleRes;
    /**
     * Resolved once when the layout is created and used for both the title text and the underline
     * in the error state.
     */
    public final int errorColor = ColorCompat.getColor(R.color.red);
    public boolean required;
    public boolean showClear = true;
    public boolean clearEnabled = true;
    public OnClickListener action;
    /**
     * A resource id or attribute value of 0 is treated as unset throughout.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Rebuilds the title from titleRes and required. With no title resource the title view is
     * hidden; otherwise it is shown, with the required marker added when required is set.
     */
    public final void updateTitle() {
        if (this.titleRes == DEFAULT_VALUE) {
            if (this.title != null) {
                this.title.setVisibility(View.GONE);
            }
        } else {
            if (this.title != null) {
                this.title.setVisibility(VISIBLE);
            }

            String titleText = TextHelper.getString(this.titleRes);

            if (this.required) {
                // Required fields show an accent-coloured asterisk after the title
                SpanBuilder spanBuilder = new SpanBuilder(this.title);

                spanBuilder.append(titleText);
                spanBuilder.append(" ");
                spanBuilder.append("*");

                spanBuilder.color = ColorCompat.getColor(R.color.colorAccent);

                spanBuilder.create();
            } else if (this.title != null) {
                this.title.setTextRes(this.titleRes);
            }
        }
    }


    public final void setText(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        if (this.input != null) {
            this.input.setText(value);
        }
    }

    public final void setContent(String text) {
        Intrinsics.checkNotNullParameter(text, "text");

        if (this.input != null) {
            // Unlike setText, this also moves the cursor to the end of the text.
            this.input.setContent(text);
        }

    }

    private final void setHintRes(int res) {
        if (res != DEFAULT_VALUE) {
            if (this.input != null) {
                this.input.setHint(StringUtils.getString(res));
            }
        }

    }

    /**
     * Colours the title and the underline together. When true, both get the error colour; when
     * false, the title turns dark grey and the underline light grey.
     */
    public final void setError(boolean error) {
        if (this.title != null) {
            int color;
            if (error) {
                color = this.errorColor;
            } else {
                color = ColorCompat.getColor(com.recapp.producer.R.color.darkGray);
            }

            this.title.setTextColor(color);
        }

        if (this.underline != null) {
            if (error) {
                this.underline.setBackgroundColor(this.errorColor);
            } else {
                this.underline.setBackgroundColor(Color.parseColor("#C6C6C6"));
            }
        }
    }

    /**
     * Maps the inputKind attribute: 0 gives plain text, 1 phone digits, 2 email, 3 capitalised
     * words, 4 autocomplete text and 5 a masked password of at most 15 characters. Any other value
     * leaves the input as the layout configured it.
     */
    private final void setInputType(int type) {
        if (this.input != null) {
            switch (type) {
                // Only kind 0 breaks out of the switch to reach the plain text input type below;
                // the other cases return directly.
                case 0:

                    break;
                case 1:
                    if (this.input != null) {
                        this.input.setInputType(InputType.TYPE_CLASS_PHONE);
                    }

                    if (this.input != null) {
                        // Limits accepted characters to the ten digits, so phone keyboard symbols
                        // such as + or * are refused.
                        this.input.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
                    }

                    return;
                case 2:
                    if (this.input != null) {
                        this.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    }

                    return;
                case 3:
                    if (this.input != null) {
                        this.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    }

                    return;
                case 4:
                    if (this.input != null) {
                        this.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    }

                    return;
                case 5:
                    if (this.input != null) {
                        // This replaces the whole filter array, so a maxLength attribute applied
                        // earlier in the constructor is discarded for password fields.
                        this.input.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(15)});
                    }

                    if (this.input != null) {
                        // The platform switches a password field to monospace; the field keeps its font.
                        Typeface typeface = this.input.getTypeface();
                        this.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        this.input.setTypeface(typeface);
                    }

                    if (this.input != null) {
                        // Replaces the password transformation that the input type installs, so
                        // MaskTransformation decides how the characters are shown.
                        this.input.setTransformationMethod(new MaskTransformation());
                    }

                    return;
                default:
                    return;
            }

            if (this.input != null) {
                this.input.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

    }

    public final View.OnClickListener getAction() {
        return this.action;
    }

    public final void setAction(View.OnClickListener action) {
        this.action = action;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    /**
     * The id is always stored, but the image changes only for a non-zero id, so 0 leaves the
     * previous drawable in place.
     */
    public final void setIconRes(int res) {
        this.iconRes = res;
        if (res != DEFAULT_VALUE) {
            if (this.buttonClear != null) {
                this.buttonClear.setImageResource(res);
            }

        }
    }

    private final void setLines(int lines) {
        if (this.input != null) {
            this.input.setLines(lines);
        }

    }

    /**
     * With showClear off, the button is always invisible. With clear turned off, it stays visible
     * regardless of text. Otherwise it is visible only while there is text and this layout or a
     * child such as the input has focus. INVISIBLE rather than GONE keeps the button's space, so
     * the row does not shift.
     */
    public final void updateClearButton() {
        if (this.showClear) {
            if (!this.clearEnabled) {
                if (this.buttonClear != null) {
                    this.buttonClear.setVisibility(VISIBLE);
                }
            } else if (this.getText().length() == 0 || !this.hasFocus()) {
                if (this.buttonClear != null) {
                    this.buttonClear.setVisibility(View.INVISIBLE);
                }
            } else if (this.buttonClear != null) {
                this.buttonClear.setVisibility(VISIBLE);
            }
        } else if (this.buttonClear != null) {
            this.buttonClear.setVisibility(View.INVISIBLE);
        }

    }

    private final void setMaxLength(int length) {
        if (this.input != null) {
            // A length filter replaces any filters already on the input; Integer.MAX_VALUE, the
            // constructor default, imposes no practical limit.
            this.input.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(length)});
        }

    }

    /**
     * Stores the flag and rebuilds the title, since the required marker depends on it.
     */
    private final void setRequired(boolean required) {
        this.required = required;

        this.updateTitle();
    }

    /**
     * Applies the font only to the inner input; the title keeps its own font.
     */
    private final void setStyle(int style) {
        String fontName = TextHelper.getFontName(style);

        Typeface typeface = Typeface.createFromAsset(this.getResources().getAssets(), "fonts/" + fontName);

        if(typeface != null && this.input != null)
        {
            this.input.setTypeface(typeface);
        }
    }

    private final void setShowClear(boolean showClear) {
        this.showClear = showClear;
        this.updateClearButton();
    }

    private final void setShowDivider(boolean showDivider) {

        if (this.underline != null) {
            this.underline.setVisibility(showDivider ? VISIBLE : View.GONE);
        }

    }

    private final void setTitleRes(int res) {
        this.titleRes = res;
        this.updateTitle();
    }

    public final EditText getInput() {
        return this.input;
    }

    public final void setInput(EditText input) {
        this.input = input;
    }

    public final ImageView getButtonClear() {
        return this.buttonClear;
    }

    public final void setButtonClear(ImageView buttonClear) {
        this.buttonClear = buttonClear;
    }

    public final void setListener(EditText.TextChangeListener listener) {
        if (this.input != null) {
            this.input.setListener(listener);
        }

    }

    public final void setClear(boolean enabled) {
        this.clearEnabled = enabled;

        this.updateClearButton();
    }

    public final void setButton(boolean disabled) {
        if (this.input != null) {
            this.input.setButton(disabled);
        }

    }

    /**
     * When the input or its editable text is null, null is passed to TextHelper.orEmpty.
     * updateClearButton calls length() on the value returned here.
     */
    public final String getText() {
        String text;
        if(this.input == null)
        {
            text = null;
        }
        else if(this.input.getText() == null)
        {
            text = null;
        }
        else
        {
            text = this.input.getText().toString();
        }

        return TextHelper.orEmpty(text);
    }

    /**
     * Forwards to the input rather than this layout. A View keeps a single focus listener, so this
     * replaces the FocusListener the constructor installed on the input.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        if (this.input != null) {
            this.input.setOnFocusChangeListener(listener);
        }

    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this view first, because each findViewById below looks up
        // its children.
        LayoutInflater.from(this.getContext()).inflate(com.recapp.producer.R.layout.layout_edit_text, this, true);

        this.input = (EditText)this.findViewById(R.id.input);
        this.buttonClear = (ImageView)this.findViewById(R.id.buttonClear);
        TextView warning = (TextView)this.findViewById(R.id.warning);
        ExpansionLayout expansionLayout = (ExpansionLayout)this.findViewById(R.id.expansionLayout);

        this.underline = this.findViewById(R.id.underline);
        this.title = (TextView)this.findViewById(R.id.title);

        TypedArray array =
                this.getContext().obtainStyledAttributes(
                        attrs,
                        StyleableAttrs.EDIT_TEXT_LAYOUT
                );

        // Attributes are applied in this order on purpose. The input type comes after max length,
        // so kind 5 replaces that filter. The title resource is set before required, so the second
        // updateTitle run sees both values.
        this.setStyle(array.getInt(R.styleable.EditTextLayout_textFont, 0));

        this.setHintRes(array.getResourceId(R.styleable.EditTextLayout_hintRes, 0));

        if(this.iconRes == DEFAULT_VALUE)
        {
            // Falls back to a grey indicator drawable when no icon attribute is given.
            this.setIconRes(array.getResourceId(R.styleable.EditTextLayout_iconRes, R.drawable.ic_expansion_header_indicator_grey_24dp));
        }

        this.setMaxLength(array.getInt(R.styleable.EditTextLayout_maxLength, Integer.MAX_VALUE));

        this.setLines(array.getInt(R.styleable.EditTextLayout_lines, Integer.MAX_VALUE));

        this.setInputType(array.getInt(R.styleable.EditTextLayout_inputKind, 0));

        this.setShowDivider(array.getBoolean(R.styleable.EditTextLayout_showDivider, false));

        this.setTitleRes(array.getResourceId(R.styleable.EditTextLayout_titleRes, 0));

        this.setRequired(array.getBoolean(R.styleable.EditTextLayout_required, false));

        this.setButton(array.getBoolean(R.styleable.EditTextLayout_disabled, false));

        this.setShowClear(array.getBoolean(R.styleable.EditTextLayout_showClear, true));

        // Both clear settings go through updateClearButton, so the button's visibility reflects
        // their final combination.
        this.setClear(array.getBoolean(R.styleable.EditTextLayout_clearEnabled, true));


        if(this.input != null)
        {
            this.input.addTextChangedListener(new InputWatcher(this));
        }

        if(this.input != null)
        {
            this.input.setOnFocusChangeListener(new FocusListener(this));
        }

        if(this.buttonClear != null)
        {
            this.buttonClear.setOnClickListener(new ClickAdapter(this, 21));
        }

        // The typed array is recycled only after the last attribute read above.
        array.recycle();
    }
}
