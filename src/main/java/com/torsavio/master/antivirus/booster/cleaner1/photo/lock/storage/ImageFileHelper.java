/*
 * Hides photos by moving them into a folder under external storage that holds a .nomedia file,
 * renaming each to an encoded form of its original path, and restores them by decoding that name.
 * hideFiles and unhideFiles keep MediaStore in step, deleting the row for a hidden image and
 * inserting one for a restored image. listHiddenFiles lists the vault newest first, and
 * queryRecentImagePaths finds images taken in the last seven days while deleting MediaStore rows
 * whose files are gone. encodePath and decodePath must stay exact inverses, since the encoded name
 * is the only record of where a photo came from.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.model.FileEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ImageFileHelper {
    /**
     * Returns external storage/<package>/.nomedia, creating the folder and a .nomedia marker
     * inside it on each call; mkdirs and createNewFile do nothing when these already exist, and
     * the marker tells the media scanner to skip the folder.
     */
    public static File getHiddenDirectory(Context context) {
        File externalStorage = Environment.getExternalStorageDirectory();
        String packageName = context.getPackageName();
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        String relativePath = packageName + "/" + ".nomedia";
        File hiddenDirectory = new File(externalStorage, relativePath);
        hiddenDirectory.mkdirs();

        File nomediaFile = new File(hiddenDirectory, ".nomedia");
        try {
            nomediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return hiddenDirectory;
    }

    public static String encodePath(String path) {
        // Strips the external storage prefix so the name does not depend on the mount point;
        // decodePath adds the current root back.
        String tempAbsolutePath = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        String compressed = null;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(out);
            gzipOutputStream.write(tempAbsolutePath.getBytes());
            gzipOutputStream.close();

            byte[] compressedByte = out.toByteArray();
            compressed = new String(compressedByte);
            // Base64 is written without line breaks, and '/' becomes '%' because a file name
            // cannot hold a slash; '%' is not in the Base64 alphabet, so the swap can be undone,
            // and the leading dot makes the name a hidden file.
            compressed = Base64.encodeToString(compressedByte, Base64.NO_WRAP);
            compressed = compressed.replaceAll("/", "%");
            compressed = "." + compressed;
            gzipOutputStream.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();

        }

        // Returns null if an IOException stopped encoding before the string was built.
        return compressed;
    }

    /**
     * Drops the leading dot, turns '%' back into '/', Base64-decodes and gunzips the name, then
     * resolves the result against the current external storage root.
     */
    public static String decodePath(String encodedPath) {
        byte[] decodedPathByte;
        String decodedPathString = null;
        try {
            decodedPathByte = Base64.decode(encodedPath.substring(1).replaceAll("%", "/"), Base64.NO_WRAP);

            ByteArrayInputStream in = new ByteArrayInputStream(decodedPathByte);
            GZIPInputStream gunzip = new GZIPInputStream(in);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[256];

            int n;
            // Copies 256 bytes at a time until the gzip stream ends.
            while ((n = gunzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            gunzip.close();

            byte[] decodedBytes = out.toByteArray();
            decodedPathString = new String(decodedBytes);

            File externalStorage = Environment.getExternalStorageDirectory();
            return new File(externalStorage, decodedPathString).getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException, when decodedPathString is still null.
        return decodedPathString;
    }

    /**
     * Returns the absolute paths of vault files whose names do not end in .nomedia, newest
     * modification first, or an empty list if the folder is missing or cannot be listed.
     */
    public static List<String> listHiddenFiles(Context context) {
        File hiddenDir = getHiddenDirectory(context);

        List<String> paths;
        if (!hiddenDir.exists() || !hiddenDir.isDirectory()) {
            paths = Collections.emptyList();
        } else {
            File[] hiddenFileList = hiddenDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return !filename.endsWith(".nomedia");
                }
            });

            List<FileEntry> list = new ArrayList<>();

            if (hiddenFileList != null) {
                for (int i = 0; i < hiddenFileList.length; i++) {
                    File file = hiddenFileList[i];
                    FileEntry entry = new FileEntry();
                    // FileEntry.name receives the absolute path and path receives the bare name;
                    // only name is read below.
                    entry.path = file.getName();
                    entry.name = file.getAbsolutePath();
                    entry.lastModified = file.lastModified();
                    list.add(entry);
                }
            }

            // ModifiedTimeComparator puts larger lastModified values first.
            Collections.sort(list, new ModifiedTimeComparator());

            if (hiddenFileList != null) {
                paths = new ArrayList<>(hiddenFileList.length);
                for (FileEntry entry : list) {
                    paths.add(entry.name);
                }

            } else {
                paths = Collections.emptyList();
            }
        }
        return paths;

    }

    /**
     * Deletes each entry that is a regular file and returns the input list as given, whether or
     * not each delete worked.
     */
    public static List<String> deleteFiles(List<String> filePaths) {
        for (String path : filePaths) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }

        return filePaths;
    }

    /**
     * Moves each existing file into the vault under its encoded name and deletes its MediaStore
     * row; the result holds only the original paths whose move succeeded, and renameTo fails
     * across file systems, leaving such a file in place.
     */
    public static List<String> hideFiles(Context context, List<String> filePaths) {
        List<String> hideFilePaths = new ArrayList<>();
        for (String path : filePaths) {
            String encodedPath = encodePath(path);
            File hiddenDir = ImageFileHelper.getHiddenDirectory(context);
            File newFile = new File(hiddenDir, encodedPath);
            File imageFile = new File(path);

            if (imageFile.exists()) {
                boolean moveSuccess = imageFile.renameTo(newFile);
                if (moveSuccess) {
                    hideFilePaths.add(path);
                    //remove it from mediastoreProvider
                    String[] args = {path};
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Deleting by DATA path stops the gallery from listing an image that is no
                    // longer there.
                    context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", args);
                }
            }
        }

        return hideFilePaths;
    }

    // Unhide the files. filePaths should be absolutePath
    public static List<String> unhideFiles(Context context, List<String> filePaths) {
        List<String> unhideFiles = new ArrayList<>();
        for (String path : filePaths) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                // The vault name decodes to the full original path, so the file goes back to where
                // it was hidden from.
                String decodedPath = decodePath(file.getName());
                File newFile = new File(decodedPath);
                // A failed move (e.g. the original folder is gone) leaves the photo in the vault.
                if (!file.renameTo(newFile)) {
                    continue;
                }

                ContentResolver contentResolver = context.getContentResolver();
                // Registers the restored file with MediaStore so it shows up again; the vault path
                // counts as restored once the move succeeded, whatever the insert returns.
                insertImageToMediaStore(contentResolver, newFile);

                unhideFiles.add(path);
            }
        }

        return unhideFiles;
    }

    // Notify mediaStore a files is added and return new files's Uri
    public static Uri insertImageToMediaStore(ContentResolver cr, File file) {
        Uri uri = null;
        String filename = file.getName();
        int lastDotIndex = filename.lastIndexOf(".");

        // A name with no dot gets no row, and null is returned.
        if (lastDotIndex > -1) {
            // MIME_TYPE is lower case
            String fileExtension = filename.substring(lastDotIndex + 1).toLowerCase();
            // For example, photo.JPG gives the title photo and the MIME type image/jpeg.
            if (fileExtension.equals("jpg")) {
                fileExtension = "jpeg";
            }

            String name = filename.substring(0, lastDotIndex);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.DESCRIPTION, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + fileExtension);
            // DATE_ADDED is in seconds, while DATE_TAKEN is in milliseconds.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATA, file.toString());
            try {
                // A failed insert is printed and null is returned.
                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    public static List<String> queryRecentImagePaths(Context context) {
        List<String> recentImagePaths = new ArrayList<>();
        long nowTime = System.currentTimeMillis();
        // Seven days in ms is 604,800,000, which fits in int arithmetic before it is widened to
        // long.
        long sevenBefore = nowTime - 7 * 24 * 60 * 60 * 1000;
        System.out.println("nowTime--->" + nowTime);
        System.out.println("sevenBefore------->" + sevenBefore);
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        // The date range applies to every MIME type.
        String selection = "(" + MediaStore.MediaColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?)"
                + " and " + MediaStore.Images.ImageColumns.DATE_TAKEN + " between ? and ?";
        // Bound in order: the four MIME types, then the start and end of the DATE_TAKEN range in
        // ms.
        String[] selectionArgs = {"image/jpeg", "image/png",
                "image/jpg", "image/gif", sevenBefore + "", nowTime + ""}; // 查询指定MIME Type的数据，
        Cursor cursor = mContentResolver.query(uri, null, selection,
                selectionArgs, null); // 查询

        String path = null;
        if (cursor == null || cursor.getColumnCount() == 0 || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // With no sort order given, it walks the provider's row order from the last row back
            // to the first.
            cursor.moveToLast();
            try {
                do {
                    // 遇到路径为空的记录即停止
                    if (cursor.isNull(cursor
                            .getColumnIndex(MediaStore.MediaColumns.DATA))) {
                        break;
                    } else {
                        // 获取图片的路径
                        path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.MediaColumns.DATA));
                        if (path != null) {
                            File file = new File(path);
                            System.out.println(file.getAbsolutePath());
                            // Rows whose file no longer exists or has no parent are deleted from
                            // MediaStore rather than returned.
                            if (file != null && file.exists()
                                    && file.getParentFile() != null) {
                                recentImagePaths.add(path);
                            } else {
                                String[] args = {path};
                                Uri tableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                mContentResolver.delete(tableUri,
                                        MediaStore.MediaColumns.DATA + "=?", args);
                            }
                        }
                    }
                } while (cursor != null && cursor.moveToPrevious()); // 这种方式能获取最近的图片
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return recentImagePaths;
    }

    /**
     * Raw Comparator over FileEntry that returns 1 when lhs is older, so sorting puts the newest
     * first; equal times compare as 0.
     */
    public static class ModifiedTimeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((FileEntry) lhs, (FileEntry) rhs);
        }

        public int compareByTime(FileEntry lhs, FileEntry rhs) {
            if (lhs.lastModified < rhs.lastModified) {
                return 1;
            } else if (lhs.lastModified == rhs.lastModified) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
