/*
 * Describes a place entry: a type number, name, adcode, and version string.
 */
package unnamed;

public interface CityInfo {
   int getType();

   void setType(int type);

   String getName();

   void setName(String name);

   String getAdcode();

   void setAdcode(String adcode);

   String getVersion();
}
