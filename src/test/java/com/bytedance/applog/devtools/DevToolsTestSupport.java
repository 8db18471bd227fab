package com.bytedance.applog.devtools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import com.bytedance.applog.devtools.provider.AppLifeCycleProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

/** What the devtools tests share: the start as the system does it, waiting, and reading the screen. */
final class DevToolsTestSupport {
    private DevToolsTestSupport() {
    }

    /** LiveData's posts from any thread, run on the main looper of the test running now. */
    private static final Queue<Runnable> POSTED = new ConcurrentLinkedQueue<>();

    /**
     * LiveData hands its posts to one static executor, whose handler would stay bound to the looper of the first
     * test, and a post dropped when a test ends would keep its LiveData from posting again. This one posts to the
     * current main looper and keeps every post, so the next test runs what the last one left.
     */
    private static final TaskExecutor MAIN = new TaskExecutor() {
        @Override
        public void executeOnDiskIO(Runnable runnable) {
            // Each disk task gets a thread of its own, and nothing here waits for it to finish.
            new Thread(runnable).start();
        }

        @Override
        public void postToMainThread(Runnable runnable) {
            POSTED.add(runnable);
            // The runnable is queued before the drain message is posted. If a message is dropped
            // when a test ends, its runnable still waits in the queue for the next drain. A drain
            // that finds the queue empty does nothing.
            new Handler(Looper.getMainLooper()).post(DevToolsTestSupport::drain);
        }

        @Override
        public boolean isMainThread() {
            // This reads the main looper at call time, so it follows the main thread of whichever
            // test is running.
            return Looper.getMainLooper().getThread() == Thread.currentThread();
        }
    };

    private static void drain() {
        // Posts run in the order they were added. A post added during the drain runs in the same
        // pass.
        for (Runnable runnable; (runnable = POSTED.poll()) != null; ) runnable.run();
    }

    /**
     * Starts the provider as the system does, attached to the application. The panel of an earlier test (kept in
     * statics that outlive Robolectric's application) is dropped first, so each test opens its own.
     */
    static void startProvider() throws Exception {
        // The delegate is set before the drain, so posts left by the last test run on this test's
        // looper.
        ArchTaskExecutor.getInstance().setDelegate(MAIN);
        drain();
        // The field is private and static, hence the reflection and the null target.
        Field current = DevToolsPanel.class.getDeclaredField("currentDialog");
        current.setAccessible(true);
        current.set(null, null);
        MessageDialog.helper.getDialogStack().clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.zenlavio.applog.devtools";
        // attachInfo with the application runs the provider's onCreate, as at app start.
        new AppLifeCycleProvider().attachInfo(RuntimeEnvironment.getApplication(), info);
    }

    static void idle(long millis) {
        // Advances the looper clock by millis and runs all that falls due. idle(0) runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for at most 30 s of real time. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is real time. Each round also moves looper time on by 50 ms.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle(50);
            // The condition is checked before the timeout, so a condition that holds on the last
            // round still passes.
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped with all of its children.
        if (!view.isShown()) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Opens a drop menu and picks the item with the given label. */
    static void pick(View dropMenu, String label) {
        dropMenu.performClick();
        // If the click opened no popup, this is an older popup or null.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup list = popup.getContentView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            if (item.getText().toString().equals(label)) {
                item.performClick();
                // Runs what the item's click posted.
                idle(0);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }
}
