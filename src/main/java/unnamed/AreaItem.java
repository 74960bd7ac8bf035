/*
 * Plain holder for one area: its id, name, adcode and flags.
 */
package unnamed;

public final class AreaItem {
    public String areaId;
    public int flags = 4097;
    String adcode;
    public String areaName;
}
