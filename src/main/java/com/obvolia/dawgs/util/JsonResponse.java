/*
 * Wraps a server reply parsed as a JSON object and reads values from it without throwing. A reply
 * that fails to parse is logged and leaves the wrapper empty. In that case, and for a missing key,
 * wrong type or bad number, getters return fallbacks: -1 for code, 0 for numbers, empty strings or
 * arrays, and "{}" for toString. Most getters read under a top-level "data" entry. For
 * getArrayItemString and getArrayItemInt that entry must be an array; for the other data getters
 * it must be an object.
 */
package com.obvolia.dawgs.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonResponse
{
	JSONObject json = null;

	public JsonResponse( final String json )
	{
		try
		{
			this.json = new JSONObject( json );
		}
		catch( Exception e )
		{
			Log.e( "JSONResponse", e.toString() );
		}
	}
	
	
	
	
	private boolean isNull()
	{
		return json == null;
	}
	
	
	
	
	public final int getCode()
	{
		// optInt also converts a numeric string, so "200" and 200 both work; a missing or
		// non-numeric code gives -1.
		return isNull() ? -1 : json.optInt("code", -1 );
	}
	
	
	
	
	public final String toString()
	{
		return isNull() ? "{}" : json.toString();
	}
	
	
	
	
	/**
	 * Reads a top-level array and turns each element into text, so nested objects come back as
	 * JSON text and numbers as their digits.
	 */
	public final String[] getArray( final String key )
	{
		String[] value = new String[ 0 ];
		
		if( !isNull() )
		{
			try
			{
				final JSONArray array = json.getJSONArray( key );
				
				final int size = array.length();
				
				value = new String[ size ];
				
				for( int i = 0; i < size; i++ )
				{
					value[ i ] = array.get( i ).toString();
				}
			}
			catch( Exception e ){}
		}
		
		return value;
	}
	
	
	
	
	public final String[] getDataArray( final String key )
	{
		String[] value = new String[ 0 ];
		
		if( !isNull() )
		{
			try
			{
				final JSONArray array = json.getJSONObject( "data" ).getJSONArray( key );
				
				final int size = array.length();
				
				value = new String[ size ];
				
				for( int i = 0; i < size; i++ )
				{
					value[ i ] = array.get( i ).toString();
				}
			}
			catch( Exception e ){}
		}
		
		return value;
	}
	
	
	
	
	public final String getDataString( final String key )
	{
		String value = "";
		
		if( !isNull() )
		{
			try
			{
				// optString gives an empty string for a missing key, so only a missing or
				// non-object "data" reaches the catch.
				value = json.getJSONObject( "data" ).optString( key );
			}
			catch( Exception e ){}
		}
		
		return value;
	}
	
	
	
	
	public final String getArrayItemString( final int index, final String key )
	{
		String value = "";
		
		if( !isNull() )
		{
			try
			{
				value = json.getJSONArray( "data" ).getJSONObject( index ).optString( key );
			}
			catch( Exception e ){}
		}
		
		return value;
	}
	
	
	
	
	public final int getArrayItemInt( final int index, final String key )
	{
		int value = 0;
		
		if( !isNull() )
		{
			try
			{
				// The value is read as text and then parsed, so 12 and "12" both give 12, while
				// 12.5 or a missing key throws and leaves 0.
				value = Integer.parseInt( json.getJSONArray( "data" ).getJSONObject( index ).optString( key ) );
			}
			catch( Exception e ){}
		}
		
		return value;
	}
	
	
	
	
	public final String getNestedString( final String array, final int index, final String key )
	{
		String value = "";
		
		if( !isNull() )
		{
			try
			{
				value = json.getJSONObject( "data" ).getJSONArray( array ).getJSONObject( index ).optString( key );
			}
			catch( Exception e ){}
		}
		
		return value;
	}
	
	
	
	
	public final int getNestedInt( final String array, final int index, final String key )
	{
		int value = 0;
		
		if( !isNull() )
		{
			try
			{
				value = Integer.parseInt( json.getJSONObject( "data" ).getJSONArray( array ).getJSONObject( index ).optString( key ) );
			}
			catch( Exception e ){}
		}
		
		return value;
	}

	
	
	
	
	public final int getDataInt( final String key )
	{
		int value = 0;
		
		if( !isNull() )
		{
			try
			{
				value = Integer.parseInt( json.getJSONObject( "data" ).optString( key ) );
			}
			catch( Exception e ){}
		}
		
		return value;
	}

	
	
	
	
	public final double getDataDouble( final String key )
	{
		double value = 0;
		
		if( !isNull() )
		{
			try
			{
				// A missing key yields an empty string, which fails to parse and leaves 0.
				value = Double.parseDouble( json.getJSONObject( "data" ).optString( key ) );
			}
			catch( Exception e ){}
		}
		
		return value;
	}

	
	
	
}
