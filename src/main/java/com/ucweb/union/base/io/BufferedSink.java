/*
 * Sink that gathers writes and text in its own Buffer until flush. flush moves everything to the
 * wrapped sink and flushes that sink. close flushes and then closes the wrapped sink.
 */
package com.ucweb.union.base.io;

import com.ucweb.union.base.util.Strings;

import java.io.IOException;

/** Collects writes in its buffer and hands them on to its sink when flushed. */
public final class BufferedSink extends BufferSink {
    private final BufferSink sink;

    BufferedSink(BufferSink sink) {
        super(new Buffer());
        this.sink = sink;
    }

    @Override
    public void write(Buffer source) {
        buffer().write(source.readByteArray());
    }

    public void writeText(String text) throws IOException {
        buffer().write(text.getBytes(Strings.DEFAULT_CHARSET));
    }

    @Override
    public void flush() throws IOException {
        // sink.write drains the buffer, so a second flush sends nothing again.
        sink.write(buffer());
        sink.flush();
    }

    @Override
    public void close() throws IOException {
        // The wrapped sink is closed even if flushing throws.
        try {
            flush();
        } finally {
            sink.close();
        }
    }
}
