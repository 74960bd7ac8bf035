package unnamed;

/**
 * The taxi voice help; the popup that TaxiDisplayState shows once stands for it.
 */
public class TaxiVoiceGuide {
}
