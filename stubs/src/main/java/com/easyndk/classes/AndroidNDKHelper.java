// Stand-in for the EasyNDK bridge between the engine's C++ game layer and Java. Here the game
// layer is whoever registers with setGameLayer (the example or a test).
package com.easyndk.classes;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class AndroidNDKHelper {

	/** The game layer's side of the bridge. */
	public interface GameLayer {
		void onMessage(String name, JSONObject parameters);
	}

	private static Object receiver;
	private static GameLayer gameLayer;

	public static void SetNDKReceiver(Object ndkReceiver) {
		receiver = ndkReceiver;
	}

	public static void setGameLayer(GameLayer layer) {
		gameLayer = layer;
	}

	/** A message from the game layer: calls the receiver's public method of that name. */
	public static void receiveFromGameLayer(String name, JSONObject parameters) throws Throwable {
		try {
			receiver.getClass().getMethod(name, JSONObject.class).invoke(receiver, parameters);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	public static void SendMessageWithParameters(String name, JSONObject parameters) {
		if (gameLayer != null) {
			gameLayer.onMessage(name, parameters);
		}
	}
}
