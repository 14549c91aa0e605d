/*
 * Reads trimmed, non-blank lines from a stream and packs files and directory trees into a zip
 * archive. readLines decodes the stream with a charset named in the static string table. It does
 * not throw: failures are logged and whatever lines were gathered are returned. zipFiles opens one
 * ZipOutputStream on the target and hands each file to addToZip with an empty parent path.
 * addToZip recurses through directories, so entry names follow the folder structure, and the
 * stream is closed only after every file is written.
 */
package cn.jiguang.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.util.Log;

public final class FileUtils {
    /**
     * Filled once by the static initializer and read by position: index 0 is a log tag, and
     * indices 1 to 3 are charset names passed to the reader and to the entry-name conversion.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];

        // Decodes the string table with a rolling five-value XOR key; the first char is always processed
        for (int slot = 0; slot < encoded.length; slot++) {
            char[] chars = encoded[slot].toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < length);
            decoded[slot] = new String(chars).intern();
        }

        strings = decoded;
    }

    /**
     * Never returns null; if reading fails partway, the lines read before the exception are kept.
     * Each line is trimmed and blank lines are dropped, so "  a  \n\n b" gives ["a", "b"].
     */
    public static ArrayList<String> readLines(InputStream stream) {
        ArrayList<String> lines = new ArrayList<>();
        InputStreamReader reader = null;

        try {
            reader = new InputStreamReader(stream, strings[1]);
            BufferedReader bufferedReader = new BufferedReader(reader, 2 * 1024);

            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }

                line = line.trim();
                if (!"".equals(line)) {
                    lines.add(line);
                }
            }

            bufferedReader.close();
        } catch (Exception e) {
            // Any exception, including an unsupported charset name, is logged under the table's
            // tag rather than passed to the caller.
            Log.i(strings[0], e.getMessage());
        } finally {
            // Closing the reader here also releases it when an exception skipped the close inside
            // the try block.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return lines;
    }

    /**
     * The entry name is the parent path, a separator and the file name. A blank parent gives the
     * bare name, so parent "a" and file "b.txt" with "/" as separator give "a/b.txt". Directories
     * get no entry of their own, so an empty directory does not appear in the archive.
     */
    private static void addToZip(File file, ZipOutputStream zipStream, String parentPath) throws IOException {
        String entryName = new StringBuilder().append(parentPath)
                .append(parentPath.trim().length() == 0 ? "" : File.separator)
                .append(file.getName()).toString();
        // Re-encodes the entry name between the two charsets of the string table
        entryName = new String(entryName.getBytes(strings[2]), strings[3]);
        if (!file.isDirectory()) {
            // A 1 MiB buffer serves both the read chunk and the buffered input stream.
            byte[] buffer = new byte[1048576];
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(file), 1048576);
            zipStream.putNextEntry(new ZipEntry(entryName));

            while (true) {
                int read = input.read(buffer);
                // At end of file the input is closed and the entry finished, which must happen
                // before the next putNextEntry.
                if (read == -1) {
                    input.close();
                    zipStream.flush();
                    zipStream.closeEntry();
                    break;
                }

                zipStream.write(buffer, 0, read);
            }
        } else {
            File[] children = file.listFiles();
            // listFiles returns null when a directory cannot be listed, and such a directory is
            // skipped.
            if (children != null) {
                int count = children.length;
                int index = 0;

                while (index < count) {
                    // Children are named under this directory's converted entry name, so nesting
                    // carries into the archive.
                    addToZip(children[index], zipStream, entryName);
                    ++index;
                }
            }
        }

    }

    public static void zipFiles(Collection<File> files, File target) throws IOException {
        // FileOutputStream creates the target or truncates an existing file.
        ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target), 1048576));

        for (File file : files) {
            addToZip(file, zipStream, "");
        }

        // Closing writes the archive's central directory, without which the output is not a
        // readable zip.
        zipStream.close();
    }
}
