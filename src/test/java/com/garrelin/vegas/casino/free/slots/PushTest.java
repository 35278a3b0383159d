/*
 * Drives GCM push handling end to end under Robolectric. A local HTTP server plays the game server
 * and records each POST as path plus body. gcmSends plays the GCM service by broadcasting to the
 * app and running the GCMIntentService that its receiver starts, and register chains GcmMethod
 * with GCM's reply. Tests then check what reached the server, the on-server flag that GCMRegistrar
 * keeps in preferences, and which pushes become notifications.
 */
package com.garrelin.vegas.casino.free.slots;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;
import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/**
	 * The server's handler adds entries from its own thread while the test reads them, hence a
	 * thread-safe list.
	 */
	private final List<String> posts = new CopyOnWriteArrayList<String>();
	private HttpServer gameServer;
	private String serverUrl;
	private Application app;

	@Before
	public void startGameAndServer() throws IOException {
		// Port 0 lets the system choose a free port; serverUrl reads the chosen one back.
		gameServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gameServer.createContext("/", exchange -> {
			posts.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			// A 200 with length -1 sends no body; the status is all that ServerUtilities.post
			// checks.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		gameServer.start();
		serverUrl = "http://127.0.0.1:" + gameServer.getAddress().getPort();
		Robolectric.buildActivity(CynetiaMainActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		gameServer.stop(0);
	}

	/** Plays the GCM service: broadcasts to the app, then runs the service its receiver starts. */
	static void gcmSends(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// GCM addresses its broadcasts with the app's package as category, so the simulated intent
		// carries it too.
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		shadowMainLooper().idle();
		// Robolectric only records the receiver's startService call, so the service is built from
		// that recorded intent and given one start command.
		Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// IntentService handles the intent on its own worker looper, so every looper is idled to
		// run onHandleIntent and whatever it posts.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	static Intent push(String gameId, String message) {
		// "from" must be one of the service's sender ids, or the stub base drops the message
		// before onMessage.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", SlotConstant.GCM_SENDER_ID)
				.putExtra("gameId", gameId).putExtra("message", message);
	}

	/** GcmMethod, then GCM's answer to the registration request it sends. */
	private void register() {
		// GcmMethod takes the player id, server URL and game id; ServerUtilities later posts to
		// that URL with those ids.
		CynetiaSlotUtils.GcmMethod("player7", serverUrl, "42");
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals(SlotConstant.GCM_SENDER_ID, request.getStringExtra("sender"));
		gcmSends(new Intent(REGISTRATION).putExtra("registration_id", "reg1"));
	}

	@Test
	public void registrationReachesGameServer() {
		register();
		// The pairs follow the order that ServerUtilities.register passes them: regId, playerId,
		// gameId.
		assertEquals(List.of("/register regId=reg1&playerId=player7&gameId=42"), posts);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void gameServerDownUnregistersFromGcm() {
		// Runs AsyncTasks at once on the calling thread, so any background work the registration
		// starts is finished within gcmSends.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With nothing listening, the post fails, register returns false and the on-server flag
		// stays false.
		gameServer.stop(0);
		register();
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		// With a registration id stored but not registered on the server, a second GcmMethod is
		// expected to ask GCM to unregister.
		CynetiaSlotUtils.GcmMethod("player7", serverUrl, "42");
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void unregistrationReachesGameServer() {
		register();
		// The stub base clears the stored id and hands the old one, reg1, to onUnregistered, which
		// should post it as the second request.
		gcmSends(new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
		assertEquals("/unregister regId=reg1", posts.get(1));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void pushShowsOnlyForRegisteredGameWhenSwitchedOn() {
		register();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Game 7 is not the registered game 42, so this push must not show.
		gcmSends(push("7", "Coins!"));
		CynetiaSlotUtils.setGcmOpenStatus(0);
		gcmSends(push("42", "Coins!"));
		// Id 0 stays empty after both the wrong-game push and the switched-off one.
		assertNull(shadowOf(notifications).getNotification(0));
		CynetiaSlotUtils.setGcmOpenStatus(1);
		gcmSends(push("42", "Coins!"));
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals("Coins!", shadowOf(notification).getContentText());
		assertEquals("server", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("notifiType"));
	}
}
