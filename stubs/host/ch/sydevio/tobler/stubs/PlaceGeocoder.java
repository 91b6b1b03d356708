/*
 * Stand-in for the host's geocoding service (none is there under Robolectric, and on SDK 35 the
 * synchronous Geocoder.getFromLocationName waits for it): a Robolectric shadow of
 * android.location.Geocoder that looks the place name, up to its first comma, up in
 * stubs/data/places.txt (name;latitude;longitude).
 */
package ch.sydevio.tobler.stubs;

import android.location.Address;
import android.location.Geocoder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class PlaceGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        String place = locationName.split(",")[0].trim();
        List<Address> result = new ArrayList<Address>();
        for (String line : Files.readAllLines(new File(BackendServer.DATA, "places.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.split(";");
            if (result.size() < maxResults && !line.startsWith("#") && parts[0].equalsIgnoreCase(place)) {
                Address address = new Address(Locale.getDefault());
                address.setFeatureName(parts[0]);
                address.setLatitude(Double.parseDouble(parts[1]));
                address.setLongitude(Double.parseDouble(parts[2]));
                result.add(address);
            }
        }
        return result;
    }
}
