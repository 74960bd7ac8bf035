package unnamed;

public interface ISdCardStateListener {
}
