/*
 * Byte buffer kept in one array, with a head index and a size. Writes append after the live bytes,
 * and reads advance head. It serves as the in-memory BufferedSource for the sinks and sources in
 * this package.
 */
package com.ucweb.union.base.io;

import java.util.Arrays;

/** Bytes in memory: written at the end, read from the front. */
public final class Buffer implements BufferedSource {
    private byte[] data = new byte[256];
    private int head;
    public long size;

    public void write(byte[] bytes, int offset, int count) {
        // Compacts and grows the array on overflow. For example, with 256 bytes, head 200, size 50
        // and count 20, the end would be 270, so a 512-byte array is made, the 50 live bytes move
        // to index 0, and the new bytes start at 50.
        int end = head + (int) size;
        if (end + count > data.length) {
            byte[] grown = new byte[Math.max(data.length * 2, (int) size + count)];
            System.arraycopy(data, head, grown, 0, (int) size);
            data = grown;
            head = 0;
            end = (int) size;
        }
        System.arraycopy(bytes, offset, data, end, count);
        size += count;
    }

    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    /** Takes all the bytes out. */
    public byte[] readByteArray() {
        // Copies only the live range, then resets to empty; the array is kept for reuse.
        byte[] bytes = Arrays.copyOfRange(data, head, head + (int) size);
        head = 0;
        size = 0;
        return bytes;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        // -1 marks end of input, as the sources in Okio also report it.
        if (size == 0) {
            return -1;
        }
        // Moves at most byteCount bytes. For example, with size 10 and byteCount 4, it moves 4
        // bytes, and head advances by 4 while size drops to 6.
        int count = (int) Math.min(size, byteCount);
        sink.write(data, head, count);
        head += count;
        size -= count;
        return count;
    }

    @Override
    public long readAll(BufferSink sink) throws java.io.IOException {
        long count = size;
        // sink.write empties this buffer, so count is read first.
        sink.write(this);
        return count;
    }

    @Override
    public Buffer buffer() {
        return this;
    }

    @Override
    public boolean exhausted() {
        return size == 0;
    }

    @Override
    public void close() {}
}
