// Stand-in for the Baidu Maps SDK's WalkingRouteLine: a route as one straight step, with its great-circle length.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one straight step from start to end, so getDistance is the rounded great-circle length,
 * not a walked street distance as in the SDK.
 */
public class WalkingRouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<WalkingStep> steps = new ArrayList<>();

    WalkingRouteLine(LatLng from, LatLng to) {
        starting = new RouteNode(from);
        terminal = new RouteNode(to);
        steps.add(new WalkingStep(from, to));
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /** Length in metres. */
    public int getDistance() {
        int distance = 0;
        for (WalkingStep step : steps) {
            distance += step.getDistance();
        }
        return distance;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public static class WalkingStep {
        private final List<LatLng> wayPoints = new ArrayList<>();

        WalkingStep(LatLng from, LatLng to) {
            wayPoints.add(from);
            wayPoints.add(to);
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public int getDistance() {
            return (int) Math.round(DistanceUtil.getDistance(wayPoints.get(0), wayPoints.get(wayPoints.size() - 1)));
        }
    }
}
