/*
 * Mutable record for one upload item with all-public fields; isdel, isthis and status start as
 * false, false and 0.
 */
package com.bradera.app.ui.entity;

public class UploadEntity {
    public String path;
    //是否点击删除
    public boolean isdel = false;
    public String prefix;
    public int status = 0;
    public boolean isthis = false;
}
