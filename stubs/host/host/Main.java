package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs the host console (under Robolectric) with standard input as its commands. */
public class Main {
	public static void main(String[] args) {
		Result r = new JUnitCore().run(HostConsole.class);
		for (Failure f : r.getFailures()) {
			System.err.println("host failed: " + f.getTrace());
		}
		System.out.flush();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
