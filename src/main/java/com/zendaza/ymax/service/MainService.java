/*
 * Runs as a bound service that fetches XML feeds over the network and parses them with SAX
 * handlers on background threads. Clients bind, get this instance through LocalBinder and call
 * loadCateXML or loadWallaperXML. Each call copies the response into a temporary file, parses it,
 * then deletes the file. The wallpaper loader repeats this for as long as
 * NetworkUtils.getFileName, driven by the database's top hash, returns a name. After each parsed
 * file it sends a "status" broadcast.
 */
package com.zendaza.ymax.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.zendaza.ymax.db.Database;
import com.zendaza.ymax.ui.activitys.HandlerCate;
import com.zendaza.ymax.ui.activitys.HandlerWallaper;
import com.zendaza.ymax.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class MainService extends Service {
	/**
	 * Shared singleton, read from the worker threads started below.
	 */
	protected Database db  = Database.getInstance();

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
	public class LocalBinder extends Binder {
	    public MainService getService() {
	        return MainService.this;
	    }
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Registered on every bind and unregistered once in onDestroy.
		registerReceiver(receiver, new IntentFilter("complete"));
		// Hands out this very instance, so in-process clients call the load methods directly.
		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	public void loadWallaperXML() {
		new Thread(new Runnable() {
			public void run() {
				File tmpFile = null;
				try {
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					NetworkUtils networkUtils = new NetworkUtils();
					// Used when the first getTopHash call throws, so the first request still gets
					// a file name.
					String topHash = "0";
					try {
						topHash = db.getTopHash("wallpaper");
					} catch(Exception e) {
						;
					}
					String fileName = NetworkUtils.getFileName(topHash, "wallpaper", getApplicationContext());
					// Stops when getFileName returns null or empty. Each next name comes from the
					// hash re-read after parsing, so the loop only moves on if that parse changes
					// what getTopHash returns.
					while(fileName != null && !"".equals(fileName)) {
						String urlStr = "http://www.repository.example/repository/files" + fileName;
						BufferedInputStream in = new BufferedInputStream(networkUtils.getInputStream(urlStr, 
								null, null, getApplicationContext()),8192);
						// The whole response is written to disk before parsing starts.
						tmpFile = File.createTempFile(UUID.randomUUID().toString(), "");
						OutputStream output = new FileOutputStream(tmpFile);
						int len = 0;
						byte data[] = new byte[1024];
						try {
							while ((len = in.read(data)) > 0) {
								output.write(data, 0, len);
							}
						} finally {
							// Both streams close even if reading fails, and the output is closed
							// before the file is parsed.
							output.close();
							in.close();
						}
						// A SAXException here leaves the loop with tmpFile still set, so the
						// cleanup at the end deletes it.
						saxP.parse(tmpFile, new HandlerWallaper());
						tmpFile.delete();
						tmpFile = null;
						try {
							topHash = db.getTopHash("wallpaper");
						} catch(Exception e) {
							e.printStackTrace();
							// Unlike the first lookup, which falls back to "0", a failure here
							// ends the run.
							break; // got error, now stop parse XML
						}
						getApplicationContext().sendBroadcast(new Intent("status"));
						fileName = NetworkUtils.getFileName(topHash, "wallpaper", getApplicationContext());
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}  
				// Only reached with a file still set when an exception skipped the in-loop delete.
				if(tmpFile != null) {
					tmpFile.delete();
					tmpFile = null;
				}
			}
		}).start();
	}
	/**
	 * Same download, parse and clean-up steps as loadWallaperXML, but for one fixed file, with a
	 * single broadcast.
	 */
	public void loadCateXML() {
		new Thread(new Runnable() {
			public void run() {
				File tmpFile = null;
				try {
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					NetworkUtils networkUtils = new NetworkUtils();
					String fileName = "/cate.xml";
					String urlStr = "http://www.repository.example/repository/files" + fileName;
					BufferedInputStream in = new BufferedInputStream(networkUtils.getInputStream(urlStr, 
							null, null, getApplicationContext()),8192);
					tmpFile = File.createTempFile(UUID.randomUUID().toString(), "");
					OutputStream output = new FileOutputStream(tmpFile);
					int len = 0;
					byte data[] = new byte[1024];
					try {
						while ((len = in.read(data)) > 0) {
							output.write(data, 0, len);
						}
					} finally {
						output.close();
						in.close();
					}
					saxP.parse(tmpFile, new HandlerCate());
					tmpFile.delete();
					tmpFile = null;
					getApplicationContext().sendBroadcast(new Intent("status"));
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}  
				if(tmpFile != null) {
					tmpFile.delete();
				}
			}
		}).start();
	}
}
