/*
 * Plain holder for one vehicle style: code, style name, brand name and brand logo URL; toString
 * leaves out brandName.
 */
package unnamed;

public final class CarStyleItem {
    public String vehicleCode;   //汽车款型编码
    public String styleName;     //汽车款型名称
    public String brandName;
    public String logoUrl;        //汽车品牌logo url
    public String toString() {
        return "CarStyleItem: vehicleCode=" + this.vehicleCode + ",styleName=" + this.styleName + ",logoUrl=" + this.logoUrl;
    }

}
