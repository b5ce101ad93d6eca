/*
 * Finds or creates the folders that hold raw files, either in app-internal storage or under the
 * app's folder on external storage, and seeds language settings. toTestRaw chooses between the
 * two: it falls back to the internal folder through toRaw, or moves a non-empty external folder
 * into the internal location. A failure to create a directory is only logged, so a returned path
 * may not exist.
 */
package evvavik.misc;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.language.Language;

public class SaveFile {
    Context context;

    public SaveFile(Context context) {
        this.context = context;
    }

    public SaveFile() {

    }

    public static String toRaw(Context context) {
        File directory;
        context.getFilesDir();
        directory = new File(context.getFilesDir() + "/raw/");

        if (directory.exists() && directory.isDirectory()) {

        } else {
            // Reached only when the path exists as a file rather than a directory; mkdirs then
            // returns false and the path is still returned.
            if (directory.exists()) {
                Log.v("File Manager", "not exists");
            }
            boolean ret = directory.mkdirs();
            if (!ret) {
                Log.v("File Manager", "Could not create");
            }
        }
        return directory.getAbsolutePath();
    }

    public String toOriginalRaw() {
        File directory;

        String packageName = context.getPackageName();
        directory = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + packageName + "/files/raw/");


        if (directory.exists() && directory.isDirectory()) {

        } else {
            if (directory.exists()) {
                Log.v("File Manager", "not exists");
            }
            boolean ret = directory.mkdirs();
            if (!ret) {
                Log.v("File Manager", "Could not create");
            }
        }
        return directory.getAbsolutePath();
    }

    public static String toTestRaw(Context context) {

        File externalDirectory;
        File directory;

        String packageName = context.getPackageName();
        externalDirectory = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + packageName + "/files/raw/");
        directory = new File(context.getFilesDir() + "/raw/");


        // An external folder that is missing, unreadable, not listable or empty is ignored, and
        // the internal folder from toRaw is used instead.
        if (externalDirectory.exists() && externalDirectory.isDirectory()) {
            if (externalDirectory.canRead()) {

                File[] currDirFiles = externalDirectory.listFiles();

                if (currDirFiles == null) {
                    //there is no file here, use default path
                    return SaveFile.toRaw(context);
                } else if (currDirFiles.length == 0) {
                    //there is no file here, use default path
                    return SaveFile.toRaw(context);
                }

            } else {
                //use default path
                return SaveFile.toRaw(context);
            }
        } else {
            //use default path
            return SaveFile.toRaw(context);
        }

        // An existing internal folder takes precedence, and the external folder is left as it is.
        if (directory.exists() && directory.isDirectory()) {

        } else {

            // The internal folder is created before the move; when renameTo returns false or
            // throws, that folder is deleted and the external path is returned, so the next call
            // tries the move again.
            SaveFile.createDirectory(directory);

            try {
                if (!externalDirectory.renameTo(directory)) {
                    directory.delete();
                    return externalDirectory.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                directory.delete();
                return externalDirectory.getAbsolutePath();
            }
        }

        return directory.getAbsolutePath();

    }

    /**
     * Applies the same create-or-log steps as toRaw to any given directory.
     */
    public static void createDirectory(File directory) {

        if (directory.exists() && directory.isDirectory()) {

        } else {
            if (directory.exists()) {
                Log.v("File Manager", "not exists");
            }
            boolean ret = directory.mkdirs();
            if (!ret) {
                Log.v("File Manager", "Could not create");
            }
        }
    }

    public static void initLanguageBase(Context context, String languageDirectory) {
        File Dir = new File(languageDirectory);
        File List[] = Dir.listFiles();
        // listFiles returns null when the path is missing or is not a directory, and then nothing
        // is seeded; seeding happens only for an existing folder that is empty.
        if (List != null) {
            if (List.length == 0) {
                Log.d("Language Base Download", "Do Init Language Base");
                // One more than the two language counts combined; for counts of 3 and 2 it gives 6
                // keys, from other_language_name0 to other_language_name5.
                int loop_length = Language.tatal_lang + Language.other_lang_length + 1;
                //hospital language initial
                SharedPrefsUtil.putValue(context, "hospital_language", 0);
                // This language key is stored per user, because it is built from
                // ProductRef.userId.
                SharedPrefsUtil.putValue(context, "language" + ProductRef.userId, 0);
                //base language initial
                for (String LANG : Language.LANGE) {
                    SharedPrefsUtil.putValue(context, LANG, "new download");
                }

                for (int loop = 0; loop < loop_length; loop++) {
                    SharedPrefsUtil.putValue(context, "other_language_name" + loop, "Others");
                }
            }
        }
    }
}
