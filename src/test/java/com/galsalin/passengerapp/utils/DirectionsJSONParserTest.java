/*
 * Checks that DirectionsJSONParser joins the decoded polyline points of every step in a route into
 * one list of lat/lng string maps, keeping them in order.
 */
package com.galsalin.passengerapp.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectionsJSONParserTest {

    @Test
    public void routeOfTwoStepsGivesTheEncodedPointsInOrder() throws Exception {
        // step 1 encodes (46.05108,14.50513) (46.0525,14.508) (46.0542,14.5105),
        // step 2 encodes (46.0542,14.5105) (46.0538,14.5131) (46.055,14.5099)
        JSONObject directions = new JSONObject("{\"routes\":[{\"legs\":[{\"steps\":["
                + "{\"polyline\":{\"points\":\"gjaxGa`pwA{G}PsIsN\"}},"
                + "{\"polyline\":{\"points\":\"w}axGsaqwAnAgOoF~R\"}}]}]}]}");
        // Step 2 starts where step 1 ends, and the parser is expected to keep the repeated point,
        // giving six entries rather than five.
        double[][] expected = {{46.05108, 14.50513}, {46.0525, 14.508}, {46.0542, 14.5105},
                {46.0542, 14.5105}, {46.0538, 14.5131}, {46.055, 14.5099}};

        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(directions);

        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        assertEquals(expected.length, path.size());
        for (int i = 0; i < expected.length; i++) {
            // Coordinates come back as strings and are parsed here; a 1e-9 tolerance asks for
            // exact decoding of the encoded values.
            assertEquals(expected[i][0], Double.parseDouble(path.get(i).get("lat")), 1e-9);
            assertEquals(expected[i][1], Double.parseDouble(path.get(i).get("lng")), 1e-9);
        }
    }
}
