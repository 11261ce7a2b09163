/*
 * Holds one purchased item's record as flat mutable fields with paired setters and getters;
 * nothing is validated, derived or shared between instances. Unlike PriceBean it does not
 * implement Serializable, so Java serialization of it fails with NotSerializableException.
 */
package cn.com.velnera.Beans;

public class MyOrderBean {

    /**
     * pay_time is an int while start_time and end_time are Strings, so comparing or ordering these
     * times needs a conversion on one side.
     */
    private int pay_time;
    private int goods_id;
    private int amount;
    private String pic;
    private String name;
    private String suit_stage;
    private int package_type;
    private int month_count;
    private String end_time;
    /**
     * expired is an int with no range check; any value passes through, and an unset one reads as
     * 0.
     */
    private int expired;
    private String start_time;

    public void setPay_time(int pay_time) {
        this.pay_time = pay_time;
    }

    public int getPay_time() {
        return pay_time;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSuit_stage(String suit_stage) {
        this.suit_stage = suit_stage;
    }

    public String getSuit_stage() {
        return suit_stage;
    }

    public void setPackage_type(int package_type) {
        this.package_type = package_type;
    }

    public int getPackage_type() {
        return package_type;
    }

    public void setMonth_count(int month_count) {
        this.month_count = month_count;
    }

    public int getMonth_count() {
        return month_count;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public int getExpired() {
        return expired;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return start_time;
    }

}
