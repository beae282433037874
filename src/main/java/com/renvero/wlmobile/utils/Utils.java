/*
 * Static helpers for the server clock offset, the Wi-Fi MAC address, swapping the platform's
 * default typefaces for bundled Ubuntu fonts through reflection, and formatting integer prices.
 * priceToView relies on ApplicationData.setCurrencyFormat having been called first.
 */
package com.renvero.wlmobile.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	/**
	 * Parses timestamps written as a four-digit year, then month, day, hour, minute and second
	 * with no separators. Every call shares this one instance.
	 */
	public static final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * Calculates difference between passed time and current time.
	 * @param serverDateString - {@link #serverDateString server datetime string}
	 * @return {@link #diffTime diff time between current server time and current phone
	 * time in milliseconds}.
	 */
	public static long calculateDiffTime(String serverDateString){
		// Stays 0 when the string cannot be parsed, so a bad server date means no offset is
		// applied.
		long diffTime = 0;
		Date serverDate;
		try {
			serverDate = serverDateFormat.parse(serverDateString);
			// Positive when the phone clock is ahead; a phone time 2,000 ms after the parsed
			// server time gives 2000. Parsing uses the default time zone.
			diffTime = System.currentTimeMillis() - serverDate.getTime();
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return diffTime;
	}
	
	public static String getMacAddress(Context context){
	    WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    // Turns Wi-Fi on before reading connection info, which changes the device's Wi-Fi state.
	    wifiMan.setWifiEnabled(true);
	    WifiInfo wifiInf = wifiMan.getConnectionInfo();
	    
	    return wifiInf.getMacAddress();
	}
	
	/**
	 * Replaces the static Typeface field that the caller names with newTypeface. If the lookup or
	 * access fails, the error is printed and the old font stays in place.
	 */
	protected static void replaceFont(String staticTypefaceFieldName,final Typeface newTypeface) {
        
        try {
            final Field StaticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // Logs the name of each public Typeface field under the "FONTY" tag, one line per
            // field.
            for(int i=0;i<Typeface.class.getFields().length;i++){
            	
            	Log.v("FONTY", Typeface.class.getFields()[i].getName());
            }
            
            StaticField.setAccessible(true);
            // A null target sets the static field itself, so every later use of that Typeface
            // constant in this process gets the new font.
            StaticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        
    }

	public static void setDefaultFont(Context context) {
	     
		try {
            // The italic, bold italic and normal faces all load the same light file, so the italic
            // styles match the regular face.
            final String DEFAULT_BOLD_FONT_FILENAME = "Ubuntu-B.ttf"; // this one is bold
            final String DEFAULT_ITALIC_FONT_FILENAME = "Ubuntu-L.ttf";
            final String DEFAULT_BOLD_ITALIC_FONT_FILENAME = "Ubuntu-L.ttf";
            final String DEFAULT_NORMAL_FONT_FILENAME = "Ubuntu-L.ttf"; 
            final String DEFAULT_MONOSPACE_FONT_FILENAME = "Ubuntu-R.ttf"; 
            Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/" +  DEFAULT_BOLD_FONT_FILENAME);
            Typeface italic = Typeface.createFromAsset(context.getAssets(), "fonts/" + DEFAULT_ITALIC_FONT_FILENAME);
            Typeface boldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/" + DEFAULT_BOLD_ITALIC_FONT_FILENAME);
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/" + DEFAULT_NORMAL_FONT_FILENAME); 

            Typeface mono = Typeface.createFromAsset(context.getAssets(), "fonts/" + DEFAULT_MONOSPACE_FONT_FILENAME); 
            Field DEFAULT_BOLD = Typeface.class.getDeclaredField("DEFAULT_BOLD");
            DEFAULT_BOLD.setAccessible(true);
            DEFAULT_BOLD.set(null, bold);

            // sDefaults is indexed by style in the order normal, bold, italic, bold italic, which
            // matches the array order below.
            Field sDefaults = Typeface.class.getDeclaredField("sDefaults");
            sDefaults.setAccessible(true);
            sDefaults.set(null, new Typeface[] {regular, bold, italic, boldItalic});
            
            Field MONOSPACE = Typeface.class.getDeclaredField("MONOSPACE");
            MONOSPACE.setAccessible(true);
            MONOSPACE.set(null, mono);
            
            Field DEFAULT = Typeface.class.getDeclaredField("DEFAULT");
            DEFAULT.setAccessible(true);
            DEFAULT.set(null, regular);
            
            
            
            
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch(Throwable e){
        	e.printStackTrace();
        }

    }
	
	/**
	 * Treats price as hundredths of the currency unit: 1234 becomes 12.34 (the 100. literal keeps
	 * the division from being integer division) and is formatted with the shared currency format.
	 */
	public static String priceToView(int price){
		Double priceToView = price/100.;
		
		return ApplicationData.getCurrencyFormat().format(priceToView);
	}
}
