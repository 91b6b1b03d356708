/*
 * Synchronous helper used by the background tasks to download a URL string into a local file
 * through Download and get back its absolute path.
 */
package ch.sydevio.tobler.task;

import android.content.Context;
import android.util.Log;

import ch.sydevio.tobler.services.Download;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadSyncTask {
	
	private Context mContext = null;
	
	public DownloadSyncTask(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Returns the local path, or null when the string is null or not a valid URL, or when no file
	 * exists afterwards. IO errors from the download itself propagate.
	 */
	public String downloadPicture(String URLString, Boolean overwrite) throws IOException {
		String	                output            = null;
		File 	                downloadedFile    = null;
		if(URLString!=null && isValidURL(URLString)) {
			URL                     remoteDocumentURL = null;
			try {
				remoteDocumentURL = new URL(URLString);
			} catch (MalformedURLException e) {
				Log.e("DownloadTask MalformedURLException",e.getMessage());
			}
			Download  documentDownload = new Download(remoteDocumentURL, mContext);
			downloadedFile             = documentDownload.receive(overwrite);
		}
		
		if(downloadedFile != null && downloadedFile.exists()) {
			output = downloadedFile.getAbsolutePath();
		}
		
		return output;
	}
	
	/**
	 * A string is valid when java.net.URL accepts it. This checks the syntax only and opens no
	 * connection.
	 */
	public boolean isValidURL(String StringURL) {
		boolean output = true;
		try {
			new URL(StringURL);
		} catch (MalformedURLException e) {
			output = false;
		}
		return output;
	}
}
