package io.dcloud.uniplugin;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void copy(String srcFile, String destFile, int bufferSize) {
        try (InputStream fis = new FileInputStream(srcFile);
             OutputStream fos = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[bufferSize];
            while (true) {
                int length = fis.read(buffer);
                if (length <= 0)
                    break;
                fos.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
