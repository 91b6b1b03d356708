/*
 * Downloads a document in the background into the app's external folder. It then renames the file
 * to a readable PDF name built from the caller's title. The name is computed in doInBackground and
 * read in onPostExecute, which AsyncTask runs afterwards on the UI thread.
 */
package ch.sydevio.tobler.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.ResponseController;

import java.io.File;
import java.io.IOException;

public class DownloadDocumentTask extends AsyncTask<String, Void, TaskResult<String>>{
	
	// Data
	protected ResponseController mResponse             	= null;
	protected DownloadSyncTask   mDownloadSyncTask     	= null;
	protected Context            mContext              	= null;
	protected String			 documentName			= null;
	
	public DownloadDocumentTask (ResponseController response, Context ctx) {
		mResponse              = response;
		mContext               = ctx;
		mDownloadSyncTask      = new DownloadSyncTask(mContext);
	}
	
	@Override
	protected TaskResult<String>  doInBackground(String... string) {
		TaskResult<String> result = null;
		
		try {
			// Arguments are the URL at index 0 and the display name at index 1.
			String URL = string[0];
			documentName = string[1];
			// Spaces, slashes and dots all become underscores before ".pdf" is added. For example,
			// "Data Sheet v1.2/EN" becomes "Data_Sheet_v1_2_EN.pdf".
			documentName = documentName.replace(" ", "_");
			documentName = documentName.replace("/", "_");
			documentName = documentName.replace(".", "_");
			documentName = documentName +".pdf";
			result = new TaskResult<String>(mDownloadSyncTask.downloadPicture(URL, true));
			
		} catch (IOException e) {
			result = new TaskResult<String> (e);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(TaskResult<String> result) {
		if(result.isValid()) {
			File oldDoc = new File(result.getResult());
			File dir    = new File(Environment.getExternalStorageDirectory(), "Tobler");
			File newDoc = new File(dir, documentName);
			// If the rename fails, the downloaded file keeps its URL-based name and that path is
			// reported instead.
			if(!oldDoc.renameTo(newDoc)) {
				newDoc = oldDoc;
			}
			mResponse.documentDownloadFinish(newDoc.getAbsolutePath());
		}
		else {
			mResponse.showMessage(mContext.getString(R.string.catalogdownloadfailedmessage) + " " + result.getException().getMessage());
			mResponse.stopProgress();
		}
	}
}
