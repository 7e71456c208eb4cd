// Stand-in for the place of the Yandex map place picker library (ru.brirevel.yandexplacepicker),
// which no registry here serves. Written from the app's calls: a name, an address and a point,
// carried through Intents.
package ru.brirevel.yandexplacepicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the name, address, latitude and longitude to the parcel in that order, and CREATOR reads
 * them back in the same order, so the two must change together.
 */
public class PlaceParcelable implements Parcelable {
    private final String name;
    private final String address;
    private final Point point;

    public PlaceParcelable(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.point = new Point(latitude, longitude);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Point getPoint() {
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(point.getLatitude());
        dest.writeDouble(point.getLongitude());
    }

    public static final Creator<PlaceParcelable> CREATOR = new Creator<PlaceParcelable>() {
        @Override
        public PlaceParcelable createFromParcel(Parcel in) {
            return new PlaceParcelable(in.readString(), in.readString(), in.readDouble(), in.readDouble());
        }

        @Override
        public PlaceParcelable[] newArray(int size) {
            return new PlaceParcelable[size];
        }
    };

    public static class Point {
        private final double latitude;
        private final double longitude;

        public Point(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
