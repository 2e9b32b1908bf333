package com.ucweb.union.base.io;

import java.io.IOException;

/** A source that reads ahead into a buffer. */
public interface BufferedSource extends Source {
    /** What has been read ahead and not taken yet. */
    Buffer buffer();

    boolean exhausted() throws IOException;
}
