/*
 * Returns a per-install id that is stored in a file in app storage and cached for the life of the
 * process. On a fresh install, the first call writes the platform ANDROID_ID to that file, or a
 * random UUID when that id is null or equals one fixed excluded value. Each later call reads the
 * id from the cache or the file.
 */
package com.obvolia.dawgs.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class DeviceId
{
	private static String cachedId = null;
	
	/**
	 * Synchronized so two threads cannot both find the file missing and write it.
	 */
	public static final synchronized String getDeviceId( final Context context )
	{
		if( cachedId == null )
		{
			final File installation = new File(context.getFilesDir(), "D4e926F42");

			try
			{
				if( !installation.exists() )
				{
					final FileOutputStream fileOutputStream = new FileOutputStream(installation);
					
					final String uniqueId = Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);

					fileOutputStream.write( ( ( uniqueId == null || uniqueId.compareToIgnoreCase("9774d56d682e549c") == 0 )? UUID.randomUUID().toString(): uniqueId ).getBytes());

					fileOutputStream.close();
				}
			
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				
				byte[ ] buffer = new byte[(int)f.length()];

				f.readFully(buffer);
				f.close();
				
				cachedId = new String( buffer );
			}
			catch(Exception e)
			{
				// Any I/O failure reaches the caller as an unchecked exception, and cachedId stays
				// null so the next call tries again.
				throw new RuntimeException(e);
			}
		}
		
		return cachedId;
	}
}
