/*
 * Callback contract handing a result back as an untyped object.
 */
package unnamed;

/**
 * 结果回调
 */
public interface ResultCallback {

    void onResult(Object object);
}
