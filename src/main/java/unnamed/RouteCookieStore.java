/*
 * Keeps a list of saved route items backed by an XML file on external storage. The constructor
 * resolves the file and creates an empty list. load() then pull-parses the file, clearing the list
 * at document start and appending one RouteItem per item element. The inItem field tracks, across
 * parser events, whether the current tag lies inside an item.
 */
package unnamed;

import android.content.Context;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.FileOperateUtils;
import com.autonavi.minimap.basemap.favorites.data.RouteItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class RouteCookieStore {
    public static RouteCookieStore instance;
    public final int capacity;
    public File cookieFile;
    private Context context;
    public ArrayList<RouteItem> items;
    private Boolean inItem;

    /**
     * Holds the application context rather than the passed one, so the store does not keep a
     * shorter-lived context alive. The file is created through FileOperateUtils under
     * autonavi/favor as route_save_cookie.xml.
     */
    public RouteCookieStore(Context context) {
        this.capacity = 15;
        this.inItem = false;
        context = context.getApplicationContext();
        this.context = context;
        if (this.cookieFile == null) {
            this.cookieFile = FileOperateUtils.createSDCardFile(context, "autonavi/favor", "route_save_cookie.xml");
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Does nothing when no file was resolved; a missing file is logged and leaves the list
     * unchanged.
     */
    public final void load() {
        if (this.cookieFile != null) {
            try {
                InputStream fileInputStream = new FileInputStream(this.cookieFile);
                try {
                    XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
                    newPullParser.setInput(fileInputStream, "UTF-8");
                    int eventType = newPullParser.getEventType();
                    RouteItem routeItem = null;
                    // The event codes are the XmlPullParser constants: 0 is start document, 1 end
                    // document, 2 start tag and 3 end tag. The loop runs until end document.
                    while (eventType != 1) {
                        switch (eventType) {
                            // At document start the list is emptied, so each load replaces the
                            // previous contents rather than adding to them.
                            case 0:
                                if (this.items != null) {
                                    this.items.clear();
                                    break;
                                }
                                this.items = new ArrayList<>();
                                break;
                            case 2:
                                String name = newPullParser.getName();
                                // An item element starts a fresh RouteItem from its route_type
                                // attribute, and its key id is generated before any child tags are
                                // parsed.
                                if (name.equalsIgnoreCase("item")) {
                                    routeItem = new RouteItem();
                                    routeItem.routeType = RouteXmlParser.parseIntOrMinusOne(newPullParser.getAttributeValue("", "route_type"));
                                    newPullParser.getAttributeValue("", "id");
                                    routeItem.generateKeyId();
                                    this.inItem = true;
                                    break;
                                }
                                // Child tags inside an item are passed to
                                // RouteXmlParser.parseRouteItem, which fills fields of the current
                                // item.
                                if (this.inItem && routeItem != null) {
                                    RouteXmlParser.parseRouteItem(newPullParser, name, routeItem);
                                }
                                break;
                            case 3:
                                // The finished item is appended on its closing tag, and the flag
                                // is reset so tags between items are ignored.
                                if (newPullParser.getName().equalsIgnoreCase("item") && this.inItem) {
                                    this.items.add(routeItem);
                                    this.inItem = false;
                                }
                                break;
                            default:
                                break;
                        }
                        try {
                            // An IOException while advancing ends parsing, and the items read so
                            // far stay in the list.
                            eventType = newPullParser.next();
                        } catch (IOException e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                            break;
                        }
                    }
                } catch (XmlPullParserException e) {
                    // A parse error closes the stream and is logged, and parsing stops. Items
                    // added before the error stay in the list, and the close below runs again.
                    try {
                        fileInputStream.close();
                    } catch (IOException e2) {
                        CatchExceptionUtil.normalPrintStackTrace(e2);
                    }
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            } catch (FileNotFoundException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

}
