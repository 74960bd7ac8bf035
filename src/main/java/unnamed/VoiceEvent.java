package unnamed;

/**
 * Immutable event for the default EventBus, shaped like an Android Message. what selects the
 * event, arg1/arg2 or obj carry data, and unused fields stay 0 or null.
 */
public final class VoiceEvent {
    public final int arg1;
    public final int arg2;
    public final Object obj;
    public final int what;

    public static VoiceEvent of(int i) {
        return new VoiceEvent(i);
    }

    public static VoiceEvent ofArgs(int i, int i2, int i3) {
        return new VoiceEvent(i, i2, i3);
    }

    public static VoiceEvent ofObject(int i, Object obj) {
        return new VoiceEvent(i, obj);
    }

    private VoiceEvent(int i) {
        this.arg1 = 0;
        this.arg2 = 0;
        this.obj = null;
        this.what = i;
    }

    private VoiceEvent(int i, int i2, int i3) {
        this.arg1 = i2;
        this.arg2 = i3;
        this.obj = null;
        this.what = i;
    }

    private VoiceEvent(int i, Object obj) {
        this.arg1 = 0;
        this.arg2 = 0;
        this.obj = obj;
        this.what = i;
    }
}
