/*
 * Holds a place's fields and backs every extension view of it. as(cls) returns this instance when
 * it already implements cls; otherwise it returns a dynamic proxy whose View handler forwards
 * Object and POI calls here and maps other getters, is-methods and one-argument setters onto the
 * props map. Every proxy wraps the same instance, so a value written through one view is read
 * through all of them, while clone gives a copy with its own maps.
 */
package com.autonavi.common.model;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The POI made by POIFactory. Properties of extension interfaces (getX/isX/setX of SearchPOI,
 * FavoritePOI, ...) are kept in one map, so every view of the place shares them.
 */
class POIImpl implements POI {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String name = "";
    private GeoPoint point = new GeoPoint();
    private String addr = "";
    private String type = "";
    private String phone = "";
    private String cityCode = "";
    private String cityName = "";
    private String adCode = "";
    /**
     * -100 marks a distance that was never set; getDistance returns it until setDistance is
     * called.
     */
    private int distance = -100;
    private int iconId;
    private String industry = "";
    private String iconURL;
    private ArrayList<GeoPoint> entranceList;
    private ArrayList<GeoPoint> exitList;
    private HashMap<String, Serializable> poiExtra = new HashMap<String, Serializable>();
    /**
     * Extension properties, keyed by method name without its get, is or set prefix; only View
     * reads and writes them.
     */
    private HashMap<String, Object> props = new HashMap<String, Object>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public GeoPoint getPoint() { return point; }
    public void setPoint(GeoPoint point) { this.point = point; }
    public String getAddr() { return addr; }
    public void setAddr(String addr) { this.addr = addr; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    public int getIconId() { return iconId; }
    public void setIconId(int iconId) { this.iconId = iconId; }
    public ArrayList<GeoPoint> getEntranceList() { return entranceList; }
    public void setEntranceList(ArrayList<GeoPoint> entranceList) { this.entranceList = entranceList; }
    public ArrayList<GeoPoint> getExitList() { return exitList; }
    public void setExitList(ArrayList<GeoPoint> exitList) { this.exitList = exitList; }
    public String getIndustry() { return industry; }
    public String getIconURL() { return iconURL; }
    public void setIconURL(String iconURL) { this.iconURL = iconURL; }
    public HashMap<String, Serializable> getPoiExtra() { return poiExtra; }

    @SuppressWarnings("unchecked")
    public <T extends POI> T as(Class<T> cls) {
        // A class this already implements, such as POI itself, needs no proxy, so the same object
        // comes back.
        if (cls.isInstance(this)) {
            return (T) this;
        }
        // Each call builds a new proxy, but all of them wrap this instance and so share its fields
        // and props.
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[] {cls}, new View(this));
    }

    /**
     * The point is cloned, but the lists and both maps are new containers holding the same element
     * objects.
     */
    public POI clone() {
        POIImpl c = new POIImpl();
        c.id = id;
        c.name = name;
        c.point = point == null ? null : point.clone();
        c.addr = addr;
        c.type = type;
        c.phone = phone;
        c.cityCode = cityCode;
        c.cityName = cityName;
        c.adCode = adCode;
        c.distance = distance;
        c.iconId = iconId;
        c.industry = industry;
        c.iconURL = iconURL;
        c.entranceList = entranceList == null ? null : new ArrayList<GeoPoint>(entranceList);
        c.exitList = exitList == null ? null : new ArrayList<GeoPoint>(exitList);
        c.poiExtra = new HashMap<String, Serializable>(poiExtra);
        c.props = new HashMap<String, Object>(props);
        return c;
    }

    /** Same place: same id, or no id and the same name and point. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof POI)) {
            return false;
        }
        POI p = (POI) o;
        // A non-empty id decides alone; with an empty or null id, two places match on name and
        // point, both compared null-safely by eq.
        if (id != null && id.length() > 0) {
            return id.equals(p.getId());
        }
        return eq(name, p.getName()) && eq(point, p.getPoint());
    }

    @Override
    public int hashCode() {
        // Follows equals: the id hash when there is an id, else the name hash, which places equal
        // by name and point share.
        return id != null && id.length() > 0 ? id.hashCode() : (name == null ? 0 : name.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static class View implements InvocationHandler, Serializable {
        private static final long serialVersionUID = 1L;
        private final POIImpl poi;

        View(POIImpl poi) {
            this.poi = poi;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String n = m.getName();
            // Object methods such as equals, hashCode and toString, and the POI methods, act on
            // the wrapped POIImpl, so two views of one place are equal.
            if (m.getDeclaringClass() == Object.class || m.getDeclaringClass() == POI.class) {
                if (n.equals("as") || n.equals("clone")) {
                    // as re-wraps the same place; clone copies it and wraps the copy in the
                    // proxy's own single interface, so cloning a FavoritePOI view gives a
                    // FavoritePOI view.
                    POIImpl target = n.equals("clone") ? (POIImpl) poi.clone() : poi;
                    Class<?> cls = n.equals("as") ? (Class<?>) args[0] : proxy.getClass().getInterfaces()[0];
                    return ((POI) target).as(cls.asSubclass(POI.class));
                }
                try {
                    return m.invoke(poi, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the method's own exception instead of the reflection wrapper.
                    throw e.getCause();
                }
            }
            // An interface default method runs its own body on the proxy instead of reading props.
            if (m.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, m, args);
            }
            if (n.startsWith("set") && args != null && args.length == 1) {
                poi.props.put(n.substring(3), args[0]);
                return null;
            }
            // setSaved(true) stored true under "Saved", and getSaved and isSaved both read that
            // key; any other name is looked up whole.
            String key = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : n;
            Object v = poi.props.get(key);
            // A proxy method with a primitive return type cannot return null, so an unset property
            // yields zero or false, e.g. isSaved() is false before any setSaved.
            if (v == null && m.getReturnType().isPrimitive()) {
                Class<?> t = m.getReturnType();
                if (t == boolean.class) return false;
                if (t == char.class) return (char) 0;
                if (t == byte.class) return (byte) 0;
                if (t == short.class) return (short) 0;
                if (t == int.class) return 0;
                if (t == long.class) return 0L;
                if (t == float.class) return 0f;
                if (t == double.class) return 0d;
                // void also counts as primitive, so a void method that is not a one-argument
                // setter ends here with null.
                return null;
            }
            return v;
        }
    }
}
