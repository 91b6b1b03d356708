/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package ch.sydevio.tobler;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="ch.sydevio.tobler.permission.MAPS_RECEIVE";
    }
}
