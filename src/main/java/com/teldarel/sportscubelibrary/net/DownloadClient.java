package com.teldarel.sportscubelibrary.net;

import android.util.Log;

import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.util.SportsCubeLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This client is used to download the content from the Sports Cube API.
 */
public class DownloadClient {
	
	/** Httpclient instance that downloads the resource. */
	private DefaultHttpClient httpClient;
	
	/** Sports Cube host. */
	private String host;
	
	/** Log Tag. */
	private static final String DOWNLOAD_CLIENT_LOG_TAG = "Sports Cube Download Client";
	
	/** Timeout limit. */
	private static final int TIMEOUT_LIMIT = 30000;
	
	/**
	 * Constructor.
	 * @param host host of the Sports Cube API. 
	 * @param username username of the Sports Cube API.
	 * @param password password of the Sports Cube API.
	 */
	public DownloadClient(String host, String username, String password) {
		this.host = host;
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_LIMIT);
		
		httpClient = new DefaultHttpClient(httpParameters);
		httpClient.getCredentialsProvider().setCredentials(new AuthScope(this.host, AuthScope.ANY_PORT), new UsernamePasswordCredentials(username,password));
		
		SportsCubeLog.log(Log.INFO, DOWNLOAD_CLIENT_LOG_TAG, "Download client initialized");
	}
	
	/**
	 * Downloads the content of a JSON from the Sports Cube API.
	 * @param id json id
	 * @return json as text
	 * @throws SportsCubeApiException 
	 *         thrown if something goes wrong
	 */
	public String downloadJsonText(String id) throws SportsCubeApiException {
		
		// Input check.
		if(host == null) {
			SportsCubeLog.log(Log.ERROR, DOWNLOAD_CLIENT_LOG_TAG, "Download client's host not initialized");
			throw new SportsCubeApiException("Download client error: host", SportsCubeApiException.Code.CODE_INTERNAL_PROBLEM);
		}
		if(id == null || id.equals("")) {
			SportsCubeLog.log(Log.ERROR, DOWNLOAD_CLIENT_LOG_TAG, "JSON ID is null or invalid");
			throw new SportsCubeApiException("Download client error: id", SportsCubeApiException.Code.CODE_INTERNAL_PROBLEM);
		}
		
		// Create link and start downloading json.
		String link = "https://" + host + id;
		SportsCubeLog.log(Log.INFO, DOWNLOAD_CLIENT_LOG_TAG, "Download client requesting: " + link);
		
		Date begin = new Date();
		String jsonText = download(link);
		SportsCubeLog.log(Log.DEBUG, id + " downloaded");
		Date end = new Date(); 
		SportsCubeLog.log(Log.INFO, DOWNLOAD_CLIENT_LOG_TAG, "Download client finished: " + link);
		SportsCubeLog.log(Log.INFO, DOWNLOAD_CLIENT_LOG_TAG, "Download time: " + String.valueOf(end.getTime() - begin.getTime()));
		
		return jsonText;
	}

	/**
	 * Make request to the API with the link, and get the response.
	 * @param link url of the api call
	 * @return response string
	 * @throws SportsCubeApiException 
	 *         thrown if the request fails
	 */
	private String download(String link) throws SportsCubeApiException {
		try {
			HttpResponse httpResponse = httpClient.execute(new HttpGet(link));
			HttpEntity httpEntity = httpResponse.getEntity();
	        InputStream inputStream = httpEntity.getContent();
	        String text = convertInputStreamToString(inputStream);
	        // An error status carries an error page, not the JSON asked for.
	        int status = httpResponse.getStatusLine().getStatusCode();
	        if (status >= HttpStatus.SC_BAD_REQUEST) {
	        	throw new SportsCubeApiException("Download client error: status " + status, SportsCubeApiException.Code.CODE_INVALID_JSON);
	        }
	        return text;
		} catch(SportsCubeApiException e) {
			throw e;
		} catch(Exception e) {
			throw new SportsCubeApiException("Download client error: connection problem", SportsCubeApiException.Code.CODE_CONNECTION_PROBLEM);
		}
	}
	
	/**
	 * Read the input into a string.
	 * @param inputStream stream
	 * @return data string
	 * @throws Exception
	 *         thrown if something goes wrong
	 */
	private String convertInputStreamToString(InputStream inputStream) throws Exception {
	    
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";

		try {
			while ((line = bufferedReader.readLine()) != null) {
			       result += line;
			}
		} finally {
		    inputStream.close();
		}
	    return result;
	}
}
