/*
 * Maps the whole response for one merchant's catalogue, using the same kind of code, msg and data
 * envelope as ManufactureListBean. Here data is a single object rather than a list. It nests three
 * levels: the merchant, its series, and each series' brands with a name and a URL. Any of the
 * nested lists can be null when the JSON leaves it out.
 */
package com.bradera.app.ui.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One merchant with its series and their brands; the message comes in JSON field "msg".
 */
public class ManufactureXiLieBean {

    private int code;
    /**
     * Read from the JSON key "msg" through Gson's annotation, not from "message".
     */
    @SerializedName("msg")
    private String message;
    /**
     * A single merchant object, unlike ManufactureListBean, where data is a list of groups.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String logoUrl;
        /**
         * The series in the order the response lists them; each series holds its own brands.
         */
        private List<SeriesBean> series;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public List<SeriesBean> getSeries() {
            return series;
        }

        public void setSeries(List<SeriesBean> series) {
            this.series = series;
        }

        public static class SeriesBean {

            private String name;
            /**
             * The brands of one series; this list is null if the series has none in the JSON.
             */
            private List<BrandsBean> brands;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<BrandsBean> getBrands() {
                return brands;
            }

            public void setBrands(List<BrandsBean> brands) {
                this.brands = brands;
            }

            public static class BrandsBean {

                private String name;
                /**
                 * The brand's link or image address, as a plain string.
                 */
                private String url;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
