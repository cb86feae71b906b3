/*
 * Decodes a byte array of packed log records and prints one tab-separated text line per record.
 * Each record is read as an 8-byte big-endian time in milliseconds, a one-byte uid, a one-byte
 * type letter, a type-specific payload and a trailing 2-byte length. print calls printMsg
 * repeatedly, and every read goes through getByte, which advances the shared cursor mPosition, so
 * the layout must match RamLogger's writer byte for byte.
 */
package com.lge.ime.logutil;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogPrinter {
    byte[] log = null;
    int mPosition = 0;
    PrintStream ps = null;
    public LogPrinter(byte[] bytes) {
        log = bytes;
        mPosition = 0;
    }

    public void print(OutputStream os) {
        ps= new PrintStream(os);

        // The counter advances by each record's stored length, not by mPosition; the two stay in
        // step only when that length covers the whole record.
        for (int i=0; i < log.length; ) {
            i += printMsg();
        }
        ps.close();
    }

    public int printMsg() {
        int size = 0;
        long time = getLong();
        byte uid = getByte();
        char type = (char)getByte();

        ps.printf("%s\t%02d\t", getTimeString(time), uid);
        ps.printf("%c\t", type);
        // Unknown type letters read no payload or length and return 0.
        switch(type) {
            case 'L':
                size = printMsgAsLogString();
                break;
            case 'K':
                size = printMsgAsKeyEvent();
                break;
            case 'M':
                size = printMsgAsMotionEvent();
                break;
            default :
                break;
        }

        return size;
    }

    public int printMsgAsLogString() {
        short size = 0;

        // Two NUL-terminated strings, separated by a tab in the output; the terminators are
        // consumed but not printed.
        for (char ch = (char) getByte(); ch != 0; ch = (char) getByte()) {
            ps.printf("%c", ch);
        }
        ps.print("\t");
        for (char ch = (char) getByte(); ch != 0; ch = (char) getByte()) {
            ps.printf("%c", ch);
        }
        size = getShort();
        ps.println();

        return size;
    }

    public int printMsgAsKeyEvent() {
        short size = 0;

        int keyCode = getInt();
        int keyAction = getInt();

        ps.printf("KeyEvent\t%d,%d", keyCode, keyAction);
        size = getShort();
        ps.println();

        return size;
    }

    public int printMsgAsMotionEvent() {
        short size = 0;

        int eventAction = getInt();

        int pointerCount = getInt();
        int fingerCount = getInt();

        ps.printf("MotionEvent\t%d,%d,%d", eventAction, pointerCount, fingerCount);
        size = getShort();
        ps.println();

        return size;
    }

    private long getLong() {
        long value = 0;
        for (int i=0; i<8; i++) {
            // Big-endian: bytes are combined most significant first, and masking with 0xff stops
            // negative bytes from sign-extending.
            value = value << 8 | (long)getByte()&0xff;
        }

        return value;
    }

    private int getInt() {
        int value = 0;
        for (int i=0; i<4; i++) {
            value = value << 8 | getByte()&0xff;
        }

        return value;
    }

    private short getShort() {
        short value = 0;
        for (int i=0; i<2; i++) {
            value = (short)(value << 8 | getByte()&0xff);
        }

        return value;
    }


    private byte getByte() {
        return log[mPosition++];
    }

    private String getTimeString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
    }
}
