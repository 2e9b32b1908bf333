/*
 * Request body as a content type paired with a Buffer of bytes.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.io.Buffer;

public final class RequestBody {
    public final MediaType contentType;
    public final Buffer content;

    public RequestBody(MediaType contentType, Buffer content) {
        this.contentType = contentType;
        this.content = content;
    }
}
