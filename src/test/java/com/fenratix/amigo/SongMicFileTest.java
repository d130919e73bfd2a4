/*
 * Checks that amigoserver.getSongMicFile saves a song's MIDI from the server as ID.mic in the
 * app's files directory. A second fetch leaves a file of the same size untouched.
 * SongSingerOnLineInfo.getSongByteArray, reached through the application object, returns the same
 * MIDI bytes. The helper fetch swaps a waiting Net into the static cbHandler around the call, so
 * the test can wait for the app's own callback to finish.
 */
package com.fenratix.amigo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cynorex.net.api.CallBackHandler;
import com.cynorex.net.api.CallBackWords.CmdType;
import com.cynorex.net.api.CallBackWords.ObjectType;
import com.cynorex.net.api.CallBackWords.Result;

import java.io.File;
import java.nio.file.Files;

import karaoke.KaraokeServer;
import karaoke.Net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * amigoserver.getSongMicFile against the stand-in: the song's MIDI saved as ID.mic in the app's files;
 * and SongSingerOnLineInfo.getSongByteArray, which returns it.
 */
@RunWith(RobolectricTestRunner.class)
public class SongMicFileTest {

	@Test
	public void getSongMicFileSavesTheMidiAndLeavesOneOfTheSameSize() throws Exception {
		amigoserver app = Robolectric.buildActivity(amigoserver.class).setup().get();
		KaraokeServer server = Net.init();
		byte[] midi = Files.readAllBytes(new File(server.data, "midi/91336.mid").toPath());
		File mic = new File(app.getFilesDir(), "91336.mic");
		fetch("91336");
		// The first fetch writes the server's MIDI bytes unchanged.
		assertArrayEquals(midi, Files.readAllBytes(mic.toPath()));
		byte[] other = new byte[midi.length];
		// Replaces the contents with zeros of the same length. If the second fetch downloaded
		// again, the MIDI bytes would come back.
		Files.write(mic.toPath(), other);
		fetch("91336");
		assertArrayEquals(other, Files.readAllBytes(mic.toPath()));
	}

	@Test
	public void getSongByteArrayReturnsTheSongsMidi() throws Exception {
		KaraokeServer server = Net.init();
		// Under Robolectric the application object is of this class, which makes the cast valid.
		SongSingerOnLineInfo info = (SongSingerOnLineInfo) RuntimeEnvironment.getApplication();
		assertArrayEquals(Files.readAllBytes(new File(server.data, "midi/91336.mid").toPath()), info.getSongByteArray());
	}

	/** Fetches through the app's own callback and waits for it. */
	private static void fetch(String id) throws Exception {
		// The app's current handler, kept so the wrapper can forward to it and so it can be put
		// back.
		final CallBackHandler save = amigoserver.cbHandler;
		Net done = new Net() {
			@Override
			public void call(Object value, ObjectType type, Result result, CmdType cmd) {
				// The app's handler runs first, so the file is saved before await can return.
				save.call(value, type, result, cmd);
				super.call(value, type, result, cmd);
			}
		};
		amigoserver.cbHandler = done;
		try {
			amigoserver.getSongMicFile(id);
			assertEquals(Result.OK, done.await());
		} finally {
			// Restored in finally, so a failed assertion does not leave the wrapper installed as
			// the static handler.
			amigoserver.cbHandler = save;
		}
	}
}
