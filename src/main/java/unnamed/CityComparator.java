/*
 * Orders AdCity objects by their initial strings, comparing character by character in lower case
 * under the default locale.
 */
package unnamed;

import com.autonavi.adcode.model.AdCity;

import java.util.Comparator;
import java.util.Locale;

public final class CityComparator implements Comparator
{
    @Override
    public final int compare(Object first, Object second)
    {
        // The casts are unchecked, so anything other than AdCity throws ClassCastException.
        final AdCity city1 = (AdCity) first;
        final AdCity city2 = (AdCity) second;
        // Only the shared prefix is compared. When one initial is a prefix of the other, as with
        // "b" and "bj", the result is 0 and the two cities sort as equal.
        final int minLength = city1.getInitial().length() > city2.getInitial().length() ? city2.getInitial().length() : city1.getInitial().length();

        String initial1;
        String initial2;

        for (int i = 0; i < minLength; i++)
        {
            initial1 = city1.getInitial().toLowerCase(Locale.getDefault());
            initial2 = city2.getInitial().toLowerCase(Locale.getDefault());
            final char c1 = initial1.charAt(i);
            final char c2 = initial2.charAt(i);
            // Single-character strings compare by char difference; for example 'a' against 'c'
            // gives -2.
            final int hresult = String.valueOf(c1).compareTo(String.valueOf(c2));
            if (hresult != 0)
                return hresult;
        }

        return 0;
    }
}
