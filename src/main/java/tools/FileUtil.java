/*
 * Thin wrappers over java.io and java.nio.file for UTF-8 text files and folders.
 */
package tools;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /** The file's text (UTF-8). */
    public static String getFileForText(String path) throws IOException {
        // Reads the whole file into memory; a missing file throws.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Writes the text (UTF-8), making the folders it needs. */
    public static boolean saveFileForText(String path, String text) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent, so no folder is made.
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Always true; a failed write throws instead.
        return true;
    }

    public static void mkDir(String path) {
        new File(path).mkdirs();
    }

    public static boolean deleteFile(File file) {
        // File.delete removes only a file or an empty folder, and answers false otherwise.
        return file.delete();
    }

    public static boolean delete(String path) {
        return deleteFile(new File(path));
    }
}
