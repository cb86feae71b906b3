/*
 * Restarts composition when a driver's input buffer is full: the pending text is completed through
 * the event listener and the last typed character is fed back into the driver, so typing continues
 * in a fresh buffer. The plain variant re-adds that character as is; the Hangul variant first
 * decodes it into its component keys and re-enters them one by one. Each method returns the result
 * of the final add only.
 */
package com.lge.ime.solution.text;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lge.ime.definition.ShiftStatus;
import com.lge.ime.solution.SolutionEventListener;

public class BufferFullHelper {

    /**
     * Handles a full input buffer. <br />
     * The current composing is completed and the last character is
     * added again as an explicit symbol.
     *
     * @param driver language driver instance for native interface
     * @param eventListener to report result
     * @param extractedText text whose last character is kept
     * @return true if the last character was added
     */
    static boolean handleBufferFull(Driver driver,
            SolutionEventListener eventListener, String extractedText) {
        if (driver == null || eventListener == null
                || TextUtils.isEmpty(extractedText)) {
            return false;
        }

        boolean isComposed = false;
        eventListener.onRequestCompleteComposing();
        // The shift flag for the native call is taken from whether the character itself is upper
        // case.
        char keyInput = extractedText.charAt(extractedText.length() - 1);
        isComposed = driver.nativeAddExplicitSymbol(keyInput,
                (int)SystemClock.uptimeMillis(),
                Character.isUpperCase(keyInput));
        return isComposed;
    }

    /**
     * Handles a full input buffer for Hangul input. <br />
     * All but the last character are sent as composing and completed;
     * the last character is decoded and its keys are added to the buffer again.
     *
     * @param driver language driver instance for native interface
     * @param eventListener to report result
     * @param hangulDecoder to decode the last typed character into keys
     * @param extractedText text whose last character is kept
     * @param decomposeShiftSymbols passed to the decoder
     * @return true if the last decoded key was accepted
     */
    static boolean handleBufferFull(Driver driver,
            SolutionEventListener eventListener, IHangulDecoder hangulDecoder,
            String extractedText, boolean decomposeShiftSymbols) {
        if (driver == null || eventListener == null
                || hangulDecoder == null || TextUtils.isEmpty(extractedText)) {
            return false;
        }

        boolean isComposed = false;

        // The composing text is first replaced by everything except the last character, so only
        // that prefix is committed by the completion request.
        eventListener.onUpdateComposing(
                extractedText.substring(0, extractedText.length() - 1),
                false, driver.getPrefixes());

        eventListener.onRequestCompleteComposing();

        int changedLen = -1;
        int maxBufferSize = driver.getMaxBufferSize();
        // Work buffers are sized by the driver's buffer limit; the one-element arrays serve as
        // in/out length holders for decodeHangul.
        char[] directly = new char[maxBufferSize];
        int[] directlyLength = new int[]{1};
        char[] changedWord = new char[maxBufferSize];
        int[] changedWordLength = new int[]{1};

        // The labelled loop runs at most once; break change is an early exit when decoding fails,
        // leaving the result false.
        change:
        while (true) {

            directly[0] = extractedText.charAt(extractedText.length() - 1);
            directlyLength[0] = 1;

            if (!hangulDecoder.decodeHangul(directly, directlyLength[0],
                    changedWord, changedWordLength, decomposeShiftSymbols)) {
                // can't decode directly typed key
                break change;
            }

            changedLen = changedWordLength[0];
            // All decoded keys except the last are added as explicit symbols; their results are
            // overwritten, so only the last key decides the return value. E.g. with 3 decoded
            // keys, keys 0 and 1 go here and key 2 below.
            for (int index = 0; index < changedWordLength[0] - 1; index++) {
                isComposed = driver.nativeAddExplicitSymbol(changedWord[index],
                        (int) SystemClock.uptimeMillis(),
                        Character.isUpperCase(changedWord[index]));
            }

            // shifted symbols are added explicitly
            ShiftStatus shiftStatus = driver.getLastShiftStatus();
            // The last key goes through processKeyBySymbol unless the driver's last shift status
            // was shifted, in which case it is added explicitly like the others.
            if (shiftStatus != null && shiftStatus.isShifted()) {
                isComposed = driver.nativeAddExplicitSymbol(changedWord[changedLen - 1],
                        (int) SystemClock.uptimeMillis(),
                        Character.isUpperCase(changedWord[changedLen - 1]));
            } else {
                isComposed = driver.processKeyBySymbol(changedWord[changedLen - 1],
                        (int) SystemClock.uptimeMillis());
            }

            break change;
        }

        return isComposed;
    }

}
