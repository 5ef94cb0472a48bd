package stubserver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric's runner that starts the stub server (in the test's sandbox) before the app's
 * Application is created, so the requests the app makes while it boots reach the server; each
 * test gets the server's state new.
 */
public class ServerRunner extends RobolectricTestRunner {
	public ServerRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		Class<?> server = sandbox.getRobolectricClassLoader().loadClass(StubServer.class.getName());
		Object started = server.getMethod("start").invoke(server.getMethod("get").invoke(null));
		server.getMethod("reset").invoke(started); // each test starts with a new backend
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
