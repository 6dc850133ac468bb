/*
 * Keeps settings in a static key-value table, seeded from two application properties and then from
 * key-value pairs held in a record store. setString writes each change through to that store and
 * remembers the record id of each key, so a later write updates the same record. initialize must
 * run before setString, since it opens the store, and it also loads the status borders into
 * TimelineForm. It also offers percent-decoding and percent-encoding of URL strings.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import main.MeTwit;

public abstract class Config
{
	public static final FeedType primaryFeed = new FeedType(2),
								  secondaryFeed = new FeedType(1);
	
	private static Hashtable values = new Hashtable();
	/**
	 * Maps a setting key to its record id, kept as a string.
	 */
	private static Hashtable keyNames = new Hashtable();
	private static RecordStoreMap varStore;
	
	public static void initialize()
	{
		values.put("ou", readAppProperty("ou"));
		values.put("op", readAppProperty("op"));
		
		varStore = new RecordStoreMap("vars", null);
		
		// Each record is an Object[] of {key, value}; a stored pair replaces a property of the
		// same key read above.
		for(Enumeration e = varStore.records.keys(); e.hasMoreElements();)
		{
			String key = e.nextElement().toString();
			Object[] pair = (Object[])varStore.records.get(key);
			
			values.put(pair[0], pair[1]);
			keyNames.put(pair[0], key);
		}
		
		TimelineForm.oddBorder = loadBorder("Status");
		TimelineForm.evenBorder = loadBorder("Status2");
		TimelineForm.oddMentionBorder = loadBorder("Mention");
		TimelineForm.evenMentionBorder = loadBorder("Mention2");
		TimelineForm.statusPadding = ThemeManager.getInstance().loadDefaultBorder("Status");
	}
	
	private static String readAppProperty(String name)
	{
		String value = MeTwit.instance.getAppProperty(name);
		
		// A missing property becomes "" because a Hashtable cannot hold a null value.
		return value == null ? "" : value;
	}
	
	public static String getString(String key)
	{
		Object value = values.get(key);
		
		return value == null ? "" : value.toString();
	}
	
	public static void setString(String key, String value)
	{
		try
		{
			Object storageKey = keyNames.get(key);
			
			// The first write of a key adds a record; later writes overwrite that record.
			if(storageKey == null)
			{
				int id = varStore.addRecord(new Object[] {key, value});
				
				keyNames.put(key, id + "");
			}
			else
			{
				varStore.updateRecord(Integer.parseInt(storageKey.toString()), new Object[] {key, value});
			}
			
			// The table changes only after the store write succeeds; on failure the old value
			// stays.
			values.put(key, value);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private static Padding loadBorder(String key)
	{
		return ThemeManager.getInstance().loadBorder(key);
	}
	
	public static String decodeUrl(String str)
	{
		StringBuffer out = new StringBuffer();
		
		for(int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			
			if(c == '%')
			{
				// Two hex digits make one char of value 0 to 255, for example "%41" gives 'A'.
				int val = Integer.valueOf(str.substring(i+1, i+3), 16).intValue();
				out.append((char)val);
				i += 2;
			}
			else if(c == '+')
			{
				out.append(' ');
			}
			else
			{
				out.append(c);
			}
		}
		
		return out.toString();
	}
	
	public static String encodeUrl(String str)
	{
		StringBuffer out = new StringBuffer();
		
		for(int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			
			// characters without case that are not digits, and all beyond ASCII, get escaped as UTF-8 bytes
			if(c > 0x7F || (Character.toUpperCase(c) == Character.toLowerCase(c) && (c < '0' || c > '9')))
			{
				if(c == ' ')
				{
					out.append('+');
				}
				else
				{
					// a surrogate pair is one character, sent as its UTF-8 bytes
					int start = i;
					byte[] bytes;
					
					// A high surrogate takes the next char with it, so both are encoded as one
					// character.
					if(c >= 0xD800 && c < 0xDC00 && i + 1 < str.length())
					{
						i++;
					}
					
					try
					{
						bytes = str.substring(start, i + 1).getBytes("UTF-8");
					}
					catch(UnsupportedEncodingException ex)
					{
						bytes = str.substring(start, i + 1).getBytes();
					}
					
					for(int b = 0; b < bytes.length; b++)
					{
						// The mask keeps negative bytes in 0 to 255, for example 'é' gives the
						// bytes C3 A9 and so "%c3%a9".
						String hexVal = Integer.toHexString(bytes[b] & 0xFF);
						
						// A single digit is padded, so a newline (0x0A) becomes "%0a".
						if(hexVal.length() == 1)
						{
							hexVal = "0" + hexVal;
						}
						
						out.append("%" + hexVal);
					}
				}
			}
			else
			{
				out.append(c);
			}
		}
		
		return out.toString();
	}
}
