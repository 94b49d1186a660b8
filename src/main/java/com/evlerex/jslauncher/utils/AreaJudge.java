/*
 * Tests whether a longitude/latitude point lies inside any of several fences given as one string.
 * Fences are separated by '#', points by ';', and each point is written as 'lng,lat'. Each fence
 * is split into latitude and longitude lists, closed back to its first point, and passed to
 * MapTools.isPointInPolygon.
 */
package com.evlerex.jslauncher.utils;

import java.util.ArrayList;

public class AreaJudge {

	/**
	 * @param _lng
	 *            经度
	 * @param _lat
	 *            纬度
	 * @param _polygon
	 *            围栏坐标点字符串
	 */
	@SuppressWarnings("unchecked")
	public static boolean areaJudge(double _lng, double _lat, String _polygon) {
		if (StringUtils.isEmpty(_polygon)) {
			return false;
		}
		double start_x = 0.0;
		double start_y = 0.0;
		// Any parse error, such as a point without a comma or a value that is not a number, is
		// caught and makes the result false, even if a later fence would contain the point.
		try {
			String[] arr = _polygon.split("#");
			for (int j = 0; j < arr.length; j++) {
				ArrayList<Double> lat2Arr = new ArrayList<Double>();
				ArrayList<Double> lng2Arr = new ArrayList<Double>();
				String[] items = arr[j].split(";");
				for (int i = 0; i < items.length; i++) {
					String item = items[i];
					String[] lonlat = item.split(",");
					if (i == 0) {
						start_x = Double.parseDouble(lonlat[0]);
						start_y = Double.parseDouble(lonlat[1]);
					}

					double lon = Double.parseDouble(lonlat[0]);
					double lat = Double.parseDouble(lonlat[1]);

					lng2Arr.add(lon);
					lat2Arr.add(lat);
				}

				// The first point is appended again to close the ring, so '1,2;3,4;5,6' yields
				// four points ending with 1,2; a string that is already closed repeats that point.
				lng2Arr.add(start_x);
				lat2Arr.add(start_y);

				// Latitudes are passed before longitudes, and the first fence that contains the
				// point ends the search with true.
				if (MapTools.isPointInPolygon(_lat, _lng, lat2Arr, lng2Arr)) {
					return true;
				}

			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}


	public static void main(String[] args){
		boolean areaJudge = areaJudge(112.078111, 32.656672,"112.078111,32.656672;112.079356,32.656627;112.083111,32.653845;112.083185,32.652120;112.077456,32.653456;112.078111,32.656672#111.933933,32.671529;111.936701,32.672396;111.938396,32.672198;111.940069,32.669181;111.940326,32.666345;111.936957,32.665767;111.937666,32.658888;111.931171,32.656905;111.927695,32.665143;111.929540,32.666371;111.929283,32.670525;111.928725,32.672259;111.933933,32.671529");
		System.out.println(areaJudge);
	}
}
