/*
 * Builds rows of catalog preview images from the catalogs in the database: three per row, four on
 * a tablet. Each image is tagged with its index in mCatalogs, and a tap passes that index to
 * CatalogDetail. CatalogDetail opens the PDF if the catalog is already downloaded. Otherwise it
 * asks the ResponseController, handing over this fragment. downloadCatalog uses the selected
 * catalog and index stored by CatalogDetail, so CatalogDetail must run first. updatedCatalog
 * stores the downloaded catalog, rebuilds the rows and opens the PDF.
 */
package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.catalog;
import ch.sydevio.tobler.database.CatalogDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.task.DownloadCatalogTask;

import java.io.File;
import java.util.List;

public class Catalog extends Fragment {
	private DatabaseHelper mDatabaseHelper = null;
	private View mView = null;
	private Context mContext = null;
	private ResponseController mResponse = null;
	private List<catalog> mCatalogs = null;
	private catalog selectedCatalog;
	private int selectedCatalogNr;
	private int nummerOfCatalogsPerPage = 3;
	ProgressDialog progress;
	
	public static Catalog newInstance(ResponseController responseController, final Context ctx){
		Catalog myFragment = new Catalog();
		myFragment.mResponse = responseController;
		myFragment.mContext = ctx;
		myFragment.mDatabaseHelper = DatabaseHelper.getHelper(ctx);
		return myFragment;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Catalog", "Start Catalog");
		mView = inflater.inflate(R.layout.catalog, container, false);
		
		// Set before loadCatalogs, because the row count and each slot's index depend on it.
		if(mResponse.isTablet == true){
			nummerOfCatalogsPerPage = 4;
		}
		
		//Display loaded catalogs
		loadCatalogs();
		
		return mView;
	}
	
	//Generate an Imageview for Each Catalog in the database
		public void loadCatalogs(){
			CatalogDataSource catalogDataSource = new CatalogDataSource(mDatabaseHelper);
			mCatalogs = catalogDataSource.getCatalog();
			Log.e("Catalog", "Catalog Items:" + mCatalogs.size());
			
			// Rounds up. With 7 catalogs and 3 per row, 7/3 = 2 with remainder 1, so there are 3
			// rows.
			int rows = mCatalogs.size() / nummerOfCatalogsPerPage;
			if((mCatalogs.size() % nummerOfCatalogsPerPage) != 0){
				rows++;
			}
			
			for(int i=0;i<rows;i++){
				
				 LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 LinearLayout CatalogRow = (LinearLayout)inflater.inflate(R.layout.catalogrow, null);
				 ImageView cat1 = (ImageView)CatalogRow.findViewById(R.id.catalog1);
				 ImageView cat2 = (ImageView)CatalogRow.findViewById(R.id.catalog2);
				 ImageView cat3 = (ImageView)CatalogRow.findViewById(R.id.catalog3);
				 ImageView cat4 = null;
				 if(mResponse.isTablet == true){
					 cat4 = (ImageView)CatalogRow.findViewById(R.id.catalog4);
				 }
				 
				 catalog catalog1 = null;
				 // Row i covers indexes perPage*i to perPage*i+perPage-1. With 7 catalogs on a
				 // phone, row 2 holds only index 6, so catalog2 and catalog3 stay null.
				 if(mCatalogs.size() > (nummerOfCatalogsPerPage*i)){
					 catalog1 = mCatalogs.get(nummerOfCatalogsPerPage*i);
				 }
				 catalog catalog2 = null;
				 if(mCatalogs.size() > (nummerOfCatalogsPerPage*i)+1){
					 catalog2 = mCatalogs.get(nummerOfCatalogsPerPage*i+1);
				 }
				 catalog catalog3 = null;
				 if(mCatalogs.size() > (nummerOfCatalogsPerPage*i)+2){
					 catalog3 = mCatalogs.get(nummerOfCatalogsPerPage*i+2);
				 }
				 catalog catalog4 = null;
				 if(mResponse.isTablet == true && (mCatalogs.size() > (nummerOfCatalogsPerPage*i)+3)){
					 catalog4 = mCatalogs.get(nummerOfCatalogsPerPage*i+3);
				 }
				 
				 View.OnClickListener onCatalogClick = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag is the catalog's position in mCatalogs, not its position in
							// the row.
							int catalogNr = (Integer) v.getTag();
							CatalogDetail(catalogNr);
						}
					};
			      
					if(catalog1 != null){
						cat1.setTag(nummerOfCatalogsPerPage*i);
						cat1.setOnClickListener(onCatalogClick);
									
						
						File imgFile = null;
						// A downloaded catalog shows previewImageRetinaLink; any other value,
						// including null, shows previewImageRetinaNewLink.
						if(catalog1.isDownloaded != null && catalog1.isDownloaded.equals("YES")){
							//load retina preview image
							imgFile = new  File(catalog1.previewImageRetinaLink);
				        }
				        else{
				        	//load new retina preview image
				        	imgFile = new  File(catalog1.previewImageRetinaNewLink);
				        }
						
						// A missing file leaves the image view empty but still clickable.
						if(imgFile.exists()){
					        Bitmap Image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					        cat1.setImageBitmap(Image);
					    }
						else{
							Log.e("Catalog", "Image doesnt exist");
						}
					}
					
					if(catalog2 != null){
						cat2.setTag(nummerOfCatalogsPerPage*i+1);
						cat2.setOnClickListener(onCatalogClick);
									
						
						File imgFile = null;
						if(catalog2.isDownloaded != null && catalog2.isDownloaded.equals("YES")){
							//load retina preview image
							imgFile = new  File(catalog2.previewImageRetinaLink);
				        }
				        else{
				        	//load new retina preview image
				        	imgFile = new  File(catalog2.previewImageRetinaNewLink);
				        }
						
						if(imgFile.exists()){
					        Bitmap Image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					        cat2.setImageBitmap(Image);
					    }
					}else{
						// An empty slot still takes at least 188 pixels of width, so the filled
						// slots keep the same layout as in a full row.
						cat2.setMinimumWidth(188);
					}
					
					if(catalog3 != null){
						cat3.setTag(nummerOfCatalogsPerPage*i+2);
						cat3.setOnClickListener(onCatalogClick);
									
						File imgFile = null;
						if(catalog3.isDownloaded != null && catalog3.isDownloaded.equals("YES")){
							//load retina preview image
							imgFile = new  File(catalog3.previewImageRetinaLink);
				        }
				        else{
				        	//load new retina preview image
				        	imgFile = new  File(catalog3.previewImageRetinaNewLink);
				        }
						
						if(imgFile.exists()){
					        Bitmap Image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					        cat3.setImageBitmap(Image);
					    }
					}else{
						cat3.setMinimumWidth(188);
					}
					
					if(catalog4 != null){
						cat4.setTag(nummerOfCatalogsPerPage*i+3);
						cat4.setOnClickListener(onCatalogClick);
									
						File imgFile = null;
						if(catalog4.isDownloaded != null && catalog4.isDownloaded.equals("YES")){
							//load retina preview image
							imgFile = new  File(catalog4.previewImageRetinaLink);
				        }
				        else{
				        	//load new retina preview image
				        	imgFile = new  File(catalog4.previewImageRetinaNewLink);
				        }
						
						if(imgFile.exists()){
					        Bitmap Image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					        cat4.setImageBitmap(Image);
					    }
					}else if(mResponse.isTablet == true){
						cat4.setMinimumWidth(188);
					}
					
					// Rows are appended to what is already there; reloadCatalog clears the view
					// first so rows don't repeat.
					LinearLayout  view = (LinearLayout)mView.findViewById(R.id.catalogView);
			        view.addView(CatalogRow);
			}
			
			catalogDataSource.close();	
		}
		
		//Shows disclaimer and propper detailed view
		public void CatalogDetail( int CatalogNr){
			this.selectedCatalog = mCatalogs.get(CatalogNr);
			this.selectedCatalogNr = CatalogNr;
			
			
			// Opens the catalog only if it is marked "YES" and has a local path. Otherwise it
			// passes the catalog size and this fragment to the controller.
			if(this.selectedCatalog.isDownloaded != null && this.selectedCatalog.isDownloaded.equals("YES") && this.selectedCatalog.localLink != null){
				//display catalog
				displayCatalog(this.selectedCatalog);
			}
			else{
				mResponse.getCatalogQuestion(this.selectedCatalog.datasize, this);
			}
		}
		
		//download the given catalog
		public void downloadCatalog (){
			// Without a connection, only a message is shown and no task is started.
			if(mResponse.hasInternet()){
				mResponse.startProgress(mContext.getString(R.string.catalogdownloadinghud));
				
				DownloadCatalogTask catalogTask = new DownloadCatalogTask(mResponse, mContext, this.selectedCatalog);
		        // The task gets the selected catalog and its index in the list.
		        catalogTask.execute(this.selectedCatalogNr);
			}
			else{
				//Display no Internet Message
				mResponse.showMessage(mContext.getString(R.string.noInternet));
			}
		}
		
		//Displays the PDF of the catalog
		public void displayCatalog(catalog displayCatalog){
			File file = new File(displayCatalog.localLink);  
			
			Uri pdf = Uri.fromFile(file);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Asks the system for an app that views PDFs. FLAG_ACTIVITY_NO_HISTORY keeps the
			// viewer out of the back stack. Failure to start it is caught and reported as a
			// message.
			intent.setDataAndType(pdf, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			
			try
			{
			       Intent gIntent = Intent.createChooser(intent,"Choose a PDF viewer...");
			       startActivity(gIntent);
			}
			catch(Exception e){
				mResponse.showMessage("No Application to Open a PDF found!");
			}  
		}
		
		//Is called if Download of the catalog with index was succefully
		public void updatedCatalog(catalog updatedCatalog, int index){
			mResponse.stopProgress();
			// Replaces the entry at the downloaded index. reloadCatalog then clears the rows and
			// rebuilds them from the database through loadCatalogs.
			this.mCatalogs.set(index, updatedCatalog);
			//reload catalog
			reloadCatalog();
			//now open Catalog
			displayCatalog(updatedCatalog);
		}
		
		//Rebuilds the catalog view
		public void reloadCatalog(){
			LinearLayout  view = (LinearLayout)mView.findViewById(R.id.catalogView);
			view.removeAllViews();
			
			loadCatalogs();
		}
}
