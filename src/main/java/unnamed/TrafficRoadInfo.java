/*
 * Public-field holder for a road's name, type, status and description, with TrafficRoadInfoParser
 * named as its result parser.
 */
package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.server.parser.TrafficRoadInfoParser;

@URLBuilder.ResultProperty(parser=TrafficRoadInfoParser.class)
public final class TrafficRoadInfo
{
  public String description;
  public String roadName;
  public String roadType;
  public String status;
}
