/*
 * Tests whether a point lies inside a polygon by casting a horizontal ray from the point to x =
 * 180 and counting edge crossings. isPointInPolygon walks consecutive vertex pairs, returns true
 * at once when the point lies on an edge, and skips horizontal edges. It counts a crossing through
 * isIntersect, or through isPointOnLine when a vertex sits on the ray. An odd total means inside.
 * isPointOnLine relies on the cross product from xMultiply plus a bounding check.
 */
package com.evlerex.jslauncher.utils;

import java.util.ArrayList;

/**
 * description: 地图坐标算法，用来判断地图坐标是否在选点区域内
 */

class MapTools {


   /**
    * Cross product of (p1 - p0) and (p2 - p0). It is zero when the three points are collinear, and
    * its sign tells which side p2 lies on. Example: p0 (0,0), p1 (1,0), p2 (0,1) gives 1*1 - 0*0 =
    * 1.
    */
   private static double xMultiply(double p1x, double p1y, double p2x, double p2y, double p0x, double p0y) {
       return ((p1x - p0x) * (p2y - p0y) - (p2x - p0x) * (p1y - p0y));
   }

   //两条线段是否相交
   private static boolean isIntersect(double p1x, double p1y, double p2x, double p2y, double p3x, double p3y, double p4x, double p4y) {


       // Cross product of the two segment directions. Zero means parallel or collinear segments,
       // which are reported as not intersecting.
       double d1 = (p2x - p1x) * (p4y - p3y) - (p2y - p1y) * (p4x - p3x);
       if (d1 == 0)
           return false;


       // d2 and d3 are the positions where the two lines meet, measured along segment 1 and
       // segment 2, with 0 at the start and 1 at the end. Both in [0, 1] means the crossing lies
       // on both segments, endpoints included.
       double d2 = ((p1y - p3y) * (p4x - p3x) - (p1x - p3x) * (p4y - p3y)) / d1;
       double d3 = ((p1y - p3y) * (p2x - p1x) - (p1x - p3x) * (p2y - p1y)) / d1;


       if (d2 >= 0 && d2 <= 1 && d3 >= 0 && d3 <= 1) {
           return true;
       }


       return false;


   }

   //(p1x,p1y) 是要判断的点
   //xs,ys 是多边形各顶点的坐标
   static boolean isPointInPolygon(double p1x, double p1y, ArrayList<Double> xs, ArrayList<Double> ys) {
       int iSum, iCount, iIndex;
       double dLon1 = 0, dLon2 = 0, dLat1 = 0, dLat2 = 0;

       iSum = 0;
       // xs and ys must have the same length. Vertex i is joined only to vertex i+1, so the
       // closing edge is tested only when the list repeats the first vertex at its end. With fewer
       // than two vertices there are no edges and the result is false.
       iCount = xs.size();

       for (iIndex = 0; iIndex < iCount - 1; iIndex++) {

           dLat1= xs.get(iIndex);
           dLon1 = ys.get(iIndex);
           dLat2 = xs.get(iIndex + 1);
           dLon2 = ys.get(iIndex + 1);

           //点击点在多边形上时
           if (isPointOnLine(p1x, p1y, dLat1, dLon1, dLat2, dLon2)) {
               return true;
           }

           //水平边不纳入计算
           if (Math.abs(dLon2 - dLon1) < 1e-9) {
               // A horizontal edge can only run parallel to the ray, and a point lying on one was
               // already caught by the on-edge check above.
               continue;
           }

           //端点落在射线上时只按较高的端点计数 射线（p1x，p1y）（180,p1y）
           if (isPointOnLine(dLat1, dLon1, p1x, p1y, 180.0, p1y)) {

               if (dLon1 > dLon2)//从上往下穿过线段
                   iSum++;
           } else if (isPointOnLine(dLat2, dLon2, p1x, p1y, 180.0, p1y)) {
               if (dLon2 > dLon1)
                   iSum++;
           } else if (isIntersect(dLat1, dLon1, dLat2, dLon2, p1x, p1y, 180.0, p1y)) {

               iSum++;
           }
       }
       //交点数为奇数时点在多边形内
       return iSum % 2 == 1;
   }




   private static boolean isPointOnLine( double px0,  double py0,  double px1,  double py1, double px2, double py2)
   {
       boolean flag = false;
       double ESP = 1e-9;
       // On the segment means the cross product is within 1e-9 of zero and each coordinate lies
       // between the endpoints' coordinates. A product of at most 0 means between, with endpoints
       // counting as on the line.
       if ((Math.abs(xMultiply(px0, py0, px1, py1, px2, py2)) < ESP)
               && ((px0 - px1) * (px0 - px2) <= 0) && ((py0 - py1) * (py0 - py2) <= 0)) {
           flag = true;
       }
       return flag;
   }

}
