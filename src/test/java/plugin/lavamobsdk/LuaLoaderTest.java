package plugin.lavamobsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.lavamob.LavamobSdk;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.lang.reflect.Constructor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each job as a game's Lua code runs it: through require in a CoronaActivity, events through the main looper. */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private ActivityController<CoronaActivity> controller;
	private LuaState L;

	@Before
	public void start() {
		LavamobSdk.reset();
		controller = Robolectric.buildActivity(CoronaActivity.class).setup();
		L = controller.get().getRuntime().getLuaState();
		lua("sdk = require 'plugin.lavamobsdk'");
	}

	@After
	public void exit() {
		if (!controller.get().isDestroyed()) {
			controller.destroy();
		}
	}

	/** Runs a chunk, lets the queued events through, and gives what it returned as a string. */
	private String lua(String chunk) {
		L.load(chunk, "=test");
		L.call(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		String result = L.toString(-1);
		L.pop(1);
		return result;
	}

	@Test
	public void requireGivesEveryWrappedFunction() throws Exception {
		for (Class<?> wrapper : LuaLoader.class.getDeclaredClasses()) {
			if (NamedJavaFunction.class.isAssignableFrom(wrapper)) {
				Constructor<?> constructor = wrapper.getDeclaredConstructor(LuaLoader.class);
				constructor.setAccessible(true);
				String name = ((NamedJavaFunction) constructor.newInstance(new LuaLoader())).getName();
				assertEquals(name, "function", lua("return type(sdk." + name + ")"));
			}
		}
	}
}
