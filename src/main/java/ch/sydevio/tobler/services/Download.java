/*
 * Downloads one remote document into a "Tobler" folder on external storage and returns the local
 * file. The file name comes from the last path segment of the URL. The file is checked to stay
 * inside that folder. An existing copy is either reused or deleted first, depending on the
 * caller's flag. Bytes are then copied from the connection into the file, and any IO failure
 * removes the partial file and rethrows.
 */
package ch.sydevio.tobler.services;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class Download {
	
	// Objects, which are used to get data
	protected BufferedInputStream       mDocumentInputStream        = null;
	protected FileOutputStream          mDocumentFileOutputStream   = null;
	protected File                      mLocalDocumentFile          = null;
	
	protected URL                       mRemoteDocumentURL          = null;
	protected URLConnection             mRemoteDocumentConnection    = null;
	
	//Contex
	protected Context                   mContext                    = null;
		
	public Download(URL remoteDocumentURL, Context ctx) {
		mRemoteDocumentURL = remoteDocumentURL;
		mContext           = ctx;
	}
	
	public File receive(Boolean overwrite) throws IOException {
		Log.d("Download", "Starting download of "+mRemoteDocumentURL.toString());
		// Splits the full URL text on "/" so the last piece can serve as the local file name.
		String [] remoteDocumentURLPieces = mRemoteDocumentURL.toString().split("/");
		
		// Initialize local data
		byte []             buffer = new byte[5*1024];
		int                 count;
		File                dir    = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Tobler");
		if(dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// Removes the "?_id=" marker so a query id becomes part of the name. For example,
		// "doc?_id=42" becomes "doc42".
		remoteDocumentURLPieces[remoteDocumentURLPieces.length - 1] = remoteDocumentURLPieces[remoteDocumentURLPieces.length - 1].replace("?_id=", "");
		mLocalDocumentFile    = new File(dir, remoteDocumentURLPieces[remoteDocumentURLPieces.length - 1]);
		// Compares canonical paths so a last segment such as ".." cannot resolve outside the
		// folder. Such a name fails the prefix check and throws before anything is written.
		if(!mLocalDocumentFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid document name: " + remoteDocumentURLPieces[remoteDocumentURLPieces.length - 1]);
		}
		
		// With overwrite false, an existing file is returned without any network access. With
		// overwrite true, it is deleted so the stream below starts from an empty file.
		if(mLocalDocumentFile.exists()) {
			if(overwrite==false) {
				Log.d("Download", "Returning local file");
				return mLocalDocumentFile;
			}
			else {
				mLocalDocumentFile.delete();
			}
		}
		
		try {
			mDocumentFileOutputStream = new FileOutputStream(mLocalDocumentFile);
			Log.d("Download", "Starting to download the file");
			mRemoteDocumentConnection = mRemoteDocumentURL.openConnection();
			mRemoteDocumentConnection.connect();
			mDocumentInputStream      = new BufferedInputStream(mRemoteDocumentConnection.getInputStream());
			// Copies in chunks of up to 5 KB until read returns -1. Only the count bytes actually
			// read are written from the buffer.
			while((count = mDocumentInputStream.read(buffer)) != -1) {
				mDocumentFileOutputStream.write(buffer, 0, count);
				mDocumentFileOutputStream.flush();
			}
			mDocumentFileOutputStream.flush();
		}
		catch(IOException e) {
			// A broken download leaves no partial file behind
			mLocalDocumentFile.delete();
			throw e;
		}
		finally {
			// Both streams are closed here on success and on failure. Close errors are swallowed
			// so they cannot replace the exception being rethrown.
			if(mDocumentInputStream != null) {
				try {
					mDocumentInputStream.close();
				} catch (IOException e) {
					// Ignore
				}
			}
			if(mDocumentFileOutputStream != null) {
				try {
					mDocumentFileOutputStream.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
		Log.d("Download", "Ended download of "+mRemoteDocumentURL.toString());
		return mLocalDocumentFile;
	}
}
