// Stand-in for litesuits-common (not served on Maven Central): the file call the app makes.
package com.litesuits.common.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /** Makes the directory and any missing parents; fails if a file is in the way or it cannot be made. */
    public static void forceMkdir(File directory) throws IOException {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                throw new IOException("File " + directory + " exists and is not a directory");
            }
        } else if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("Unable to create directory " + directory);
        }
    }
}
