/*
 * Abstract base for server response parsers that exposes a movie entity and an around-cinema
 * search result for subclasses to fill while parsing.
 */
package unnamed;

import com.autonavi.minimap.life.movie.model.IAroundCinemaSearchToMapResult;
import com.autonavi.minimap.life.movie.model.MovieEntity;
import com.autonavi.server.AbstractAOSResponser;

public abstract class BaseCinemaResponser extends AbstractAOSResponser {
   private boolean parsed = false;
   public MovieEntity movieEntity;

   public IAroundCinemaSearchToMapResult searchResult;
}
