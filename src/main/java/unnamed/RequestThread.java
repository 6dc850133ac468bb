/*
 * Sends requests to an HTTP service one at a time on a single worker thread. The no-argument
 * constructor makes that worker, stores it as the shared instance and starts it. The other
 * constructors build a request object that only carries data, append it to a static queue and wake
 * the worker, so the worker must exist first. For each queued request, execute posts a form body
 * or a multipart image upload and parses the binary reply. It adds statuses to the timeline and
 * mentions, advances the since ids and reports to the request's listener. The session and the
 * since ids are static and shared by all requests.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

import main.MeTwit;

public final class RequestThread extends Thread
{
	/**
	 * The home and mention ids are the ids of the last statuses added, sent with each request so
	 * the server can tell which entries are new.
	 */
	private static long homeSinceId = 0, pageSinceId = 0, mentionSinceId = 0, replySinceId = 0, searchSinceId = 0;
	/**
	 * Loaded from the setting "s" and set by the first login reply.
	 */
	private static String session = "";
	
	/**
	 * First in, first out; the head stays queued until its execute returns true.
	 */
	private static Vector pendingRequests = new Vector();
	
	public static String username = null, password = null, oauthUsername = null, oauthPassword = null;
	
	private static boolean running = true;
	
	private TaskListener listener;
	
	private String payload = null, query = null;
	private int requestType;
	private Hashtable extraParams = null;
	
	/**
	 * Cleared after a 411 reply and stays cleared for all later requests.
	 */
	private static boolean flushOutput = true;
	public static boolean oauthMode = false, initialLoadDone = false;
	
	private static RequestThread instance = null;
	private static String boundary = "----------metwitV1ymHFg03ehbqgZCaKO6jy";
	
	public RequestThread()
	{
		// Set before start, so the identity check in run passes.
		instance = this;
		start();
		
		session = Config.getString("s");
	}
	
	public RequestThread(String requestContent, String queryString, int requestType, TaskListener listener)
	{
		// The nested object, with no command, is the one queued.
		new RequestThread(requestContent, null, queryString, requestType, listener);
	}
	
	public RequestThread(String requestContent, String command, String queryString, int requestTypeVal, TaskListener listener)
	{
		payload = requestContent;
		this.listener = listener;
		query = "?m=" + queryString;
		requestType = requestTypeVal;
		
		// The command goes into extraParams under "c", which is only sent in a multipart body.
		if(command != null)
		{
			extraParams = new Hashtable();
			extraParams.put("c", command);
		}

		pendingRequests.addElement(this);
		instance.wakeUp();
	}
	
	private synchronized void wakeUp()
	{
		// Only the worker waits on its own monitor, so only it needs notifying.
		if(this == instance)
		{
			this.notify();
		}
	}
	
	/**
	 * Writes one part per extraParams entry, including a params part with session and since ids.
	 * Then it streams the image part from the file URL held in payload, and finally the closing
	 * boundary.
	 */
	private synchronized void writeMultipartBody(OutputStream out) throws IOException
	{
		StringBuffer bodyHeader = new StringBuffer("--").append(boundary).append("\r\n");
		
		if(extraParams == null)
		{
			extraParams = new Hashtable();
		}
		
		extraParams.put("params", "&sess=" + session + "&params=" + homeSinceId + "+0+" + mentionSinceId + "+0+0");
		
		Enumeration keys = extraParams.keys();
		
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement(), value = (String)extraParams.get(key);
			
			bodyHeader.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n")
								  .append("\r\n").append(value).append("\r\n").append("--").append(boundary).append("\r\n");
		}
		
		bodyHeader.append("Content-Disposition: form-data; name=\"image\"; filename=\"").append(payload).append("\"\r\n")
						  .append("Content-Type: image/jpeg\r\n\r\n");

		String bodyFooter = "\r\n--" + boundary + "--\r\n";

		out.write(bodyHeader.toString().getBytes());

		FileConnection fc = (FileConnection)Connector.open(payload);
		InputStream in = null;

		try
		{
			if(fc.exists())
			{
				in = fc.openInputStream();
				byte[] data = new byte[1024];
				int offset = 0;

				// offset holds the count of bytes just read, copied in chunks of at most 1024.
				while((offset = in.read(data, 0, 1024)) != -1)
				{
					out.write(data, 0, offset);
				}
			}
			else
			{
				// execute reports this as "IO Error" with code 3.
				throw new IOException("File does not exists");
			}
		}
		finally
		{
			if(in != null)
			{
				in.close();
			}

			fc.close();
		}

		out.write(bodyFooter.getBytes());
	}
	
	private synchronized boolean execute()
	{
		HttpConnection c = null;
		OutputStream out = null;
		DataInputStream inputStream = null;
		boolean shouldReconnect = false;
		// Kept because the login and form branches overwrite payload; it is restored for a retry.
		String content = payload;
		
		try
		{
			Dialogs.setStatus("Connecting...");
			
			c = (HttpConnection)Connector.open("http://service.example/metwit/a/7/" + query, Connector.READ_WRITE);
			c.setRequestMethod("POST");
			c.setRequestProperty("User-Agent", "meTwit");
			c.setRequestProperty("Connection", "Close");
			c.setRequestProperty("Accept-Encoding", "gzip, deflate");
			
			// type 7 uploads an image file, type 1 sends the login
			if(requestType == 7)
			{
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			}
			else if(requestType == 1)
			{
				// The login body replaces the given payload, for example username "a b" becomes
				// "u=a+b".
				payload = "v=generic";
				
				if(oauthMode)
				{
					payload += "&u=" + Config.encodeUrl(oauthUsername) + "&p=" + Config.encodeUrl(oauthPassword) + "&s=" + session + "&o=1";
				}
				else
				{
					payload += "&u=" + Config.encodeUrl(username) + "&p=" + Config.encodeUrl(password);
				}
				
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The length is counted in default-charset bytes, the same bytes written below.
				c.setRequestProperty("Content-Length", payload.getBytes().length + "");
			}
			else
			{
				// For example, home id 5 and mention id 9 give "&s=<session>&params=5+0+9+0+0&"
				// followed by the caller's data.
				payload = "&s=" + session + "&params=" + homeSinceId + "+0+" + mentionSinceId + "+0+0&" + payload;
				
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				c.setRequestProperty("Content-Length", payload.getBytes().length + "");
			}
			
			out = c.openOutputStream();
			
			if(requestType == 7)
			{
				writeMultipartBody(out);
			}
			else
			{
				out.write(payload.getBytes());
			}
			
			Dialogs.setStatus("Waiting response...");
			
			if(flushOutput)
			{
				out.flush();
			}
			
			int statusCode = c.getResponseCode();
			
			if(statusCode == HttpConnection.HTTP_OK)
			{
				Dialogs.setStatus("Receiving data...");
				
				inputStream = new DataInputStream(new ResponseStream(c.openInputStream()));
				StatusItem status;
				byte errorCode = 0, statusCount;
				Object extraData = "";
				byte actionId = inputStream.readByte();
				
				switch(requestType)
				{
					case 1:
						// The session comes from the "s" header only when none is known yet, and
						// is saved.
						if(session.equals(""))
						{
							session = c.getHeaderField("s");
							
							Config.setString("s", session);
						}
						
						if(actionId != 0)
						{
							listener.onTaskResult(actionId, inputStream.readUTF(), requestType);
							
							return true;
						}
						
						// An OAuth login reply carries the user name and then a second status
						// byte, used as the list status.
						if(oauthMode)
						{
							username = inputStream.readUTF();
							password = "";
							
							actionId = inputStream.readByte();
						}
						
						break;
					case 3:
						// The error is kept, but the status list is still read and reported with
						// it.
						if(actionId != 0)
						{
							errorCode = actionId;
							extraData = inputStream.readUTF();
						}
						
						break;
					case 5:
					case 10:
						if(actionId != 0)
						{
							listener.onTaskResult(actionId, inputStream.readUTF(), requestType);
							
							return true;
						}
						
						break;
					case 6:
					case 8:
					case 9:
						// These types get one code and one string, with no status list.
						listener.onTaskResult(actionId, inputStream.readUTF(), requestType);
						
						return true;
					case 7:
						// On success the string is reported now, and the list below is read and
						// reported too.
						if(actionId == 0)
						{
							listener.onTaskResult(0, inputStream.readUTF(), requestType);
							
							break;
						}

						errorCode = actionId;
						extraData = inputStream.readUTF();
						
						break;
				}
				
				// types 1 and 4 reuse the byte already read as the list status
				if(requestType != 4 && requestType != 1)
				{
					actionId = inputStream.readByte();
				}
				
				if(actionId == 0)
				{
					// The count is a signed byte, so at most 127 statuses are read.
					statusCount = inputStream.readByte();
					
					if(requestType == 5 || requestType == 10)
					{
						extraData = new Vector();
					}
					
					for(int i = 0; i < statusCount; i++)
					{
						Dialogs.setStatus("Parsing status: " + (i + 1) + " of " + statusCount);
						
						if((status = StatusItem.read(inputStream)) != null)
						{
							if(requestType == 5 || requestType == 10)
							{
								((Vector)extraData).addElement(status);
							}
							else
							{
								// Flag bit 1 routes to the timeline and bit 2 to mentions; the
								// last status added sets that since id.
								if((status.flags & 1) > 0)
								{
									MeTwit.timeline.addStatus(status);
									homeSinceId = status.id;
								}
								else if((status.flags & 2) > 0)
								{
									MeTwit.mentions.addStatus(status);
									mentionSinceId = status.id;
								}
							}
							
							// wait releases this monitor during the short pause, which is legal
							// because execute is synchronized.
							this.wait(100);
						}
					}
					
					if(statusCount == 0)
					{
						Dialogs.setStatus("No new entries.");
					}
					
					TaskRunner.getInstance().schedule(new CleanupTask(this));
					System.gc();
					this.wait(1000);
					
					if(requestType == 4)
					{
						// Only a successful type 4 reply marks the first load done.
						initialLoadDone = true;
					}
					
					listener.onTaskResult(errorCode, extraData, requestType);
				}
				else
				{
					listener.onTaskResult(actionId, inputStream.readUTF(), requestType);
				}
			}
			else if(statusCode == HttpConnection.HTTP_LENGTH_REQUIRED)
			{
				// retry without flushing so the request keeps its length
				flushOutput = false;
				shouldReconnect = true;
			}
			else
			{
				listener.onTaskResult(1, "HTTP Error: " + statusCode, requestType);
			}
		}
		catch(NumberFormatException ex)
		{
			// Codes used: 1 for an HTTP error, 2 for connection, permission or unknown errors, 3
			// for data or IO errors.
			listener.onTaskResult(3, "Transmission data error. Perhaps the server is down.", requestType);
		}
		catch(SecurityException ex)
		{
			listener.onTaskResult(2, "Select \"allowed\" or grant permission to use.", requestType);
			MeTwit.exit();
		}
		catch(ConnectionNotFoundException ex)
		{
			listener.onTaskResult(2, "No Connection available. Check Your Settings", requestType);
		}
		catch(IOException ex)
		{
			listener.onTaskResult(3, "IO Error", requestType);
		}
		catch(Exception ex)
		{
			listener.onTaskResult(2, "Unknown Error.", requestType);
		}
		finally
		{
			// Each close has its own try, so one failure does not skip the others.
			try
			{
				if(inputStream != null)
				{
					inputStream.close();
				}
			}
			catch(IOException ex){}
			
			try
			{
				if(out != null)
				{
					out.close();
				}
			}
			catch(IOException ex){}
			
			try
			{
				if(c != null)
				{
					c.close();
				}
			}
			catch(IOException ex){}
		}
		
		if(shouldReconnect)
		{
			// the request is sent again with its own data
			payload = content;
			
			// false keeps this request at the head of the queue for run to retry.
			return false;
		}
		
		// Any outcome other than 411 ends the request, so run drops it.
		payload = null;
		extraParams = null;
		
		return true;
	}
	
	public void run()
	{
		if(this != instance)
		{
			return;
		}
		
		while(running)
		{
			while(pendingRequests.size() > 0)
			{
				// A failed head is retried every 500 ms with no limit, which blocks the requests
				// behind it.
				RequestThread head = (RequestThread)pendingRequests.firstElement();
				boolean success = head.execute();
				
				if(success)
				{
					pendingRequests.removeElementAt(0);
				}
				else
				{
					try
					{
						synchronized(this)
						{
							// A notify from wakeUp can end this pause early.
							this.wait(500);
						}
					}
					catch(InterruptedException ex){}
				}
			}
			
			try
			{
				synchronized(this)
				{
					// a request queued since the loop looked is not waited for
					if(pendingRequests.size() == 0)
					{
						this.wait();
					}
				}
			}
			catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
