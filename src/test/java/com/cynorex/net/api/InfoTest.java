/*
 * Robolectric tests of the information requests, each run after Net.init(): boot notice, marquee,
 * news, weather and urls. Synchronous calls are checked through their SyncResult; the marquee and
 * the DPDE url come through an awaited Net whose value carries the text. Each request is checked
 * against a known answer and, where the server has nothing, against NoRecord.
 */
package com.cynorex.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynorex.net.api.CallBackWords.Result;
import com.cynorex.net.model.BootInfo;
import com.cynorex.net.model.NewsList;
import com.cynorex.net.model.SyncResult;
import com.cynorex.net.model.WeatherInfo;
import com.cynorex.net.model.WeatherList;

import karaoke.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Notices, news, weather and urls from the stand-in's data (stubs/data).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	private final IsNetWork api = IsNetWork.getInstance();

	@Before
	public void init() throws Exception {
		Net.init();
	}

	@Test
	public void bootNotice() {
		SyncResult notice = api.Notice_BootNotice();
		assertEquals(Result.OK, notice.getResult());
		assertTrue(((String) notice.getReturnObj()).startsWith("欢迎"));
	}

	@Test
	public void marqueeOfBootedMachine() throws Exception {
		// The marquee is asked for a booted machine, so INFO-1 is booted first with an empty MAC
		// address and its user id is passed on.
		String userId = ((BootInfo) api.Box_Boot("INFO-1", "", 12).getReturnObj()).getUserId();
		Net net = new Net();
		api.Notice_Marquee("INFO-1", userId, net);
		assertEquals(Result.OK, net.await());
		assertTrue(((String) net.value).contains("新歌"));
	}

	@Test
	public void newsPagedByType() {
		SyncResult news = api.News_getList(1, 2, 2);
		assertEquals(Result.OK, news.getResult());
		NewsList list = (NewsList) news.getReturnObj();
		assertEquals(1, list.getList().size());
		assertEquals(3, list.getList().get(0).getId());
		// Arguments that match no news give NoRecord rather than an empty list.
		assertEquals(Result.NoRecord, api.News_getList(9, 2, 1).getResult());
	}

	@Test
	public void weatherOfCity() {
		SyncResult weather = api.Weather_getList("北京");
		assertEquals(Result.OK, weather.getResult());
		// Each day returned is for the city asked for, and two days come back.
		for (WeatherInfo day : ((WeatherList) weather.getReturnObj()).getList())
			assertEquals("北京", day.getCity());
		assertEquals(2, ((WeatherList) weather.getReturnObj()).getList().size());
	}

	@Test
	public void weatherOfUnknownCityIsNoRecord() {
		// A city with no data answers NoRecord.
		assertEquals(Result.NoRecord, api.Weather_getList("Atlantis").getResult());
	}

	@Test
	public void urls() throws Exception {
		SyncResult url = api.System_GetUrl(2);
		assertEquals(Result.OK, url.getResult());
		assertTrue(((String) url.getReturnObj()).endsWith("/ad/2.html"));
		// An id with no url answers NoRecord.
		assertEquals(Result.NoRecord, api.System_GetUrl(99).getResult());
		Net net = new Net();
		// The DPDE url comes through the callback, with the url string as its value.
		api.System_GetDPDEUrl(net);
		assertEquals(Result.OK, net.await());
		assertTrue(((String) net.value).startsWith("http://"));
	}
}
