/*
 * Maps a numeric level to one randomly chosen display string, read from resources through ResUtil,
 * so repeated calls for the same level can return different text. Level 0 gives an empty string.
 * Levels below 6 (negatives included), 6–8, 9–14 and 15–28 each have their own pool. From 29
 * upward the pool is chosen by (level+1)/10. A fresh Random is created on every call, and its int
 * picks one of two, three or four variants within the pool.
 */
package unnamed;

import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.custom.R;

import java.util.Random;

public class FootNaviLevelHelper {

    /**
     * Nothing is cached, so each call makes one Random draw and, except for level 0, one resource
     * lookup.
     */
    public static String getLevelDescription(int levelno){
        String levelstr = "";
        // Zero is tested first because the later < 6 branch would otherwise give it a level-1
        // text.
        if(levelno == 0){
            return levelstr;
        }
        
        // 随机文案
        int rand = new Random().nextInt();
        
        // Branch order matters: the 6–28 ranges are tested before the < 6 catch-all, which also
        // takes negative levels, and anything from 29 up reaches the final else. (rand&1) is 0 or
        // 1 even when nextInt returns a negative value, so both texts are reachable.
        if(levelno >= 6 && levelno <9){
            levelstr = (rand&1) == 0 ? ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_2_des_1) : ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_2_des_2) ;
        }else if(levelno >= 9 && levelno <15){
            levelstr = (rand&1) == 0 ? ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_3_des_1) : ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_3_des_2) ;
        }else if(levelno >= 15 && levelno <29){
            // rand%3 keeps the sign of rand, so a negative draw yields 0, -1 or -2, and both -1
            // and -2 reach default; for example rand = -7 gives -1 and the third text.
            switch (rand%3) {
            case 0:
                levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_4_des_1);
                break;
            case 1:
                levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_4_des_2);
                break;
            default:
                levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_4_des_3);
                break;
            }
        }else if(levelno < 6){
            // Reached for levels 1–5 and for any negative level.
            levelstr = (rand&1) == 0 ? ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_leve_1_des_1) : ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_1_des_2) ;
        }else {
            // Adding 1 before the integer division shifts each band down by one: 29–38 give 3,
            // 39–48 give 4, and 99 gives 100/10 = 10. For Integer.MAX_VALUE the sum overflows to a
            // negative number, which lands in default.
            int tens = (levelno+1)/10 ;
            switch (tens) {
            // Levels 29–38.
            case 3:
                switch (rand % 3) {
                case 0:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_5_des_1);
                    break;
                case 1:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_5_des_2);
                    break;
                default:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_5_des_3);
                    break;
                }
                break;
            // Levels 39–48; cases 5, 6 and 7 cover 49–58, 59–68 and 69–78 in the same way.
            case 4:
                levelstr = (rand&1) == 0 ? ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_6_des_1) : ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_6_des_2) ;
                break;
            case 5:
                levelstr = (rand&1) == 0 ? ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_7_des_1) : ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_7_des_2) ;
                break;
            case 6:
                levelstr = (rand&1) == 0 ? ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_8_des_1) : ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_8_des_2) ;
                break;
            case 7:
                levelstr = (rand&1) == 0 ? ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_9_des_1) : ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_9_des_2) ;
                break;
            // From here on each pool spans two or more tens: 8 and 9 cover levels 79–98, and 10
            // and 11 cover 99–118.
            case 8:
            case 9:
                switch (rand%3) {
                case 0:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_10_des_1);
                    break;
                case 1:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_10_des_2);
                    break;
                default:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_10_des_3);
                    break;
                }
                break;
            case 10:
            case 11:
                switch (rand%3) {
                case 0:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_11_des_1);
                    break;
                case 1:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_11_des_2);
                    break;
                default:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_11_des_3);
                    break;
                }
                break;
            case 12:
            case 13:
                switch (rand%3) {
                case 0:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_12_des_1);
                    break;
                case 1:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_12_des_2);
                    break;
                default:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_12_des_3);
                    break;
                }
                break;
            case 14:
            case 15:
                switch (rand%3) {
                case 0:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_13_des_1);
                    break;
                case 1:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_13_des_2);
                    break;
                default:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_13_des_3);
                    break;
                }
                break;
            case 16:
            case 17:
                // Unlike the three-way picks, this uses rand&3, which is 0–3 whatever the sign of
                // rand, so all four texts are reachable; covers levels 159–178.
                switch (rand&3) {
                case 0:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_14_des_1);
                    break;
                case 1:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_14_des_2);
                    break;
                case 2:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_14_des_3);
                    break;
                default:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_14_des_4);
                    break;
                }
                break;
            case 18:
            case 19:
                levelstr = (rand&1) == 0 ? ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_15_des_1) : ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_15_des_2) ;
                break;
            // Three tens share this pool: levels 199–228.
            case 20:
            case 21:
            case 22:
                switch (rand%3) {
                case 0:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_16_des_1);
                    break;
                case 1:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_16_des_2);
                    break;
                default:
                    levelstr = ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_16_des_3);
                    break;
                }
                break;
            // Levels 229 and above, plus the overflowed Integer.MAX_VALUE case.
            default:
                levelstr = (rand&1) == 0 ? ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_17_des_1) : ResUtil.getString(FootNaviLevelHelper.class,R.string.foot_navi_level_17_des_2) ;
                break;
            }
        }
        // Only level 0 skips the lookup; every other level assigns levelstr in exactly one branch,
        // since each inner switch has a default.
        return levelstr;
    }
}
