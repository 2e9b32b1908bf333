package com.ucweb.union.base.io;

import java.io.Closeable;
import java.io.IOException;

/** Bytes read in order. */
public interface Source extends Closeable {
    /** Moves at most byteCount bytes into sink; -1 when nothing is left. */
    long read(Buffer sink, long byteCount) throws IOException;

    /** Moves all that is left into sink; returns how many bytes that was. */
    long readAll(BufferSink sink) throws IOException;
}
