package com.heyzap.http;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * A collection of string request parameters or files to send along with 
 * requests.
 */
public final class j
{
    /**
     * Charset for both the form-encoded body and the query string.
     */
    private static String c = "UTF-8";
    
    /**
     * An internal instance variable which holds a map of the request 
     * parameters.
     */
    protected ConcurrentHashMap<String, String> a;

    /**
     * An internal instance variable which holds a map of the request
     * files.
     */
    protected ConcurrentHashMap<String, k> b;

    /**
     * Constructs a new empty instance.
     */
    public j()
    {
        a = new ConcurrentHashMap<String, String>();
        b = new ConcurrentHashMap<String, k>();
    }


    /**
     *
     * Adds a key/value string pair to the request.
     *
     * @param key      the key name for the new param.
     * @param value    the value string for the new param.
     */
    public final void a(String key, String value)
    {
        // Null keys or values are dropped without error, since ConcurrentHashMap.put rejects null.
        // Adding an existing key replaces its value.
        if (key != null && value != null)
        {
            a.put(key, value);
        }
    }


    
    /**
     * Returns a string of all added request params, joined with "&amp;";
     * the values are not URL-encoded and files are shown as "FILE".
     */
    @Override
    public final String toString()
    {
        StringBuilder result = new StringBuilder();

        // String params come first, then files. Order within each group follows map iteration, not
        // the order in which params were added.
        for (ConcurrentHashMap.Entry<String, String> entry : a.entrySet())
        {
            if (result.length() > 0)
            {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        for (ConcurrentHashMap.Entry<String, k> entry : b.entrySet())
        {
            if (result.length() > 0)
            {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }

        return result.toString();
    }


    /**
     * Returns an HttpEntity containing all request parameters
     */
    public final HttpEntity a()
    {
        HttpEntity entity = null;

        // Any file makes the whole body multipart, with string params included. Otherwise it is a
        // form-encoded body using charset c.
        if (!b.isEmpty())
        {
            n multipartEntity = new n();

            // Add string params
            for (ConcurrentHashMap.Entry<String, String> entry : a.entrySet())
            {
                multipartEntity.a(entry.getKey(), entry.getValue());
            }

            // Add file params
            int currentIndex = 0;
            // The index advances for every entry, including skipped ones, so isLast marks the last
            // position in iteration. For example, 3 files give lastIndex 2.
            int lastIndex = b.entrySet().size() - 1;
            for (ConcurrentHashMap.Entry<String, k> entry : b.entrySet())
            {
                k file = entry.getValue();
                // Entries whose a field is null add no part.
                if (file.a != null)
                {
                    boolean isLast = currentIndex == lastIndex;
                    if (file.c != null)
                    {
                        multipartEntity.a(entry.getKey(), file.a(), file.a, file.c, isLast);
                    } 
                    else
                    {
                        multipartEntity.a(entry.getKey(), file.a(), file.a, isLast);
                    }
                }

                currentIndex++;
            }

            entity = multipartEntity;
        }
        else
        {
            try
            {
                entity = new UrlEncodedFormEntity(c(), c);
            }
            catch (UnsupportedEncodingException e)
            {
                // On failure the stack trace is printed and null is returned.
                e.printStackTrace();
            }
        }

        return entity;
    }

    /**
     * Builds name/value pairs from string params only; files are never included.
     */
    private List c()
    {
        List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();

        for (ConcurrentHashMap.Entry<String, String> entry : a.entrySet())
        {
            lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return lparams;
    }


    /**
     * Encodes the string params only, as a query string in charset c.
     */
    protected final String b()
    {
        return URLEncodedUtils.format(c(), c);
    }
}
