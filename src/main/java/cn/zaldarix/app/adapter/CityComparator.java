/*
 * Orders City objects by their initial string and places a city whose initial is "#" after the
 * others; it is a raw Comparator, so non-City arguments throw ClassCastException.
 */
package cn.zaldarix.app.adapter;

import cn.zaldarix.app.bean.City;

import java.util.Comparator;

public class CityComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        return compareCity((City) object1, (City) object2);
    }

    public int compareCity(City c1, City c2) {
        if (c2.initial.equals("#")) {
            return -1;
        } else if (c1.initial.equals("#")) {
            return 1;
        } else {
            return c1.initial.compareTo(c2.initial);
        }

    }

}
