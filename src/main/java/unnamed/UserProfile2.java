/*
 * Plain holder for a user's profile fields, all kept as strings.
 */
package unnamed;

public final class UserProfile2 {
    public String uid;
    public String avatar;
    public String nickname;
    public String cityCount;
    public String likeCount;
    public String imgCount;
}
