/*
 * Lazily creates one TileCanvas on first call and returns that same instance to every later
 * caller.
 */
package unnamed;

final class CanvasHolder {

	private static TileCanvas instance = null;

	/**
	 * 返回共享的 TileCanvas，首次调用时创建
	 */
	public static TileCanvas getInstance() {
		if (null == instance) {
			instance = new TileCanvas();
		}
		return instance;
	}
}
