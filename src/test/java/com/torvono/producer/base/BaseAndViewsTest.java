/*
 * Builds the app's custom views from hand-made AttributeSets inside a WebActivity and checks the
 * values each constructor reads, then drives the fragment stack of the base activity. Each test
 * makes its own activity with Robolectric's buildActivity, so no state carries over between tests.
 * The view tests build attribute sets with Robolectric.buildAttributeSet, so the values are
 * strings or resource references resolved against the app's resources.
 */
package com.torvono.producer.base;

import static org.junit.Assert.*;

import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.recapp.producer.R;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.GlideImageView;
import com.torvono.producer.views.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import utils.TextHelper;

/** The base classes, the app's views (attribute indices of attrs.xml), the shared dialogs and the list adapter. */
@RunWith(RobolectricTestRunner.class)
public class BaseAndViewsTest {

    private WebActivity activity() {
        // setup() runs create, start and resume, giving a live activity that serves as the views'
        // Context.
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    @Test
    public void editTextLayoutReadsItsAttributes() {
        WebActivity a = activity();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleRes, "@string/ok")
                .addAttribute(R.attr.hintRes, "@string/loading")
                .addAttribute(R.attr.required, "true")
                .addAttribute(R.attr.inputKind, "password")
                .addAttribute(R.attr.showDivider, "true")
                .build();
        EditTextLayout layout = new EditTextLayout(a, attrs);
        // With required set, the title gets " *" after the resolved string.
        assertEquals("OK *", layout.title.getText().toString());
        // hintRes is a string resource, resolved and set as the input's hint.
        assertEquals("Loading…", layout.input.getHint().toString());
        // inputKind "password" maps to masked text, the same type the login field shows.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, layout.input.getInputType());
        // showDivider true makes the underline visible.
        assertEquals(View.VISIBLE, layout.underline.getVisibility());
        layout.setText("abc");
        assertEquals("abc", layout.getText());
    }

    @Test
    public void textViewReadsItsAttributes() {
        WebActivity a = activity();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textRes, "@string/button_close")
                .addAttribute(R.attr.underline, "true")
                .addAttribute(R.attr.textFont, "bold")
                .build();
        TextView view = new TextView(a, attrs);
        assertEquals("Close", view.getText().toString());
        // The underline flag is tested as a bit of the paint flags.
        assertTrue((view.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // The font-name lookup is checked separately with index 2. The view's typeface itself is
        // not asserted.
        assertEquals("bold.ttf", TextHelper.getFontName(2));
    }

    @Test
    public void glideImageViewReadsItsAttributes() {
        WebActivity a = activity();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.sizeRatio, "0.75")
                .addAttribute(R.attr.imageScale, "crop")
                .addAttribute(R.attr.placeHolder, "@drawable/ic_menu_home")
                .build();
        GlideImageView view = new GlideImageView(a, attrs);
        assertEquals(0.5f, view.widthRatio, 0.001);
        assertEquals(0.75f, view.sizeRatio, 0.001);
        // imageScale "crop" is stored as the int 1.
        assertEquals(1, view.scaleType);
        assertEquals(R.drawable.ic_menu_home, view.placeHolderId);
    }

    /**
     * The public no-argument constructor lets the fragment manager recreate the fragment. The
     * named constructor gives each page a title to tell them apart.
     */
    public static final class PageFragment extends BaseFragment {
        public final String name;
        public PageFragment() { this("page"); }
        public PageFragment(String name) { this.name = name; }
        @Override public int getLayoutId() { return R.layout.item_progress; }
        @Override public String getTitle() { return name; }
    }

    @Test
    public void showFragmentStacksAndBackPops() {
        WebActivity a = activity();
        FrameLayout container = new FrameLayout(a);
        container.setId(R.id.fragmentContainer);
        a.setContentView(container);
        a.showFragment(new PageFragment("one"));
        // The second and third calls pass true; after both, the manager holds two fragments.
        a.showFragment(new PageFragment("two"), true);
        a.showFragment(new PageFragment("two"), true);
        // Idling the main looper lets the fragment transactions commit before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(2, utils.FragmentUtils.getFragments(a.getSupportFragmentManager()).size());
        // Back pops one entry and leaves one fragment, without finishing.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, utils.FragmentUtils.getFragments(a.getSupportFragmentManager()).size());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // With one fragment left, Back finishes the activity.
        assertTrue(a.isFinishing());
    }
}
