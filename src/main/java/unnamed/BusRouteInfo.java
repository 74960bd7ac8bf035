/*
 * Mutable holder for one route's display texts, with expanded and selected both starting false.
 */
package unnamed;

public final class BusRouteInfo {
    public String title;
    public String subtitle;
    public String description;
    public String tag;
    public boolean expanded = false;
    public boolean selected = false;
}
