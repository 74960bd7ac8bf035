/*
 * Keeps an ordered list of normalized city codes in which each code appears once and the most
 * recently added code sits at the end. Incoming codes are cut down to the hundreds, and codes
 * under six province prefixes are cut further to the ten-thousands.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CityCodeList {
    public List<Integer> cityCodes = new ArrayList();

    /**
     * Codes of 100 or less are ignored. Example: 110105 becomes 110100; its province 110000 is in
     * the list of prefixes, so 110000 is stored. By contrast, 440305 is stored as 440300.
     */
    public final void addCityCode(int inputCityCode){
        if(inputCityCode > 100) {
            inputCityCode = inputCityCode / 100 * 100;
            int provinceCode = inputCityCode / 10000 * 10000;
            // Municipalities and special administrative regions use their province-level code
            boolean needModify = (provinceCode == 110000
                                    || provinceCode == 120000
                                    || provinceCode == 310000
                                    || provinceCode == 500000
                                    || provinceCode == 810000
                                    || provinceCode == 820000);
            if (needModify) {
                inputCityCode = inputCityCode / 10000 * 10000;
            }
            // An existing entry is removed before the append, so a repeated code moves to the end
            // instead of appearing twice.
            boolean contains = cityCodes.contains(inputCityCode);
            if (contains) {
                for (int i = 0; i < cityCodes.size(); i++) {
                    if (cityCodes.get(i) == inputCityCode) {
                        cityCodes.remove(i);
                        break;
                    }
                }
            }
            cityCodes.add(inputCityCode);
        }
    }
}
