/*
 * Unpacks a downloaded zip whose entries are each gzip-compressed into a target directory, then
 * renames an extracted file to a numeric id. inflateDownloadedFile walks the zip entries and
 * strips the .gz suffix with cutOffGzExtension. It rejects any entry that resolves outside the
 * target and hands each remaining entry to extractLDB, which buffers the entry in memory and
 * gunzips it to disk through copyStream. renameLDB swaps a server id for a fixed id when the file
 * name matches one of the LDB_ID_CONVERTERS patterns. getLdbRootDirectory and getDownloadedLdbPath
 * locate such files under the app's files directory, and copyStream shares one lazily allocated
 * static buffer across all calls.
 */
package com.lge.ime.solution.text.dict;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadedFileUtil {

    private static final String TAG = DownloadedFileUtil.class.getSimpleName();

    /**
     * Suffix every zip entry name must carry, matched case-insensitively; entries without it are
     * skipped rather than treated as errors.
     */
    private static final String GZ_EXT = ".gz";
    private static final int TEMP_BUFFER_SIZE = 1024;
    public static final String CORE_VERSION = "11.0";
    /**
     * Resolves to "LDBs_11.0", so a different CORE_VERSION points every lookup at a separate
     * directory.
     */
    private static final String LDB_DIR_NAME = "LDBs_" + CORE_VERSION;

    /**
     * Checked in order, and the first match whose id differs wins, so the hkscs patterns must stay
     * above the plain trad ones: "trace_trad_hkscs_pinyin" matches both the hkscs pinyin and the
     * trad pinyin pattern and gets 1506 only because its entry comes first. The patterns use
     * "_pinyin", so a "_doublepinyin" name never falls into a pinyin entry.
     */
    private static final LdbIdConverter[] LDB_ID_CONVERTERS = new LdbIdConverter[] {
        new LdbIdConverter(".*_CJI.*", 1810),
        new LdbIdConverter(".*trace.*trad.*hkscs.*_pinyin.*", 1506),
        new LdbIdConverter(".*trace.*trad.*hkscs.*bpmf.*", 1762),
        new LdbIdConverter(".*trace.*trad.*hkscs.*_doublepinyin.*", 2530),
        new LdbIdConverter(".*trace.*trad.*_pinyin.*", 1504),
        new LdbIdConverter(".*trace.*trad.*bpmf.*", 1760),
        new LdbIdConverter(".*trace.*trad.*_doublepinyin.*", 2528),
        new LdbIdConverter(".*trace.*simp.*_pinyin.*", 1505),
        new LdbIdConverter(".*trace.*simp.*_doublepinyin.*", 2529),
    };

    /**
     * Returns the extracted files in zip order, or an immutable empty list on a null argument, an
     * unusable target, an I/O error, an entry escaping the target or any failed extraction; files
     * written before such a failure are not removed.
     */
    public static List inflateDownloadedFile(File downloaded, File inflateTo) {
        List result = Collections.emptyList();
        if (downloaded == null) {
            Log.e(TAG, "downloaded is null");
            return result;
        }
        if (inflateTo == null) {
            Log.e(TAG, "inflateTo is null");
            return result;
        } else {
            // An existing plain file at inflateTo aborts the call; a missing directory is created
            // with mkdir, which does not create missing parents.
            if (inflateTo.exists()) {
                if (!inflateTo.isDirectory()) {
                    Log.e(TAG, "inflateTo is not a directory - " + inflateTo.getPath());
                    return result;
                }
            } else {
                if (!inflateTo.mkdir()) {
                    Log.e(TAG, "can't make directory - " + inflateTo.getPath());
                    return result;
                }
            }
        }
        // Grants execute (traverse) permission to every user, not only the owner; the boolean
        // result is not checked.
        inflateTo.setExecutable(true, false);

        // Replaces the immutable empty list only after all argument checks pass, so the adds below
        // have a mutable list.
        result = new ArrayList();
        FileInputStream inputDownloaded = null;
        ZipInputStream inputZip = null;
        try {
            inputDownloaded = new FileInputStream(downloaded);
            inputZip = new ZipInputStream(inputDownloaded);

            ZipEntry entry;
            while ((entry = inputZip.getNextEntry()) != null) {
                // A name without .gz yields null and an entry named exactly ".gz" yields an empty
                // name; both are skipped without failing the call.
                String ldbPath = cutOffGzExtension(entry.getName());
                if (!TextUtils.isEmpty(ldbPath)) {
                    // Canonical paths resolve ".." and symbolic links, so an entry "../x.gz" lands
                    // beside inflateTo and fails the prefix test; the appended separator stops a
                    // sibling such as "dir2/x" from passing as a child of "dir".
                    File ldb = new File(inflateTo, ldbPath);
                    // Entries must stay inside the target directory
                    if (!ldb.getCanonicalPath().startsWith(inflateTo.getCanonicalPath() + File.separator)) {
                        Log.e(TAG, "zip entry is outside of inflateTo - " + ldbPath);
                        return Collections.emptyList();
                    }
                    // A single failed entry discards the whole result.
                    if (extractLDB(inputZip, ldb)) {
                        result.add(ldb);
                    } else {
                        return Collections.emptyList();
                    }
                    // Ends the current entry explicitly before getNextEntry reads the next header.
                    inputZip.closeEntry();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = Collections.emptyList();
        } finally {
            // Closing the ZipInputStream also closes the file stream beneath it, so the second
            // close acts on an already closed stream.
            closeIgnoringExceptions(inputZip);
            closeIgnoringExceptions(inputDownloaded);
        }

        return result;
    }

    /**
     * Reads the current zip entry fully into memory, then gunzips those bytes into extractTo,
     * overwriting any existing file. It returns true only when the whole decompressed stream was
     * copied; an empty entry, a read error or bad gzip data gives false. A 10 KB compressed entry
     * therefore needs 10 KB of heap before decompression starts.
     */
    private static boolean extractLDB(ZipInputStream inputZip, File extractTo) {
        boolean result = false;

        ByteArrayOutputStream tmpByteArrayOut = new ByteArrayOutputStream();
        // copyStream stops at the end of the current entry, not the whole zip, because
        // ZipInputStream reports end of stream per entry.
        if (!copyStream(inputZip, tmpByteArrayOut)) {
            Log.e(TAG, "Failed to extract zip entry for " + extractTo);
        } else {
            byte[] gzBytes = tmpByteArrayOut.toByteArray();
            closeIgnoringExceptions(tmpByteArrayOut);

            // An entry with no bytes fails here rather than inside GZIPInputStream.
            if (gzBytes == null || gzBytes.length <= 0) {
                Log.e(TAG, "Can't read .gz from zip file");
            } else {
                ByteArrayInputStream gz = new ByteArrayInputStream(gzBytes);
                GZIPInputStream decompressor = null;
                FileOutputStream output = null;
                try {
                    // The GZIPInputStream constructor reads and checks the gzip header, so
                    // non-gzip data throws here before the output file is created.
                    decompressor = new GZIPInputStream(gz);
                    output = new FileOutputStream(extractTo);
                    result = copyStream(decompressor, output);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeIgnoringExceptions(output);
                    closeIgnoringExceptions(decompressor);
                    closeIgnoringExceptions(gz);
                }
            }
        }
        return result;
    }

    /**
     * Created on first use and then reused by every copyStream call; no lock guards it.
     */
    private static byte[] sTempBuffer;
    /**
     * Copies until read reports end of stream (-1), returning false for a null stream or an
     * IOException; output is neither flushed nor closed here.
     */
    private static boolean copyStream(InputStream input, OutputStream output) {
        boolean result = false;

        if (input != null && output != null) {
            if (sTempBuffer == null) {
                sTempBuffer = new byte[TEMP_BUFFER_SIZE];
            }
            try {
                int readSize;
                while ((readSize = input.read(sTempBuffer)) > 0) {
                    output.write(sTempBuffer, 0, readSize);
                }
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the name without its final three characters when it ends in ".gz" in any case, e.g.
     * "en/us.ldb.GZ" gives "en/us.ldb"; null, empty and any other name give null.
     */
    private static String cutOffGzExtension(String gzName) {
        String result = null;
        if (TextUtils.isEmpty(gzName)) {
            Log.w(TAG, "warning: gzName is empty");
            return result;
        }
        // A fixed locale keeps the lowercase result independent of the device's default locale.
        if (!gzName.toLowerCase(Locale.ENGLISH).endsWith(GZ_EXT)) {
            Log.e(TAG, "failure : filename must end with '" + GZ_EXT + "'. : " + gzName);
        } else {
            int nameLength = gzName.length();
            int lengthGzExt = GZ_EXT.length();
            if (nameLength < lengthGzExt) {
                Log.e(TAG, "failure : orginal path is too short : " + gzName);
            } else {
                result = gzName.substring(0, nameLength - lengthGzExt);
            }
        }
        return result;
    }

    /**
     * Used in finally blocks so a failing close is only logged and never replaces the method's
     * result.
     */
    private static void closeIgnoringExceptions(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rename LDB to its defined ldb id.
     * The defined ldb id is found according to the ldb file name.
     *
     * @param srvLdbId is id specified by dictionary server.
     * @param ldb is the extracted ldb file.
     */
    public static void renameLDB(int srvLdbId, File ldb) {
        if (ldb == null) {
            Log.e(TAG, "ldb is null");
            return ;
        }
        String fileName = ldb.getName();
        if (!TextUtils.isEmpty(fileName)) {
            // Starts from the server id and takes the first converter whose id differs;
            // "zh_trace_simp_pinyin.ldb" with id 77 becomes a file named "1505", while "ko.ldb"
            // with id 77 becomes "77".
            int renamedId = srvLdbId;
            for (LdbIdConverter c : LDB_ID_CONVERTERS) {
                int convertedId = c.getDefinedLdbId(fileName, renamedId);
                // A match whose defined id equals the current id does not end the scan, so a later
                // pattern can still apply.
                if (convertedId != renamedId) {
                    renamedId = convertedId;
                    break;
                }
            }
            // The new name is the bare decimal id in the same directory, the form
            // getDownloadedLdbPath looks up.
            File renamed = new File(ldb.getParentFile(), Integer.toString(renamedId)).getAbsoluteFile();
            ldb.renameTo(renamed);
        } else {
            Log.e(TAG, "ldb file name is empty - " + ldb);
        }
    }

    /**
     * Null for a null context; otherwise the file "LDBs_11.0" inside the app's files directory,
     * whether or not it exists.
     */
    public static File getLdbRootDirectory(Context context) {
        return context == null ? null : new File(context.getFilesDir(), LDB_DIR_NAME);
    }

    /**
     * Returns the absolute path of the file named by ldbId under the root directory only when that
     * file is non-empty; File.length is 0 for a missing file, so missing and empty files both give
     * null.
     */
    public static String getDownloadedLdbPath(Context context, int ldbId) {
        String path = null;
        File ldbFile = new File(getLdbRootDirectory(context), Integer.toString(ldbId));
        if (ldbFile.length() > 0) {
            path = ldbFile.getAbsolutePath();
        }
        return path;
    }

    /**
     * Pairs a case-insensitive file name pattern with a fixed id; Matcher.matches needs the whole
     * name to match, hence the leading and trailing ".*" in each pattern.
     */
    static class LdbIdConverter {

        private final Pattern mPattern;
        private final int mDefinedLdbId;

        LdbIdConverter(String fileNamePattern, int definedLdbId) {
            mPattern = Pattern.compile(fileNamePattern, Pattern.CASE_INSENSITIVE);
            mDefinedLdbId = definedLdbId;
        }

        private boolean matches(String serverName, int srvLdbId) {
            return (srvLdbId & 0xff) == (srvLdbId & 0xff)
                    && mPattern.matcher(serverName).matches();
        }

        /**
         * Returns mDefinedLdbId on a match and srvLdbId unchanged otherwise, which renameLDB reads
         * as no match.
         */
        int getDefinedLdbId(String serverName, int srvLdbId) {
            return matches(serverName, srvLdbId) ? mDefinedLdbId : srvLdbId;
        }
    }
}
