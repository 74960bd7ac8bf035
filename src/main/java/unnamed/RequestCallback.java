/*
 * Callbacks for a request being sent, succeeding, failing or being cancelled, and for delivery of
 * a loaded order response.
 */
package unnamed;

/**
 * 各类型请求操作回调列表
 *
 */
public interface RequestCallback {

    void onRequestSent(BaseResponser responser);

    void onOrderLoaded(SuccessResponser responser);

    void onCancel();

	void onRequestSucceeded(BaseResponser responser);

	void onRequestFailed(BaseResponser responser);

}
