/*
 * Decodes bundled asset images into `Bitmap`s. It either loads a numbered set of choice icons or
 * one named group icon, and returns null when an asset cannot be read.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageAssetLoader {

    private static String groupsDir= Environment.getExternalStorageDirectory().toString()+"/meshlamp/groups";

    private static String roomDir=Environment.getExternalStorageDirectory().toString()+"/meshlamp/room";
    private static String allDevicesDir=Environment.getExternalStorageDirectory().toString()+"/meshlamp/alldevices";

    private static String userIconDir=Environment.getExternalStorageDirectory().toString()+"/neu/userIcon";

    /**
     * Uses `list` only to count the files in `chooseIcon`, then opens `0.png`, `1.png` and so on
     * by index. Three files mean indices 0–2 whatever their real names. Returns null if the folder
     * is empty or listing fails. If opening an index fails, the outer catch returns the bitmaps
     * loaded up to that point.
     */
    public static List<Bitmap> loadChooseIcons(){
        List<Bitmap> bitmapList = null;
        try {
            String[] files = MeshLampManager.application.getAssets().list("chooseIcon");
            if (files != null && files.length > 0) {
                bitmapList = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    // try-with-resources closes each stream after decoding, even when decoding
                    // throws.
                    try (InputStream icon = MeshLampManager.application.getAssets().open("chooseIcon/" +i+ ".png")) {
                        bitmapList.add(BitmapFactory.decodeStream(icon));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapList;

    }

    /**
     * Reads `groups/<fileName>` from the assets of the given context and returns null if it cannot
     * be opened.
     */
    public static Bitmap loadGroupIcon(Context context, String fileName) {
        Bitmap bitmap = null;

        try (InputStream icon = context.getAssets().open("groups/" + fileName)) {
            bitmap = BitmapFactory.decodeStream(icon);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}
