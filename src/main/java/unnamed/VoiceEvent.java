/*
 * Immutable event posted on the EventBus: what selects the kind, and either two ints or one object
 * carries the data, with unused fields left 0 or null. In the shown code, 4 carries partial
 * recognition text, 8 the search keyword, and 19 the no-result count and limit.
 */
package unnamed;

public final class VoiceEvent {
    public final int arg1;
    public final int arg2;
    public final Object obj;
    public final int what;

    public static VoiceEvent of(int what) {
        return new VoiceEvent(what);
    }

    public static VoiceEvent ofArgs(int what, int arg1, int arg2) {
        return new VoiceEvent(what, arg1, arg2);
    }

    public static VoiceEvent ofObject(int what, Object obj) {
        return new VoiceEvent(what, obj);
    }

    private VoiceEvent(int what) {
        this.arg1 = 0;
        this.arg2 = 0;
        this.obj = null;
        this.what = what;
    }

    private VoiceEvent(int what, int arg1, int arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = null;
        this.what = what;
    }

    private VoiceEvent(int what, Object obj) {
        this.arg1 = 0;
        this.arg2 = 0;
        this.obj = obj;
        this.what = what;
    }
}
