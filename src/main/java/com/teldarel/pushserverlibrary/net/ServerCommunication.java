/*
 * Sends user registration, reset and subscription commands to a push server as HTTPS POST bodies
 * and maps each reply to success or failure. Each public command method builds a JSON string from
 * User or UserAttribute, passes it to sendCommand with an endpoint path, and logs the outcome.
 * sendCommand reads the static serverMode, which every call in the process shares, and either
 * returns a fixed result or writes the body and checks the reply. The subscription methods also
 * maintain a register the caller supplies and stores: a JSON array whose elements are attribute
 * JSON strings, returned updated.
 */
package com.teldarel.pushserverlibrary.net;

import android.util.Log;

import com.teldarel.pushserverlibrary.datamodel.User;
import com.teldarel.pushserverlibrary.datamodel.UserAttribute;
import com.teldarel.pushserverlibrary.net.datamodel.ServerCommunicationMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class ServerCommunication
{
	/**
	 * Endpoint paths are appended directly with no separator, so a host set through the property
	 * must end with a slash.
	 */
	private static final String HOST = System.getProperty("pushserver.host", "https://notify.service.example/");
	private static final String REGISTER_USER = "user/new";
	private static final String RESET_USER = "user/reset";
	private static final String ADD_SUBSCRIPTION = "user_attribute/save";
	private static final String DELETE_SUBSCRIPTION = "user_attribute/remove";

	/**
	 * Replies are compared as exact strings, so a body with other spacing or key order counts as a
	 * failure.
	 */
	private static final String RESPONSE_OK = "{\"status\":\"OK\"}";
	/**
	 * An already-saved entity is accepted as success, so saving the same entity again still
	 * reports true.
	 */
	private static final String RESPONSE_ID_EXISTS = "{\"status\":\"ERROR\",\"message\":\"This entity was already saved\"}";
	
	/**
	 * Defaults to SEND, and setMode changes it for all later calls from any caller.
	 */
	private static ServerCommunicationMode serverMode = ServerCommunicationMode.SEND;
	
	public static void setMode(ServerCommunicationMode mode)
	{
		serverMode = mode;
	}
	
	// PUBLIC **********************************************************************************************************************
	public static boolean registerId(String userId) throws JSONException
	{
		boolean register = false;
		User user = new User(userId);
		String json = user.getJson();
		Log.i("SERVER", "COMMUNICATION: REGISTERING ID:" + json);
		// True only when sendCommand accepts the reply; the JSON body is logged either way.
		if (sendCommand(REGISTER_USER, json))
		{
			Log.i("SERVER", "COMMUNICATION: ID REGISTERED:" + json);
			register = true;
		}
		else
		{
			Log.e("SERVER", "COMMUNICATION: ID REGISTRETION ERROR:" + json);
		}
		
		return register;
	}

	public static boolean resetContentRegister(String userId) throws JSONException
	{
		boolean register = false;
		User user = new User(userId);
		String json = user.getJson();
		Log.i("SERVER", "COMMUNICATION: RESETING:" + json);
		if (sendCommand(RESET_USER, json))
		{
			Log.i("SERVER", "COMMUNICATION: RESETED:" + json);
			register = true;
		}
		else
		{
			Log.e("SERVER", "COMMUNICATION: RESETING ERROR:" + json);
		}
		
		return register;
	}

	public static boolean sendInformation(String userId, String type, String value) throws JSONException
	{
		boolean send = false;
		UserAttribute attribute = new UserAttribute(userId, type, value);
		String json = attribute.getJson();
		Log.i("SERVER", "COMMUNICATION: SENDING INFORMATION: " + json);
		// Posts to the same endpoint as addSubscription, but it does not touch any register.
		if (sendCommand(ADD_SUBSCRIPTION, json))
		{
			Log.i("SERVER", "COMMUNICATION: INFORMATION SENT: " + json);
			send = true;
		}
		else
		{
			Log.e("SERVER", "COMMUNICATION: INFORMATION ERROR: " + json);
		}
		return send;
	}

	public static String addSubscription(String userId, String type, String value, String contentRegister) throws JSONException
	{
		// Stays null when the command fails, so the caller can keep its previous register
		// unchanged.
		String subscriptions = null;
		UserAttribute attribute = new UserAttribute(userId, type, value);
		String json = attribute.getJson();
		Log.i("SERVER", "COMMUNICATION: SENDING ADD ATTRIBUTE: " + json);
		if (sendCommand(ADD_SUBSCRIPTION, json))
		{
			Log.i("SERVER", "COMMUNICATION: ADD ATTRIBUTE SENT: " + json);
			JSONArray array = null;
			// A null or unparsable register starts a new empty array, so any earlier contents are
			// dropped.
			if (contentRegister != null)
			{
				try
				{
					array = new JSONArray(contentRegister);
				}
				catch (Exception e)
				{
					array = new JSONArray();
				}
			}
			else
			{
				array = new JSONArray();
			}
			// The attribute is stored as a JSON string element, not a nested object, which is why
			// the other methods cast each element to String. No duplicate check is made, so
			// subscriptionExists can be used first.
			array.put(json);
			subscriptions = array.toString();
		}
		else
		{
			Log.e("SERVER", "COMMUNICATION: ADD ATTRIBUTE ERROR: " + json);
		}
		return subscriptions;
	}

	public static String deleteSubscription(String userId, String type, String value, String contentRegister) throws JSONException
	{
		// Stays null when the command fails, the register is null, or parsing throws
		// JSONException.
		String subscriptions = null;
		UserAttribute attribute = new UserAttribute(userId, type, value);
		String json = attribute.getJson();
		Log.i("SERVER", "COMMUNICATION: SENDING DELETE ATTRIBUTE: " + json);
		if (sendCommand(DELETE_SUBSCRIPTION, json))
		{
			Log.i("SERVER", "COMMUNICATION: DELETE ATTRIBUTE SENT: " + json);
			if (contentRegister != null)
			{
				try
				{
					JSONArray list = new JSONArray(contentRegister);
					JSONArray array = new JSONArray();
					// Each entry is rebuilt from its string and compared on user id, type and
					// value. Matches are skipped and every other entry is re-serialized, so all
					// copies are removed: deleting a from [a, b, a] gives [b].
					for (int i = 0; i < list.length(); i++)
					{
						UserAttribute subscription = new UserAttribute((String) list.get(i));
						if (subscription.getUserId().equals(userId) && subscription.getType().equals(type) && subscription.getValue().equals(value))
						{
						}
						else
						{
							array.put(subscription.getJson());
						}
					}
					subscriptions = array.toString();
				}
				catch (JSONException e)
				{
					Log.e("SERVER", "COMMUNICATION: DELETE ATTRIBUTE INTERNAL ERROR: " + e.getMessage());
				}
				
			}
			else
			{
				Log.e("SERVER", "COMMUNICATION: DELETE ATTRIBUTE FILE EMPTY");
			}
			
		}
		else
		{
			Log.e("SERVER", "COMMUNICATION: DELETE ATTRIBUTE ERROR: " + json);
		}
		return subscriptions;
	}

	public static boolean subscriptionExists(String userId, String type, String value, String contentRegister)
	{
		boolean exists = false;
		try
		{
			// A null register means no match, and the loop returns at the first entry equal on all
			// three fields.
			if (contentRegister != null)
			{
				JSONArray list = new JSONArray(contentRegister);
				for (int i = 0; i < list.length(); i++)
				{
					UserAttribute subscription = new UserAttribute((String) list.get(i));
					if (subscription.getUserId().equals(userId) && subscription.getType().equals(type) && subscription.getValue().equals(value))
					{
						return true;
					}
				}
			}
		}
		catch (JSONException e)
		{
			Log.e("SUBSCRIPTION EXISTS", e.getMessage());
			exists = true;
		}
		
		return exists;
	}

	// PRIVATE **********************************************************************************************************************
	private static HttpsURLConnection getConnection(URL url) throws IOException
	{
		// The cast requires an https URL, because a plain http URL yields a different connection
		// class.
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		// Output is enabled so that addAttributes can write the request body.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setAllowUserInteraction(false);
		conn.setRequestProperty("Content-Type", "text/xml");
		return conn;
	}

	private static boolean addAttributes(HttpsURLConnection conn, String params)
	{
		OutputStream os = null;
		try
		{
			// getOutputStream connects implicitly, so a connection failure also lands in the catch
			// and returns false, and sendCommand then skips reading a reply.
			os = conn.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os);
			osw.write(params);
			osw.flush();
			osw.close();
		}
		catch (Exception e)
		{
			Log.e("ServerCommunication", e.getMessage());
			return false;
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{
					Log.e("ServerCommunication", e.getMessage());
				}
			}
		}
		return true;
	}

	private static boolean sendCommand(String command, String parameters)
	{
		boolean response = false;
		// For example, the default host plus REGISTER_USER gives the host followed directly by
		// "user/new".
		URL url = getUrl(HOST, command);

		HttpsURLConnection conn = null;
		try
		{
			// The connection object is created in every mode, and the finally block disconnects it
			// even when no request was written.
			conn = getConnection(url);
			// ALWAYS_TRUE and ALWAYS_FALSE return a fixed result with no network traffic. SEND
			// returns true only if the body was written and the reply is accepted.
			switch (serverMode)
			{
				case ALWAYS_TRUE:
				{
					response = true;
				}
				break;
				case ALWAYS_FALSE:
				{
					response = false;
				}
				break;
				case SEND:
				{
					if (addAttributes(conn, parameters))
					{
						response = sendRequest(conn);
					}
				}
				break;
			}
		}
		catch (IOException e)
		{
			// An I/O failure while opening leaves the result false.
			Log.e("ServerCommunication", e.getMessage());
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return response;
	}

	private static boolean sendRequest(HttpsURLConnection conn)
	{
		boolean response = false;

		// Starts empty, so a failed read with no error stream fails the comparison below and
		// returns false.
		String result = "";
		InputStream is = null;
		try
		{
			result = parseStream(conn.getInputStream());
		}
		catch (IOException e)
		{
			try
			{
				// The server may answer with an error status; its body is still evaluated. A
				// connection that failed has no error stream.
				is = conn.getErrorStream();
				if (is != null)
				{
					result = parseStream(is);
				}
			}
			catch (IOException e1)
			{
			}
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					Log.e("ServerCommunication", e.getMessage());
				}
			}
		}
		
		// Both the OK reply and the already-saved reply count as success.
		if (result.equals(RESPONSE_OK) || result.equals(RESPONSE_ID_EXISTS))
		{
			response = true;
		}

		return response;
	}

	public static URL getUrl(String host, String command)
	{
		URL url = null;
		try
		{
			url = new URL(host + command);
		}
		catch (MalformedURLException e)
		{
			Log.e("ServerCommunication", "URL: " + e.getMessage());
		}
		return url;
	}

	public static String parseStream(InputStream st) throws IOException
	{
		String result = "";
		// Lines are joined with no separator, so the reply lines {"status": and "OK"} become
		// {"status":"OK"} and can still match RESPONSE_OK.
		BufferedReader in = new BufferedReader(new InputStreamReader(st));
		String line;
		while ((line = in.readLine()) != null)
		{
			result += line;
		}
		// Closing the reader also closes the stream that was passed in.
		in.close();
		return result;
	}
}
