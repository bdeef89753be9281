// Stand-in for the Heyzap SDK's request file part: a stream with its file name and content type.
package com.heyzap.http;

import java.io.InputStream;

public final class k
{
    public InputStream a;

    private String b;

    public String c;

    public k(InputStream stream, String fileName, String contentType)
    {
        a = stream;
        b = fileName;
        c = contentType;
    }

    /**
     * The file name.
     */
    public final String a()
    {
        return b;
    }
}
