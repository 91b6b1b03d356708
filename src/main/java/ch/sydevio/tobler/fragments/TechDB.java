/*
 * Searches a remote technical-document database, shows the results as a paged list and downloads
 * or opens a chosen document. searchTechdb starts a SearchTechDBTask with the search text and a
 * page number. The page comes back through techDBResponse, and addResult turns each Document into
 * a row map for the adapter. A row or icon tap goes through getDocumentDetails, which either opens
 * an already stored file or starts a DownloadDocumentTask whose result arrives in
 * downloadFinished. The current item, its FileInfo and the open-after-download flag are fields
 * shared across that asynchronous gap. mResult and mListMap must stay aligned by position, because
 * taps index both lists.
 */
package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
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
import ch.sydevio.tobler.task.DownloadDocumentTask;
import ch.sydevio.tobler.task.SearchTechDBTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the technical document database and displays the results.
 */
public class TechDB extends Fragment {

    /**
     * Map keys for one result row; mapFrom pairs them in order with the view ids in mapTo.
     */
    private static final String TECHDB_NAME = "name";
    private static final String TECHDB_MAIN = "main";
    private static final String TECHDB_INFO = "info";
    private static final String TECHDB_ICON = "icon";

    //---- Context ----
    private DatabaseHelper mDatabaseHelper = null;
    /**
     * Local records of documents, looked up by language followed by document name.
     */
    private FileInfoDataSource mFileInfoDataSource = null;
    private View mView = null;
    private Context mContext = null;

    //---- Views ----
    private EditText mSearch = null;

    //---- Variables ----
    private String mLastSearch = "";    // save last search
    /**
     * Zero-based page index sent with the search; it is reset to 0 whenever the search text
     * changes.
     */
    private int mLastPage = 0;          // save last page

    //---- Response Controller ----
    private ResponseController mResponse = null;

    //---- RestServices ----
    private RestSerivces mRestServices = null;

    //---- Logic ----
    public List<Document> mResult = null;
    public TextView mHintText = null;
    public ListView mResultDisplay = null;
    public TechDBAdapter mResultAdapter = null;
    /**
     * Item, local record and open flag of the last tap, kept so downloadFinished can finish the
     * work that getDocumentDetails started.
     */
    public Document mCurrentTechDBItem = null;
    public FileInfo mCurrentFileInfo = null;
    public boolean mOpenDocumentAfterDownload = false;

    //---- List View Over ---
    public List<Map<String, String>> mListMap = new ArrayList<>();
    public String[] mapFrom = null;
    public int[] mapTo = null;

    /**
     * Creates a new instance
     */
    public static TechDB newInstance(ResponseController responseController, Context ctx) {
        // The controller, context and data helpers are only set here, so the fragment must be
        // built through this method before onCreateView or a search runs.
        TechDB myFragment = new TechDB();
        myFragment.mResponse = responseController;
        myFragment.mContext = ctx;
        // The same helper backs the FileInfoDataSource created below.
        myFragment.mDatabaseHelper = DatabaseHelper.getHelper(ctx);

        //---- Create Service Helpers ----
        myFragment.mRestServices = new RestSerivces();
        myFragment.mFileInfoDataSource = new FileInfoDataSource(myFragment.mDatabaseHelper);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("TechDB", "Start TechDB");
        mView = inflater.inflate(R.layout.techdb, container, false);

        //---- TechDB Stuff Screen ----
        mSearch = (EditText) mView.findViewById(R.id.searchTechDB);
        mHintText = (TextView) mView.findViewById(R.id.techdbHint);
        mResultDisplay = (ListView) mView.findViewById(R.id.techdbRow);
        mResultDisplay.setDivider(null);
        mapFrom = new String[]{TECHDB_NAME, TECHDB_MAIN, TECHDB_INFO, TECHDB_ICON};
        mapTo = new int[]{R.id.techdbRowTitle, R.id.techdbRowMain, R.id.techdbRowInfo, R.id.techdbRowIcon};
        mResultAdapter = new TechDBAdapter(mContext, mListMap, R.layout.techdbitem, mapFrom, mapTo);
        mResultAdapter.setImageViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position comes from the icon's tag, so the adapter must tag each icon
                // with its Integer row index or this cast fails.
                final int position = (Integer) v.getTag();
                Log.d("Document Name", (String) ((HashMap) mResultDisplay.getItemAtPosition(position)).get(TECHDB_NAME));
                // true marks a favourite toggle rather than an open request.
                getDocumentDetails(position, true);
            }
        });
        // Hides the description line when its value is empty, then returns false so the adapter
        // still binds the text itself.
        SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object object, String value) {
                if (view.getId() == R.id.techdbRowMain) {
                    TextView main = (TextView) view;
                    if (value.equals("")) {
                        main.setVisibility(View.GONE);
                    } else {
                        main.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        };
        mResultAdapter.setViewBinder(binder);
        mResultDisplay.setAdapter(mResultAdapter);

        //---- Load more handling ----
        mResultDisplay.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Doesnt matter
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                Log.d("Scroll State", "first " + firstVisibleItem + " visible " + visibleItemCount + " total " + totalItemCount);
                // Loading more is only tried while the row count is a multiple of 20, that is,
                // while the last page came back full. With 27 rows the last page was short and
                // nothing more is requested. With 0 rows lastItem stays below 19, so no request is
                // made.
                if (totalItemCount % 20 == 0) {
                    int lastItem = firstVisibleItem + visibleItemCount;
                    // Index of the last row the loaded pages can hold. With mLastPage 0 this is
                    // 19, so scrolling until first+visible reaches 19 (for example 12 + 7), or
                    // jumping past it, asks for page 1.
                    int currentPossibleLast = (mLastPage * 20) + 19;
                    if (lastItem >= currentPossibleLast) {
                        searchTechdb();
                    }
                }
            }
        });

        mResultDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                //---- Open document ----
                Log.d("Document Name", (String) ((HashMap) mResultDisplay.getItemAtPosition(position)).get(TECHDB_NAME));
                getDocumentDetails(position, false);
            }
        });

        //---- Search Action EditText handler ----
        mSearch.setSingleLine();
        mSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("String", event.toString());
                // Only the key-down event searches, so a single Enter press does not run two
                // searches. Consuming it also keeps Enter out of the text.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            searchTechdb();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // When the view is rebuilt while rows are still held in mListMap, the hint would otherwise
        // cover the old results.
        if (mListMap.size() != 0) {
            mHintText.setVisibility(View.GONE);
        }

        return mView;
    }


    /**
     * If internet and length of search, Start the progress loader and start the async task
     */
    public void searchTechdb() {
        // Repeating the same text asks for the next page, so Enter on an unchanged search loads
        // more instead of restarting. New text starts again at page 0.
        if (mResponse.hasInternet()) {
            String currentSearch = mSearch.getText().toString();
            // At least three characters are needed: "ab" is rejected with a message, while "abc"
            // searches.
            if (currentSearch.length() > 2) {
                if (mLastSearch.equals(currentSearch)) {
                    mLastPage++;
                    mResponse.startProgress(mContext.getString(R.string.searching));
                } else {
                    mLastPage = 0;
                    mResponse.startProgress(mContext.getString(R.string.searching));
                }
                mLastSearch = currentSearch;
                SearchTechDBTask searchTechDBTask = new SearchTechDBTask(mRestServices, mResponse);
                // The task takes both arguments as strings, so the page number is sent as text.
                searchTechDBTask.execute(currentSearch, "" + mLastPage);

                //---- Remove Keyboard ----
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
            } else {
                mResponse.showMessage(mContext.getString(R.string.techdbsearchstringtoshortmessage));
            }
        } else {
            mResponse.showMessage(mContext.getString(R.string.noInternet));
        }
    }

    /**
     * Handles the search result; the first page replaces the list, later pages are appended
     */
    public void techDBResponse(List<Document> result) {
        // Stop progress
        mResponse.stopProgress();
        // Page 0 replaces both the row maps and mResult. Later pages are appended to mResult here
        // and to the rows by addResult, which keeps the two lists aligned.
        if (mLastPage == 0) {
            // If last Page was 0, than reset whole search
            mListMap.clear();
            mResultAdapter.notifyDataSetChanged();
            mResult = result;
            if (mResult == null) {
                // Nothing to page on: the same text searched again starts at page 0.
                mLastSearch = "";
                mResponse.showMessage(mContext.getString(R.string.techdbnoresultsmessage));
            }
        } else {
            // A null later page adds nothing to mResult, and addResult then only refreshes the
            // list.
            if (result != null) {
                Log.d("TechDB items", "" + result.size());
                for (int i = 0; i < result.size(); i++) {
                    Document item = result.get(i);
                    mResult.add(item);
                }
            }
        }

        // The same list goes to addResult in both branches, so each Document added to mResult gets
        // exactly one row.
        addResult(result);
    }

    /**
     * Add result to the list.
     */
    public void addResult(List<Document> addItems) {

        // A null list leaves the rows and the hint untouched but still refreshes the list.
        if (addItems != null) {
            mHintText.setVisibility(View.GONE);
            for (int i = 0; i < addItems.size(); i++) {
                Document item = addItems.get(i);
                Map<String, String> map = new HashMap<>();
                map.put(TECHDB_NAME, item.DocumentName);
                // A null description is stored as "", so the binder hides the line. An empty
                // description puts no key at all.
                if (item.DocumentDescription != null) {
                    if (!item.DocumentDescription.equals("")) {
                        map.put(TECHDB_MAIN, item.DocumentDescription);
                    }
                } else {
                    map.put(TECHDB_MAIN, "");
                }

                //--- Check for favorit state ----
                FileInfo localFile = mFileInfoDataSource.getSingleFileInfo(item.DocumentLanguage + item.DocumentName);
                if (localFile != null) {
                    // The favourite state is stored as the string "YES"; any other value shows the
                    // inactive icon.
                    if (localFile.isFavorite.equals("YES")) {
                        map.put(TECHDB_ICON, Integer.toString(R.drawable.icon_favorit_active));
                    } else {
                        map.put(TECHDB_ICON, Integer.toString(R.drawable.icon_favorit));
                    }
                } else {
                    map.put(TECHDB_ICON, Integer.toString(R.drawable.icon_favorit));
                }
                map.put(TECHDB_INFO, createInfo(item));
                mListMap.add(map);
            }
        }
        mResultAdapter.notifyDataSetChanged();
    }

    /**
     * Get details for one document
     */
    public void getDocumentDetails(int position, Boolean changeFavorite) {
        //---- Get data Item in from search result ----
        mCurrentTechDBItem = mResult.get(position);

        //---- Search for local entry ----
        mCurrentFileInfo = mFileInfoDataSource.getSingleFileInfo(mCurrentTechDBItem.DocumentLanguage + mCurrentTechDBItem.DocumentName);

        // A new record is not stored yet; downloadFinished inserts it once its local path is
        // known.
        if (mCurrentFileInfo == null) {
            //---- If no item exists, create it ----
            mCurrentFileInfo = new FileInfo();
            mCurrentFileInfo.name = mCurrentTechDBItem.DocumentLanguage + mCurrentTechDBItem.DocumentName;
            mCurrentFileInfo.main = mCurrentTechDBItem.DocumentDescription;
            mCurrentFileInfo.size = mCurrentTechDBItem.DocumentSize;
            mCurrentFileInfo.info = createInfo(mCurrentTechDBItem);
            mCurrentFileInfo.local = "";
            mCurrentFileInfo.url = "";
            mCurrentFileInfo.isFavorite = "NO";
        }

        // The favourite change is shown right away by swapping the icon in the row map and
        // refreshing the adapter.
        if (changeFavorite) {
            //---- Change the favorite information ----
            //---- No display here ----
            mOpenDocumentAfterDownload = false;
            Map<String, String> MapedItem = mListMap.get(position);
            MapedItem.remove(TECHDB_ICON);

            //---- Change favorit state ----
            if (mCurrentFileInfo.isFavorite.equals("YES")) {
                mCurrentFileInfo.isFavorite = "NO";
                MapedItem.put(TECHDB_ICON, Integer.toString(R.drawable.icon_favorit));
            } else {
                mCurrentFileInfo.isFavorite = "YES";
                MapedItem.put(TECHDB_ICON, Integer.toString(R.drawable.icon_favorit_active));
            }
            mResultAdapter.notifyDataSetChanged();
        } else {
            //---- Display this Document ----
            mOpenDocumentAfterDownload = true;
        }

        //---- If Local not exists, download the item ----
        if (mCurrentFileInfo.local.equals("")) {
            //---- Search for correct language ----
            if (mCurrentTechDBItem.DocumentLanguage.equals("deutsch")) {
                mCurrentFileInfo.url = mCurrentTechDBItem.DocumentLinkDe;
            } else if (mCurrentTechDBItem.DocumentLanguage.equals("franzoesisch")) {
                mCurrentFileInfo.url = mCurrentTechDBItem.DocumentLinkFr;
            } else if (mCurrentTechDBItem.DocumentLanguage.equals("italienisch")) {
                mCurrentFileInfo.url = mCurrentTechDBItem.DocumentLinkIt;
            } else {
                mCurrentFileInfo.url = mCurrentTechDBItem.DocumentLinkMulti;
            }
            downloadDocument();
        } else {
            //---- If already local, update it and display it unless only the favorite changed ----
            mFileInfoDataSource.updateFileInfo(mCurrentFileInfo, mCurrentFileInfo);
            if (!changeFavorite) {
                displayDocument();
            }
        }
    }

    /**
     * Document not stored locally, download the document
     */
    public void downloadDocument() {
        // Uses mCurrentFileInfo.url and the language-plus-name key as the task arguments.
        mResponse.startProgress(mContext.getString(R.string.catalogdownloadinghud));
        DownloadDocumentTask documentTask = new DownloadDocumentTask(mResponse, mContext);
        documentTask.execute(mCurrentFileInfo.url, (mCurrentTechDBItem.DocumentLanguage + mCurrentTechDBItem.DocumentName));
    }

    /**
     * If the document download is finished
     */
    public void downloadFinished(String localPath) {
        mResponse.stopProgress();
        mCurrentFileInfo.local = localPath;
        mFileInfoDataSource.insertFileInfo(mCurrentFileInfo);

        //---- Open Document if asked for it ----
        if (mOpenDocumentAfterDownload) {
            displayDocument();
        }
    }

    /**
     * Display created and loaded document
     */
    public void displayDocument() {
        // Opens the local file as a PDF through a chooser. NO_HISTORY keeps the viewer out of the
        // back stack once the user leaves it.
        File file = new File(mCurrentFileInfo.local);
        Uri pdf = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdf, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // If starting the activity throws, the user sees a message instead of the fragment
        // failing.
        try {
            startActivity(Intent.createChooser(intent, "Choose a PDF viewer..."));
        } catch (Exception e) {
            mResponse.showMessage("No Application to Open a PDF found!");
        }
    }

    /**
     * Creates the text information
     */
    public String createInfo(Document document) {
        // Builds the row info line from type, size and language. For example, type "PDF", size
        // "1.2 MB" and language "deutsch" give "PDF, 1.2 MB | deutsch".
        return document.DocumentType + ", " + document.DocumentSize + " | " + document.DocumentLanguage;
    }
}
