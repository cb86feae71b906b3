/*
 * Checks DownloadedFileUtil: inflateDownloadedFile unpacks a zip whose entries are gzip files into
 * a root folder, and renameLDB renames an unpacked dictionary file by language id. Archives are
 * built in a TemporaryFolder that JUnit gives to each test.
 */
package com.lge.ime.solution.text.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each entry holds "words of " plus its name, gzipped; finish rather than close keeps the zip
     * stream open for the next entry.
     */
    private File archive(String... names) throws Exception {
        File zip = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                GZIPOutputStream gz = new GZIPOutputStream(out);
                gz.write(("words of " + name).getBytes(StandardCharsets.UTF_8));
                gz.finish();
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void archivesUnpackGzipEntriesAndRefuseOthers() throws Exception {
        File root = new File(folder.getRoot(), "LDBs");
        // Gzip entries are unpacked with ".gz" dropped from the name; a plain entry and one whose
        // name climbs out of the root with ".." each yield an empty list.
        List<File> files = DownloadedFileUtil.inflateDownloadedFile(archive("a.ldb.gz", "b.ldb.gz"), root);
        assertEquals(2, files.size());
        assertEquals("words of a.ldb.gz", new String(Files.readAllBytes(new File(root, "a.ldb").toPath())));

        assertTrue(DownloadedFileUtil.inflateDownloadedFile(archive("plain.ldb"), root).isEmpty());
        assertTrue(DownloadedFileUtil.inflateDownloadedFile(archive("../outside.ldb.gz"), root).isEmpty());
    }

    @Test
    public void unpackedFilesAreNamedByLanguageIdOrTheirTraceDatabase() throws Exception {
        File english = folder.newFile("LG_1100_r1-59_ENubUN_xt9_ALM3.ldb");
        // An ordinary file is renamed to its decimal id, 0x109 giving "265"; the trace file with
        // id 0xE1 becomes "1505", not "225".
        DownloadedFileUtil.renameLDB(0x109, english);
        assertTrue(new File(folder.getRoot(), "265").exists());

        File trace = folder.newFile("LG_1100_ZHTrace_simp_GB13000_pinyin_big.ldb");
        DownloadedFileUtil.renameLDB(0xE1, trace);
        assertTrue(new File(folder.getRoot(), "1505").exists());
    }
}
