package app.horoscope.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One of the 64 hexagrams: its number, its name, its picture and its six lines from the top
 * ("1" yang, "0" yin). A row of the hexagram table that also travels in intents.
 */
@DatabaseTable
public class Hexagram implements Parcelable {

    public static final Creator<Hexagram> CREATOR = new Creator<Hexagram>() {
        @Override
        public Hexagram createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: number, description, image, lines.
            return new Hexagram(in.readInt(), in.readString(), in.readInt(), in.readString());
        }

        @Override
        public Hexagram[] newArray(int size) {
            return new Hexagram[size];
        }
    };

    // The number is the primary key, so the table reads back in number order.
    @DatabaseField(id = true)
    private int number;
    @DatabaseField
    private String description;
    @DatabaseField
    private int imageResource;
    @DatabaseField
    private String lines;

    // For ORMLite, which fills the fields itself.
    public Hexagram() {
    }

    public Hexagram(int number, String description, int imageResource, String lines) {
        this.number = number;
        this.description = description;
        this.imageResource = imageResource;
        this.lines = lines;
    }

    public int getNumber() { return number; }

    public String getDescription() { return description; }

    public int getImageResource() { return imageResource; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel.
        dest.writeInt(number);
        dest.writeString(description);
        dest.writeInt(imageResource);
        dest.writeString(lines);
    }
}
