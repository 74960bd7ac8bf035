package unnamed;

/** Cards on API 17 to 20: drawn as on the older versions. */
public class CardViewJellybeanMr1 extends CardViewBase {
}
