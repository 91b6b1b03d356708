/*
 * Downloads one catalog file in the background, always overwriting any local copy. It then records
 * the local path and a downloaded flag in the catalog table. The result goes back to the
 * controller on the UI thread: the updated catalog with its list index on success, or an error
 * message on failure.
 */
package ch.sydevio.tobler.task;

import android.content.Context;
import android.os.AsyncTask;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.catalog;
import ch.sydevio.tobler.database.CatalogDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;

import java.io.IOException;

public class DownloadCatalogTask extends AsyncTask<Integer, Void, TaskResult<catalog>>{
	
	// Data
	protected ResponseController mResponse              = null;
	protected DownloadSyncTask   mDownloadSyncTask      = null;
	protected Context            mContext               = null;
	protected catalog            mCatalog               = null;
	protected DatabaseHelper     mDatabaseHelper        = null;
	/**
	 * List position passed in by the caller. It is stored so onPostExecute can report which entry
	 * changed.
	 */
	protected int                mIndex                 = 0;
	
	public DownloadCatalogTask (ResponseController response, Context ctx, catalog catalog) {
		mResponse              = response;
		mCatalog               = catalog;
		mContext               = ctx;
		mDownloadSyncTask      = new DownloadSyncTask(mContext);
		mDatabaseHelper        = DatabaseHelper.getHelper(mContext);
	}
	
	@Override
	protected TaskResult<catalog> doInBackground(Integer... index) {
		// Only the first index argument is used.
		mIndex = index[0];
		TaskResult<catalog> result = null;
		try {
			mCatalog.localLink = mDownloadSyncTask.downloadPicture(mCatalog.downloadLink, true);
			// A null path means the URL was null or malformed, or no file exists afterwards. It
			// becomes an IOException whose message is the link, so the failure text shows it.
			if(mCatalog.localLink == null) {
				throw new IOException(mCatalog.downloadLink);
			}
			mCatalog.isDownloaded = "YES";
			
			CatalogDataSource catalogDataSource = new CatalogDataSource(mDatabaseHelper);
			// The same object is passed as both arguments, so the row is updated with the new
			// local path and flag.
			catalogDataSource.updateCatalog(mCatalog, mCatalog);
			catalogDataSource.close();
			
			result = new TaskResult<catalog>(mCatalog);
		} catch (IOException e) {
			result = new TaskResult<catalog>(e);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(TaskResult<catalog> result) {
		if(result.isValid()) {
			mResponse.updatedCatalog(result.getResult(), mIndex);
		}
		else {
			// Failure shows the message with the exception text appended, then stops the
			// controller's progress display.
			mResponse.showMessage(mContext.getString(R.string.catalogdownloadfailedmessage) + " " + result.getException().getMessage());
			mResponse.stopProgress();
		}
	}
}
