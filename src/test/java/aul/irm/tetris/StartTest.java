/*
 * Checks startup: that the engine view is the first child of the content view, that the crash
 * handler tells the game layer, and that an Amazon install loads product and user data, with user
 * data loaded again on resume.
 */
package aul.irm.tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import aul.irm.tetris.amazon_iap.AmazonIapManager;
import aul.irm.tetris.amazon_iap.UserIapData;

import com.amazon.device.iap.PurchasingService;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class StartTest extends GameLayerTestBase {

	@Test
	public void launchShowsEngineViewAndCrashHandlerTellsGameLayer() {
		// This handler is set before launch; the test expects the activity's handler to send
		// errorVerVideoPubliCompleto and then pass the crash on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> sent.add("system handler"));
		launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);

		// Calls whatever handler is installed, with an exception that no code throws.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
		assertEquals(Arrays.asList("errorVerVideoPubliCompleto null", "system handler"), sent);
	}

	@Test
	public void amazonInstallGetsProductDataOnStartAndUserDataOnResume() throws Exception {
		installFromAmazon();
		launch();
		AmazonIapManager manager = (AmazonIapManager) field(activity, "sampleIapManager");
		assertEquals(CATALOGUE.keySet(), manager.productData.keySet());
		assertEquals("u1", ((UserIapData) field(manager, "userIapData")).getAmazonUserId());

		// The store no longer has a signed-in user: user data FAILED clears the stored one.
		PurchasingService.setStore(CATALOGUE, null, null);
		resume();
		// A FAILED user-data answer is expected to clear the stored userIapData.
		assertEquals(null, field(manager, "userIapData"));
	}
}
