package com.welnotix.hearingtest.util;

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
        // An archive with no entries yields an empty list.
        List<byte[]> firmwareList = new ArrayList<>();
        try (d.a.a.a.a.c.b_2 fi = new d.a.a.a.a.c.b_2(new FileInputStream(outputFileName))) {

            d.a.a.a.a.c.a_2 entry;
            while ((entry = fi.n()) != null) {
                if (entry.c()) {
                    continue;
                }
                File curFile = new File(outputDir, entry.a());
                String info = "untar file:" + curFile.getAbsolutePath();


                File parent = curFile.getParentFile();
                if (!parent.exists()) {
                    boolean ret = parent.mkdirs();
                }


                byte[] firmware = d.a.a.a.b.b_2.a(fi);


                String info2 = "this firmware length:" + firmware.length + ",first byte:" + firmware[0] +
                        ",last byte:" + firmware[firmware.length - 1];


                String filePath = curFile.getAbsolutePath();
                // Paths containing "mcu" or "MCU" are inserted at the front, while other files
                // keep archive order. If several files match, the last one read ends up first.
                if (filePath.contains("mcu") || filePath.contains("MCU")) //mcu firmware goes first
                {
                    firmwareList.add(0, firmware);
                } else {

                    firmwareList.add(firmware);
                }

            }
        }
        return firmwareList;
    }

}
