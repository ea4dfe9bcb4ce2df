package com.vallenex.driver.v1.types;

import com.vallenex.driver.v1.util.Immutable;

/**
 * A Point in a 2D or 3D coordinate system. A spatial reference system describes which coordinate system that is used to specify the location of the Point.
 * The Coordinate Reference System (SRS) is identified via a Spatial Reference Identifier (SRID).
 *
 */
@Immutable
public interface Point
{
    /**
     * Provides Spatial Reference Identifier of the coordinate reference system that specifies
     * where the point is interpreted in 2D or 3D space.
     *
     * @return the spatial reference identifier (SRID).
     */
    int srid();

    /**
     * Provides first coordinate of point instance.
     * <p>
     * The meaning of this coordinate depends on type of coordinate reference system in which the point is defined.
     * For {@link PointType#CARTESIAN} it is offset from origin along X axis.
     * For {@link PointType#WGS84} it is longitude.
     *
     * @return the X coordinate of this point instance.
     */
    double x();

    /**
     * Provides second coordinate of point instance.
     * <p>
     * The meaning of this coordinate depends on type of coordinate reference system in which the point is defined.
     * For {@link PointType#CARTESIAN} it is offset from origin along Y axis.
     * For {@link PointType#WGS84} it is latitude.
     *
     * @return the Y coordinate of point instance.
     */
    double y();

    /**
     * Provides third coordinate of point instance.
     * <p>
     * The meaning of this coordinate depends on type of coordinate reference system in which the point is defined.
     * For a 3D {@link PointType#CARTESIAN} point it is offset from origin along Z axis.
     * For a 3D {@link PointType#WGS84} point it is altitude.
     *
     * @return the Z coordinate of point instance.
     */
    double z();

    /**
     * The supported {@linkplain PointType point types}, each with the SRID of its 2D and its 3D variant.
     */
    enum PointType
    {
        /** Cartesian point with unit of linear distance*/
        CARTESIAN( 7203, 9157 ),
        /** Geographic point in WGS 84 CRS with angular units*/
        WGS84( 4326, 4979) ;

        /**
         * SRID of the 2D variant, for example 7203 for CARTESIAN and 4326 for WGS84.
         */
        private int srid_2d;
        /**
         * SRID of the 3D variant, for example 9157 for CARTESIAN and 4979 for WGS84.
         */
        private int srid_3d;

        /**
         * Constants pass the 2D SRID first and the 3D SRID second, so swapping the arguments would
         * swap what the two getters return.
         */
        PointType( int srid_2d, int srid_3d )
        {
            this.srid_2d = srid_2d;
            this.srid_3d = srid_3d;
        }

        /**
         * Set only by the constructor, so the value is fixed per constant.
         */
        public int getSrid_2d()
        {
            return srid_2d;
        }

        /**
         * Always differs from getSrid_2d for the two shown constants.
         */
        public int getSrid_3d()
        {
            return srid_3d;
        }

    }
}
