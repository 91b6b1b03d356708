/*
 * Runs a search with two string arguments on the background thread and hands the found documents
 * to the response controller on the UI thread.
 */
package ch.sydevio.tobler.task;

import android.os.AsyncTask;

import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.Document;
import ch.sydevio.tobler.data.TechDBData;
import ch.sydevio.tobler.services.RestSerivces;

import java.util.List;

public class SearchTechDBTask extends AsyncTask<String, Void, List<Document>> {

    protected RestSerivces mRestServices = null;
    protected ResponseController mResponseController = null;

    public SearchTechDBTask(RestSerivces service, ResponseController responseController) {
        super();
        mRestServices = service;
        mResponseController = responseController;
    }

    @Override
    protected List<Document> doInBackground(String... params) {

        // Both parameters are required: the first and second argument go to the service in that
        // order.
        TechDBData response = mRestServices.searchTechDB(params[0], params[1]);
        if (response == null) {
            // A missing response reaches the controller as null.
            return null;
        }
        return response.Document;
    }

    @Override
    protected void onPostExecute(List<Document> response) {
        mResponseController.setTechDBResult(response);
    }
}
