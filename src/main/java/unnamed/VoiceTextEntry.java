/*
 * Plain holder for an enabled flag and three display strings.
 */
package unnamed;

public final class VoiceTextEntry {
    public boolean enabled;
    public String text;
    public String subText;
    public String extra;
}
