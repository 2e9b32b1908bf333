package com.ucweb.union.base.io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;

/** Takes the bytes of buffers: into a buffer of its own, or straight on to a stream. */
public class BufferSink implements Closeable, Flushable {
    private final Buffer buffer;
    private final OutputStream out;

    public BufferSink(Buffer buffer) {
        this(buffer, null);
    }

    BufferSink(Buffer buffer, OutputStream out) {
        this.buffer = buffer;
        this.out = out;
    }

    public final Buffer buffer() {
        return buffer;
    }

    /** Moves all of source into this sink. */
    public void write(Buffer source) throws IOException {
        byte[] bytes = source.readByteArray();
        if (out != null) {
            out.write(bytes);
        } else {
            buffer.write(bytes);
        }
    }

    @Override
    public void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }
}
