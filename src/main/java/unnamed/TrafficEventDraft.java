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

	/** The car of a road-camera compensation claim: plate, owner's phone, car and engine codes. */
	public String carNum;

	public String tel;

	public String carCode;

	public String carDriveCode;

	/**
	 * Only type is set here. The other fields start as null.
	 */
	public TrafficEventDraft(int type) {
		this.type = type;
	}
}
