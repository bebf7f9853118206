/* Stand-in for B4A's File: the app's folders, and a Map kept as a properties file. */
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class File {
    public static String getDirAssets() {
        return "AssetsDir";
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static String getDirDefaultExternal() {
        return BA.applicationContext.getExternalFilesDir(null).toString();
    }

    public static boolean Exists(String dir, String fileName) {
        // A directory from getDirAssets is checked here as a plain relative folder named by that
        // string, unlike B4A, whose File.Exists looks inside the app's assets.
        return new java.io.File(dir, fileName).exists();
    }

    public static void WriteMap(String dir, String fileName, Map map) throws IOException {
        Properties p = new Properties();
        for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
            p.setProperty(String.valueOf(e.getKey()), BA.ObjectToString(e.getValue()));
        try (OutputStream out = new FileOutputStream(new java.io.File(dir, fileName))) {
            p.store(out, null);
        }
    }

    public static Map ReadMap(String dir, String fileName) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new java.io.File(dir, fileName))) {
            p.load(in);
        }
        Map map = new Map();
        map.Initialize();
        map.getObject().putAll(p);
        return map;
    }
}
