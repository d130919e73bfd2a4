/*
 * Robolectric tests of Is9 file transfer. Net.init() returns the KaraokeServer whose data folder
 * holds the file the download is compared against. Blocks gathers the bytes from each call and
 * counts down its latch when the download ends, while getNextLocation hands out the next block
 * index. Other tests stop a download partway, read one block from a raw socket with
 * Is9DownLoadSocket, and ask for an unknown file.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.model.Is9FileData;
import com.cynorex.net.socket.Is9DownLoadSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import karaoke.KaraokeServer;
import karaoke.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Is9 files from the stand-in: a download block by block, its stop, an unknown file; the reading of
 * one block.
 */
@RunWith(RobolectricTestRunner.class)
public class Is9FileTest {
	private final IsNetWork api = IsNetWork.getInstance();
	private KaraokeServer server;

	/** Asks for the blocks after the first 25 in turn and keeps what arrives, until index -1. */
	static class Blocks implements Is9DownLoadCallBackHandler {
		/**
		 * Bytes of every block received, in the order they were delivered.
		 */
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		/**
		 * Released once, when the download ends; the test threads wait on it.
		 */
		final CountDownLatch end = new CountDownLatch(1);
		Result result;
		int index;
		int next = 25;

		@Override
		public void call(Is9FileData file, Result result) {
			this.result = result;
			// A null file or index -1 ends the download, and the FileNotExist answer for an
			// unknown file arrives this way too.
			if (file != null && (index = file.getIndex()) != -1)
				bytes.write(file.getBuffer(), 0, file.getBuffer().length);
			else
				end.countDown();
		}

		@Override
		public int getNextLocation() {
			// Returns -1 after the end; before that it returns 25, 26, 27 and so on.
			return end.getCount() == 0 ? -1 : next++;
		}
	}

	@Before
	public void init() throws Exception {
		server = Net.init();
	}

	@Test
	public void startDownLoadDeliversTheWholeFile() throws Exception {
		byte[] file = Files.readAllBytes(new File(server.data, "is9/91336.is9").toPath());
		// The file must be bigger than 100 KiB, the part delivered before the first
		// getNextLocation, so that later blocks are asked for too.
		assertTrue(file.length > 100 * 1024);
		Blocks blocks = new Blocks();
		api.Is9File_StartDownLoad("91336", blocks);
		assertTrue(blocks.end.await(30, TimeUnit.SECONDS));
		assertEquals(Result.OK, blocks.result);
		assertEquals(-1, blocks.index);
		assertArrayEquals(file, blocks.bytes.toByteArray());
	}

	@Test
	public void stopDownLoadEndsTheCallbacks() throws Exception {
		final CountDownLatch stopped = new CountDownLatch(1);
		Blocks blocks = new Blocks() {
			@Override
			public int getNextLocation() {
				// Releasing end lets the test thread call Is9File_StopDownLoad while this callback
				// thread still blocks, so the stop lands before any further block is requested.
				end.countDown();
				try {
					stopped.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return 25;
			}
		};
		api.Is9File_StartDownLoad("91336", blocks);
		assertTrue(blocks.end.await(30, TimeUnit.SECONDS));
		api.Is9File_StopDownLoad();
		stopped.countDown();
		// Gives any late block time to arrive, so that the size check would see it.
		Thread.sleep(500);
		// Only the first 25 blocks came before the stop: 100 × 1024 bytes, so 4096 bytes each.
		assertEquals(100 * 1024, blocks.bytes.size());
	}

	private static byte[] downLoad(ServerSocket server) {
		return new Is9DownLoadSocket("127.0.0.1", server.getLocalPort()).downLoadFile(0, 3, 91336);
	}

	@Test
	public void downLoadFileReadsTheWholeBlockOrFails() throws Exception {
		assertArrayEquals(new byte[] {1, 2, 3}, downLoad(Net.serve(21, Net.frame(5033, 3), 4)));
		// The whole frame reads back as bytes 1, 2, 3. The same frame cut to its first 10 bytes
		// gives null rather than a short block.
		assertNull(downLoad(Net.serve(21, Arrays.copyOf(Net.frame(5033, 3), 10))));
	}

	@Test
	public void unknownFileIsFileNotExist() throws Exception {
		Blocks blocks = new Blocks();
		api.Is9File_StartDownLoad("99999", blocks);
		assertTrue(blocks.end.await(30, TimeUnit.SECONDS));
		assertEquals(Result.FileNotExist, blocks.result);
	}
}
