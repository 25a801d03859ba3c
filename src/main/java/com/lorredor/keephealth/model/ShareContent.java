/*
 * Mutable carrier for one item to be shared. It holds a title, a link, an image given as an
 * in-memory Bitmap or as a path, and thumbnail, local path and remote id strings. Callers fill it
 * through setters before passing it on. Nothing is validated, so any field may still be null when
 * read.
 */
package com.lorredor.keephealth.model;

import android.graphics.Bitmap;

public class ShareContent {

    private String title;//内容标题
    /**
     * Holds the decoded image separately from imagePath, so either one, both or neither may be
     * set.
     */
    private Bitmap bitmap;
    private String imagePath;//分享图片路径
    private int position;
    private String url;//内容链接地址
    /**
     * Thumbnail link, kept apart from url and imagePath; nothing here ties these three values
     * together.
     */
    private String thumbnailUrl;
    private String localPath;

    /**
     * Like localPath, a free string whose format is not checked.
     */
    private String remoteId;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ShareContent() {
    }

    public void setTitle(String title)
    {
        this.title = title;


    }

    public String getTitle()
    {
        return title;
    }

    public void setUrl(String url)
    {
        this.url = url;

    }

    public String getUrl()
    {
        return url;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public void setThumbnailUrl(String thumbnailUrl)
    {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }


    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public String getLocalPath()
    {
        return localPath;
    }


    public void setRemoteId(String remoteId)
    {
        this.remoteId = remoteId;
    }

    public String getRemoteId()
    {
        return remoteId;
    }


}
