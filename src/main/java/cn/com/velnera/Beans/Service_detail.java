/*
 * Models a service entry that Android can pass between components by flattening it into a Parcel.
 * writeToParcel writes seven scalar fields, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order. The prices list is in neither, so a copy rebuilt from a
 * parcel has prices null.
 */
package cn.com.velnera.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Service_detail implements Parcelable {

    private int id;
    private String name;
    private int price_type;
    private List<Prices> prices;
    private int get_type;
    private int expired;
    private int use_status;
    private int experience_state;

    /**
     * Reads must mirror writeToParcel field for field and in order: int, String, then five ints;
     * inserting a field on one side only shifts every later read onto the wrong value.
     */
    protected Service_detail(Parcel in) {
        id = in.readInt();
        name = in.readString();
        price_type = in.readInt();
        get_type = in.readInt();
        expired = in.readInt();
        use_status = in.readInt();
        experience_state = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<Service_detail> CREATOR = new Creator<Service_detail>() {
        @Override
        public Service_detail createFromParcel(Parcel in) {
            return new Service_detail(in);
        }

        @Override
        public Service_detail[] newArray(int size) {
            return new Service_detail[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPrice_type(int price_type) {
        this.price_type = price_type;
    }

    public int getPrice_type() {
        return price_type;
    }

    public void setPrices(List<Prices> prices) {
        this.prices = prices;
    }

    public List<Prices> getPrices() {
        return prices;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    public int getGet_type() {
        return get_type;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public int getExpired() {
        return expired;
    }

    public void setUse_status(int use_status) {
        this.use_status = use_status;
    }

    public int getUse_status() {
        return use_status;
    }

    public void setExperience_state(int experience_state) {
        this.experience_state = experience_state;
    }

    public int getExperience_state() {
        return experience_state;
    }

    /**
     * 0 signals that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the write order here is the contract the Parcel constructor reads against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.price_type);
        dest.writeInt(this.get_type);
        dest.writeInt(this.expired);
        dest.writeInt(this.use_status);
        dest.writeInt(this.experience_state);

    }





}
