/*
 * Declares a payment plugin's calls: developer setup, debug mode, version queries and starting a
 * purchase from a product map.
 */
package aul.irm.tetris;

import java.util.Hashtable;

public interface InterfaceIAP {
	
	public static final int PluginType = 3;

	public void configDeveloperInfo(String cpsId);
	public void setDebugMode(boolean debug);
	public String getSDKVersion();	
	public String getPluginVersion();
	public void payForProduct(Hashtable<String,String> productInfo);
}
