/*
 * Holds common paging and classification request parameters, with value equality and hashing over
 * all four public fields.
 */
package unnamed;

public abstract class LifeBaseParam {

   // 页面逻辑参数
   public int pagenum = 1; // 页码
   /**
    * Defaults to 20 items per page.
    */
   public int pagesize = 20;
   public boolean is_classify = true; // 是否返回分类信息
   public String classify_data = null; // 是否需要具体某一个分类的数据

   @Override
   public int hashCode() {
      // Combines fields with the usual 31 multiplier; 1231 and 1237 match Boolean.hashCode. The
      // fields are public and mutable, so changing one after using an instance as a hash key
      // changes its hash.
      final int prime = 31;
      int result = 1;
      result = prime * result + (classify_data == null ? 0 : classify_data.hashCode());
      result = prime * result + (is_classify ? 1231 : 1237);
      result = prime * result + this.pagenum;
      result = prime * result + this.pagesize;
      return result;
   }

   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Comparing runtime classes means instances of two different subclasses are never equal,
      // even with identical fields.
      if (this.getClass() != obj.getClass()) {
         return false;
      }
      LifeBaseParam other = (LifeBaseParam) obj;
      if (this.classify_data == null) {
         if (other.classify_data != null) {
            return false;
         }
      } else if (!this.classify_data.equals(other.classify_data)) {
         return false;
      }
      if (this.is_classify != other.is_classify) {
         return false;
      }
      if (this.pagenum != other.pagenum) {
         return false;
      }
      if (this.pagesize != other.pagesize) {
         return false;
      }

      return true;
   }

   @Override
   public String toString() {
      return "LifeBaseParam [pagenum=" + this.pagenum + ", pagesize=" + this.pagesize
            + ", is_classify=" + this.is_classify + ", classify_data=" + this.classify_data
            + "]";
   }
}
