/*
 * Gives tests a bounded wait that keeps Robolectric's main looper running.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public class MainThread {

	// runs the main thread's tasks until done holds, for 10 s at most
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Returns quietly after 1000 rounds of 10 ms, so callers must assert the condition
		// themselves.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
