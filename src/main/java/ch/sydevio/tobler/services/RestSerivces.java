/*
 * Wraps the app's remote HTTP calls behind plain methods. Three static Retrofit adapters each
 * point at one base endpoint: two parse XML through SimpleXML, and one uses Retrofit's default
 * converter. Each public method builds a proxy from the matching inner interface, makes a blocking
 * call, and returns null on failure instead of throwing. The login call keeps the returned session
 * id in the instance, and getUserdata sends that id, so on one instance checkLogin must succeed
 * first.
 */
package ch.sydevio.tobler.services;

import ch.sydevio.tobler.data.CatalogData;
import ch.sydevio.tobler.data.InstallateurData;
import ch.sydevio.tobler.data.LoginResponse;
import ch.sydevio.tobler.data.MarcheData;
import ch.sydevio.tobler.data.NewsItem;
import ch.sydevio.tobler.data.RegionalcenterData;
import ch.sydevio.tobler.data.TechDBData;
import ch.sydevio.tobler.data.UserDetail;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.SimpleXMLConverter;
import retrofit.http.GET;
import retrofit.http.Query;

public class RestSerivces {
	
	// Static Attributes
	private static final String Swisscom_URL      = System.getProperty("tobler.swisscom.url", "http://203.0.113.10:8080");
	private static final String Tobler_URL        = System.getProperty("tobler.url", "http://www.building-services.example/");
	private static final String FIS_URL           = System.getProperty("tobler.fis.url", "https://www.webshop.example/m(====)/");
	
	// Attributes
	private 			  String mSid              = null;
	
	// Adapter for connection
	public static RestAdapter restXMLSwisscomAdapter = new RestAdapter.Builder().setEndpoint(Swisscom_URL).setConverter(new SimpleXMLConverter()).build();
	public static RestAdapter restXMLToblerAdapter   = new RestAdapter.Builder().setEndpoint(Tobler_URL).setConverter(new SimpleXMLConverter()).build();
	/**
	 * This adapter has no converter set, so responses go through Retrofit's default converter
	 * instead of SimpleXML.
	 */
	public static RestAdapter restJsonFisAdapter     = new RestAdapter.Builder().setEndpoint(FIS_URL).build();
	
	/**
	 * Returns the news list for the given language. Any exception is printed and yields null, so
	 * callers must check for null.
	 */
	public List<NewsItem>  getNews(String Local) {
		iToblerService services = restXMLToblerAdapter.create(iToblerService.class);
		List<NewsItem>  output  = null;
		
		try {
			output = services.news(Local);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * Uses the first XML adapter, unlike the other catalog-style lookups here. Failure returns
	 * null.
	 */
	public CatalogData getCatalogs(String Lang) {
		iCatalogService services = restXMLSwisscomAdapter.create(iCatalogService.class);
		CatalogData     output   = null;
		
		try{
			output = services.catalog(Lang);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return output;
	}
	
	public RegionalcenterData getRegionalcenter(String language) {
		iRegionalCenterService services     = restXMLToblerAdapter.create(iRegionalCenterService.class);
		RegionalcenterData     output       = null;
		
		try{
			output = services.regionalcenter(language);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return output;
	}
	
	public MarcheData getMarches(String language) {
		iMarcheService services	    = restXMLToblerAdapter.create(iMarcheService.class);
		MarcheData     output       = null;
		
		try{
			output = services.marche(language);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return output;
	}
	
	public InstallateurData getInstallateur(String language) {
		iInstallateurService services     = restXMLToblerAdapter.create(iInstallateurService.class);
		InstallateurData     output       = null;
		
		try{
			output = services.installateur(language);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return output;
	}
	
	/**
	 * Returns a search page URL carrying the session and language, or null when the call fails or
	 * the status is not "OK". On success the session id is also stored for later user data
	 * requests.
	 */
	public String checkLogin(String Username, String Password) {
		String         output   = null;
		iUserServices  services = restJsonFisAdapter.create(iUserServices.class);
		LoginResponse  response = null;
		
		try {
			response = services.getLoginInformation("LOGIN", Username, Password);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		if(response != null && response.status.equals("OK")) {
			output = FIS_URL+"search.html?sid="+response.sid+"&langu="+response.langu_iso+"&pagepath=/m(bD1kZSZjPTIwMCZ3PTI4OTIxNjAlMjA_)&scan=on";
			mSid   = response.sid;
		}
		
		return output;
	}
	
	/**
	 * Sends the session id stored by the last successful checkLogin. Before that, the id sent is
	 * null.
	 */
	public UserDetail getUserdata() {
		iUserServices  services     = restJsonFisAdapter.create(iUserServices.class);
		UserDetail     output       = null;
		try {
			output = services.getUserData("SUPPORTDATA", mSid);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * Only RetrofitError is caught here. The HTTP status is printed when a response exists, and
	 * null is returned. Other exceptions reach the caller.
	 */
	public TechDBData searchTechDB(String DocumentSearch, String page) {
		iToblerService services     = restXMLToblerAdapter.create(iToblerService.class);
		TechDBData     output		= null;
		
		try {
			output = services.techdb(DocumentSearch, page);
		}catch(RetrofitError e) {
			// Network errors come without a response
			if(e.getResponse() != null) {
				System.out.println(e.getResponse().getStatus());
			}
		}
		return output;
	}
	
	
	// Interfaces
	interface iCatalogService {
		@GET("/AMPFTP-war/webresources/ch.swisscom.sap.mobile.ampftp.pao.catalog")
		public CatalogData catalog(@Query("lang") String Lang);
	}
	
	interface iToblerService {
		@GET("/zusatzdaten/xml_export/news.html")
		public List<NewsItem>  news(@Query("lang") String Lang);
		@GET("/tech_db/xml_request/index.html")
		public TechDBData     techdb(@Query("DocumentSearch") String DocumentSearch, @Query("page") String page);
	}
	
	interface iRegionalCenterService {
		@GET("/xml/xml_export/regionalcenter.xml")
		public RegionalcenterData regionalcenter(@Query("lang") String Lang);
	}
	
	interface iMarcheService {
		@GET("/xml/xml_export/marches.xml")
		public MarcheData marche(@Query("lang") String Lang);
	}
	
	interface iInstallateurService {
		@GET("/xml/xml_export/installateure.xml")
		public InstallateurData installateur(@Query("lang") String Lang);
	}
	
	/**
	 * Both calls pick the server action through the "event" parameter: "LOGIN" for the login check
	 * and "SUPPORTDATA" for user data.
	 */
	interface iUserServices {
		@GET("/login_events.ws")
		public LoginResponse getLoginInformation(@Query("event") String event, @Query("s_username") String Username, @Query("s_password") String Password);
		
		@GET("/user_data.ws")
		public UserDetail getUserData(@Query("event") String event, @Query("sid") String sid);
	}
}
