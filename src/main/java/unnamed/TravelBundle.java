/*
 * Pairs a travel guide result with a POI list result.
 */
package unnamed;

/**
 * 旅游专题拼接
 *
 */
public final class TravelBundle {
	public TravelGuide guide;
	public PoiList2 pois;
}
