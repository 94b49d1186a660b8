/*
 * Plain bean for the daily forecast reply. results holds one entry per location, and each entry
 * has the location and a list of daily forecasts. Every value, temperatures included, is kept as a
 * String, and the toString methods nest so printing the root prints the whole tree.
 */
package com.evlerex.jslauncher.entity;

import java.util.List;

/**
 * 天气预报接口（/v3/weather/daily.json）的返回
 */
public class DailyWeather {

    /**
     * Null until set by a setter or by JSON mapping.
     */
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        // List.toString calls each element's toString, so the output contains every ResultsBean
        // and DailyBean.
        return "DailyWeather{" + "results=" + results + '}';
    }

    public static class ResultsBean {
        private LocationBean location;
        private List<DailyBean> daily;

        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        public List<DailyBean> getDaily() {
            return daily;
        }

        public void setDaily(List<DailyBean> daily) {
            this.daily = daily;
        }

        @Override
        public String toString() {
            return "ResultsBean{" + "location=" + location + ", daily=" + daily + '}';
        }

        public static class LocationBean {
            private String name;// 城市名

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                // Returns only the name, so ResultsBean.toString prints, for example,
                // location=Beijing.
                return name;
            }
        }

        public static class DailyBean {
            /**
             * Temperatures stay as the reply's text, for example "25", so comparing them as
             * numbers requires parsing them first.
             */
            private String high;// 最高温度
            private String low;// 最低温度
            /**
             * The getter names getText_day and getCode_day keep the underscores, so JSON mapping
             * uses the keys text_day and code_day; renaming the fields or getters changes which
             * keys are read.
             */
            private String text_day;// 白天天气文字
            private String code_day;// 白天天气代码

            public String getHigh() {
                return high;
            }

            public void setHigh(String high) {
                this.high = high;
            }

            public String getLow() {
                return low;
            }

            public void setLow(String low) {
                this.low = low;
            }

            public String getText_day() {
                return text_day;
            }

            public void setText_day(String text_day) {
                this.text_day = text_day;
            }

            public String getCode_day() {
                return code_day;
            }

            public void setCode_day(String code_day) {
                this.code_day = code_day;
            }

            @Override
            public String toString() {
                return "DailyBean{" + "high='" + high + "', low='" + low + "', text_day='"
                        + text_day + "', code_day='" + code_day + "'}";
            }
        }
    }
}
