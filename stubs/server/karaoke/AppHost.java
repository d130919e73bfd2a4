package karaoke;

import com.fenratix.amigo.amigoserver;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Host stand-in for a device: starts the stand-in server, then amigoserver in Robolectric, and
 * keeps the app's main looper running until standard input ends (Enter or end of input).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) throws Exception {
		KaraokeServer.start();
		JUnitCore.main(AppHost.class.getName());
	}

	@Test
	public void run() throws Exception {
		amigoserver app = Robolectric.buildActivity(amigoserver.class).setup().get();
		System.out.println("amigoserver started: version " + amigoserver.getVersionName() + ", model " + amigoserver.getPhoneModel());
		Thread input = new Thread(() -> {
			try {
				System.in.read();
			} catch (Exception e) {
				// end of input
			}
		});
		input.start();
		do {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			input.join(100);
		} while (input.isAlive() && !app.isFinishing());
	}
}
