/*
 * Models an answer whose code and msg sit beside a DataBean payload, the same envelope shape as
 * ResultData, where the payload holds only a list of string ids.
 */
package com.bradera.app.ui.entity;

import java.util.List;

public class PersonEntity {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * ids stays null until it is set or parsed, so callers must handle null.
         */
        private List<String> ids;

        public List<String> getIds() {
            return ids;
        }

        public void setIds(List<String> ids) {
            this.ids = ids;
        }
    }
}
