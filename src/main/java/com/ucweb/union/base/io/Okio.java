/*
 * Adapts files and streams to this package's Source and sink types. An input stream is read in
 * chunks of up to 8192 bytes. The buffer wrappers add read-ahead on the source side and write
 * collection on the sink side.
 */
package com.ucweb.union.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Makes sources and sinks over files and streams. */
public final class Okio {
    private static final int SEGMENT = 8192;

    public static Source source(File file) throws IOException {
        return source(new FileInputStream(file));
    }

    public static Source source(final InputStream in) {
        return new Source() {
            private final byte[] chunk = new byte[SEGMENT];

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Reads at most min(8192, byteCount) bytes and returns the stream's count; the
                // stream's -1 at end passes through as this source's end marker.
                int count = in.read(chunk, 0, (int) Math.min(chunk.length, byteCount));
                if (count > 0) {
                    sink.write(chunk, 0, count);
                }
                return count;
            }

            @Override
            public long readAll(BufferSink sink) throws IOException {
                long total = 0;
                Buffer buffer = new Buffer();
                // Each chunk is handed to the sink at once, so memory use stays near one chunk,
                // whatever the stream's length.
                for (long count; (count = read(buffer, SEGMENT)) != -1; ) {
                    total += count;
                    sink.write(buffer);
                }
                return total;
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }

    public static BufferSink sink(OutputStream out) {
        // With no buffer and a stream, BufferSink.write sends bytes straight to out.
        return new BufferSink(null, out);
    }

    public static BufferedSink buffer(BufferSink sink) {
        return new BufferedSink(sink);
    }

    public static BufferedSource buffer(final Source source) {
        return new BufferedSource() {
            private final Buffer buffer = new Buffer();

            @Override
            public Buffer buffer() {
                return buffer;
            }

            @Override
            public boolean exhausted() throws IOException {
                // An empty buffer is refilled first, so this is true only when the source itself
                // reports end of input.
                return buffer.size == 0 && source.read(buffer, SEGMENT) == -1;
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Calling exhausted first fills the read-ahead buffer, then serves the read from
                // it.
                return exhausted() ? -1 : buffer.read(sink, byteCount);
            }

            @Override
            public long readAll(BufferSink sink) throws IOException {
                // Drains bytes already read ahead before the rest of the source, which keeps them
                // in order.
                return buffer.readAll(sink) + source.readAll(sink);
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        };
    }
}
