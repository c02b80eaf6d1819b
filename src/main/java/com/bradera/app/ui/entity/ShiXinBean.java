/*
 * Maps a paged list answer: an envelope of code and msg around a DataBean that holds the page
 * number, the total across all pages and this page's rows. Each RowsBean carries an id, a title, a
 * logo path and a creation time, all kept as strings. The nesting mirrors ResultData wrapping
 * ResultPageData, written out as concrete classes. The classes are static, so each can be created
 * without an instance of the enclosing class.
 */
package com.bradera.app.ui.entity;

import java.util.List;

public class ShiXinBean {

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

        private int pageNumber;
        /**
         * total counts the rows of every page, not the size of rows.
         */
        private int total;
        private List<RowsBean> rows;

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {

            private String did;
            private String title;
            /**
             * logoUrl is kept as received; ImgUrlUtils.getUploadImgUrl builds a full URL when the
             * value is a server path such as "/upload/...".
             */
            private String logoUrl;
            /**
             * createAt is the raw time string from the answer; any formatting happens where it is
             * shown.
             */
            private String createAt;

            public String getDid() {
                return did;
            }

            public void setDid(String did) {
                this.did = did;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLogoUrl() {
                return logoUrl;
            }

            public void setLogoUrl(String logoUrl) {
                this.logoUrl = logoUrl;
            }

            public String getCreateAt() {
                return createAt;
            }

            public void setCreateAt(String createAt) {
                this.createAt = createAt;
            }
        }
    }
}
