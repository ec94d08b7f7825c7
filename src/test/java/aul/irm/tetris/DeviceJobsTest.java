/*
 * Checks the device jobs that the game layer asks AppActivity to do: level deep links, sharing a
 * screenshot or text, local notifications, analytics, the connection check, the ringtone choice
 * and interstitial ads. Each test launches the activity, sends messages through send as the game
 * layer would, and compares either what came back, kept in order in sent, or what was started,
 * scheduled or logged.
 */
package aul.irm.tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class DeviceJobsTest extends GameLayerTestBase {

	@Test
	public void levelLinkIsSentOnceAndANewOneAtOnce() throws Throwable {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/level/7"));
		// The link must resolve to AppActivity, otherwise level links would never reach the
		// activity.
		assertEquals(AppActivity.class.getName(), launch().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		// Launches with no action, or a VIEW action with no URI, are expected to add nothing to
		// sent.
		launch(new Intent());
		launch(new Intent(Intent.ACTION_VIEW));
		launch(link);
		// Only the first abrirNivel is expected to answer, with idNivel "7" taken from the link;
		// the second adds nothing.
		send("abrirNivel", "{}");
		send("abrirNivel", "{}");
		// A link that arrives while the activity is running is expected to be sent at once, with
		// no abrirNivel asked first.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/level/9")));
		assertEquals(Arrays.asList("abrirNivel {\"idNivel\":\"7\"}", "abrirNivel {\"idNivel\":\"9\"}"), sent);
	}

	@Test
	public void screenshotIsCopiedIntoExternalStorageAndShared() throws Throwable {
		launch();
		writeScreenshot("screenshot.png");
		File copy = new File(Environment.getExternalStorageDirectory(), "MicoAcademy/micoacademy.png");
		// A file stands where the folder goes: nothing is written, so nothing is shared.
		copy.getParentFile().createNewFile();
		send("compartirCaptura", "{\"texto\":\"hola\"}");
		assertNull(shadowOf(activity).getNextStartedActivity());
		// With the blocking file removed, the folder can be made and the copy is written.
		copy.getParentFile().delete();
		send("compartirCaptura", "{\"texto\":\"hola\"}");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Arrays.asList(Intent.ACTION_SEND, "image/png", "hola", Uri.fromFile(copy)),
				Arrays.asList(share.getAction(), share.getType(), share.getStringExtra(Intent.EXTRA_TEXT), (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));
		assertNotNull(BitmapFactory.decodeFile(copy.getPath()));
		assertTrue(new File(copy.getParentFile(), "MicoAcademy").exists());
	}

	@Test
	public void textIsSharedWithTheLauncherIcon() throws Throwable {
		launch();
		send("compartirTexto", "{\"texto\":\"hola\"}");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Arrays.asList(Intent.ACTION_SEND, "text/plain", "hola", Uri.parse("android.resource://aul.irm.tetris/" + R.drawable.ic_launcher)),
				Arrays.asList(share.getAction(), share.getType(), share.getStringExtra(Intent.EXTRA_TEXT), (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));
	}

	@Test
	public void localNotificationIsPostedWhenTheAlarmFiresAndCleared() throws Throwable {
		launch();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		send("notificacionLocal", "{\"tiempo\":\"60\"}");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// tiempo is read as seconds: "60" gives a trigger 60 000 ms after the current elapsed
		// realtime.
		assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
		alarms.fireAlarm(alarm);
		// Running the main looper delivers the alarm broadcast, so the notification is posted
		// under id 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.ic_launcher, notifications.getNotification(1).getSmallIcon().getResId());
		resume();
		// Coming back to the game is expected to clear every posted notification.
		assertEquals(0, notifications.size());

		send("notificacionLocal", "{\"tiempo\":\"60\"}");
		send("quitarNotificacionLocal", "{}");
		// quitarNotificacionLocal is expected to cancel the alarm that was still pending.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void analyticsConnectionAndRingtone() throws Throwable {
		launch();
		send("trackGoogleAnalytics", "{\"myId\":\"menu\"}");
		// The screen name is expected to reach the tracker as the &cd= parameter.
		assertTrue(logs("Tracker").get(0).contains("&cd=menu"));

		send("exiteConexionInternet", "{}");
		// With no active network, the second check answers conexion false.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		send("exiteConexionInternet", "{}");
		assertEquals(Arrays.asList("exiteConexionInternet {\"conexion\":true}", "exiteConexionInternet {\"conexion\":false}"), sent);

		// Request code 5 carries the picked ringtone, whose URI is stored under "tono" in the
		// "AppActivity" preferences.
		activity.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/7")));
		assertEquals("content://media/7", activity.getSharedPreferences("AppActivity", 0).getString("tono", null));
		activity.onActivityResult(5, Activity.RESULT_OK, new Intent());
		// A result with no picked URI stores the string "null", not a missing value.
		assertEquals("null", activity.getSharedPreferences("AppActivity", 0).getString("tono", null));
	}

	@Test
	public void interstitialIsShownOnlyOnceLoaded() throws Throwable {
		launch();
		send("mostrarPublicidadCompleta", "{}");
		send("cargarPublicidadCompleta", "{}");
		send("mostrarPublicidadCompleta", "{}");
		send("mostrarPublicidadCompletaRanking", "{}");
		send("mostrarPublicidadCompleta", "{}");
		// Five show or load requests produce only two "shown" log entries, each after a "loaded"
		// one, and a single resetearPubliCompleta message.
		assertEquals(Arrays.asList("resetearPubliCompleta null"), sent);
		String ad = " ca-app-pub-0000000000000000/0000000000";
		assertEquals(Arrays.asList("loaded" + ad, "shown" + ad, "loaded" + ad, "shown" + ad), logs("InterstitialAd"));
	}
}
