/*
 * Holds the current weather as a nested now entry with a temperature and a condition code, both
 * kept as Strings.
 */
package com.belrimex.model;

public class Weather {
    private NowBean now;

    public NowBean getNow() {
        return now;
    }

    public static class NowBean {
        private String tmp;
        private String cond_code;

        public String getTmp() {
            return tmp;
        }

        public String getCond_code() {
            return cond_code;
        }
    }
}
