/*
 * Turns a directions-style JSON response into point lists for drawing. parse walks each route, its
 * legs and each leg's steps, and passes every step's encoded polyline to decodePoly, which expands
 * it into coordinates. The result holds one flat list per route, with each point stored as a map
 * of "lat" and "lng" decimal strings.
 */
package com.galsalin.passengerapp.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsJSONParser {

    /**
     * Receives a JSONObject and returns a list of lists containing latitude and longitude
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        // Returned after any caught exception, so callers get an empty or partial list, never
        // null.
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        try {

            jRoutes = jObject.getJSONArray("routes");

            /* Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {
                jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                // All legs and steps of one route go into a single path, so leg boundaries are not
                // kept.
                List<HashMap<String, String>> path = new ArrayList<>();

                /* Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {
                    jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

                    /* Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = "";
                        polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePoly(polyline);

                        /* Traversing all points */
                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(list.get(l).latitude));
                            hm.put("lng", Double.toString(list.get(l).longitude));
                            path.add(hm);
                        }
                    }
                }
                // Added only after the whole route is read, so an exception partway through drops
                // that route but keeps the earlier ones.
                routes.add(path);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return routes;
    }


    /**
     * Decode the string into a list of {@link com.google.android.gms.maps.model.LatLng} geo-coordinates
     */
    private List<LatLng> decodePoly(String encodedString) {

        // Reads the encoded polyline format. Each value is stored as 5-bit chunks offset by 63; a
        // chunk of 0x20 or more means another chunk follows, and the low bit marks a negative
        // value. The decoded values are deltas added to running totals. Example "AA": 'A' is 65,
        // so b is 2 with no continuation and an even result, giving a delta of 1 and the point
        // (0.00001, 0.00001).
        List<LatLng> poly = new ArrayList<>();
        int index     = 0, len      = encodedString.length();
        int lat       = 0, lng      = 0;

        while (index < len) {
            int b;
            int shift  = 0;
            int result = 0;

            do {
                // A string that ends partway through a value makes charAt throw
                // StringIndexOutOfBoundsException, which the general catch in parse absorbs.
                b       = encodedString.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift  += 5;
            }
            while (b >= 0x20);

            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift  = 0;
            result = 0;

            do {
                b       = encodedString.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift  += 5;
            }

            while (b >= 0x20);

            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));

            lng += dlng;

            // The running totals are in units of 1e-5 degrees, hence the division by 1E5.
            LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }
}
