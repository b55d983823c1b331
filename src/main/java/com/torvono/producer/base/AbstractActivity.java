/*
 * Sets up each activity from the answers of its abstract hooks and routes the back press through
 * the keyboard and the fragment stack. onCreate asks the hooks in a fixed order:
 * shouldShowTransition before super.onCreate, then getLayoutId, getHeaderTitle,
 * shouldShowBackButton, shouldTrackFragments and last shouldDeferInit, which decides when init
 * runs. The fragmentLifecycleCallback field is shared between onCreate, which creates and
 * registers it, and onDestroy, which unregisters it. The activity is also the soft-keyboard
 * listener, so onSoftInputChanged gets each keyboard height change. On a back press the keyboard
 * is hidden first, and then blankj's FragmentUtils offers the press to fragments before the
 * activity acts.
 */
package com.torvono.producer.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.recapp.producer.R;
import com.torvono.producer.views.ImageView;

import java.util.LinkedHashMap;

import listeners.ActivityBackClickListener;

import tasks.InitRunnable;

public abstract class AbstractActivity extends AppCompatActivity implements KeyboardUtils.OnSoftInputChangedListener {
    public static final int DEFAULT_REQUEST = 0;
    /**
     * Non-null only when shouldTrackFragments returned true during onCreate, and onDestroy
     * unregisters it only in that case.
     */
    public FragmentLifecycleCallback fragmentLifecycleCallback;

    public AbstractActivity() {
        super();
        // allocated and not kept
        new LinkedHashMap<>();
    }

    /**
     * Read once in onCreate and set on the view with id header, if the layout has one.
     */
    public abstract String getHeaderTitle();

    /**
     * Passed to setContentView in onCreate, so it must name a real layout.
     */
    public abstract int getLayoutId();

    public abstract void init();

    /**
     * Receives every fragment that resumes in the support manager while tracking is on. The same
     * fragment can arrive more than once, once for each resume.
     */
    public abstract void onFragmentChanged(Fragment fragment);

    /**
     * True posts init to the content view. False calls it as the last step of onCreate.
     */
    public abstract boolean shouldDeferInit();

    public abstract boolean shouldShowBackButton();

    /**
     * Checked before super.onCreate. True applies the slide_in and slide_out animations.
     */
    public abstract boolean shouldShowTransition();

    /**
     * True registers FragmentLifecycleCallback, which passes resumed fragments on to
     * onFragmentChanged.
     */
    public abstract boolean shouldTrackFragments();

    public final class FragmentLifecycleCallback extends FragmentManager.FragmentLifecycleCallbacks {
        public FragmentLifecycleCallback() {
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            // The callback only forwards. Everything a subclass does with fragment changes lives
            // in onFragmentChanged.
            onFragmentChanged(f);
        }
    }

    @Override
    public void onSoftInputChanged(int keyboardHeight) {
        // A height of 0 means the keyboard has closed. A focused EditText then loses its focus, so
        // no field stays focused while no keyboard is shown.
        if (keyboardHeight == 0) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                ((EditText) view).clearFocus();
            }
        }
    }

    @Override
    public void onBackPressed() {
        View currentFocus = getCurrentFocus();
        if (currentFocus == null) {
            // a hidden view gives the keyboard something to hide from
            View decorView = getWindow().getDecorView();
            // The tagged view is looked up first, so it is added only once per window and reused
            // on later back presses.
            currentFocus = decorView.findViewWithTag("keyboardTagView");
            if (currentFocus == null) {
                // An EditText can take focus. It is added with zero width and height as the first
                // child of the decor view, which the cast assumes is a ViewGroup.
                currentFocus = new EditText(this);
                currentFocus.setTag("keyboardTagView");
                ((ViewGroup) decorView).addView(currentFocus, 0, 0);
            }
            currentFocus.requestFocus();
        }
        // hideSoftInput works from a view, which is why the code above makes sure some view holds
        // focus before this call.
        KeyboardUtils.hideSoftInput(currentFocus);
        // Nothing more happens when a fragment handles the press (dispatchBackPress returns true).
        // When exactly one fragment is on the stack (shown with showFragment), the activity
        // finishes instead of using the default back handling.
        if (!FragmentUtils.dispatchBackPress(getSupportFragmentManager())) {
            if (FragmentUtils.getFragmentsInStack(getSupportFragmentManager()).size() == 1) {
                finish();
            } else {
                // With no fragments, or with more than one on the stack, the default handling runs
                // and pops the back stack or finishes the activity.
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This comes before super.onCreate and setContentView so the slide pair applies to this
        // activity's opening.
        if (shouldShowTransition()) {
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Either view may be missing from the layout, and every use below checks for null.
        ImageView buttonBack = (ImageView) findViewById(R.id.buttonBack);
        TextView header = (com.torvono.producer.views.TextView) findViewById(R.id.header);
        if (header != null) {
            header.setText(getHeaderTitle());
        }
        // The click listener below is set even when the
        // button is gone.
        if (shouldShowBackButton()) {
            if (buttonBack != null) {
                buttonBack.setVisibility(View.VISIBLE);
            }
        } else if (buttonBack != null) {
            buttonBack.setVisibility(View.GONE);
        }
        if (buttonBack != null) {
            buttonBack.setOnClickListener(new ActivityBackClickListener(this, 3));
        }
        if (shouldTrackFragments()) {
            this.fragmentLifecycleCallback = new FragmentLifecycleCallback();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentLifecycleCallback callback = this.fragmentLifecycleCallback;
            // Passing false for recursive means only fragments of the activity's own manager are
            // reported, not their child fragments.
            supportFragmentManager.registerFragmentLifecycleCallbacks(callback, false);
        }
        // this is the listener, so keyboard height changes arrive in onSoftInputChanged.
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), this);
        if (shouldDeferInit()) {
            // Posting to the content view runs init() on a later main-thread
            // turn instead of inside onCreate.
            findViewById(android.R.id.content).post(new InitRunnable(this, 3));
        } else {
            // By this point the layout, header, back button and keyboard listener are set, so init
            // can use them.
            init();
        }
    }

    @Override
    public void onDestroy() {
        // This activity's callback is unregistered before super.onDestroy.
        if (this.fragmentLifecycleCallback != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentLifecycleCallback callback = this.fragmentLifecycleCallback;
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(callback);
        }
        super.onDestroy();
    }
}
