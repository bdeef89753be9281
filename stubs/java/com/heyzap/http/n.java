// Stand-in for the Heyzap SDK's multipart request body: hands on to httpmime's MultipartEntity.
package com.heyzap.http;

import java.io.InputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * httpmime writes the closing boundary itself, so isLast has nothing left to do.
 */
public final class n extends MultipartEntity
{
    public final void a(String key, String value)
    {
        addPart(key, new StringBody(value, ContentType.create("text/plain", "UTF-8")));
    }

    public final void a(String key, String fileName, InputStream stream, String contentType, boolean isLast)
    {
        addPart(key, new InputStreamBody(stream, ContentType.create(contentType), fileName));
    }

    public final void a(String key, String fileName, InputStream stream, boolean isLast)
    {
        addPart(key, new InputStreamBody(stream, ContentType.DEFAULT_BINARY, fileName));
    }
}
