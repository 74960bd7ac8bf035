/*
 * Maps icon-code strings to integer codes. getPoiCode compares its argument against 68 fixed
 * lowercase keys and returns the constant whose name is that key in upper case, or -1 when nothing
 * matches. The constants form two name groups, POI_ and BRAND_, and each run within them uses
 * consecutive hex values.
 */
package unnamed;

import android.text.TextUtils;

/**
 * poi代码对照表
 */
public final class PoiCodeTable {

	/**
	 * The 22 codes from POI_1BEIJINGHANG to POI_5PARKING run consecutively from 0x30D4 to 0x30E9.
	 * The next value used is 0x3106, so 0x30EA to 0x3105 are unassigned in this table. Because
	 * these are static final int literals, they are compile-time constants that javac inlines into
	 * callers, so a changed value only reaches callers that are recompiled.
	 */
	public static final int        POI_1BEIJINGHANG = 0x30D4;
	public static final int        POI_1GONGHANG = 0x30D5;
	public static final int        POI_1GUANGDAHANG = 0x30D6;
	public static final int        POI_1GUANGFAHANG = 0x30D7;
	public static final int        POI_1HUAXIAHANG = 0x30D8;
	public static final int        POI_1JIANHANG = 0x30D9;
	public static final int        POI_1JIAOHANG = 0x30DA;
	public static final int        POI_1MINSHENGHANG = 0x30DB;
	public static final int        POI_1NONGHANG = 0x30DC;
	public static final int        POI_1PINGANHANG = 0x30DD;
	public static final int        POI_1XINGYEHANG = 0x30DE;
	public static final int        POI_1YOUZHENGHANG = 0x30DF;
	public static final int        POI_1ZHAOHANG = 0x30E0;
	public static final int        POI_1ZHONGHANG = 0x30E1;
	public static final int        POI_1ZHONGXINHANG = 0x30E2;
	public static final int        POI_2QIAOPAIZHAN = 0x30E3;
	public static final int        POI_2ZHONGSHIHUAZHAN = 0x30E4;
	public static final int        POI_2ZHONGSHIYOUZHAN = 0x30E5;
	public static final int        POI_3ATM = 0x30E6;
	public static final int        POI_3BANK = 0x30E7;
	public static final int        POI_4BUSDADZHAN = 0x30E8;
	public static final int        POI_5PARKING = 0x30E9;
	/**
	 * The four codes from POI_DEFAULT to POI_CHARGE continue the POI_ group at 0x3106 to 0x3109,
	 * after a gap.
	 */
	public static final int        POI_DEFAULT = 0x3106;
	public static final int        POI_ENOUGH = 0x3107;
	public static final int        POI_SHORTAGE = 0x3108;
	public static final int        POI_CHARGE = 0x3109;
	/**
	 * The 42 BRAND_ codes run consecutively from 0x3164 to 0x318D with no gaps, so a new brand
	 * code placed after BRAND_BENTLEY would start at 0x318E.
	 */
	public static final int        BRAND_HONDA = 0x3164;
	public static final int        BRAND_AUDI = 0x3165;
	public static final int        BRAND_NISSAN = 0x3166;
	public static final int        BRAND_INFINITI = 0x3167;
	public static final int        BRAND_TOYOTA = 0x3168;
	public static final int        BRAND_CITROEN = 0x3169;
	public static final int        BRAND_FORD = 0x316A;
	public static final int        BRAND_LANDROVER = 0x316B;
	public static final int        BRAND_CHERY = 0x316C;
	public static final int        BRAND_DODGE = 0x316D;
	public static final int        BRAND_MG = 0x316E;
	public static final int        BRAND_ZHONGHUA = 0x316F;
	public static final int        BRAND_CHEVROLET = 0x3170;
	public static final int        BRAND_MINI = 0x3171;
	public static final int        BRAND_SKODA = 0x3172;
	public static final int        BRAND_SUBARU = 0x3173;
	public static final int        BRAND_HYUNDAI = 0x3174;
	public static final int        BRAND_PORSCHE = 0x3175;
	public static final int        BRAND_VOLKSWAGEN = 0x3176;
	public static final int        BRAND_LAMBORGHINI = 0x3177;
	public static final int        BRAND_CADILLAC = 0x3178;
	public static final int        BRAND_BMW = 0x3179;
	public static final int        BRAND_RENAULT = 0x317A;
	public static final int        BRAND_BENZ = 0x317B;
	public static final int        BRAND_MAYBACH = 0x317C;
	public static final int        BRAND_CHRYSLER = 0x317D;
	public static final int        BRAND_LEXUS = 0x317E;
	public static final int        BRAND_FIAT = 0x317F;
	public static final int        BRAND_KIA = 0x3180;
	public static final int        BRAND_MAZDA = 0x3181;
	public static final int        BRAND_VOLVO = 0x3182;
	public static final int        BRAND_MITSUBISHI = 0x3183;
	public static final int        BRAND_GREATWALL= 0x3184;
	public static final int        BRAND_BUICK = 0x3185;
	public static final int        BRAND_MASERATI = 0x3186;
	public static final int        BRAND_BYD = 0x3187;
	public static final int        BRAND_PEUGEOT = 0x3188;
	public static final int        BRAND_ROLLSROYCE = 0x3189;
	public static final int        BRAND_FERRARI = 0x318A;
	public static final int        BRAND_ROEWE = 0x318B;
	public static final int        BRAND_BAIC = 0x318C;
	public static final int        BRAND_BENTLEY = 0x318D;

	/**
	 * Each call walks the if/else chain from the top using String.equals, so the cost grows with a
	 * key's position: "poi_charge" is found on the 26th comparison, and the last brand key only on
	 * the 68th. Matching is exact and case-sensitive: "poi_3atm" returns POI_3ATM (0x30E6), while
	 * "POI_3ATM" or "poi_3atm " with a trailing space returns -1.
	 */
	public static int getPoiCode(String iconcode) {
		// TextUtils.isEmpty treats both null and "" as empty, so neither reaches equals and both
		// fall through to -1 without a NullPointerException.
		if (!TextUtils.isEmpty(iconcode)) {
			// Each key is the constant name in lower case. A new constant also needs a matching
			// branch in this chain, or getPoiCode never returns it.
			if (iconcode.equals("poi_1beijinghang")) {
				return POI_1BEIJINGHANG;
			} else if(iconcode.equals("poi_1gonghang")) {
				return POI_1GONGHANG;
			} else if(iconcode.equals("poi_1guangdahang")) {
				return POI_1GUANGDAHANG;
			} else if(iconcode.equals("poi_1guangfahang")) {
				return POI_1GUANGFAHANG;
			} else if(iconcode.equals("poi_1huaxiahang")) {
				return POI_1HUAXIAHANG;
			} else if(iconcode.equals("poi_1jianhang")) {
				return POI_1JIANHANG;
			} else if(iconcode.equals("poi_1jiaohang")) {
				return POI_1JIAOHANG;
			} else if(iconcode.equals("poi_1minshenghang")) {
				return POI_1MINSHENGHANG;
			} else if(iconcode.equals("poi_1nonghang")) {
				return POI_1NONGHANG;
			} else if(iconcode.equals("poi_1pinganhang")) {
				return POI_1PINGANHANG;
			} else if(iconcode.equals("poi_1xingyehang")) {
				return POI_1XINGYEHANG;
			} else if(iconcode.equals("poi_1youzhenghang")) {
				return POI_1YOUZHENGHANG;
			} else if(iconcode.equals("poi_1zhaohang")) {
				return POI_1ZHAOHANG;
			} else if(iconcode.equals("poi_1zhonghang")) {
				return POI_1ZHONGHANG;
			} else if(iconcode.equals("poi_1zhongxinhang")) {
				return POI_1ZHONGXINHANG;
			} else if(iconcode.equals("poi_2qiaopaizhan")) {
				return POI_2QIAOPAIZHAN;
			} else if(iconcode.equals("poi_2zhongshihuazhan")) {
				return POI_2ZHONGSHIHUAZHAN;
			} else if(iconcode.equals("poi_2zhongshiyouzhan")) {
				return POI_2ZHONGSHIYOUZHAN;
			} else if(iconcode.equals("poi_3atm")) {
				return POI_3ATM;
			} else if(iconcode.equals("poi_3bank")) {
				return POI_3BANK;
			} else if(iconcode.equals("poi_4busdadzhan")) {
				return POI_4BUSDADZHAN;
			} else if(iconcode.equals("poi_5parking")) {
				return POI_5PARKING;
			} else if(iconcode.equals("poi_default")) {
				return POI_DEFAULT;
			} else if(iconcode.equals("poi_enough")) {
				return POI_ENOUGH;
			} else if(iconcode.equals("poi_shortage")) {
				return POI_SHORTAGE;
			} else if(iconcode.equals("poi_charge")) {
				return POI_CHARGE;
			} else if(iconcode.equals("brand_honda")) {
				return BRAND_HONDA;
			} else if(iconcode.equals("brand_audi")) {
				return BRAND_AUDI;
			} else if(iconcode.equals("brand_nissan")) {
				return BRAND_NISSAN;
			} else if(iconcode.equals("brand_infiniti")) {
				return BRAND_INFINITI;
			} else if(iconcode.equals("brand_toyota")) {
				return BRAND_TOYOTA;
			} else if(iconcode.equals("brand_citroen")) {
				return BRAND_CITROEN;
			} else if(iconcode.equals("brand_ford")) {
				return BRAND_FORD;
			} else if(iconcode.equals("brand_landrover")) {
				return BRAND_LANDROVER;
			} else if(iconcode.equals("brand_chery")) {
				return BRAND_CHERY;
			} else if(iconcode.equals("brand_dodge")) {
				return BRAND_DODGE;
			} else if(iconcode.equals("brand_mg")) {
				return BRAND_MG;
			} else if(iconcode.equals("brand_zhonghua")) {
				return BRAND_ZHONGHUA;
			} else if(iconcode.equals("brand_chevrolet")) {
				return BRAND_CHEVROLET;
			} else if(iconcode.equals("brand_mini")) {
				return BRAND_MINI;
			} else if(iconcode.equals("brand_skoda")) {
				return BRAND_SKODA;
			} else if(iconcode.equals("brand_subaru")) {
				return BRAND_SUBARU;
			} else if(iconcode.equals("brand_hyundai")) {
				return BRAND_HYUNDAI;
			} else if(iconcode.equals("brand_porsche")) {
				return BRAND_PORSCHE;
			} else if(iconcode.equals("brand_volkswagen")) {
				return BRAND_VOLKSWAGEN;
			} else if(iconcode.equals("brand_lamborghini")) {
				return BRAND_LAMBORGHINI;
			} else if(iconcode.equals("brand_cadillac")) {
				return BRAND_CADILLAC;
			} else if(iconcode.equals("brand_bmw")) {
				return BRAND_BMW;
			} else if(iconcode.equals("brand_renault")) {
				return BRAND_RENAULT;
			} else if(iconcode.equals("brand_benz")) {
				return BRAND_BENZ;
			} else if(iconcode.equals("brand_maybach")) {
				return BRAND_MAYBACH;
			} else if(iconcode.equals("brand_chrysler")) {
				return BRAND_CHRYSLER;
			} else if(iconcode.equals("brand_lexus")) {
				return BRAND_LEXUS;
			} else if(iconcode.equals("brand_fiat")) {
				return BRAND_FIAT;
			} else if(iconcode.equals("brand_kia")) {
				return BRAND_KIA;
			} else if(iconcode.equals("brand_mazda")) {
				return BRAND_MAZDA;
			} else if(iconcode.equals("brand_volvo")) {
				return BRAND_VOLVO;
			} else if(iconcode.equals("brand_mitsubishi")) {
				return BRAND_MITSUBISHI;
			} else if(iconcode.equals("brand_greatwall")) {
				return BRAND_GREATWALL;
			} else if(iconcode.equals("brand_buick")) {
				return BRAND_BUICK;
			} else if(iconcode.equals("brand_maserati")) {
				return BRAND_MASERATI;
			} else if(iconcode.equals("brand_byd")) {
				return BRAND_BYD;
			} else if(iconcode.equals("brand_peugeot")) {
				return BRAND_PEUGEOT;
			} else if(iconcode.equals("brand_rollsroyce")) {
				return BRAND_ROLLSROYCE;
			} else if(iconcode.equals("brand_ferrari")) {
				return BRAND_FERRARI;
			} else if(iconcode.equals("brand_roewe")) {
				return BRAND_ROEWE;
			} else if(iconcode.equals("brand_baic")) {
				return BRAND_BAIC;
			} else if(iconcode.equals("brand_bentley")) {
				return BRAND_BENTLEY;
			} 
		}
		// Every constant in the table is positive, so a caller can test the result for < 0 to
		// detect an empty or unknown key.
		return -1;
	}
}
