/*
 * Drives the Facebook messages through AppActivity against a graph given as JSON, which is set
 * before each launch: user 10 with one friend, one invitable friend and one app request. The tests
 * cover login and logout, friend lists, game requests, listing and deleting app requests, and
 * uploading a screenshot. They compare the messages in sent, and sometimes the graph as it stands
 * after the calls.
 */
package aul.irm.tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class FacebookTest extends GameLayerTestBase {

	@Before
	public void graph() throws Exception {
		// Each key is a Graph path and each value is the answer for that path.
		FacebookSdk.setGraph(new JSONObject("{\"me\":{\"id\":\"10\",\"first_name\":\"Ana\",\"email\":\"ana@example.org\"},"
				+ "\"10/friends\":{\"data\":[{\"id\":\"11\",\"name\":\"Luis\",\"picture\":{\"data\":{\"url\":\"u11\"}}}]},"
				+ "\"10/invitable_friends\":{\"data\":[{\"id\":\"i1\",\"name\":\"Eva\",\"picture\":{\"data\":{\"url\":\"ui1\"}}}]},"
				+ "\"10/apprequests\":{\"data\":[{\"id\":\"r1\",\"from\":{\"id\":\"11\",\"name\":\"Luis\"},\"data\":\"5\"}]}}"));
		launch();
	}

	@Test
	public void loginAndLogout() throws Throwable {
		send("loginFB", "{}");
		assertEquals(Arrays.asList("loginFBCompleto {\"nombre\":\"Ana\",\"email\":\"ana@example.org\",\"idFB\":\"10\"}"), sent);
		// Login is also expected to keep the Facebook id in the "triviados" preferences.
		assertEquals("10", activity.getSharedPreferences("triviados", 0).getString("idFB", null));
		send("logoutFB", "{}");
		assertNull(AccessToken.getCurrentAccessToken());

		// A user who keeps the email back.
		FacebookSdk.getGraph().getJSONObject("me").remove("email");
		send("loginFB", "{}");
		// A missing email is sent as an empty string rather than being left out.
		assertEquals("loginFBCompleto {\"nombre\":\"Ana\",\"email\":\"\",\"idFB\":\"10\"}", sent.get(1));

		FacebookSdk.setGraph(new JSONObject());
		send("loginFB", "{}");
		// With no "me" entry the login fails and loginFBError is sent with no data.
		assertEquals("loginFBError null", sent.get(2));
	}

	@Test
	public void friendsAndGameRequests() throws Throwable {
		// Before login, amigosFB is expected to answer getAmigosFB with no data.
		send("amigosFB", "{}");
		send("loginFB", "{}");
		Profile.setCurrentProfile(null); // the profile has not loaded yet
		send("amigosFB", "{}");
		send("invitablesFB", "{}");
		send("sendRequestDialog", "{\"data\":\"5\",\"mensaje\":\"Hola\"}");
		send("sendRequestDialog", "{\"data\":\"5\",\"mensaje\":\"Hola\",\"ids\":[\"i1\"]}");
		// Each picture is flattened from picture.data.url into a plain "picture" string, and
		// sent.get(1) is the login message, whatever it holds.
		assertEquals(Arrays.asList("getAmigosFB null", sent.get(1), "getAmigosFB {\"amigos\":[{\"id\":\"11\",\"name\":\"Luis\",\"picture\":\"u11\"}]}",
				"invitablesFB {\"amigos\":[{\"id\":\"i1\",\"name\":\"Eva\",\"picture\":\"ui1\"}]}",
				"peticionMandada null", "peticionMandada null"), sent);
		// Without ids, the request goes to the friends list ([11]); with ids, it goes to those ids
		// ([i1]).
		assertEquals(Arrays.asList("request \"Hola\" (5) to [11]", "request \"Hola\" (5) to [i1]"), logs("GameRequestDialog"));

		// A failed Graph answer.
		FacebookSdk.getGraph().remove("10/invitable_friends");
		send("invitablesFB", "{}");
		// The missing path makes the seventh message, at index 6, invitablesFB with no data.
		assertEquals("invitablesFB null", sent.get(6));
	}

	@Test
	public void appRequestsAreListedAndDeleted() throws Throwable {
		send("getAppRequest", "{}");
		send("loginFB", "{}");
		Profile.setCurrentProfile(null);
		send("getAppRequest", "{}");
		send("deleteRequest", "{\"idRequest\":\"r1\"}");
		send("getAppRequest", "{}");
		send("deleteRequest", "{\"idRequest\":\"r1\"}");
		assertEquals(Arrays.asList("getPeticionesFB null", sent.get(1),
				"getPeticionesFB {\"peticiones\":[{\"idRequest\":\"r1\",\"idUsuario\":\"11\",\"name\":\"Luis\",\"data\":\"5\"}]}",
				"requestBorradas null", "getPeticionesFB {\"peticiones\":[]}", "errorDeleteRequest null"), sent);
	}

	@Test
	public void screenshotIsUploadedOncePublishingIsGranted() throws Throwable {
		send("compartirFBcaptura", "{}");
		send("loginFB", "{}");
		writeScreenshot("colocatris_screenshot.png");
		send("compartirFBcaptura", "{}");
		// Before login, sharing answers compartidoCorrecto null; after login, it answers resul 1,
		// asks for publish_actions and adds one photo under me/photos.
		assertEquals(Arrays.asList("compartidoCorrecto null", sent.get(1), "compartidoCorrecto {\"resul\":1}"), sent);
		assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
		assertEquals(1, FacebookSdk.getGraph().getJSONObject("me/photos").getJSONArray("data").length());
	}
}
