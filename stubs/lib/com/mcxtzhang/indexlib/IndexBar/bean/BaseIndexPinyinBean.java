/*
 * Small stand-in written here for the index-bar library (com.mcxtzhang.indexlib), which no package
 * registry serves; written from this app's callers (ManufactureFragment, ui.pinyinlistthree.CityBean).
 */
package com.mcxtzhang.indexlib.IndexBar.bean;

/**
 * A row that the index bar can group: it gives the name to index through getTarget(), and IndexBar
 * fills in its initial ("A".."Z" or "#") and its pinyin spelling, which SuspensionDecoration reads.
 */
public abstract class BaseIndexPinyinBean {
    private String baseIndexTag;
    private String baseIndexPinyin;

    /** The text that the row is indexed by, e.g. a name. */
    public abstract String getTarget();

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexPinyinBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }
}
