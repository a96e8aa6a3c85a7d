/*
 * Reads every file entry of a tar archive fully into memory and returns the contents as a list of
 * byte arrays, with directory entries skipped. Entries whose path mentions mcu are moved to the
 * front of the list.
 */
package com.welnotix.hearingtest.util;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 解压出固件
 */
public class FirmwareUntar {

    /**
     * 解压固件
     * @param outputFileName tar文件路径
     * @param outputDir 输出目录
     * @return 固件数据列表
     * @throws IOException
     */
    public static List<byte[]> extractFirmware(String outputFileName, File outputDir) throws IOException {
        List<byte[]> firmwareList = new ArrayList<>();
        // try-with-resources closes the archive stream even when reading fails; any IOException
        // propagates to the caller.
        try (TarArchiveInputStream fi = new TarArchiveInputStream(new FileInputStream(outputFileName))) {

            TarArchiveEntry entry;
            while ((entry = fi.getNextTarEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // The output path is used to create the parent directory and to test the name; the
                // entry's bytes are kept in memory rather than written there.
                File curFile = new File(outputDir, entry.getName());
                String info = "untar file:" + curFile.getAbsolutePath();


                File parent = curFile.getParentFile();
                if (!parent.exists()) {
                    boolean ret = parent.mkdirs();
                }


                // The tar stream ends at the current entry's boundary, so this yields only this
                // file's bytes.
                byte[] firmware = IOUtils.toByteArray(fi);


                String info2 = "this firmware length:" + firmware.length + (firmware.length > 0 ? ",first byte:" + firmware[0] +
                        ",last byte:" + firmware[firmware.length - 1] : "");


                String filePath = curFile.getAbsolutePath();
                // The test covers the whole absolute path, including outputDir. Matches are
                // inserted at index 0 and others appended, so entries a, mcu1, b, mcu2 yield mcu2,
                // mcu1, a, b.
                if (filePath.contains("mcu") || filePath.contains("MCU")) //mcu firmware goes first
                {
                    firmwareList.add(0, firmware);
                } else {

                    firmwareList.add(firmware);
                }

            }
        }
        // Empty when the archive holds no file entries.
        return firmwareList;
    }

}
