/*
 * Maps the whole response for the grouped merchant list. It has its own envelope with code,
 * message and data, instead of a generic result wrapper. data is a list of groups, and each group
 * holds child merchants with their mid and name.
 */
package com.bradera.app.ui.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * All merchants in groups; the message comes in JSON field "msg".
 */
public class ManufactureListBean {

    private int code;
    /**
     * Gson fills this field from the JSON key "msg"; the Java field can be renamed only while this
     * annotation stays.
     */
    @SerializedName("msg")
    private String message;
    /**
     * One entry per group; the list is null if the response has no data.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The merchants in one group; this list may be null, just like data.
         */
        private List<ChildrenBean> children;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public static class ChildrenBean {

            /**
             * The merchant id, used the same way as the mid in the other merchant beans.
             */
            private String mid;
            private String name;

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
