/*
 * Publishes the application object as a static singleton, sets up the shared image loader once,
 * then calls ZFWAppContext.restore(). It also provides a small key-based store. Each Serializable
 * object is written with Java serialization to its own file in the private "objects" directory,
 * named by its key, and is read back by the same key. clearAppCache wipes those files together
 * with the image loader's memory and disk caches. Read and write errors are logged and swallowed,
 * so callers get null or nothing rather than an exception.
 */
package org.veldetix.zfw.kaigongbao.zfwbase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.veldetix.android.common.context.GlobalContext;
import org.veldetix.android.common.utils.Logger;

public class ZFWApplication extends GlobalContext {
    private static final String OBJECT_DIR = "objects";

    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    private static ZFWApplication instance;

    public static ZFWApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before restore() so that code run from restore can already reach getInstance().
        instance = this;
        // The guard keeps the loader from being initialised a second time in the same process.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        ZFWAppContext.restore();
    }

    /**
     * The key is used directly as the file name, so it must be a valid file name; getDir creates
     * the directory when it is missing.
     */
    private File objectFile(String key) {
        return new File(getDir(OBJECT_DIR, MODE_PRIVATE), key);
    }

    /** 将对象序列化保存到应用私有文件 */
    public void saveObject(Serializable obj, String key) {
        // Replaces any object saved earlier under the same key; an error is only logged.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(objectFile(key)))) {
            out.writeObject(obj);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /** 读取保存的对象，不存在时返回 null */
    public Serializable readObject(String key) {
        File file = objectFile(key);
        // A key that was never saved returns null without logging anything.
        if (!file.exists())
            return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A file that cannot be deserialised also ends in null, so null does not tell "never
            // saved" apart from "unreadable".
            return (Serializable) in.readObject();
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /** 清除缓存的对象和图片 */
    public void clearAppCache() {
        // listFiles gives null when the directory cannot be listed; each delete result is ignored.
        File[] files = getDir(OBJECT_DIR, MODE_PRIVATE).listFiles();
        if (files != null) {
            for (File f : files)
                f.delete();
        }
        // Skipped when the loader has not been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }
}
