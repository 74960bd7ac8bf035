package unnamed;

import com.autonavi.adcode.model.AdCity;

import java.util.Comparator;
import java.util.Locale;

public final class CityComparator implements Comparator
{
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        // Arguments must be AdCity instances with non-null initials.
        final AdCity city1 = (AdCity) obj1;
        final AdCity city2 = (AdCity) obj2;
        // Only the common prefix is compared, so "bj" and "bjx" compare equal.
        final int minLength = city1.getInitial().length() > city2.getInitial().length() ? city2.getInitial().length() : city1.getInitial().length();

        String str1;
        String str2;

        for (int i = 0; i < minLength; i++)
        {
            // Lower-casing uses the default locale, so ordering can differ between device locales.
            str1 = city1.getInitial().toLowerCase(Locale.getDefault());
            str2 = city2.getInitial().toLowerCase(Locale.getDefault());
            final char c1 = str1.charAt(i);
            final char c2 = str2.charAt(i);
            final int hresult = String.valueOf(c1).compareTo(String.valueOf(c2));
            if (hresult != 0)
                return hresult;
        }

        return 0;
    }
}
