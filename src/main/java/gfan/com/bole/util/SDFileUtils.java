/*
 * Reads and writes files on external storage. CanUseSDCard gates most operations, and
 * getSDCardRoot supplies the root path with a trailing separator. Relative names are joined to
 * that root, while paths that already start with it are used as given. createFileAndWrite and
 * readData form a pair: the text is stored via writeUTF wrapped in "tur" markers, and readData
 * strips those markers on the way back. write2SDFromInput copies a stream into a new file after
 * creating a directory. The size methods multiply StatFs block counts by the block size.
 */
package gfan.com.bole.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDFileUtils {

    /**
     * A read-only mount also counts as usable, so the create methods still attempt their work on a
     * read-only card.
     */
    public boolean CanUseSDCard() {
        boolean bcheck = false;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)
                || android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED_READ_ONLY))
            bcheck = true;
        return bcheck;
    }

    /**
     * Returns null when storage is unusable, otherwise the absolute root plus a separator, e.g.
     * "/sdcard/", which the other methods concatenate names onto.
     */
    public String getSDCardRoot() {
        String sddir = null;
        if (CanUseSDCard()) {
            sddir = android.os.Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator;
        }
        return sddir;
    }

    @SuppressWarnings("deprecation")
    public long getTotalSDCardSize() {
        long size = 0;
        if (!CanUseSDCard()) {
            size = 0;
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long allBlocks = sf.getBlockCount();
            // Both factors are long, so the product does not overflow int, e.g. 4096-byte blocks ×
            // 1,000,000 blocks = 4,096,000,000 bytes.
            size = allBlocks * blockSize;
        }
        return size;
    }

    @SuppressWarnings("deprecation")
    public long getAvailableSDCardSize() {
        long size = 0;
        if (!CanUseSDCard()) {
            size = 0;
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Available blocks are those free to the app, so this can be less than the card's
            // total free space.
            size = availCount * blockSize;
        }
        return size;
    }

    /**
     * Maps each known storage state constant to a Chinese description; any other state returns
     * null.
     */
    public String getSDCardStateStr() {
        String rtnstr = null;
        String state = android.os.Environment.getExternalStorageState();  //判断SD卡磁盘状态
        if (state.equals(android.os.Environment.MEDIA_BAD_REMOVAL)) {
            //sd卡在卸载之前被拔出
            rtnstr = "安全卸载前强制拔除";
        } else if (state.equals(android.os.Environment.MEDIA_CHECKING)) {
            //sd卡正在进行磁盘检查
            rtnstr = "正在扫描";
        } else if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            //返回sd卡被挂载,可有读写操作
            rtnstr = "已挂载";
        } else if (state.equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY)) {
            //返回sd卡被挂载只装有磁盘只读文件。
            rtnstr = "只读";
        } else if (state.equals(android.os.Environment.MEDIA_REMOVED)) {
            //返回sd卡不存在,不存在sd卡。
            rtnstr = "已移除";
        } else if (state.equals(android.os.Environment.MEDIA_SHARED)) {
            //sd卡未挂载，正通过USB大容量存储共享给电脑
            rtnstr = "未挂载，正以USB模式和计算机连接";
        } else if (state.equals(android.os.Environment.MEDIA_UNMOUNTABLE)) {
            //有sd卡但无法挂载
            rtnstr = "有sdcard，但无法挂载 ";
        } else if (state.equals(android.os.Environment.MEDIA_UNMOUNTED)) {
            //有sd卡但未挂载
            rtnstr = "有sdcard，但未挂载";
        } else if (state.equals(android.os.Environment.MEDIA_NOFS)) {
            //sd卡是空白的，或文件系统不支持
            rtnstr = "sdcar是空的，或文件系统不支持";
        } else {
            rtnstr = null;
        }
        return rtnstr;
    }


    /**
     * Returns null when storage is unusable or creation throws; parent directories are not created
     * here. An existing file still returns its File, because createNewFile's boolean is ignored.
     */
    public File createFileInSDCard(String fileName) throws IOException {
        String rootpath = getSDCardRoot();
        File file = null;
        if (rootpath != null && CanUseSDCard()) {
            String filepath = fileName;
            // E.g. root "/sdcard/" and fileName "a/b.txt" give "/sdcard/a/b.txt", while
            // "/sdcard/a/b.txt" is kept unchanged.
            if (!fileName.startsWith(rootpath)) {
                filepath = rootpath + fileName;
            }
            try {
                file = new File(filepath);
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
        }

        return file;
    }

    /**
     * filename is always joined to the root here, unlike in createFileInSDCard, where a name
     * already under the root is left unchanged.
     */
    public void createFileAndWrite(String filename, String filedata) {
        String rootpath = null;
        if (CanUseSDCard()) {
            rootpath = getSDCardRoot();
            File file = new File(rootpath + filename);
            // Any existing file is deleted first, and the method then calls itself once so that
            // the write branch runs on a fresh file. A file that can't be deleted is left as it is.
            if (file.exists()) {
                if (file.delete())
                    createFileAndWrite(filename, filedata);
            } else {
                OutputStream outstream = null;
                DataOutputStream dataoutputstream = null;
                try {
                    file = createFileInSDCard(filename);
                    outstream = new FileOutputStream(file);
                    dataoutputstream = new DataOutputStream(outstream);
                    // writeUTF writes a 2-byte length and then modified UTF-8, so encoded data
                    // over 65535 bytes throws UTFDataFormatException, which is caught and printed.
                    dataoutputstream.writeUTF("tur" + filedata + "tur");
                    dataoutputstream.flush();
                    outstream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally runs on both success and failure.
                    try {
                        dataoutputstream.close();
                        outstream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public String readData(String filename) {
        String rootpath = null;
        String filedata = null;
        if (CanUseSDCard()) {
            rootpath = getSDCardRoot();
            File localfile = new File(rootpath + filename);
            if (localfile.exists()) {
                InputStream instream = null;
                DataInputStream datainputstream = null;
                try {
                    instream = new FileInputStream(localfile);
                    datainputstream = new DataInputStream(instream);
                    // readUTF reads back what writeUTF wrote, length prefix and all.
                    filedata = datainputstream.readUTF();
                    // E.g. stored "turhellotur" becomes "hellotur" after the first cut and "hello"
                    // after the second; text that itself contains "tur" ends at its first
                    // occurrence.
                    filedata = filedata.substring(filedata.indexOf("tur") + 3);
                    filedata = filedata.substring(0, filedata.indexOf("tur"));
                    // Closing the DataInputStream also closes the FileInputStream it wraps.
                    datainputstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    filedata = null;

                    try {
                        datainputstream.close();
                        instream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return filedata;
    }

    /**
     * mkdir creates only the last path level; the method returns false if the directory already
     * exists or its parent is missing.
     */
    public boolean createSDDir(String dirpath) {
        boolean isok = false;
        String rootpath = getSDCardRoot();
        if (rootpath != null && CanUseSDCard()) {
            String createdir = "";
            if (!dirpath.startsWith(rootpath)) {
                createdir = rootpath + dirpath;
            } else {
                createdir = dirpath;
            }
            if (!createdir.endsWith(File.separator)) {
                createdir += File.separator;
            }
            try {
                File dir = new File(createdir);
                if (!dir.exists()) {
                    isok = dir.mkdir();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isok;
    }

    /**
     * filePathName may be relative or already under the root; a separator is ensured before
     * filename is appended.
     */
    public boolean isFileExist(String filename, String filePathName) {
        String rootpath = getSDCardRoot();
        if (rootpath == null)
            return false;
        String tempfilepath = "";
        if (filePathName.startsWith(rootpath)) {
            tempfilepath = filePathName;
        } else {
            tempfilepath = rootpath + filePathName;
        }
        if (!tempfilepath.endsWith(File.separator)) {
            tempfilepath += File.separator;
        }
        File file = new File(tempfilepath + filename);
        return file.exists();
    }

    /**
     * The directory and file names are resolved separately, so fileName must itself include the
     * directory for the file to land inside filePathName.
     */
    public File write2SDFromInput(String filePathName, String fileName,
                                  InputStream instream) {
        File file = null;
        OutputStream outstream = null;
        try {
            createSDDir(filePathName);
            file = createFileInSDCard(fileName);
            outstream = new FileOutputStream(file);
            byte[] b = new byte[4096];
            int t = 0;
            // Copies in 4096-byte chunks until read returns -1; instream is left open for the
            // caller to close.
            while ((t = instream.read(b)) != -1) {
                outstream.write(b, 0, t);
            }
            outstream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // a copy that failed part way is no file
            file = null;
        } finally {
            try {
                outstream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
