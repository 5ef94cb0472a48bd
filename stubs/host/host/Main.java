package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs the host console (under Robolectric) with standard input as its commands. */
public class Main {
	/** System property the console sets when it ends on its own (end of input). */
	static final String DONE = "host.done";

	public static void main(String[] args) {
		// As on a phone, an exception no handler takes kills the app's process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				System.out.println("crash " + e);
				e.printStackTrace();
				// This runs the shutdown hook, which prints "process killed" because DONE is
				// unset.
				System.exit(1);
			}
		});
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				if (System.getProperty(DONE) == null) {
					System.out.println("process killed");
					System.out.flush();
					Runtime.getRuntime().halt(0); // nothing of the dead app prints after this
				}
			}
		});
		Result r = new JUnitCore().run(HostConsole.class);
		System.setProperty(DONE, "true");
		for (Failure f : r.getFailures()) {
			System.err.println("host failed: " + f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
