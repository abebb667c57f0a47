/*
 * Copies the bundled district database from assets to the app's database path; checkDataBase
 * reports whether that copy exists. The data is first written to a ".tmp" sibling and renamed into
 * place only after the stream is fully written. So an interrupted copy leaves no partial file
 * under the real name, and checkDataBase stays false.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.veldetix.zfw.kaigongbao.zfwsupport.db.DistrictDataBase;

/**
 * 把 assets 中的省市区数据库复制到应用的数据库目录
 */
public class DataBaseUtil {
    private final Context context;

    public DataBaseUtil(Context context) {
        this.context = context;
    }

    /**
     * Only existence is checked, not contents or version.
     */
    public boolean checkDataBase() {
        return context.getDatabasePath(DistrictDataBase.DB_NAME).exists();
    }

    public void copyDataBase() throws IOException {
        File db = context.getDatabasePath(DistrictDataBase.DB_NAME);
        // The database directory may not exist before any database has been opened.
        db.getParentFile().mkdirs();
        File tmp = new File(db.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(DistrictDataBase.DB_NAME);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        }
        // A failed rename leaves the .tmp file behind and surfaces as an IOException.
        if (!tmp.renameTo(db))
            throw new IOException("cannot create " + db);
    }
}
