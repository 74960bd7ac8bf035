package unnamed;

/**
 * 摘要信息
 */
public interface BusRouteSummary {
	/**
	 * 抬头描述
	 */
	public String getPathDesc();
	
	/**
	 * 抬头图标
	 */
	public int getPathIcon();
	
	/**
	 * 推荐消耗描述
	 */
	public String getCostDesc();
	
	/**
	 * 推荐消耗时间
	 */
	public int getCostTime();
	
	/**
	 * 推荐消耗费用
	 */
	public double getCostFee();
	
	/**
	 * 推荐消耗距离
	 */
	public int getCostDistance();
	
	/**
	 * 开始文案
	 */
	public String getStartDesc();
	
	/**
	 * 结束文案
	 */
	public String getDestDesc();
}
