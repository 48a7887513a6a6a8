/*
 * Helpers that the bookshelf and user-centre tests build on. Almost every action ends by idling
 * Robolectric's main looper, so callbacks posted by a click or a tab change run before the next
 * assertion. The class also finds shown fragments, pop-ups and RecyclerView rows, and it reads the
 * intent of the last started activity.
 */
package com.telbenex.zcomic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.telbenex.zcomic.start.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Small helpers shared by the bookshelf and user-centre tests. */
public abstract class UserTestBase extends ServerTestBase {

    /**
     * The nanoTime suffix keeps addresses unique across tests that share one server.
     */
    protected static String email(String name) {
        return name + "-" + System.nanoTime() + "@test.com";
    }

    /** MainActivity on one of its tabs (0 home, 1 bookshelf, 2 user). */
    protected MainActivity mainOnTab(int tab) {
        MainActivity main = launch(MainActivity.class);
        main.setTabIndex(tab);
        // Idling runs the fragment transaction of the tab switch, so the tab's fragment can be
        // found at once.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        T found = find(activity.getSupportFragmentManager(), cls);
        // Fails the test at once, with the missing fragment's name, instead of returning null.
        if (found == null) throw new AssertionError(cls.getSimpleName() + " not shown");
        return found;
    }

    /** The fragment of this class among the manager's fragments and their own. */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            // The search only descends into fragments that are added, since a fragment with no
            // host cannot give its child manager.
            T found = cls.isInstance(f) ? cls.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (found != null) return found;
        }
        return null;
    }

    protected static View row(RecyclerView rv, int position) {
        // A forced 1080x1920 layout makes the RecyclerView bind view holders. Positions outside
        // that area have no holder, so the call would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    protected static int count(RecyclerView rv) {
        // Reads 0 while no adapter is set, so polling for a row count works before the first load.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The content of the pop-up shown last (CustomPopWindow is a PopupWindow). */
    protected static View pop() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Throws when no pop-up is showing, including when the latest one has already been
        // dismissed.
        if (window == null || !window.isShowing()) throw new AssertionError("no pop-up showing");
        return window.getContentView();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click runs the work it posted to the main thread before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        // Searching the decor view finds ids anywhere in the activity's window, including views
        // inside its fragments.
        click(activity.getWindow().getDecorView(), id);
    }

    /** Pulls to load more and lets the animations run. */
    protected static void loadMore(RefreshLayout refresh) {
        // autoLoadMore starts a load and returns false once loading more is disabled or finished,
        // which fails the test.
        if (!refresh.autoLoadMore()) throw new AssertionError("load more is off");
        settle();
    }

    protected static void settle() {
        // Advances the main looper's clock by three seconds, running every task due in that time,
        // such as refresh animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events, and does not idle the looper.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String startedClass(Activity activity) {
        // Robolectric removes the intent it returns, so each call sees only activities started
        // since the previous call. Null means nothing was started or the intent names no
        // component.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
