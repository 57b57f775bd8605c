// Stand-in for uCrop (com.yalantis.ucrop.util.FileUtils): file helpers of the cropper.
package com.yalantis.ucrop.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    /** Copies pathFrom to pathTo; does nothing when both name the same file. */
    public static void copyFile(String pathFrom, String pathTo) throws IOException {
        if (pathFrom.equalsIgnoreCase(pathTo)) {
            return;
        }
        try (FileChannel inputChannel = new FileInputStream(pathFrom).getChannel();
             FileChannel outputChannel = new FileOutputStream(pathTo).getChannel()) {
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        }
    }
}
