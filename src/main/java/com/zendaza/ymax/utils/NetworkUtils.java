/*
 * Network helpers that open a buffered HTTP stream with optional Basic authentication, read a JSON
 * object from a URL, look up a file name from a web service, read a URL's last-modified time and
 * check whether any connection is up. getFileName builds the service URL and calls getJsonObject,
 * which reads the whole body through getInputStream and parses it. Both request paths use the
 * static TIME_OUT, which setTimeout changes for every later call.
 */
package com.zendaza.ymax.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {

    /**
     * Connect and read timeout in milliseconds, 30 seconds by default; static, so setTimeout
     * affects every instance.
     */
    private static int TIME_OUT= 30000;

    /**
     * Get a buffered input stream from an URL,
     * using basic authentication when username and password are given
     * @param urlString
     * @return the buffered stream
     * @throws java.io.IOException 
     */
    @SuppressLint("NewApi")
	public BufferedInputStream getInputStream(String urlString, String username, String password, Context mctx) throws IOException {

        URL url = new URL( urlString );
        HttpURLConnection connection;
        BufferedInputStream bis = null;

        connection = (HttpURLConnection) url.openConnection();

        // The Authorization header is sent only when both values are given; for example "user" and
        // "pw" are joined as "user:pw", Base64-encoded without line breaks and prefixed with
        // "Basic ".
        if (username != null && password != null) {
            String usernameAndPassword = username + ":" + password;
            String basicAuth = "Basic " + new String(Base64.encode(usernameAndPassword.getBytes(), Base64.NO_WRAP));
            connection.setRequestProperty("Authorization", basicAuth);
        }

        // Timeouts are set before getInputStream, which is the call that actually connects.
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);

        // Wrapped in an 8 KB buffer; the caller owns the returned stream and must close it.
        bis = new BufferedInputStream(connection.getInputStream(), 8*1024);

        Log.i("Aptoide-NetworkUtils", "Getting: " + urlString);

        return bis;
    }
    
    /**
     * Returns null when the request, the parse or the lookup fails, or when fileName is empty;
     * exceptions are printed, never thrown.
     */
    public static String getFileName(String hash, String type, Context mctx) {
    	String fileName = null;
    	String url = "http://www.wallpapers.example/webservices/getXmlName/"+ hash + "/" + type;
    	NetworkUtils netUtil = new NetworkUtils();
    	JSONObject json;
		try {
			json = netUtil.getJsonObject(url, mctx);
			// getString throws when the key is missing, which the catch below turns into a null
			// result.
			if(json.getString("fileName") != null && !"".equals(json.getString("fileName"))) {
	    		fileName = json.getString("fileName");
	    	}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	return fileName;
    }

    /**
     * Changes the timeout for all later requests from any instance.
     */
    public static void setTimeout(int timeout) {
    	TIME_OUT = timeout;
    }

	/**
	 * Opens a connection only to read the header value; URLConnection returns 0 when the header is
	 * absent.
	 */
	public long getLastModified(URL url) throws IOException {
        URLConnection urlConnection = url.openConnection();
        return urlConnection.getLastModified();
    }
	
	/**
	 * Reads the body line by line, appending a newline after each, then parses it as one JSON
	 * object; the finally block closes the reader, and with it the stream, even when reading
	 * fails.
	 */
	public JSONObject getJsonObject(String urlString, Context mctx) throws IOException, JSONException {
        BufferedReader br = new BufferedReader(new InputStreamReader(getInputStream(urlString, null, null, mctx)));
        String line;

        StringBuilder sb = new StringBuilder();

        try {
            while ((line = br.readLine()) != null) {
                sb.append(line + '\n');
            }
        } finally {
            br.close();
        }
        return new JSONObject(sb.toString());
	}
	/**
	 * Ors the connected state of mobile, Wi-Fi, WiMAX and Ethernet; each check has its own try, so
	 * an exception from one type, such as a null NetworkInfo for a type the device lacks, only
	 * skips that type.
	 */
	public static boolean isConnectionAvailable(Context context) {

		ConnectivityManager connectivityState = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isConnectionAvailable = false;

		try{
			isConnectionAvailable = (connectivityState.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED);
			Log.d("ManagerDownloads", "isConnectionAvailable mobile: "+ isConnectionAvailable);
		}catch(Exception ex){}

		try{
			// Once a type is connected, the || short-circuits and later types are not queried.
			isConnectionAvailable = isConnectionAvailable || (connectivityState.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED);
			Log.d("ManagerDownloads", "isConnectionAvailable wifi: "+ isConnectionAvailable);
		}catch(Exception ex){}

		try{
			isConnectionAvailable = isConnectionAvailable || (connectivityState.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).getState()==NetworkInfo.State.CONNECTED);
			Log.d("ManagerDownloads", "isConnectionAvailable wimax: "+ isConnectionAvailable);
		}catch(Exception ex){}

		try{
			isConnectionAvailable = isConnectionAvailable || (connectivityState.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).getState()==NetworkInfo.State.CONNECTED);
			Log.d("ManagerDownloads", "isConnectionAvailable ethernet: "+ isConnectionAvailable);
		}catch(Exception ex){}

		return isConnectionAvailable;
	}
}
