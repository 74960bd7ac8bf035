/*
 * Decides whether a moment is daytime at given coordinates. isDaytime takes the date and hour from
 * the location fix or from the current time and asks computeSunTime for that date's sunrise and
 * sunset hours. It then tests the hour against that interval. computeSunTime turns the date into a
 * day number and refines an estimate with a solar position formula until successive passes settle.
 */
package unnamed;

import android.location.Location;
import android.text.format.Time;

/**
 * 日出日落时间算法
 */
public final class SunTimeUtil {
    /**
     * 判断当前时间是否为白天
     *
     * @param useLast 为true且定位信息不为空时采用定位信息中的时间，否则采用当前时间
     * @param longitude 经度
     * @param latitude 纬度
     * @param location 当前用户定位信息
     * @return 是否为白天
     */
    public static boolean isDaytime(boolean useLast, double longitude, double latitude, Location location) {
        int year;
        int month;
        int day;
        int hour;
        int min;

        // useLast has no effect when location is null; the current time is used instead.
        if (useLast && location != null) {
            Time time = new Time();
            time.set(location.getTime());

            year = time.year;
            // Time.month is 0-based, while computeSunTime expects 1 to 12.
            month = time.month + 1;
            day = time.monthDay;
            hour = time.hour;
            min = time.minute;
        } else {
            Time time = new Time();
            time.setToNow();

            year = time.year;
            month = time.month + 1;
            day = time.monthDay;
            hour = time.hour;
            min = time.minute;
        }

        double sunriseTime = computeSunTime(year, month, day, longitude, latitude, true);
        double sunsetTime = computeSunTime(year, month, day, longitude, latitude, false);

        // Minutes become a fraction: 6:30 gives 6.5.
        double currentTime = hour + (min / 60.0);

        // Sunrise is inclusive and sunset exclusive. If either time is NaN, both comparisons fail
        // and the result is false.
        return currentTime >= sunriseTime && currentTime < sunsetTime;
    }

    private static double computeSunTime(int year, int month, int day, double longitude, double latitude, boolean rise) {
        int i = 1;
        int dayOfYear = 0;
        // Adds the lengths of the months before month, then the day: March 1 in a leap year gives
        // 31 + 29 + 1 = 61.
        while (i < month) {
            switch (i) {
                case 1: {
                    dayOfYear += 31;
                    break;
                }
                case 2: {
                    boolean flag = false;
                    // A year is a leap year when divisible by 4 but not 100, or by 400; years
                    // divisible by 100 but not 400 leave flag false.
                    if (year % 4 != 0) {
                        flag = false;
                    } else if (year % 4 == 0 && year % 100 != 0) {
                        flag = true;
                    } else if (year % 100 == 0 && year % 400 == 0) {
                        flag = true;
                    }
                    dayOfYear += flag ? 29 : 28;
                    break;
                }
                case 3: {
                    dayOfYear += 31;
                    break;
                }
                case 4: {
                    dayOfYear += 30;
                    break;
                }
                case 5: {
                    dayOfYear += 31;
                    break;
                }
                case 6: {
                    dayOfYear += 30;
                    break;
                }
                case 7: {
                    dayOfYear += 31;
                    break;
                }
                case 8: {
                    dayOfYear += 31;
                    break;
                }
                case 9: {
                    dayOfYear += 30;
                    break;
                }
                case 10: {
                    dayOfYear += 31;
                    break;
                }
                case 11: {
                    dayOfYear += 30;
                    break;
                }
                case 12: {
                    dayOfYear += 31;
                    break;
                }
                default:
                    break;
            }
            ++i;
        }
        dayOfYear += day;
        int dateOffset = 1;
        // This sets the sign of the hour-angle term: sunrise subtracts it from the estimate and
        // sunset adds it.
        if (!rise) {
            dateOffset = -1;
        }

        //j0为迭代中的估算值，从180度开始逼近
        double j0 = 180.0;
        double j = dayOfYear;
        double g, q, l; //g为太阳平近点角, q为黄道经度, l为太阳赤纬
        double t0, t;   //t0为扣除均时差后的值, t为新的估算值

        do {
            g = 357.528 + 359.9905 * j / 365.25;
            q = 280.46 + 360.0077 * j / 365.25 + 1.915 * Math.sin(0.0174532925199433 * g)
                    + 0.02 * Math.sin(2.0 * g * 0.0174532925199433);
            l = Math.asin(Math.sin((23.4393 - 0.013 * j / 36525.0) * 0.0174532925199433)
                    * Math.sin(0.0174532925199433 * q)) * 57.2957795130823;

            t0 = j0 - 180.0 - 1.915 * Math.sin(0.0174532925199433 * g)
                    - Math.sin(g * 2.0 * 0.0174532925199433) * 0.02 + 2.466 * Math.sin(2.0 * q * 0.0174532925199433)
                    - Math.sin(q * 4.0 * 0.0174532925199433) * 0.053;

            // When the acos argument falls outside -1..1, acos gives NaN. The difference test
            // below is then false, the loop ends and NaN is returned.
            t = j0 - (t0 + longitude
                    + Math.acos(
                            (Math.sin(-0.014543828656868752)
                                    - Math.sin(0.0174532925199433 * latitude) * Math.sin(0.0174532925199433 * l)
                            ) / (Math.cos(l * 0.0174532925199433) * Math.cos(0.0174532925199433 * latitude))
                    ) * 57.2957795130823 * dateOffset);
            // Stops once successive estimates differ by no more than 0.1.
            if (Math.abs(t - j0) > 0.1) {
                j0 = t;
            } else {
                break;
            }

        } while (true);

        // Dividing by 15 turns the degree estimate into hours, plus a fixed 8, on the same scale
        // as the hour isDaytime compares.
        double hourTime = 8.0 + t / 15.0;
        return hourTime;
    }
}
