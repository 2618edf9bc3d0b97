/*
 * The device's storages: the primary external storage first, then each secondary storage that
 * Android reports through the app's external files folders.
 */
package com.quanevo.bfg.placeholder;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    public static class StorageInfo {
        public final String path;

        StorageInfo(String path) {
            this.path = path;
        }
    }

    public static List<StorageUtils.StorageInfo> getStorageList()
    {
        List<StorageInfo> arrStorages = new ArrayList<StorageInfo>();
        arrStorages.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath()));

        // Index 0 is the primary storage; a storage that is not mounted gives null.
        File[] arrFilesDirs = App.getApp().getExternalFilesDirs(null);
        for(int i = 1; i < arrFilesDirs.length; i++)
        {
            if(arrFilesDirs[i] != null)
            {
                String srPath = arrFilesDirs[i].getPath();
                arrStorages.add(new StorageInfo(srPath.substring(0, srPath.indexOf("/Android/data/"))));
            }
        }

        return arrStorages;
    }
}
