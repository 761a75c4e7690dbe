// Test helper shared by the apps' tests (not a stand-in): waits for work done on background threads
// (Ion/AndroidAsync) whose results are posted to Robolectric's paused main looper.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public final class Wait {
    private Wait() {}

    /** Idles the main looper until done is true, or fails after 10 s. */
    public static void untilMain(BooleanSupplier done) {
        untilMain(done, 10_000);
    }

    /** Idles the main looper until done is true, or fails after timeoutMs. */
    public static void untilMain(BooleanSupplier done, long timeoutMs) {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();   // run whatever the background threads posted
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("timed out after " + timeoutMs + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted", e);
            }
        }
    }
}
