/*
 * Loads the catalog list for a language in the background and replaces each catalog's two preview
 * image links with local file paths. A download is forced only when the stored version differs. On
 * the UI thread it then advances the start progress bar by 20 and delta-writes the list to the
 * database. An IOException skips the write and is only logged.
 */
package ch.sydevio.tobler.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.sydevio.tobler.data.catalog;
import ch.sydevio.tobler.database.CatalogDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.handler.ProgressBarHandler;
import ch.sydevio.tobler.services.RestSerivces;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class GetCatalogTask extends AsyncTask<String, Void, TaskResult<List<catalog>>>{
	
	protected RestSerivces     		  mRestServices       	= null;
	protected DatabaseHelper    	  mDatabaseHelper     	= null;
	protected ProgressBarHandler	  mProgressBarHandler 	= null;
	protected Context           	  mContext				= null;
	protected DownloadSyncTask   	  mDownloadSyncTask   	= null;
	protected CatalogDataSource 	  mCatalogDataSource  	= null;
	
	public GetCatalogTask(RestSerivces service, ProgressBarHandler progressBarHandle, Context ctx) {
		mRestServices       = service;
		mProgressBarHandler = progressBarHandle;
		mContext            = ctx;
		mDatabaseHelper     = DatabaseHelper.getHelper(mContext);
		mDownloadSyncTask   = new DownloadSyncTask(mContext);
	}
	
	@Override
	protected TaskResult<List<catalog>> doInBackground(String... strings) {
		// The list comes from the catalog service. A failed request returns null there, and this
		// dereference then throws inside the task.
		List<catalog> result = mRestServices.getCatalogs(strings[0]).catalog;
		
		// Save Files
		mCatalogDataSource = new CatalogDataSource(mDatabaseHelper);
		try{
			mCatalogDataSource.open();
		} catch(SQLException se) {
			se.printStackTrace();
		}
		Boolean download = false;
		try {			
			for(catalog singleCatalog : result) {
				// Overwrite local preview images only when the catalog version changed
				download = mCatalogDataSource.changedVersion(singleCatalog);
				// The remote link is replaced by the local path. It becomes null if the link is
				// invalid.
				singleCatalog.previewImageRetinaLink = mDownloadSyncTask.downloadPicture(singleCatalog.previewImageRetinaLink, download);
				singleCatalog.previewImageRetinaNewLink = mDownloadSyncTask.downloadPicture(singleCatalog.previewImageRetinaNewLink, download);
			}
			return new TaskResult<List<catalog>>(result);
		} catch (IOException e) {
			return new TaskResult<List<catalog>>(e);
		}
		finally{
			// Closes the data source on every exit, including after an IOException.
			mCatalogDataSource.close();
		}
	}
	
	@Override
	protected void onPostExecute(TaskResult<List<catalog>> result) {
		if(result.isValid()) {
			mCatalogDataSource = new CatalogDataSource(mDatabaseHelper);
			// Progress is added before the database write, so reaching 100 starts the next
			// activity first.
			mProgressBarHandler.addProgress(20);
			mCatalogDataSource.deltaWriteCatalogData(result.getResult());
			mCatalogDataSource.close();
		}
		else {
			Log.e(getClass().getName(), "Error downloading Catalog Data: " + result.getException().getMessage());
		}
	}
}
