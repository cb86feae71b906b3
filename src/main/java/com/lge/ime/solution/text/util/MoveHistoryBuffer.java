/*
 * Records touch-move points as x, y and event time in three parallel arrays. The arrays start with
 * 128 slots and double in size when full. The getters return copies trimmed to the number of
 * recorded points. reset reuses the arrays by clearing only the count.
 */
package com.lge.ime.solution.text.util;

import java.util.Arrays;

public class MoveHistoryBuffer {
    private static final int INIT_BUFFER_SIZE = 1 << 7; // 128

    private float[] mXArray;
    private float[] mYArray;
    private int[] mEventTimeArray;

    private int mBufferSize = 0;
    private int mHistorySize;


    public MoveHistoryBuffer() {
        mXArray = new float[INIT_BUFFER_SIZE];
        mYArray = new float[INIT_BUFFER_SIZE];
        mEventTimeArray = new int[INIT_BUFFER_SIZE];
        mBufferSize = INIT_BUFFER_SIZE;
        mHistorySize = 0;
    }

    private void growBuffer(int bufferSize) {
        // Growth only ever enlarges the arrays, and Arrays.copyOf keeps the points already
        // recorded.
        if (bufferSize > mBufferSize) {
            mXArray = Arrays.copyOf(mXArray, bufferSize);
            mYArray = Arrays.copyOf(mYArray, bufferSize);
            mEventTimeArray = Arrays.copyOf(mEventTimeArray, bufferSize);
            mBufferSize = bufferSize;
        }
    }

    public void appendMoveHistory(int x, int y, long eventTime) {
        if (mHistorySize >= mBufferSize) {
            // The 129th append grows the arrays from 128 to 256 slots before it writes index 128.
            growBuffer(mBufferSize << 1);
        }
        mXArray[mHistorySize] = x;
        mYArray[mHistorySize] = y;
        // The long time is narrowed to int, which keeps only its low 32 bits.
        mEventTimeArray[mHistorySize] = (int) eventTime;
        ++mHistorySize;
    }

    public float[] getXs() {
        return Arrays.copyOf(mXArray, mHistorySize);
    }

    public float[] getYs() {
        return Arrays.copyOf(mYArray, mHistorySize);
    }

    public int[] getEventTimes() {
        return Arrays.copyOf(mEventTimeArray, mHistorySize);
    }

    public void reset() {
        // Capacity is kept, and old values are simply overwritten by later appends.
        mHistorySize = 0;
    }

}
