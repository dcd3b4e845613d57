/*
 * Shared labels shown when the user picks an image source.
 */
package com.dorromex.storemanager.utils;

public class Constant {

    /**
     * 上传图片的选项：0 拍照，1 相册
     */
    public static final String[] picItems = {"拍照", "从相册选择"};
}
