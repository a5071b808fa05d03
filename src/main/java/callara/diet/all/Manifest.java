/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package callara.diet.all;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="callara.diet.all.permission.C2D_MESSAGE";
    }
}
