package app.res;

/**
 * Each nested class groups int IDs by kind. The fields are not final, so callers read them at run
 * time instead of inlining them.
 */
public final class ResourceIds {

    private ResourceIds() {}

    /**
     * attr1 to attr7 and attr8 to attr12 are two consecutive runs of values. All but attr7 appear, in
     * the same order, as entries 2 to 12 of StyleableIds.styleableAttrs, so a change here must
     * also be made there.
     */
    public static final class AttrIds {
        public static int attr1 = 2130903142;
        public static int attr2 = 2130903143;
        public static int attr3 = 2130903144;
        public static int attr4 = 2130903145;
        public static int attr5 = 2130903146;
        public static int attr6 = 2130903147;
        public static int attr7 = 2130903148;
        public static int attr8 = 2130903217;
        public static int attr9 = 2130903218;
        public static int attr10 = 2130903219;
        public static int attr11 = 2130903220;
        public static int attr12 = 2130903221;

        private AttrIds() {}
    }

    public static final class DimenIds {
        public static int dimen1 = 2131034158;
        public static int dimen2 = 2131034159;
        public static int dimen3 = 2131034160;
        public static int dimen4 = 2131034161;

        private DimenIds() {}
    }

    public static final class LayoutIds {
        public static int layout1 = 2131099731;
        public static int layout2 = 2131099732;
        public static int layout3 = 2131099733;

        private LayoutIds() {}
    }

    public static final class StringIds {
        public static int string1 = 2131689487;
        public static int string2 = 2131689672;
        public static int string3 = 2131689673;
        public static int string4 = 2131689674;

        private StringIds() {}
    }

    /**
     * indexN is a position in styleableAttrs. index2 to index7 pick out attr1 to attr6, index8 to
     * index12 pick out attr8 to attr12, and index0 and index1 pick out the two entries that are not
     * in AttrIds.
     */
    public static final class StyleableIds {
        public static int index0 = 0;
        public static int index1 = 1;
        public static int index2 = 2;
        public static int index3 = 3;
        public static int index4 = 4;
        public static int index5 = 5;
        public static int index6 = 6;
        public static int index7 = 7;
        public static int index8 = 8;
        public static int index9 = 9;
        public static int index10 = 10;
        public static int index11 = 11;
        public static int index12 = 12;
        /**
         * Entries are in ascending order. Inserting or moving one shifts every later position, so
         * each indexN has to be updated with it.
         */
        public static int[] styleableAttrs = new int[]{
            16843071,
            16843072,
            2130903142,
            2130903143,
            2130903144,
            2130903145,
            2130903146,
            2130903147,
            2130903217,
            2130903218,
            2130903219,
            2130903220,
            2130903221
        };

        private StyleableIds() {}
    }
}
