/*
 * Static helpers that each store one photo-picker option (maximum count, camera, gif, column
 * count, preselected photos) as an extra in the caller's Intent under a fixed key, so the
 * receiving side only sees these options if it reads the same key strings.
 */
package com.tallavan.miposboss.photopicker.utils;

import android.content.Intent;

import java.util.ArrayList;

@Deprecated
public class PhotoPickerIntent {

    /**
     * 设置最大选择图片数目(int)
     */
    public static void setPhotoCount(Intent intent, int count) {
        intent.putExtra("MAX_COUNT", count);
    }

    /**
     * 是否显示相机(boolean)
     */
    public static void setShowCamera(Intent intent, boolean isShow) {
        intent.putExtra("SHOW_CAMERA", isShow);
    }

    /**
     * 是否显示gif图片 (boolean)
     */
    public static void setShowGif(Intent intent, boolean isShow) {
        intent.putExtra("SHOW_GIF", isShow);
    }

    /**
     * 设置列表展示图片列数 (int)
     */
    public static void setColumn(Intent intent, int column) {
        intent.putExtra("column", column);
    }

    /**
     * 初始化选中图片
     */
    public static void setSelected(Intent intent, ArrayList<String> photos) {
        // The preselected list is stored as a single extra, so the Intent carries this list object
        // and any later edits the caller makes before sending can still show up.
        intent.putExtra("ORIGINAL_PHOTOS", photos);
    }

}
