/*
 * Parses a cinema search response: it reads the common header, lets the supplied result parse
 * extra data, and parses group data only when the header's error code is 1.
 */
package unnamed;

import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CinemaSearchResponser extends BaseCinemaResponser {

   public CinemaSearchResponser(final IAroundCinemaSearchToMapResult result) {
      // The result object is stored on the base and filled in place by parser, so the caller reads
      // results from the same instance.
      super.searchResult = result;
   }

   @Override
   public final void parser(final byte[] content) throws UnsupportedEncodingException,
         JSONException {
      JSONObject json = super.parseHeader(content);
      super.searchResult.parseExtra(json);
      if (super.errorCode == 1) {
         super.searchResult.parseGroup(json);
      }
   }

   @Override
   public final String getErrorDesc(final int error) {
      return ErrorMessages.getErrorMessage(error);
   }
}
