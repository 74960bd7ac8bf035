/*
 * Paging and classification parameters, with pages of 500 items by default.
 */
package unnamed;

public class ShowParam {
   public static final int SHOW_NUM_ONCE = 500;

   public int pagenum = 1; // 页码
   public int pagesize = SHOW_NUM_ONCE;

   public boolean is_classify = true; // 是否返回分类信息
   public String classify_data = null; // 是否需要具体某一个分类的数据

}
