package aul.irm.tetris;

import android.content.Intent;
import android.graphics.Bitmap;

import com.amazon.device.iap.PurchasingService;
import com.android.vending.billing.IabHelper;
import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Plays the game layer's part: launches AppActivity, sends it messages and keeps what comes back. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameLayerTestBase {
	/**
	 * LinkedHashMap keeps these SKUs in insertion order, the order PurchaseTest.PRICES expects.
	 */
	static final Map<String, String> CATALOGUE = new LinkedHashMap<String, String>();
	static {
		CATALOGUE.put("10_lingotes_2", "0.99");
		CATALOGUE.put("25_lingotes_2", "1.99");
		CATALOGUE.put("50_lingotes_2", "2.99");
		CATALOGUE.put("100_lingotes_2", "3.99");
		CATALOGUE.put("150_lingotes_2", "4.99");
	}

	/** Each message to the game layer, as "name json". */
	final List<String> sent = new ArrayList<String>();
	ActivityController<AppActivity> controller;
	AppActivity activity;

	@Before
	public void resetStandIns() throws Exception {
		// PurchasingService keeps its state in static fields, so every test sets the stores and
		// login back before it runs.
		AndroidNDKHelper.setGameLayer((name, parameters) -> sent.add(name + " " + parameters));
		PurchasingService.setStore(CATALOGUE, "u1", "ES");
		// The sandbox flag is static too, and one test turns it on.
		PurchasingService.IS_SANDBOX_MODE = false;
		IabHelper.setCatalogue(CATALOGUE);
		FacebookSdk.setGraph(new JSONObject());
		LoginManager.getInstance().logOut();
	}

	void installFromAmazon() {
		// This installer marks an Amazon install, which the Amazon purchase tests rely on.
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("aul.irm.tetris", "com.amazon.venezia");
	}

	AppActivity launch(Intent intent) {
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
		activity = controller.get();
		return activity;
	}

	AppActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	void send(String name, String json) throws Throwable {
		// The message is handled at once; answers land in sent.
		AndroidNDKHelper.receiveFromGameLayer(name, new JSONObject(json));
	}

	/** Writes a small PNG in the engine's writable path, as the engine writes its screenshots. */
	void writeScreenshot(String name) throws Exception {
		try (FileOutputStream out = activity.openFileOutput(name, 0)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Pauses and resumes the activity, as when the player comes back to the game. */
	void resume() {
		controller.pause().resume();
	}

	/** What a stand-in logged under its tag. */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * getDeclaredField sees only fields declared on the runtime class itself, not inherited ones;
	 * an unknown name throws NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
