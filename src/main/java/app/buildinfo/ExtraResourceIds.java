/*
 * Integer resource ids for two drawables and one raw resource, grouped in nested classes that
 * cannot be instantiated.
 */
package app.buildinfo;

public final class ExtraResourceIds {

    private ExtraResourceIds() {}

    public static final class DrawableIds {
        public static int drawable1 = 2131558400;
        public static int drawable2 = 2131558401;

        private DrawableIds() {}
    }

    public static final class RawIds {
        public static int raw1 = 2131820544;

        private RawIds() {}
    }
}
