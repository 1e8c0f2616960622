package gfan.com.bole;

import gfan.com.bole.dz.DzpkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the program: the game-server stand-in and DzpkActivity under Robolectric, its host. It
 * runs the main looper for -Dstart.millis (default 5000) and leaves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Start {

	@Test
	public void run() throws Exception {
		DzpkActivity activity = StandIn.start();
		StandIn.waitFor(() -> false, Long.getLong("start.millis", 5000));
		StandIn.screenshot(activity, "target/screen.png");
	}
}
