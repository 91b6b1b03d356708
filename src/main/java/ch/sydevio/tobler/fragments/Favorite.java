package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.adapters.TechDBAdapter;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.Document;
import ch.sydevio.tobler.data.FileInfo;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.database.FileInfoDataSource;
import ch.sydevio.tobler.services.RestSerivces;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This class lists the locally stored favorite documents of the TechDB.
 * A document can be opened or removed from the favorites.
 */
public class Favorite extends Fragment{

	private DatabaseHelper		mDatabaseHelper = null;
	private FileInfoDataSource	mFileInfoDataSource = null;
	
	private View				mView = null;
	private Context				mContext = null;
	
	private ResponseController	mResponse = null;
	private RestSerivces  		mRestServices = null;

	private String				mLastSearch = "";
	private int					mLastPage = 0;
	
	public List<FileInfo> 		mFavoriteItems = null;
	public TextView				mHintText = null;	
    public ListView				mResultDisplay = null;

	public TechDBAdapter		mResultAdapter = null;
	public Document				mCurrentTechDBItem = null;
	public FileInfo				mCurrentFileInfo = null;
	
	public boolean				mOpenDocumentAfterDownload = false;
    public List<Map<String, String>> mListMap = null;
	public String[]				mapFrom = null;
	public int[]				mapTo = null;
	
	private static final String TECHDB_NAME = "name";
	private static final String TECHDB_MAIN = "main";
	private static final String TECHDB_INFO = "info";
	private static final String TECHDB_ICON = "icon";

    /**
     * Helper, data source and controller are set only here, so create the fragment through this
     * method.
     */
    public static Favorite newInstance(ResponseController responseController, Context ctx) {
        Favorite myFragment = new Favorite();
        myFragment.mResponse = responseController;
        myFragment.mContext = ctx;

    	myFragment.mDatabaseHelper = DatabaseHelper.getHelper(ctx);
    	myFragment.mRestServices = new RestSerivces();
    	
    	myFragment.mFileInfoDataSource = new FileInfoDataSource(myFragment.mDatabaseHelper);
    	
        return myFragment;
    }
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("Catalog", "Start Catalog");
		mView = inflater.inflate(R.layout.favorite, container, false);
		mResultDisplay = (ListView) mView.findViewById(R.id.favoriteRow);
		mResultDisplay.setDivider(null);

		/* this fixed list of texts used to fill the list view */		
    	mapFrom = new String[] {TECHDB_NAME, TECHDB_MAIN, TECHDB_INFO, TECHDB_ICON};
    	// mapFrom and mapTo pair by index: the n-th key fills the n-th view.
    	mapTo = new int[] {R.id.techdbRowTitle, R.id.techdbRowMain, R.id.techdbRowInfo, R.id.techdbRowIcon};
        
    	/* one map per row fills the listview */
    	mListMap = new ArrayList<Map<String, String>>();
    	
    	/* instead of the normal simple adapter, we will use a custom adapter to use an onClickListener with custom pictures */
    	mResultAdapter = new TechDBAdapter(mContext, mListMap, R.layout.techdbitem, mapFrom, mapTo);
    	// The icon's tag holds the row position. A click on the icon removes the document from the
    	// favorites instead of opening it.
    	mResultAdapter.setImageViewListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	int position = (Integer) v.getTag();
	        	getDocumentDetails(position, true);
	        }
    	});

    	/* the viewbinder hides the main text when it is empty */
		SimpleAdapter.ViewBinder viewBind = new SimpleAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Object object,
	                String value) {
				// This only toggles the visibility of the main text. Returning false lets
				// SimpleAdapter still set the text itself.
				if(view.getId() == R.id.techdbRowMain){
					final TextView textview = (TextView) view;
						if(value.equals("")){
							textview.setVisibility(View.GONE);
						}else{
							textview.setVisibility(View.VISIBLE);
						}
					return false;
				}
				return false; 
			}
		};
		mResultAdapter.setViewBinder(viewBind);

		mResultDisplay.setAdapter(mResultAdapter);

		mResultDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	getDocumentDetails(position, false);
            }
        });
		// mFavoriteItems and mListMap stay index-aligned: row n shows item n, and
		// getDocumentDetails relies on that.
		mFavoriteItems = mFileInfoDataSource.getAllFileInfo(true);
		loadFavorite(mFavoriteItems);
		
		return mView;
	}

	/*
	 * This method adds the given favorites to mListMap and refreshes the list.
	 */
    private void loadFavorite(List<FileInfo> AddItems){
    	
    	if( AddItems != null){
	    	for(int i=0; i < AddItems.size(); i++){
	    		
	    		FileInfo item = AddItems.get(i);
	    		// The shown name leaves the stored name, which identifies the row, as it is.
	    		String name = item.name;
				
	    		try{
		    		// The language is the info text from two characters after "|" onwards, so "PDF
		    		// | de" gives "de", which is then removed from the shown name. Without a "|",
		    		// indexOf returns -1 and everything after the first character is used. A null
		    		// info or name falls into the catch and leaves the name unchanged.
		    		String language = item.info.substring(item.info.indexOf("|") + 2);
		    		name = item.name.replace(language, "");
	    		}catch(Exception ex){
	    			Log.d("Document Name", "Language cannot be removed");
	    		}
	    		
	    		Map<String, String> map;
	    		map = new HashMap<String, String>();
	    		map.put(TECHDB_NAME, name);
	
	    		// A null main maps to an empty string, while a non-null empty main leaves the key
	    		// out.
	    		if(item.main != null){
					if(!item.main.equals(""))
						map.put(TECHDB_MAIN, item.main);
	    		}
	    		else
	    			map.put(TECHDB_MAIN, "");
	
	    		// The icon resource id is stored as a string because the row maps hold only
	    		// strings.
	    		map.put(TECHDB_ICON, Integer.toString(R.drawable.icon_favorit_active));
	    		map.put(TECHDB_INFO, item.info);
	    		
	    		mListMap.add(map);
	    	}
    	}
    	
    	mResultAdapter.notifyDataSetChanged();
    }		
    

    public void getDocumentDetails(int position, Boolean changeFavorite){

    	mCurrentFileInfo = mFavoriteItems.get(position);

		if(changeFavorite){
			// Removing at the same position from both lists keeps them aligned for later clicks.
			mListMap.remove(position);
			mFavoriteItems.remove(mCurrentFileInfo);

			mCurrentFileInfo.isFavorite = "NO";
			// The same object, with its stored name, is passed as both the old and the new record.
			mFileInfoDataSource.updateFileInfo(mCurrentFileInfo, mCurrentFileInfo);
			mResultAdapter.notifyDataSetChanged();
		}else{
			displayDocument();
		}
    }    
    
    public void displayDocument(){
		File file = new File(mCurrentFileInfo.local);
        Uri pdf = Uri.fromFile(file);
        
		Intent intent = new Intent(Intent.ACTION_VIEW);        
        intent.setDataAndType(pdf,"application/pdf");
        
        // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);        
        
        // If the viewer cannot be started, the user gets a message instead.
        try {
        	startActivity(Intent.createChooser(intent, "Choose a PDF viewer..."));    
        } catch (Exception ex) {
              mResponse.showMessage("No Application to Open a PDF found!");
        }        
    }
}
