/*
 * Runs one scripted session read from JSON: an optional installer, an Amazon user, two price
 * catalogues, a Facebook graph, an optional launch link and an ordered list of messages. It loads
 * the stores and graph, writes both screenshots, launches AppActivity, and then sends each message
 * in turn. Output uses "->" for what is sent and "<-" for what comes back, plus started activities
 * and any new log lines whose tag is in STAND_INS. After each message, the first screen started
 * for result is answered RESULT_OK with an empty intent, so that flows such as a purchase can
 * finish.
 */
package aul.irm.tetris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.amazon.device.iap.PurchasingService;
import com.android.vending.billing.IabHelper;
import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.FacebookSdk;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host's and the game layer's part for one JSON input (-Dgame=FILE, else
 * game-example.json) and prints every message that comes back to the game layer. No store pays.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLayerExample {
	private static final List<String> STAND_INS = Arrays.asList("PurchasingService", "IabHelper", "GraphRequest",
			"LoginManager", "GameRequestDialog", "InterstitialAd", "Tracker");
	/**
	 * This is the index of the next ShadowLog entry to look at; it only moves forward, so each log
	 * line is printed at most once.
	 */
	private int logsShown = 0;

	@Test
	public void run() throws Throwable {
		String file = System.getProperty("game", "");
		// An empty or unset "game" property selects the bundled /game-example.json.
		InputStream in = file.isEmpty() ? getClass().getResourceAsStream("/game-example.json") : new FileInputStream(file);
		JSONObject game = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		Context context = RuntimeEnvironment.getApplication();
		// isNull is true both when "installer" is absent and when it is JSON null.
		if (!game.isNull("installer")) {
			context.getPackageManager().setInstallerPackageName(context.getPackageName(), game.getString("installer"));
		}
		JSONObject user = game.optJSONObject("amazonUser");
		// A missing amazonUser means no signed-in user; a missing marketplace becomes "" through
		// optString.
		PurchasingService.setStore(prices(game, "amazonCatalogue"), user == null ? null : user.getString("id"), user == null ? null : user.optString("marketplace"));
		IabHelper.setCatalogue(prices(game, "googlePlayCatalogue"));
		FacebookSdk.setGraph(game.has("facebookGraph") ? game.getJSONObject("facebookGraph") : new JSONObject());
		// The engine writes these screenshots in its writable path.
		for (String name : new String[] {"screenshot.png", "colocatris_screenshot.png"}) {
			try (FileOutputStream out = context.openFileOutput(name, 0)) {
				Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}

		AndroidNDKHelper.setGameLayer((name, parameters) -> {
			// Pending log lines are printed before the reply, so the printout keeps the order in
			// which things happened.
			showStandInLogs();
			System.out.println("<- " + name + " " + parameters);
		});
		// Without a link, the activity starts with a plain MAIN intent.
		Intent launch = game.isNull("link") ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(game.getString("link")));
		System.out.println("launch " + launch);
		ShadowActivity host = shadowOf(Robolectric.buildActivity(AppActivity.class, launch).setup().get());
		JSONArray messages = game.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			System.out.println("-> " + message.getString("name") + " " + message.optJSONObject("params"));
			AndroidNDKHelper.receiveFromGameLayer(message.getString("name"), message.optJSONObject("params"));
			showStandInLogs();
			// The for-result screen is taken once for each message, before the loop below prints
			// what was started.
			ShadowActivity.IntentForResult forResult = host.getNextStartedActivityForResult();
			for (Intent started; (started = host.getNextStartedActivity()) != null;) {
				System.out.println("   started " + started + " " + started.getExtras());
			}
			// Android treats a negative request code as a plain start with no result, so such
			// screens are not answered.
			if (forResult != null && forResult.requestCode >= 0) {
				System.out.println("   the screen answers RESULT_OK");
				host.receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());
				showStandInLogs();
			}
		}
	}

	private void showStandInLogs() {
		// The loop resumes at logsShown and stops at the current size of the log list.
		for (List<ShadowLog.LogItem> logs = ShadowLog.getLogs(); logsShown < logs.size(); logsShown++) {
			if (STAND_INS.contains(logs.get(logsShown).tag)) {
				System.out.println("   [" + logs.get(logsShown).tag + "] " + logs.get(logsShown).msg);
			}
		}
	}

	private static Map<String, String> prices(JSONObject game, String store) throws Exception {
		Map<String, String> prices = new HashMap<String, String>();
		JSONObject catalogue = game.optJSONObject(store);
		// A missing store key makes the iterator null, so the loop ends at once and the method
		// returns an empty map; each price is read as a string, such as "0.99".
		for (Iterator<String> skus = catalogue == null ? null : catalogue.keys(); skus != null && skus.hasNext();) {
			String sku = skus.next();
			prices.put(sku, catalogue.getString(sku));
		}
		return prices;
	}
}
