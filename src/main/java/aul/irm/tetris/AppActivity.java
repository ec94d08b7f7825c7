/*
 * Hosts the cocos2d-x game view and serves as the Java end of a message bridge:
 * AndroidNDKHelper.SetNDKReceiver registers this activity so native code can invoke its public
 * methods that take a JSONObject, and replies go back by message name through
 * AndroidNDKHelper.SendMessageWithParameters. Those methods cover in-app purchases (Amazon when
 * the installer package starts with com.amazon, otherwise the IAPGooglePlay helper), interstitial
 * ads, Facebook login, friends, game requests and photo upload, sharing, local notifications,
 * analytics and a connectivity check. Every Facebook callback is registered on the shared
 * callbackManager, which onActivityResult feeds. A level link in the launching intent is held
 * until native code asks for it through abrirNivel, while links that arrive later through
 * onNewIntent are forwarded at once.
 */
package aul.irm.tetris;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import aul.irm.tetris.amazon_iap.AmazonIapManager;
import aul.irm.tetris.amazon_iap.AmazonPurchasingListener;
import aul.irm.tetris.util.NotificationPublisher;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Shared by every Facebook login and dialog callback registered below; onActivityResult must
	 * forward results to it or none of those callbacks fire.
	 */
	private CallbackManager callbackManager;
	/**
	 * Friend ids from the latest amigosFB response, used by sendRequestDialog as recipients when
	 * its message has no "ids" array; it stays null until amigosFB gets a reply.
	 */
	private String[] strAmigos;
	/**
	 * Created in onCreate with an empty change handler and stopped in onDestroy.
	 */
	AccessTokenTracker accessTokenTracker;
	/**
	 * The publish permission that compartirFBcaptura checks for before uploading a photo.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Created only by intiIAP on the non-Amazon path; hacerCompra, obtenerPrecios and the 10001
	 * branch of onActivityResult use it, so intiIAP has to run before them.
	 */
	private IAPGooglePlay iap;
	/**
	 * Created only by setupIAPOnCreate when the app came from an Amazon installer; onStart and
	 * obtenerPrecios read it on that same path.
	 */
	private AmazonIapManager sampleIapManager;
	/**
	 * Stays null below Gingerbread; every ad method repeats the same version check before touching
	 * it, and mostrarPublicidadCompletaRanking replaces it after a show.
	 */
	private InterstitialAd interstitial;
	private static final String AD_UNIT_ID_COMPLETA = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Level id taken from the launching link; abrirNivel sends it once and then clears it.
	 */
	private String idNivelPedido=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registered before anything else so messages from native code reach this instance.
		AndroidNDKHelper.SetNDKReceiver(this); // Easy JNI User
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
			interstitial= new InterstitialAd(this);
			interstitial.setAdUnitId(AD_UNIT_ID_COMPLETA);
		}

		// Kept so the new handler can hand main-thread crashes on to the previous handler.
		final Thread.UncaughtExceptionHandler anterior = Thread.getDefaultUncaughtExceptionHandler();
		// Any thread's uncaught exception first sends errorVerVideoPubliCompleto to native code;
		// exceptions on other threads end here after that message, so the process keeps running.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
			@Override
			public void uncaughtException(Thread thread, Throwable ex){
				AndroidNDKHelper.SendMessageWithParameters("errorVerVideoPubliCompleto", null);
				// The main thread cannot go on: the system's handler reports the crash and ends the app.
				if (thread == Looper.getMainLooper().getThread() && anterior != null)
					anterior.uncaughtException(thread, ex);
            }
        });
		/*FB*/
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		// Starts Facebook app-event logging for this activation.
		AppEventsLogger.activateApp(this);
		callbackManager = CallbackManager.Factory.create();

		// The tracker begins watching as soon as it is constructed; its handler ignores token
		// changes.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken,
					AccessToken currentAccessToken) {
			}
		};

		// The Amazon listener is registered here so it is in place before onStart and onResume
		// make their PurchasingService requests.
		if (isInstaladoAmazon()) {
			setupIAPOnCreate();
		}

		// Level requested through an app link: /level/<id>
		Intent appLinkIntent = getIntent();
		Uri appLinkData = appLinkIntent.getData();
		// Accepts ACTION_VIEW or any action starting with com.facebook.application.; for example a
		// path of /level/42 leaves idNivelPedido as "42" until abrirNivel is called.
		if((Intent.ACTION_VIEW.equals(appLinkIntent.getAction()) || String.valueOf(appLinkIntent.getAction()).startsWith("com.facebook.application."))
				&& appLinkData != null && appLinkData.getEncodedPath().startsWith("/level/"))
			idNivelPedido= appLinkData.getEncodedPath().substring("/level/".length());

	}

	@Override
	protected void onNewIntent (Intent intent){
		Uri appLinkData=intent.getData();
		if(Intent.ACTION_VIEW.equals(intent.getAction()) && appLinkData != null && appLinkData.getEncodedPath().startsWith("/level/")){
			try {
				String idNivel=appLinkData.getEncodedPath().substring("/level/".length());
				JSONObject datosNivel = new JSONObject();
				datosNivel.put("idNivel", idNivel);
				AndroidNDKHelper.SendMessageWithParameters("abrirNivel", datosNivel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called by native code once it can open a level; clearing the field afterwards makes repeated
	 * calls send nothing.
	 */
	public void abrirNivel(JSONObject prms) {
		try {
			if (idNivelPedido != null) {
				JSONObject datosNivel = new JSONObject();
				datosNivel.put("idNivel", idNivelPedido);
				AndroidNDKHelper.SendMessageWithParameters("abrirNivel", datosNivel);
				idNivelPedido = null;
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Below API 11, or on an Amazon install, it replies compraRealizada without creating iap;
	 * otherwise it builds IAPGooglePlay and passes it the "id" string, and a missing "id" leaves
	 * iap created but not configured.
	 */
	public void intiIAP(JSONObject prms) {
		if(android.os.Build.VERSION.SDK_INT>=11) {
			if (isInstaladoAmazon()) {
				AndroidNDKHelper.SendMessageWithParameters("compraRealizada", null);
			}else {
				iap = new IAPGooglePlay(this);
				try {
					String item = prms.getString("id");
					iap.configDeveloperInfo(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			AndroidNDKHelper.SendMessageWithParameters("compraRealizada", null);
		}

	}

	/**
	 * The listener wraps the manager so PurchasingService responses land in sampleIapManager; the
	 * application context is registered, not the activity.
	 */
	private void setupIAPOnCreate(){
		sampleIapManager = new AmazonIapManager(this);
		final AmazonPurchasingListener purchasingListener = new AmazonPurchasingListener(this.sampleIapManager);
		PurchasingService.registerListener(this.getApplicationContext(), purchasingListener);
	}

	/**
	 * Amazon installs buy the "id" SKU through PurchasingService, whose result comes back
	 * asynchronously to the registered listener; other installs hand iap a table holding IAPId and
	 * IAPSecKey. Below API 11, or when "id" is missing, nothing happens and no reply is sent.
	 */
	public void hacerCompra(JSONObject prms) {
		try {
			if(android.os.Build.VERSION.SDK_INT>=11) {
				if (isInstaladoAmazon()) {
					String item = prms.getString("id");
					PurchasingService.purchase(item);
				} else {
					String item = prms.getString("id");

					Hashtable<String, String> datos = new Hashtable<String, String>();
					datos.put("IAPId", item);
					datos.put("IAPSecKey", "secret");

					iap.payForProduct(datos);
				}
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Replies obtenerPrecios with {"precios":[{"sku":…,"precio":…}, …]}. The Google path reads
	 * each SKU in iap.listaItems from iap.inv; the Amazon path uses a fixed list in sandbox mode,
	 * otherwise whatever sampleIapManager.productData holds right now, so an empty map yields an
	 * empty array. A JSONException sends no reply at all.
	 */
	public void obtenerPrecios(JSONObject prms){
		try {
			if (!isInstaladoAmazon()) {
				JSONArray skus = new JSONArray();
				for (String sku : iap.listaItems) {
					JSONObject datosSKU = new JSONObject();
					datosSKU.put("sku", iap.inv.getSkuDetails(sku).getSku());
					datosSKU.put("precio", iap.inv.getSkuDetails(sku).getPrice());
					skus.put(datosSKU);
				}
				JSONObject datos = new JSONObject();
				datos.put("precios", skus);
				AndroidNDKHelper.SendMessageWithParameters("obtenerPrecios", datos);
			} else {
				JSONArray skus = new JSONArray();
				// Sandbox mode returns these five SKUs with prices written as strings, in the
				// order 25, 10, 150, 50, 100.
				if(PurchasingService.IS_SANDBOX_MODE){

					JSONObject datos25 = new JSONObject();
					datos25.put("sku",  "25_lingotes_2");
					datos25.put("precio", "1.99");
					skus.put(datos25);
					JSONObject datos10 = new JSONObject();
					datos10.put("sku",  "10_lingotes_2");
					datos10.put("precio", "0.99");
					skus.put(datos10);
					JSONObject datos150 = new JSONObject();
					datos150.put("sku",  "150_lingotes_2");
					datos150.put("precio", "4.99");
					skus.put(datos150);
					JSONObject datos50 = new JSONObject();
					datos50.put("sku",  "50_lingotes_2");
					datos50.put("precio", "2.99");
					skus.put(datos50);
					JSONObject datos100 = new JSONObject();
					datos100.put("sku",  "100_lingotes_2");
					datos100.put("precio", "3.99");
					skus.put(datos100);


				}else{

					for (Map.Entry<String, Product> entry : sampleIapManager.productData.entrySet()) {
						final Product value = entry.getValue();

						JSONObject datosSKU = new JSONObject();
						datosSKU.put("sku", value.getSku());
						datosSKU.put("precio", value.getPrice());
						skus.put(datosSKU);
					}
				}
				JSONObject datos = new JSONObject();
				datos.put("precios", skus);
				AndroidNDKHelper.SendMessageWithParameters("obtenerPrecios", datos);
			}
		} catch (JSONException e){

		}
	}

	/**
	 * The installer name is null for an app installed outside a store, which gives false and
	 * selects the Google path; any name beginning with com.amazon gives true.
	 */
	private boolean isInstaladoAmazon() {
		final PackageManager pkgManager = this.getPackageManager();
		final String installerPackageName = pkgManager.getInstallerPackageName(this.getPackageName());
		if (installerPackageName != null && installerPackageName.startsWith("com.amazon")) {
			return true;
		}
		return false;
	}

	/**
	 * Sent by native code for a receipt it accepted, reporting FULFILLED for that receiptID; a
	 * missing receiptID only prints the stack trace.
	 */
	public void compraVerificada(JSONObject prms) {
		try {
			final String receiptID = prms.getString("receiptID");
			final FulfillmentResult fulfillmentResult = FulfillmentResult.FULFILLED;
			PurchasingService.notifyFulfillment(receiptID, fulfillmentResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The counterpart of compraVerificada, reporting UNAVAILABLE for a receipt that native code
	 * rejected.
	 */
	public void compraNoVerificada(JSONObject prms) {
		try {
			final String receiptID = prms.getString("receiptID");
			final FulfillmentResult fulfillmentResult = FulfillmentResult.UNAVAILABLE;
			PurchasingService.notifyFulfillment(receiptID, fulfillmentResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isInstaladoAmazon()) {
			final Set<String> productSkus = new HashSet<String>();
			for (final String mySku : sampleIapManager.listaItems) {
				productSkus.add(mySku);
			}
			PurchasingService.getProductData(productSkus);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clear notifications from the status bar
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1);

		// Refreshes the Amazon user data and purchase updates on every resume; passing false
		// requests only the updates since the last sync, not the full history.
		if (isInstaladoAmazon()) {
			PurchasingService.getUserData();
			PurchasingService.getPurchaseUpdates(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tracker that began watching in onCreate.
		accessTokenTracker.stopTracking();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The chooser asks for RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Create a stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}



	/**
	 * Only starts loading into the current interstitial; mostrarPublicidadCompleta shows it later.
	 */
	public void cargarPublicidadCompleta(JSONObject prms){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitial.loadAd(interstitialRequest);
		}
	}

	/**
	 * Shows the ad only if it has finished loading, and only then replies resetearPubliCompleta;
	 * otherwise native code gets no reply.
	 */
	public void mostrarPublicidadCompleta(JSONObject prms){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
			if (interstitial.isLoaded()) {
				interstitial.show();
				AndroidNDKHelper.SendMessageWithParameters("resetearPubliCompleta", null);
			}
		}
	}

	/**
	 * Shows the ad as soon as it finishes loading, then swaps in a fresh InterstitialAd with the
	 * same unit id and no listener, so later loads do not show automatically. Close and
	 * load-failure events send nothing to native code.
	 */
	public void mostrarPublicidadCompletaRanking(JSONObject prms){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					interstitial.show();
					interstitial = new InterstitialAd(AppActivity.this);
					interstitial.setAdUnitId(AD_UNIT_ID_COMPLETA);
				}

				@Override
				public void onAdClosed() {

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}
			});
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			interstitial.loadAd(interstitialRequest);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwarded for every result so the Facebook login and dialog callbacks registered
		// elsewhere fire.
		callbackManager.onActivityResult(requestCode, resultCode, intent);

		// Request code 10001 goes to iap on the UI thread; any exception it throws is printed and
		// dropped.
		if(requestCode== 10001){
			runOnUiThread(new Runnable() {


				public void run() {
					try{
						iap.handleActivityResult(requestCode, resultCode, intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			// A successful result for request code 5 carries the picked ringtone; its URI string,
			// or the literal text "null" when none was picked, is stored under "tono" in
			// preferences named AppActivity.
			if(resultCode == RESULT_OK &&
					requestCode == 5){
				Uri ring =intent.getParcelableExtra (RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if(ring!=null){
					getSharedPreferences(AppActivity.class.getSimpleName(),MODE_PRIVATE).edit().putString("tono",ring.toString()).commit();
				}else{
					getSharedPreferences(AppActivity.class.getSimpleName(),MODE_PRIVATE).edit().putString("tono","null").commit();
				}

			}
		}

	}

	/**
	 * If the screenshot copy fails nothing is shared; a missing "texto" shares the image with
	 * empty text. The intent is sent as is, without a chooser.
	 */
	public void compartirCaptura(JSONObject prms) {
		File f = copiarCaptura();
		if (f == null)
			return;

		String texto="";
		try {
			texto= prms.getString("texto");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.fromFile(f);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("image/png");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(shareIntent);
	}

	/**
	 * Sends "texto" (empty if missing) together with a resource Uri for the launcher icon, but
	 * declares the type as text/plain.
	 */
	public void compartirTexto(JSONObject prms) {
		String texto = "";
		try {
			texto = prms.getString("texto");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Uri uri = Uri.parse ("android.resource://aul.irm.tetris/"+ R.drawable.ic_launcher);

		Intent shareIntent = new Intent();

		shareIntent.setAction(Intent.ACTION_SEND);

		shareIntent.putExtra(Intent.EXTRA_TEXT, texto);

		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

		shareIntent.setType("text/plain");

		startActivity(shareIntent);

	}


	/**
	 * Decodes screenshot.png from the cocos2d-x writable path and writes it as a PNG at quality
	 * 100 to a fixed file on external storage, overwriting the previous copy. Any exception while
	 * writing returns null, including the NullPointerException raised when the decode finds no
	 * image.
	 */
	private File copiarCaptura(){


		Bitmap imageBitmap = BitmapFactory.decodeFile(Cocos2dxHelper.getCocos2dxWritablePath()+"/"+"screenshot.png");

		String fileHolder = "MicoAcademy";
		File filepathData = new File(Environment.getExternalStorageDirectory().getPath()+ "/" + fileHolder );
		try {
			// Only on first use: the folder is created and a file named like the folder is written
			// inside it holding "0"; IOExceptions here are ignored.
			if(!filepathData.exists()){
				filepathData.mkdirs();
				filepathData.createNewFile();

				FileWriter fw = new FileWriter(filepathData + "/" + fileHolder);
				BufferedWriter out = new BufferedWriter(fw);
				out.write(String.valueOf(0));
				out.close();
			}



		} catch (IOException e){

		}
		final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/MicoAcademy/micoacademy.png");

		try {
			// createNewFile does nothing when the file exists; opening the FileOutputStream
			// truncates it, so each call replaces the old image.
			file.createNewFile();
			FileOutputStream ostream = new FileOutputStream(file);
			try {
				imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
			} finally {
				// The finally block closes the stream even when compress throws.
				ostream.close();
			}

		} catch(Exception e) {
			return null;

		}
		return file;
	}

	/**
	 * Registers a new login callback on the shared LoginManager each time, replacing any earlier
	 * one, then starts a read-permission login whose result reaches the callback through
	 * onActivityResult.
	 */
	public void loginFB(JSONObject prms){
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d("FB", loginResult.toString());
						// On success it asks the Graph API for the current user; a missing
						// first_name or id sends loginFBError, while a missing email becomes an
						// empty string because of optString.
						GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,GraphResponse response) {
										Log.d("FB", response.toString());
										try{
											JSONObject datosFB = new JSONObject();
											datosFB.put("nombre",response.getJSONObject().getString("first_name"));
											datosFB.put("email",response.getJSONObject().optString("email"));
											datosFB.put("idFB",response.getJSONObject().getString("id"));
											AndroidNDKHelper.SendMessageWithParameters("loginFBCompleto", datosFB);
											// The Facebook id is also kept in preferences after
											// the success reply is sent.
											getSharedPreferences("triviados",MODE_PRIVATE).edit().putString("idFB",response.getJSONObject().getString("id")).commit();
										}
										catch(JSONException e){

											e.printStackTrace();
											AndroidNDKHelper.SendMessageWithParameters("loginFBError", null);
										}



									}
								});
						Bundle parameters = new Bundle();
						parameters.putString("fields", "email,name,first_name,last_name,third_party_id");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						AndroidNDKHelper.SendMessageWithParameters("loginFBError", null);

					}

					@Override
					public void onError(FacebookException exception) {
						Log.e("FB", "Error lg FB", exception);
						// Logging out after an error clears the partial session before native code
						// is told it failed.
						LoginManager.getInstance().logOut();
						AndroidNDKHelper.SendMessageWithParameters("loginFBError", null);
					}
				});
		LoginManager.getInstance().logInWithReadPermissions(
				this,
				Arrays.asList("public_profile", "email", "user_friends"));
	}

	public void logoutFB(JSONObject prms){
		LoginManager.getInstance().logOut();
	}

	/**
	 * Without a token it replies getAmigosFB with null. Otherwise it reads /<userId>/friends and
	 * replies {"amigos":[{id,name,picture}, …]}, where picture is picture.data.url; any JSON
	 * problem replies null instead.
	 */
	public void amigosFB(JSONObject prms){
		if (AccessToken.getCurrentAccessToken() == null) {
			//Comprobar que esta logeado
			AndroidNDKHelper.SendMessageWithParameters("getAmigosFB", null);
		} else {
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,first_name,picture");
			final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + AccessToken.getCurrentAccessToken().getUserId() + "/friends", parameters, HttpMethod.GET, new GraphRequest.Callback() {
				public void onCompleted(GraphResponse response) {


					JSONObject datos = new JSONObject();
					try {
						JSONArray amigos = new JSONArray();
						JSONArray amigosFB = response.getJSONObject().getJSONArray("data");

						// The array is sized to the response before the loop fills it, so
						// sendRequestDialog sees exactly this response's ids.
						strAmigos=new String[amigosFB.length()];
						for(int i=0;i<amigosFB.length();i++){
							JSONObject user = amigosFB.getJSONObject(i);
							JSONObject datosFB = new JSONObject();
							datosFB.put("id", user.getString("id"));
							datosFB.put("name", user.getString("name"));
							datosFB.put("picture", user.getJSONObject("picture").getJSONObject("data").get("url"));

							amigos.put(datosFB);
							strAmigos[i]=user.getString("id");
						}
						datos.put("amigos", amigos);


						AndroidNDKHelper.SendMessageWithParameters("getAmigosFB", datos);
					} catch (JSONException e) {
						AndroidNDKHelper.SendMessageWithParameters("getAmigosFB", null);
					}
				}
			});
			request.executeAsync();
		}
	}

	/**
	 * Without a token it sends no reply at all. Any exception while parsing, including a response
	 * with no JSON body, replies invitablesFB with null.
	 */
	public void invitablesFB(JSONObject prms){
		if (AccessToken.getCurrentAccessToken() != null) {
			final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + AccessToken.getCurrentAccessToken().getUserId() + "/invitable_friends", null, HttpMethod.GET, new GraphRequest.Callback() {
				public void onCompleted(GraphResponse response) {
					try{
						JSONArray amigos = new JSONArray();
						JSONArray amigosFB = response.getJSONObject().getJSONArray("data");
						for(int i=0;i<amigosFB.length();i++){
							JSONObject user = amigosFB.getJSONObject(i);
							JSONObject datosFB = new JSONObject();
							datosFB.put("id", user.getString("id"));
							datosFB.put("name", user.getString("name"));
							datosFB.put("picture", user.getJSONObject("picture").getJSONObject("data").get("url"));
							amigos.put(datosFB);

						}
						JSONObject datos = new JSONObject();
						datos.put("amigos", amigos);
						AndroidNDKHelper.SendMessageWithParameters("invitablesFB", datos);

					}catch (Exception e){
						Log.e("invitables","",e);
						AndroidNDKHelper.SendMessageWithParameters("invitablesFB", null);
					}
				}
			});
			request.executeAsync();
		}
	}

	/**
	 * Recipients come from the "ids" array when present, else from strAmigos; "data" and "mensaje"
	 * are required. Success, cancel, error and any exception here, such as strAmigos still being
	 * null, all send the same peticionMandada with null.
	 */
	public void sendRequestDialog(JSONObject prms){
		try {
			ArrayList<String> ids= new ArrayList<String>();
			if (prms.has("ids")) {
				JSONArray datos = prms.getJSONArray("ids");
				for (int i = 0; i < datos.length(); i++) {
					ids.add(datos.getString(i));
				}
			}else{
				for (String cadena:strAmigos){
					ids.add(cadena);
				}
			}

			GameRequestDialog requestDialog = new GameRequestDialog(this);
			requestDialog.registerCallback(callbackManager,
					new FacebookCallback<GameRequestDialog.Result>() {
						public void onSuccess(GameRequestDialog.Result result) {
							AndroidNDKHelper.SendMessageWithParameters("peticionMandada", null);
						}

						public void onCancel() {
							AndroidNDKHelper.SendMessageWithParameters("peticionMandada", null);
						}

						public void onError(FacebookException error) {
							AndroidNDKHelper.SendMessageWithParameters("peticionMandada", null);

						}
					});

			GameRequestContent content = new GameRequestContent.Builder()
					.setData(prms.getString("data"))
					.setMessage(prms.getString("mensaje"))
					.setRecipients(ids)
					.build();
			requestDialog.show(content);
		}catch (Exception e){
			AndroidNDKHelper.SendMessageWithParameters("peticionMandada", null);
		}
	}

	/**
	 * Reads the user's app requests and replies getPeticionesFB with a list of {idRequest,
	 * idUsuario, name, data}; no token, or any exception while parsing, replies null.
	 */
	public void getAppRequest(JSONObject prms){

		if (AccessToken.getCurrentAccessToken() == null) {
			AndroidNDKHelper.SendMessageWithParameters("getPeticionesFB", null);
		} else {
			try {
				final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), AccessToken.getCurrentAccessToken().getUserId() + "/apprequests", null, HttpMethod.GET, new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						try {

							Log.i("fb", response.getRawResponse());
							final JSONArray data = response.getJSONObject().getJSONArray("data");
							JSONArray peticiones = new JSONArray();
							JSONObject datos = new JSONObject();
							for (int i = 0; i < data.length(); i++) {
								JSONObject datosFB = new JSONObject();
								JSONObject peticion = data.getJSONObject(i);
								datosFB.put("idRequest", peticion.getString("id"));
								datosFB.put("idUsuario", peticion.getJSONObject("from").getString("id"));
								datosFB.put("name", peticion.getJSONObject("from").getString("name"));
								// A request without a data key is given "1".
								if (peticion.optString("data", null) != null) {
									datosFB.put("data", peticion.getString("data"));
								} else {
									datosFB.put("data", "1");
								}
								peticiones.put(datosFB);
							}

							datos.put("peticiones", peticiones);
							AndroidNDKHelper.SendMessageWithParameters("getPeticionesFB", datos);
						} catch (Exception e) {
							AndroidNDKHelper.SendMessageWithParameters("getPeticionesFB", null);
						}

					}
				});
				request.executeAsync();
			}catch(Exception e){
				Log.e("excep","fb",e);
			}
		}
	}

	/**
	 * Deletes the request named by "idRequest", replying errorDeleteRequest when the Graph API
	 * reports an error and requestBorradas otherwise; a missing idRequest or an exception while
	 * building the request sends nothing.
	 */
	public void deleteRequest(JSONObject prms){
		try {
			final String idRequest = prms.getString("idRequest");
			final GraphRequest deleteRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), idRequest, null, HttpMethod.DELETE, new GraphRequest.Callback() {
				public void onCompleted(GraphResponse response) {

					FacebookRequestError error = response.getError();
					if (error != null) {
						AndroidNDKHelper.SendMessageWithParameters("errorDeleteRequest",null);
					} else{
						AndroidNDKHelper.SendMessageWithParameters("requestBorradas",null);
					}
				}
			});
			deleteRequest.executeAsync();
		}catch (Exception e){

		}
	}

	/**
	 * Without a token it replies compartidoCorrecto with null. Without publish_actions it asks for
	 * that permission; on success it calls itself again, with null, since it never reads prms, so
	 * the second pass finds the permission and uploads. Cancel or error replies {"resul":0}.
	 */
	public void compartirFBcaptura(JSONObject prms) {
		if (AccessToken.getCurrentAccessToken() == null) {
			//Comprobar que esta logeado
			AndroidNDKHelper.SendMessageWithParameters("compartidoCorrecto", null);
		} else {
			final Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				LoginManager.getInstance().registerCallback(callbackManager,
						new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult result) {
								compartirFBcaptura(null);
							}

							@Override
							public void onCancel() {
								System.out.println("Canceld");
								JSONObject datos = new JSONObject();
								try {
									datos.put("resul", 0);
								} catch (JSONException e) {

								}
								AndroidNDKHelper.SendMessageWithParameters("compartidoCorrecto", datos);
							}

							@Override
							public void onError(FacebookException error) {
								error.printStackTrace();
								JSONObject datos = new JSONObject();
								try {
									datos.put("resul", 0);
								} catch (JSONException e) {

								}
								AndroidNDKHelper.SendMessageWithParameters("compartidoCorrecto", datos);
							}
						});

				LoginManager.getInstance().logInWithPublishPermissions(this,Arrays.asList("publish_actions"));

			} else {
				// Reads colocatris_screenshot.png, not the screenshot.png used by
				// compartirCaptura, and uploads it to me/photos with an empty caption; the reply
				// is {"resul":1} on success and {"resul":0} on a Graph error.
				final Bitmap imageBitmap = BitmapFactory.decodeFile(Cocos2dxHelper.getCocos2dxWritablePath() + "/" + "colocatris_screenshot.png");
				GraphRequest.newUploadPhotoRequest(AccessToken.getCurrentAccessToken(), "me/photos",
						imageBitmap, "", null, new GraphRequest.Callback() {
							public void onCompleted(GraphResponse response) {
								JSONObject datos = new JSONObject();
								FacebookRequestError error = response.getError();
								if (error != null) {
									try {
										datos.put("resul", 0);
									} catch (JSONException e) {

									}
								} else {
									try {
										datos.put("resul", 1);
									} catch (JSONException e) {

									}
								}
								AndroidNDKHelper.SendMessageWithParameters("compartidoCorrecto", datos);
							}
						}).executeAsync();
			}
		}
	}

	/**
	 * @return {@code true} if every element of {@code subset} is contained in {@code superset}
	 * (always {@code true} for an empty {@code subset}).
	 */
	private boolean isSubsetOf(final Collection<String> subset, final Collection<String> superset) {
		boolean result = true;
		for (final String string : subset) {
			if (!superset.contains(string)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * "tiempo" is a number of seconds; for example "3600" sets the alarm 3,600,000 ms after the
	 * current elapsedRealtime. The product is computed as an int before widening, so values above
	 * 2,147,483 seconds wrap. A missing or non-numeric value skips everything silently.
	 */
	public void notificacionLocal(JSONObject prms){
		try {
			String tiempo = prms.getString("tiempo");

			Notification.Builder builder = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()));

			Notification notification = builder.build();

			Intent notificationIntent = new Intent(this, NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

			// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent with the new
			// extras, and set() replaces any alarm already scheduled for it, so only the latest
			// call stays pending.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			long futureInMillis = SystemClock.elapsedRealtime() + Integer.parseInt(tiempo)*1000;
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
			// device when the alarm fires.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
		}catch (Exception e){

		}
	}

	public void quitarNotificacionLocal(JSONObject prms){
		try {
			Intent myIntent = new Intent(this, NotificationPublisher.class);
			// Extras do not count when intents are matched, so this intent with the same component
			// and request code 0 finds the PendingIntent from notificacionLocal and cancels its
			// alarm.
			PendingIntent operation = PendingIntent.getBroadcast(this.getApplicationContext(), 0, myIntent, 0);

			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			manager.cancel(operation);
		}catch (Exception e){

		}
	}

	/**
	 * Sends one screen-view hit named by "myId" through a tracker created on each call, only on
	 * Honeycomb and later; verbose logging is switched on first. A missing "myId" sends nothing.
	 */
	public void trackGoogleAnalytics(JSONObject prms){
		try{
			String texto=prms.getString("myId");
			GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
				t.setScreenName(texto);
				t.send(new HitBuilders.AppViewBuilder().build());
			}
		}catch (JSONException e){}
	}

	/**
	 * Replies {"conexion":true} when an active network is connected or still connecting,
	 * {"conexion":false} otherwise, and null if the JSON cannot be built.
	 */
	public void exiteConexionInternet(JSONObject prms){
		boolean retorno = false;
		try {
			ConnectivityManager cm =
					(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				retorno=true;
			}
			JSONObject datos = new JSONObject();
			datos.put("conexion", retorno);
			AndroidNDKHelper.SendMessageWithParameters("exiteConexionInternet", datos);
		} catch (JSONException e) {
			AndroidNDKHelper.SendMessageWithParameters("exiteConexionInternet", null);
		}
	}

	/**
	 * Reports only whether the Wi-Fi network is connected; a connection that is still being set up
	 * counts as false.
	 */
	private boolean isWifiConnected(){
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.isConnected())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
