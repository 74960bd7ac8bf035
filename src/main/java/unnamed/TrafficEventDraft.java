package unnamed;

/**
 * 事件草稿
 * 
 */
public final class TrafficEventDraft {

	public String content;

	public int type;

	public String title;

	public String extra;

	// 图片url
	public String imageUrl;

	/**
	 * Only type is set here. The other fields start as null.
	 */
	public TrafficEventDraft(int type) {
		this.type = type;
	}
}
