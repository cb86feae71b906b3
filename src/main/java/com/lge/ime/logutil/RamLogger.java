/*
 * Records timestamped log, key and motion events into a fixed byte array used as a ring buffer,
 * and copies the surviving records out oldest first. Every write goes through putByte, which wraps
 * mCurrentPos and counts bytes in mLoggedSize. Each record ends with a 2-byte length covering the
 * whole record, so records can be walked backwards from the write position. Once more bytes have
 * been logged than the array holds, findLeastRecentLog walks those lengths back to the oldest
 * record not overwritten, and both dumpLog variants start there.
 */
package com.lge.ime.logutil;

import java.io.FileOutputStream;
import java.io.IOException;

public class RamLogger {
    private static final int LogMsgLengthSize = 2;
    int mLogBufferSize = 0;
    byte[] mLogBuffer = null;

    int mPreviousPos = 0;
    int mCurrentPos = 0;
    /**
     * Total bytes ever written; once it exceeds mLogBufferSize the buffer has wrapped and old
     * bytes were overwritten.
     */
    int mLoggedSize = 0;

    public RamLogger(byte[] ringBuffer) {
        mLogBuffer = ringBuffer;
        mLogBufferSize = mLogBuffer.length;
        mPreviousPos = 0;
        mCurrentPos = 0;
        mLoggedSize = 0;
    }

    public void Log(int uid, String className, String methodName) {
        // Skipped on an empty buffer because rewind takes a remainder by mLogBufferSize, which
        // throws on zero.
        if (mLogBuffer == null || mLogBufferSize == 0) {
            return;
        }

        int currentPos = mCurrentPos;
        long millis = System.currentTimeMillis();
        putLong(millis);
        putByte((byte)uid);
        putByte((byte)'L');
        putString(className);
        putString(methodName);
        // The length covers the record bytes written so far, wrapped into range, plus the 2-byte
        // length field itself; e.g. with a 100-byte buffer, a record starting at 95 whose body
        // ends at 5 gives rewind(5 - 95) = 10, so 12 is stored.
        int msgSize = rewind(mCurrentPos-currentPos)+LogMsgLengthSize;
        putShort((short)msgSize);

        mPreviousPos = currentPos;
    }

    public void LogMotionEvent(int uid, int eventAction, int numPointer, int numFinger) {
        if (mLogBuffer == null || mLogBufferSize == 0) {
            return;
        }

        int currentPos = mCurrentPos;
        long millis = System.currentTimeMillis();
        putLong(millis);
        putByte((byte)uid);
        putByte((byte)'M');
        putInt(eventAction);
        putInt(numPointer);
        putInt(numFinger);
        int msgSize = rewind(mCurrentPos-currentPos)+LogMsgLengthSize;
        putShort((short)msgSize);

        mPreviousPos = currentPos;
    }

    public void LogKeyEvent(int uid, int keyCode, int keyAction) {
        if (mLogBuffer == null || mLogBufferSize == 0) {
            return;
        }

        int currentPos = mCurrentPos;
        long millis = System.currentTimeMillis();
        putLong(millis);
        putByte((byte)uid);
        putByte((byte)'K');
        putInt(keyCode);
        putInt(keyAction);
        int msgSize = rewind(mCurrentPos-currentPos)+LogMsgLengthSize;
        putShort((short)msgSize);

        mPreviousPos = currentPos;
    }

    private void putString(String str) {
        byte value[] = str.getBytes();
        for (int i=0; i<value.length; i++) {
            putByte(value[i]);
        }
        putByte((byte)0x0);
    }

    public void dumpLog(FileOutputStream fos) {
        if (fos == null) {
            return;
        }

        try {
            if (mLoggedSize <= mLogBufferSize) {
                fos.write(mLogBuffer, 0, mCurrentPos);
            } else {
                // Wrapped: the tail from the oldest intact record to the array end comes first,
                // then the head up to the write position, giving time order.
                int leastRecentPos = findLeastRecentLog();
                fos.write(mLogBuffer, leastRecentPos, mLogBufferSize - leastRecentPos);
                fos.write(mLogBuffer, 0, mCurrentPos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] dumpLog() {
        byte[] log = null;

        if (mLoggedSize <= mLogBufferSize) {
            log = new byte[mLoggedSize];
            for (int i=0; i<mLoggedSize; i++) {
                log[i] = mLogBuffer[i];
            }
        } else {
            int logIndex = 0;
            int leastRecentPos = findLeastRecentLog();

            log = new byte[mLogBufferSize-leastRecentPos+mCurrentPos];
            for (int i=0; i<mLogBufferSize-leastRecentPos; i++) {
                log[logIndex++] = mLogBuffer[leastRecentPos+i];
            }

            for (int i=0; i<mCurrentPos; i++) {
                log[logIndex++] = mLogBuffer[i];
            }
        }

        return log;
    }

    /**
     * First loop: from the newest record, located by the length just before mCurrentPos, steps
     * back by stored lengths until a record start lies at or past mCurrentPos. A write position
     * left at the array end is wrapped to 0 first, so the dumps then copy no head part.
     */
    private int findLeastRecentLog() {
        mCurrentPos = rewind(mCurrentPos);
        int recentSize = getShort(mCurrentPos-LogMsgLengthSize);
        int recentPos = rewind(mCurrentPos-recentSize);

        while (recentPos < mCurrentPos) {
            int size = getShort(recentPos-LogMsgLengthSize);
            recentPos = rewind(recentPos-size);
        }

        // Walk back over the intact older messages located after the write position
        int oldestPos = recentPos;
        // Steps back only while the preceding record's length field lies wholly beyond the write
        // position; a preceding start below mCurrentPos, or before the array start, means that
        // record was partly overwritten.
        while (mCurrentPos < (oldestPos-LogMsgLengthSize)) {
            int size = getShort(oldestPos-LogMsgLengthSize);
            int prevPos = rewind(oldestPos-size);
            if (oldestPos-size < mCurrentPos) {
                break;
            }
            oldestPos = prevPos;
        }

        return oldestPos;
    }

    private void putLong(long value) {
        putByte((byte)(value>>56));
        putByte((byte)(value>>48));
        putByte((byte)(value>>40));
        putByte((byte)(value>>32));
        putByte((byte)(value>>24));
        putByte((byte)(value>>16));
        putByte((byte)(value>>8));
        putByte((byte)(value>>0));
    }

    private long getLong(int pos) {
        long value = 0;
        pos = rewind(pos);
        for (int i=0; i<8; i++) {
            value = value << 8 | (long)getByte(pos + i)&0xffL;
        }

        return value;
    }

    private void putInt(int value) {
        putByte((byte)(value>>24));
        putByte((byte)(value>>16));
        putByte((byte)(value>>8));
        putByte((byte)(value>>0));

    }

    private int getInt(int pos) {
        int value = 0;

        pos = rewind(pos);

        for (int i=0; i<4; i++) {
            value = (int) (value << 8 | (long)getByte(pos + i)&0xffL);
        }

        return value;
    }

    private void putShort(short value) {
        putByte((byte)(value>>8));
        putByte((byte)(value>>0));
    }

    private short getShort(int pos) {
        short value = 0;

        pos = rewind(pos);

        for (int i=0; i<2; i++) {
            value = (short)(value << 8 | getByte(pos + i)&0xff);
        }

        return value;
    }

    /**
     * Wraps before writing, so mCurrentPos can equal mLogBufferSize between writes, which lets
     * dumpLog use it as an end index for a completely filled array.
     */
    private void putByte(byte value) {
        mCurrentPos = rewind(mCurrentPos);
        mLogBuffer[mCurrentPos++] = value;
        mLoggedSize++;
    }

    private byte getByte(int pos) {
        pos = rewind(pos);
        return mLogBuffer[pos];
    }

    /**
     * Maps any index from -mLogBufferSize upward into range; with size 100, -3 becomes 97 and 100
     * becomes 0.
     */
    private int rewind(int pos) {
        return (mLogBufferSize+pos) % mLogBufferSize;
    }

}
