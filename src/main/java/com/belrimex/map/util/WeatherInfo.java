/*
 * Maps a weather code to an icon drawable: explicit cases cover the listed day codes and the night
 * codes first, then the hundreds range picks a generic icon, and anything else gets
 * weather_unknown.
 */
package com.belrimex.map.util;

import com.belrimex.eatinginchangzhou_business.R;

/**
 * 天气代码对应的图标。代码按和风天气的分组：1xx 晴、云、阴，2xx 风，3xx 雨，4xx 雪，5xx 雾霾沙尘；
 * 夜间的晴(100n)、多云(103n)、阴(104n)、阵雨(300n)、阵雪(406n、407n)记作 1008、1038、1048、3008、4068、4078。
 */
public class WeatherInfo {

    public static int getInfo(int code) {
        switch (code) {
            case 100:
                return R.drawable.weather_sunny;
            case 1008:
                return R.drawable.weather_sunny_night;
            case 101:
            case 102:
            case 103:
                return R.drawable.weather_cloudy;
            case 1038:
                return R.drawable.weather_cloudy_night;
            case 104:
            case 1048:
                return R.drawable.weather_overcast;
            case 3008:
                return R.drawable.weather_rain;
            case 4068:
            case 4078:
                return R.drawable.weather_snow;
        }
        // Ranges are checked only when no case matched: 305 gives weather_rain, but 150 gives
        // weather_unknown, since 1xx has no range.
        if (code >= 200 && code < 300) {
            return R.drawable.weather_wind;
        } else if (code >= 300 && code < 400) {
            return R.drawable.weather_rain;
        } else if (code >= 400 && code < 500) {
            return R.drawable.weather_snow;
        } else if (code >= 500 && code < 600) {
            return R.drawable.weather_fog;
        }
        return R.drawable.weather_unknown;
    }
}
