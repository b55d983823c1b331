package utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's names for blankj's FragmentUtils operations on an activity's fragment manager.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * The fragments on the manager's stack (shown with BaseActivity.showFragment, which marks them
     * "args_is_add_stack"; pager pages and dialogs are not counted), as a new ArrayList (callers
     * cast it).
     */
    public static List<Fragment> getFragments(FragmentManager fm) {
        return new ArrayList<>(com.blankj.utilcode.util.FragmentUtils.getFragmentsInStack(fm));
    }

    public static boolean isStackEmpty(FragmentManager fm) {
        return getFragments(fm).isEmpty();
    }

    public static void pop(FragmentManager fm) {
        com.blankj.utilcode.util.FragmentUtils.pop(fm);
    }

    public static void popAll(FragmentManager fm, boolean immediate) {
        com.blankj.utilcode.util.FragmentUtils.popAll(fm, immediate);
    }

    /** Pops the back stack down to the fragment of this class (kept unless includeSelf). */
    public static void removeFragment(FragmentManager fm, Class<? extends Fragment> fragmentClass, boolean includeSelf) {
        for (Fragment fragment : getFragments(fm)) {
            if (fragmentClass.isInstance(fragment)) {
                // Back stack entries carry the fragment's tag (BaseActivity.showFragment).
                fm.popBackStack(fragment.getTag(), includeSelf ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
    }
}
