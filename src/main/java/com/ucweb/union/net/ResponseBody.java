/*
 * Reply body built from a BufferedSource, with its media type and declared length. bytes and
 * string read the whole source once and close it, so a second read finds it drained.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.BufferSink;
import com.ucweb.union.base.io.BufferedSource;
import com.ucweb.union.base.util.Strings;

import java.io.IOException;

/** The body of a reply; it can be read once. */
public abstract class ResponseBody {
    public abstract MediaType mediaType();

    public abstract long contentLength();

    public abstract BufferedSource source();

    public final byte[] bytes() throws IOException {
        Buffer buffer = new Buffer();
        BufferedSource source = source();
        try {
            // This BufferSink has no stream, so readAll writes into the local buffer.
            source.readAll(new BufferSink(buffer));
        } finally {
            // Closes the source even when reading fails.
            source.close();
        }
        return buffer.readByteArray();
    }

    public final String string() throws IOException {
        return new String(bytes(), Strings.DEFAULT_CHARSET);
    }

    public static ResponseBody create(MediaType mediaType, Buffer content) {
        // Length is the buffer's size at creation; a Buffer works as a source because it
        // implements BufferedSource.
        return create(mediaType, content.size, content);
    }

    public static ResponseBody create(final MediaType mediaType, final long contentLength,
            final BufferedSource source) {
        return new ResponseBody() {
            @Override
            public MediaType mediaType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };
    }
}
