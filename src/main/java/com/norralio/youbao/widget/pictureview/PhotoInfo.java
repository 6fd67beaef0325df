/*
 * One image for preview; it is Serializable, so a list of them can travel in an Intent or Bundle.
 */
package com.norralio.youbao.widget.pictureview;

import java.io.Serializable;

/**
 * 预览的一张图片：本地路径或网址。
 */
public class PhotoInfo implements Serializable {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
