/*
 * Boots a CoronaActivity under Robolectric, loads the script file as UTF-8 into its runtime's Lua
 * state and calls it once, and only then drains the main looper. The script's top-level code
 * therefore runs before any event the plugin queued for it, and the activity is destroyed last.
 */
package plugin.lavamobsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The example host: runs a game's Lua script (-Dscript=path, example/main.lua by default) with the
 * plugin, as the Corona runtime runs a game on a device. Plain `mvn test` leaves it out:
 * mvn -q test -Dtest=ExampleHost -Dscript=example/main.lua
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	@Test
	public void run() throws Exception {
		String script = System.getProperty("script", "example/main.lua");
		ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class).setup();
		LuaState L = controller.get().getRuntime().getLuaState();
		try {
			// The path is passed as the chunk name, so Lua error messages name the script file.
			L.load(new String(Files.readAllBytes(Paths.get(script)), "UTF-8"), script);
			L.call(0, 0);
		} catch (LuaError e) {
			// Only a LuaError is caught and printed, so the looper is still drained and the
			// activity still destroyed.
			System.out.println("Lua error: " + e.getMessage());
		}
		// The events that the plugin queued reach Lua through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		controller.destroy();
	}
}
