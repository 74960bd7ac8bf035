/*
 * Plain record holding a title, a count and contact fields.
 */
package unnamed;

public final class TrackRecord

{
  public String title;

  public int count;

  public String email;

  public String phone;

  public String address;
}
