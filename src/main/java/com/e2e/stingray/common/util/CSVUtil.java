/*
 * Helpers that split comma-separated strings into an IP filter set or a list.
 */
package com.e2e.stingray.common.util;

import com.e2e.stingray.common.net.IpFilterSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CSVUtil {
	
	public static IpFilterSet toIpFilterSet(String ipFiltersCSV) {
		// Null, empty or whitespace-only input yields the shared empty set.
		if (StringUtils.isBlank(ipFiltersCSV)) {
			return IpFilterSet.EMPTY_FILTER_SET;
		} else {
			return new IpFilterSet(ipFiltersCSV.split(","));
		}
	}
	
	public static List<String> getAsList(String csv) {
        // csv must be non-null; empty items are dropped but whitespace-only ones are kept, e.g.
        // a,,b, gives [a, b].
        String[] items = csv.split(",");
        List<String> values = new ArrayList<>(items.length);

        for (String item : items) {
            if (!StringUtils.isEmpty(item)) {
                values.add(item);
            }
        }
        return values;
	}
}
