package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The phone under Robolectric, for the host console and the tests: launches the app, follows the
 * activities it starts and finishes, runs the main looper, reads and works the screens.
 */
public class Phone {
	/** One activity on the stack and how far it is in its life. */
	private static final class Screen {
		ActivityController<? extends Activity> c;
		Activity caller;
		Intent request;
		boolean forResult;
		boolean paused;
		boolean stopped;
	}

	/** One visible window: its owner's name and root view. */
	public static final class Win {
		public final String name;
		public final View root;
		public final Object owner;

		Win(String name, View root, Object owner) {
			this.name = name;
			this.root = root;
			this.owner = owner;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Screen> stack = new ArrayList<Screen>();
	private final Map<Activity, ShadowActivity.PermissionsRequest> seen = new IdentityHashMap<Activity, ShadowActivity.PermissionsRequest>();
	private Activity shown;
	private Activity permActivity;
	private ShadowActivity.PermissionsRequest permRequest;
	private int toasts;

	/** Starts the launcher activity the manifest names and runs until quiet. */
	public Phone launch() {
		// the phone's own id, as every phone has one (Robolectric's has none)
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9f3c2a71b05d4e86");
		bindableServices();
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (i == null) {
			i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		}
		start(i, null);
		pump();
		return this;
	}

	/** As Android would, creates the manifest's services for bindService (Robolectric hands a null binder otherwise). */
	private void bindableServices() {
		try {
			android.content.pm.ServiceInfo[] all = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
			for (int n = 0; all != null && n < all.length; n++) {
				ComponentName cn = new ComponentName(app.getPackageName(), all[n].name);
				Class<? extends android.app.Service> k = Class.forName(all[n].name).asSubclass(android.app.Service.class);
				shadowOf(app).setComponentNameAndServiceForBindService(cn, Robolectric.setupService(k).onBind(new Intent().setComponent(cn)));
			}
		} catch (Exception e) {
			throw new IllegalStateException("services", e);
		}
	}

	/** The activity in front, or null. */
	public Activity foreground() {
		Screen s = top();
		return s == null ? null : s.c.get();
	}

	/**
	 * Runs the main looper until no work is left and no background task or stub server request is
	 * in flight (for at most about 10 s), following activities and printing toasts and permission
	 * requests on the way.
	 */
	public void pump() {
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (quiet < 4 && System.currentTimeMillis() < end) {
			if (step()) {
				quiet = 0;
			} else {
				quiet++;
				sleep(25);
			}
		}
	}

	private boolean step() {
		boolean work = false;
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).idle();
			work = true;
		}
		work |= follow();
		notices();
		if (StubServer.get().busy() > 0 || background()) {
			sleep(10);
			work = true;
		}
		return work;
	}

	/** Lets that much time pass on the main looper, a second at a time, pumping in between. */
	public void waitSeconds(double seconds) {
		long ms = (long) (seconds * 1000);
		while (ms > 0) {
			long d = Math.min(ms, 1000);
			shadowOf(Looper.getMainLooper()).idleFor(d, TimeUnit.MILLISECONDS);
			pump();
			ms -= d;
		}
	}

	// ---- activities

	private Screen top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private boolean follow() {
		List<Intent> started = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			started.add(0, i);
		}
		try {
			for (Intent i : started) {
				if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
					// No permission window is shown here, unlike Android, which brings its own
					// dialog in front. Only the top is paused until grant or deny answers.
					pauseTop(); // the system's permission dialog comes in front
				} else {
					start(i, foreground());
				}
			}
		} finally {
			announce();
		}
		boolean reaped = reap();
		announce();
		return reaped || !started.isEmpty();
	}

	private void announce() {
		Activity now = foreground();
		if (now != null && now != shown) {
			System.out.println("activity " + now.getClass().getName());
		}
		shown = now;
	}

	private void start(Intent intent, Activity caller) {
		PackageManager pm = app.getPackageManager();
		String pkg = app.getPackageName();
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = pm.resolveActivity(intent, 0);
			if (ri != null && ri.activityInfo != null && pkg.equals(ri.activityInfo.packageName)) {
				cn = new ComponentName(pkg, ri.activityInfo.name);
			}
		}
		// Activities of other apps are never started here, only printed with their intent's action
		// and data. A chooser prints its inner intent. On Android, the other app would open.
		if (cn == null || !pkg.equals(cn.getPackageName())) {
			Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			Intent shownIntent = inner != null ? inner : intent;
			System.out.println("intent " + shownIntent.getAction() + " " + (shownIntent.getDataString() != null ? shownIntent.getDataString() : shownIntent.getType()));
			return;
		}
		String cls = cn.getClassName();
		try {
			ActivityInfo ai = pm.getActivityInfo(cn, 0);
			if (ai.targetActivity != null) {
				cls = ai.targetActivity;
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("activity not in the manifest: " + cls);
		}
		Class<? extends Activity> k;
		try {
			k = Class.forName(cls, true, getClass().getClassLoader()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity class " + cls);
		}
		Screen below = top();
		pauseTop();
		Screen s = new Screen();
		s.c = Robolectric.buildActivity(k, intent);
		s.caller = caller;
		s.request = intent;
		ShadowActivity.IntentForResult r = caller != null ? shadowOf(caller).getNextStartedActivityForResult() : null;
		s.forResult = r != null && r.requestCode >= 0 && r.intent.filterEquals(intent);
		stack.add(s);
		s.c.setup(); // an exception here leaves the half-made activity in front, as the app left it
		if (below != null && !below.stopped && !translucent(s.c.get())) {
			below.c.stop();
			below.stopped = true;
		}
	}

	private static boolean translucent(Activity a) {
		TypedArray t = a.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
		try {
			return t.getBoolean(0, false) || t.getBoolean(1, false);
		} finally {
			t.recycle();
		}
	}

	/** Destroys the activities that finished, hands back their results, resumes the new top. */
	private boolean reap() {
		boolean any = false;
		for (Screen s : new ArrayList<Screen>(stack)) {
			Activity a = s.c.get();
			if (!a.isFinishing()) {
				continue;
			}
			any = true;
			System.out.println("finished " + a.getClass().getName());
			if (!s.paused) {
				s.c.pause();
				s.paused = true;
			}
			stack.remove(s);
			if (s.forResult && !s.caller.isFinishing()) {
				try {
					shadowOf(s.caller).receiveResult(s.request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				} catch (RuntimeException notForResult) {
					// started with startActivity: no result to hand back
				}
			}
			resumeTop();
			if (!s.stopped) {
				s.c.stop();
			}
			s.c.destroy();
			seen.remove(a);
		}
		return any;
	}

	private void pauseTop() {
		Screen t = top();
		if (t != null && !t.paused) {
			t.c.pause();
			t.paused = true;
		}
	}

	private void resumeTop() {
		Screen t = top();
		if (t == null || !t.paused) {
			return;
		}
		if (t.stopped) {
			t.c.restart();
		}
		t.c.resume();
		t.paused = false;
		t.stopped = false;
	}

	/** The foreground activity goes to the background (pause, stop). */
	public void pause() {
		Screen t = top();
		if (t == null || t.stopped) {
			throw new IllegalStateException("no activity in front");
		}
		if (!t.paused) {
			t.c.pause();
		}
		t.c.stop();
		t.paused = true;
		t.stopped = true;
	}

	/** The foreground activity comes back (restart, start, resume). */
	public void resume() {
		Screen t = top();
		if (t == null || !t.paused) {
			throw new IllegalStateException("no paused activity");
		}
		resumeTop();
	}

	// ---- toasts, permissions, background work

	private void notices() {
		List<Toast> shownToasts = shadowOf(app).getShownToasts();
		while (toasts < shownToasts.size()) {
			Toast t = shownToasts.get(toasts++);
			Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
			System.out.println("toast " + oneLine(String.valueOf(text)));
		}
		for (Screen s : stack) {
			Activity a = s.c.get();
			ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
			if (r != null && seen.get(a) != r) {
				seen.put(a, r);
				permActivity = a;
				permRequest = r;
				System.out.println("permission request " + android.text.TextUtils.join(" ", r.requestedPermissions));
			}
		}
	}

	/** Grants the last runtime permission request and tells the activity. */
	public void grant() {
		answer(true);
	}

	/** Denies the last runtime permission request and tells the activity. */
	public void deny() {
		answer(false);
	}

	private void answer(boolean granted) {
		if (permRequest == null) {
			throw new IllegalStateException("no permission request");
		}
		String[] names = permRequest.requestedPermissions;
		int[] results = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			// as a phone does once a prompt was denied (without "don't ask again")
			shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], !granted);
		}
		if (granted) {
			shadowOf(app).grantPermissions(names);
		} else {
			shadowOf(app).denyPermissions(names);
		}
		Activity a = permActivity;
		int code = permRequest.requestCode;
		permRequest = null;
		// as Activity.dispatchRequestPermissionsResult does: the request is over, then the result
		ReflectionHelpers.setField(Activity.class, a, "mHasCurrentPermissionsRequest", false);
		a.onRequestPermissionsResult(code, names, results);
		if (top() != null && top().c.get() == a) {
			resumeTop();
		}
	}

	/** True while an AsyncTask runs or queues, or a thread runs app code (e.g. waits for HTTP). */
	private static boolean background() {
		Executor e = AsyncTask.THREAD_POOL_EXECUTOR;
		if (e instanceof ThreadPoolExecutor) {
			ThreadPoolExecutor p = (ThreadPoolExecutor) e;
			if (p.getActiveCount() > 0 || !p.getQueue().isEmpty()) {
				return true;
			}
		}
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			Thread.State st = t.getKey().getState();
			if (t.getKey() == Thread.currentThread() || (st != Thread.State.RUNNABLE && st != Thread.State.BLOCKED)) {
				continue;
			}
			for (StackTraceElement f : t.getValue()) {
				String c = f.getClassName();
				if (c.startsWith("com.ck.") || c.startsWith("org.cocos2dx.") || c.startsWith("com.galvozo.")
						|| c.startsWith("com.yx.") || c.startsWith("okhttp3.RealCall")) {
					return true;
				}
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- windows and views

	/**
	 * The visible windows, top first: by the stack of their activities (an activity's dialogs
	 * above it; dialogs of a stopped activity are hidden with it), then in the order added.
	 */
	public List<Win> windows() {
		List<Win> out = new ArrayList<Win>();
		final Map<Win, Integer> level = new IdentityHashMap<Win, Integer>();
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View r = roots.get(i);
			Win w = r.getVisibility() == View.VISIBLE ? owner(r) : null;
			if (w == null) {
				continue;
			}
			Activity a = w.owner instanceof Activity ? (Activity) w.owner
					: w.owner instanceof Dialog ? activityOf(((Dialog) w.owner).getContext()) : null;
			int at = a == null ? Integer.MAX_VALUE : stackIndex(a);
			if (at < 0 || at != Integer.MAX_VALUE && (stack.get(at).stopped || a.isFinishing())) {
				continue;
			}
			level.put(w, at);
			out.add(w);
		}
		java.util.Collections.sort(out, new java.util.Comparator<Win>() {
			@Override
			public int compare(Win a, Win b) {
				return level.get(b).compareTo(level.get(a));
			}
		});
		return out;
	}

	private Win owner(View root) {
		for (Screen s : stack) {
			Activity a = s.c.get();
			if (a.getWindow() != null && a.getWindow().peekDecorView() == root) {
				return new Win(a.getClass().getName(), root, a);
			}
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.getWindow() != null && d.getWindow().peekDecorView() == root) {
				return d.isShowing() ? new Win(d.getClass().getName(), root, d) : null;
			}
		}
		return new Win(root.getClass().getName(), root, null);
	}

	private int stackIndex(Activity a) {
		for (int i = 0; i < stack.size(); i++) {
			if (stack.get(i).c.get() == a) {
				return i;
			}
		}
		return -1;
	}

	private static Activity activityOf(android.content.Context c) {
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/** Prints every visible window, top first, with its views that have an id or text. */
	public void screen() {
		System.out.print(screenText());
	}

	public String screenText() {
		StringBuilder b = new StringBuilder();
		for (Win w : windows()) {
			b.append("window ").append(w.name).append('\n');
			dump(w.root, b);
		}
		return b.toString();
	}

	private void dump(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
		String id = idName(v, !text.isEmpty() || v.isClickable() || v instanceof AdapterView);
		if (id != null || !text.isEmpty()) {
			b.append("  ").append(id == null ? "-" : id).append(' ').append(className(v));
			if (v instanceof TextView) {
				b.append(" \"").append(oneLine(text)).append('"');
			}
			if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
				b.append(" hint=\"").append(oneLine(((EditText) v).getHint().toString())).append('"');
			}
			if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
				b.append(" checked");
			}
			if (!v.isEnabled()) {
				b.append(" disabled");
			}
			if (v instanceof WebView) {
				b.append(" url=").append(((WebView) v).getUrl());
			}
			b.append('\n');
		}
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			Adapter ad = av.getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				List<String> texts = new ArrayList<String>();
				texts(row(av, i), texts);
				b.append("    [").append(i).append("] \"").append(oneLine(android.text.TextUtils.join(" | ", texts))).append("\"\n");
			}
			return;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), b);
			}
		}
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static View row(AdapterView<?> av, int i) {
		int first = av.getFirstVisiblePosition();
		if (i >= first && i - first < av.getChildCount()) {
			return av.getChildAt(i - first);
		}
		return av.getAdapter().getView(i, null, av);
	}

	/** The id's entry name; ids of the android package only when the view is worth naming. */
	private String idName(View v, boolean worth) {
		int id = v.getId();
		if (id == View.NO_ID || id <= 0) {
			return null;
		}
		try {
			Resources r = app.getResources();
			if ("android".equals(r.getResourcePackageName(id)) && !worth) {
				return null;
			}
			return r.getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	private static String className(View v) {
		String s = v.getClass().getSimpleName();
		return s.isEmpty() ? v.getClass().getName() : s;
	}

	private static String oneLine(String s) {
		return s.replace("\r", "").replace("\n", "\\n");
	}

	/**
	 * The view named by an id (looked up in the app, then in android) or by "\"text\"", in the
	 * topmost window that has it.
	 */
	public View find(String key) {
		boolean byText = key.length() >= 2 && key.startsWith("\"") && key.endsWith("\"");
		String text = byText ? key.substring(1, key.length() - 1) : key;
		Resources r = app.getResources();
		int appId = r.getIdentifier(key, "id", app.getPackageName());
		int sysId = r.getIdentifier(key, "id", "android");
		for (Win w : windows()) {
			View v = byText ? findText(w.root, text) : null;
			if (!byText) {
				v = appId != 0 ? findId(w.root, appId) : null;
				if (v == null && sysId != 0) {
					v = findId(w.root, sysId);
				}
			}
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + key + " on screen");
	}

	private static View findId(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findId(((ViewGroup) v).getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Sets the text of an EditText. */
	public void type(String idName, String text) {
		View v = find(idName);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException(idName + " is no EditText");
		}
		if (!v.isEnabled()) {
			throw new IllegalStateException(idName + " is disabled");
		}
		// The whole text is set at once, with no key events or input method, unlike typing on a
		// phone.
		v.requestFocus();
		((EditText) v).setText(text);
	}

	/** Clicks a view by id or "\"text\"" (a text's nearest clickable ancestor). */
	public void tap(String key) {
		View v = find(key);
		View c = v;
		while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
			c = (View) c.getParent();
		}
		if (c.isClickable()) {
			v = c;
		}
		if (!v.isEnabled()) {
			throw new IllegalStateException(key + " is disabled");
		}
		// performClick runs the click listener directly, with no touch events. Touch listeners and
		// pressed states never see it, unlike a finger tap.
		v.performClick();
	}

	/** Clicks row index of a list (selects it in a spinner). */
	public void item(String listIdName, int index) {
		View v = find(listIdName);
		if (!(v instanceof AdapterView)) {
			throw new IllegalArgumentException(listIdName + " is no list");
		}
		AdapterView<?> av = (AdapterView<?>) v;
		if (av.getAdapter() == null || index < 0 || index >= av.getAdapter().getCount()) {
			throw new IllegalArgumentException("no row " + index + " in " + listIdName);
		}
		if (av instanceof AbsSpinner) {
			// The selection is set directly, with no dropdown opening as it would on a phone.
			av.setSelection(index);
		} else {
			av.performItemClick(row(av, index), index, av.getAdapter().getItemId(index));
		}
	}

	/** Clicks the view of that id inside row index of a list (e.g. a row's delete icon). */
	public void item(String listIdName, int index, String idName) {
		View v = find(listIdName);
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		View c = v instanceof AdapterView && id != 0 && index >= 0 && index < ((AdapterView<?>) v).getCount()
				? row((AdapterView<?>) v, index).findViewById(id) : null;
		if (c == null) {
			throw new IllegalArgumentException("no " + idName + " in row " + index + " of " + listIdName);
		}
		c.performClick();
	}

	/** Presses back on the topmost window. */
	public void back() {
		List<Win> ws = windows();
		if (ws.isEmpty()) {
			throw new IllegalStateException("no window");
		}
		Win w = ws.get(0);
		for (Win f : ws) { // keys go to the topmost window that takes focus (not a floating button)
			android.view.ViewGroup.LayoutParams lp = f.root.getLayoutParams();
			if (!(lp instanceof android.view.WindowManager.LayoutParams)
					|| (((android.view.WindowManager.LayoutParams) lp).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				w = f;
				break;
			}
		}
		boolean handled = w.root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		handled |= w.root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		if (!handled) {
			if (w.owner instanceof Dialog) {
				((Dialog) w.owner).onBackPressed();
			} else if (w.owner instanceof Activity) {
				((Activity) w.owner).onBackPressed();
			}
		}
	}
}
