/*
 * Exercises the layers below the screens directly: LoginControl's handling of an empty login reply
 * through MessageManager, HttpUtil's reply when requests fail and its form encoding, and
 * TJBService's alarm thread across repeated start commands. setUp makes sure the server runs and
 * takes the Robolectric application; no activity is created.
 */
package com.renlanor.smt.sulianwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.renlanor.sulianwang.control.LoginControl;
import com.renlanor.sulianwang.messagequeue.Command;
import com.renlanor.sulianwang.messagequeue.MessageClient;
import com.renlanor.sulianwang.messagequeue.MessageManager;
import com.renlanor.sulianwang.network.HttpUtil;
import com.renlanor.sulianwang.service.TJBService;
import com.renlanor.sulianwang.utils.Constants;
import com.renlanor.sulianwang.utils.MSG;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Requests, replies and the message queue below the screens. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	Application app;
	List<Command> got = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Harness.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginReplyWithNoAccountFails() {
		// A UI client registered with MessageManager records every Command posted to it and
		// returns COMMAND_CONTINUE, so the test sees what LoginControl sends to the screens.
		MessageManager.registerClient(new MessageClient(MessageClient.UICLIENT) { // records what reaches it
			@Override
			public int postMessage(Command msg) {
				got.add(msg);
				return MessageManager.COMMAND_CONTINUE;
			}
		});
		// An empty JSON array as the reply means no account, and exactly one LOGIN_FAILED command
		// carrying the failure text must follow.
		new LoginControl(app).uiCall(new MSG(1, "[]", 0));
		assertEquals(1, got.size());
		assertEquals(Constants.MessageIDs.LOGIN_FAILED, got.get(0).getCommandId());
		assertEquals("登录失败", got.get(0).getCommandData());
	}

	/**
	 * When every try gets a non-success status, getString returns the response-failure text rather
	 * than the text for a connection error.
	 */
	@Test
	public void failedReplyIsRetriedNotANetworkError() throws Exception {
		// the stand-in answers 404 here, on both tries
		assertEquals("响应失败,请求终止.", HttpUtil.getString("http://api.example:8088/none.aspx", 2));
	}

	@Test
	public void formParamsKeepChinese() throws Exception {
		// Decoding the entity as UTF-8 must give back the Chinese value unchanged, so the form was
		// encoded in UTF-8.
		HttpPost post = HttpUtil.getPost("http://api.example:8088/PersonalInterface.aspx/?=",
				Arrays.asList(new BasicNameValuePair("carnum", "京A12345")));
		assertEquals("carnum=京A12345", URLDecoder.decode(EntityUtils.toString(post.getEntity()), "UTF-8"));
	}

	@Test
	public void restartedAlarmServiceKeepsOnePoller() throws Exception {
		Intent i = new Intent(app, TJBService.class).putExtra("carcodestr", "5001#京A12345")
				.putExtra("loginusinid", "1001");
		// The second startCommand acts as a restart of the running service; both thread references
		// are read from the private alarmThread field.
		ServiceController<TJBService> s = Robolectric.buildService(TJBService.class, i).create().startCommand(0, 1);
		Thread first = ReflectionHelpers.getField(s.get(), "alarmThread");
		s.startCommand(0, 2);
		Thread second = ReflectionHelpers.getField(s.get(), "alarmThread");
		s.destroy();
		// After destroy neither the first thread nor any replacement may still run, which is how a
		// leaked second poller would show.
		assertTrue(Harness.waitFor(() -> !first.isAlive() && !second.isAlive(), 5000));
	}
}
