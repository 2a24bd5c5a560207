/*
 * Groups integer identifiers into ten nested holder classes that are reached only through static
 * fields. No field is final, so the values are not compile-time constants: other classes read them
 * at run time, cannot use them as switch case labels, and any code may reassign them. In every
 * holder except Styleable, numbered fields rise in value with their number. The Styleable arrays
 * repeat many Attr values, so a change in one place may need a matching change in the other.
 */
package app.resources;

public final class Resources2 {
    /**
     * Private, like each nested holder's constructor, so no instance can be created from outside
     * and only the static fields are reachable.
     */
    private Resources2() {
    }

    /**
     * Every value except attr2 also appears in at least one Styleable array; for example attr1
     * (2130903081) is the fourth entry of styleableAttrsA.
     */
    public static final class Attr {
        public static int attr1 = 2130903081;
        public static int attr2 = 2130903225;
        public static int attr3 = 2130903323;
        public static int attr4 = 2130903325;
        public static int attr5 = 2130903326;
        public static int attr6 = 2130903327;
        public static int attr7 = 2130903328;
        public static int attr8 = 2130903329;
        public static int attr9 = 2130903330;
        public static int attr10 = 2130903332;
        public static int attr11 = 2130903333;
        public static int attr12 = 2130903334;
        public static int attr13 = 2130903382;
        public static int attr14 = 2130903390;
        public static int attr15 = 2130903391;
        public static int attr16 = 2130903392;
        public static int attr17 = 2130903437;
        public static int attr18 = 2130903446;
        public static int attr19 = 2130903447;
        public static int attr20 = 2130903596;
        public static int attr21 = 2130903709;

        private Attr() {
        }
    }

    /**
     * color1 to color3 are consecutive, then the value jumps by 10 to color4 and by 5 to color5,
     * and color5 to color7 are consecutive again.
     */
    public static final class Color2 {
        public static int color1 = 2131034239;
        public static int color2 = 2131034240;
        public static int color3 = 2131034241;
        public static int color4 = 2131034251;
        public static int color5 = 2131034256;
        public static int color6 = 2131034257;
        public static int color7 = 2131034258;

        private Color2() {
        }
    }

    public static final class StringRes {
        public static int string1 = 2131099734;
        public static int string2 = 2131099735;
        public static int string3 = 2131099736;
        public static int string4 = 2131099737;
        public static int string5 = 2131099738;
        public static int string6 = 2131099739;
        public static int string7 = 2131099740;
        /**
         * Starts a second consecutive run: string7 is 2131099740 but string8 is 2131099852, and
         * string8 to string26 then rise by one each.
         */
        public static int string8 = 2131099852;
        public static int string9 = 2131099853;
        public static int string10 = 2131099854;
        public static int string11 = 2131099855;
        public static int string12 = 2131099856;
        public static int string13 = 2131099857;
        public static int string14 = 2131099858;
        public static int string15 = 2131099859;
        public static int string16 = 2131099860;
        public static int string17 = 2131099861;
        public static int string18 = 2131099862;
        public static int string19 = 2131099863;
        public static int string20 = 2131099864;
        public static int string21 = 2131099865;
        public static int string22 = 2131099866;
        public static int string23 = 2131099867;
        public static int string24 = 2131099868;
        public static int string25 = 2131099869;
        public static int string26 = 2131099870;


        private StringRes() {
        }
    }

    /**
     * Twelve consecutive values, so dimenN equals 2131165368 + N; for example dimen12 is
     * 2131165380.
     */
    public static final class Dimen {
        public static int dimen1 = 2131165369;
        public static int dimen2 = 2131165370;
        public static int dimen3 = 2131165371;
        public static int dimen4 = 2131165372;
        public static int dimen5 = 2131165373;
        public static int dimen6 = 2131165374;
        public static int dimen7 = 2131165375;
        public static int dimen8 = 2131165376;
        public static int dimen9 = 2131165377;
        public static int dimen10 = 2131165378;
        public static int dimen11 = 2131165379;
        public static int dimen12 = 2131165380;

        private Dimen() {
        }
    }

    /**
     * drawable27 to drawable40 are declared before drawable1 to drawable26, yet numbering still
     * follows value (drawable26 is 2131230965, drawable27 is 2131230966); each initializer is an
     * independent literal, so declaration order does not change any value.
     */
    public static final class Drawable2 {
        public static int drawable27 = 2131230966;
        public static int drawable28 = 2131231002;
        public static int drawable29 = 2131231003;
        public static int drawable30 = 2131231004;
        public static int drawable31 = 2131231053;
        public static int drawable32 = 2131231059;
        public static int drawable33 = 2131231075;
        public static int drawable34 = 2131231076;
        public static int drawable35 = 2131231077;
        public static int drawable36 = 2131231079;
        public static int drawable37 = 2131231080;
        public static int drawable38 = 2131231093;
        public static int drawable39 = 2131231095;
        public static int drawable40 = 2131231101;


        public static int drawable1 = 2131230764;
        public static int drawable2 = 2131230772;
        public static int drawable3 = 2131230774;
        public static int drawable4 = 2131230775;
        public static int drawable5 = 2131230781;
        public static int drawable6 = 2131230782;
        public static int drawable7 = 2131230798;
        public static int drawable8 = 2131230809;
        public static int drawable9 = 2131230810;
        public static int drawable10 = 2131230822;
        public static int drawable11 = 2131230835;
        public static int drawable12 = 2131230887;
        public static int drawable13 = 2131230888;
        public static int drawable14 = 2131230900;
        public static int drawable15 = 2131230914;
        public static int drawable16 = 2131230915;
        public static int drawable17 = 2131230923;
        public static int drawable18 = 2131230925;
        public static int drawable19 = 2131230935;
        public static int drawable20 = 2131230937;
        public static int drawable21 = 2131230938;
        public static int drawable22 = 2131230944;
        public static int drawable23 = 2131230961;
        public static int drawable24 = 2131230962;
        public static int drawable25 = 2131230964;
        public static int drawable26 = 2131230965;

        private Drawable2() {
        }
    }

    public static final class Id {
        public static int id1 = 2131296260;
        public static int id2 = 2131296274;

        private Id() {
        }
    }

    /**
     * Fifteen consecutive values, so layoutN equals 2131427384 + N; for example layout15 is
     * 2131427399.
     */
    public static final class Layout {
        public static int layout1 = 2131427385;
        public static int layout2 = 2131427386;
        public static int layout3 = 2131427387;
        public static int layout4 = 2131427388;
        public static int layout5 = 2131427389;
        public static int layout6 = 2131427390;
        public static int layout7 = 2131427391;
        public static int layout8 = 2131427392;
        public static int layout9 = 2131427393;
        public static int layout10 = 2131427394;
        public static int layout11 = 2131427395;
        public static int layout12 = 2131427396;
        public static int layout13 = 2131427397;
        public static int layout14 = 2131427398;
        public static int layout15 = 2131427399;

        private Layout() {
        }
    }

    public static final class Menu {
        public static int menu1 = 2131624119;

        private Menu() {
        }
    }

    public static final class Raw {
        public static int raw1 = 2131689769;
        public static int raw2 = 2131689770;
        public static int raw3 = 2131689771;
        public static int raw4 = 2131689772;
        public static int raw5 = 2131689773;
        public static int raw6 = 2131689774;
        public static int raw7 = 2131689775;
        public static int raw8 = 2131689776;
        public static int raw9 = 2131689777;
        public static int raw10 = 2131689778;
        /**
         * The run raw1 to raw10, where rawN equals 2131689768 + N, ends here; raw11 and raw12 are
         * 2131689952 and 2131689953 and raw13 is 2131690000, so the formula does not reach past
         * raw10.
         */
        public static int raw11 = 2131689952;
        public static int raw12 = 2131689953;
        public static int raw13 = 2131690000;

        private Raw() {
        }
    }

    /**
     * Holds plain int counters and int arrays; every array lists its values in ascending order,
     * smaller values first and Attr-range values after, so code that reads an element by position
     * depends on that order. The arrays are non-final and mutable, so any change to an element is
     * seen by all readers.
     */
    public static final class Styleable {
        /**
         * These counters restart at 0: A to J hold 0 to 9, L to W hold 0 to 11, and Y and Z hold 0
         * to 1, so a value alone does not show which run it belongs to.
         */
        public static int styleableIndexA = 0;
        public static int styleableIndexB = 1;
        public static int styleableIndexC = 2;
        public static int styleableIndexD = 3;
        public static int styleableIndexE = 4;
        public static int styleableIndexF = 5;
        public static int styleableIndexG = 6;
        public static int styleableIndexH = 7;
        public static int styleableIndexI = 8;
        public static int styleableIndexJ = 9;
        public static int styleableIndexL = 0;
        public static int styleableIndexM = 1;
        public static int styleableIndexN = 2;
        public static int styleableIndexO = 3;
        public static int styleableIndexP = 4;
        public static int styleableIndexQ = 5;
        public static int styleableIndexR = 6;
        public static int styleableIndexS = 7;
        public static int styleableIndexT = 8;
        public static int styleableIndexU = 9;
        public static int styleableIndexV = 10;
        public static int styleableIndexW = 11;
        public static int styleableIndexY = 0;
        public static int styleableIndexZ = 1;

        public static int styleableSlotB = 0;
        public static int styleableSlotC = 1;
        public static int styleableSlotD = 2;
        public static int styleableSlotE = 3;
        public static int styleableSlotF = 4;
        public static int styleableSlotH = 0;
        public static int styleableSlotI = 1;
        public static int styleableSlotK = 0;
        public static int styleableSlotL = 1;
        public static int styleableSlotM = 2;
        public static int styleableSlotN = 3;
        public static int styleableSlotO = 4;
        public static int styleableSlotP = 5;
        public static int styleableSlotQ = 6;
        public static int styleableSlotS = 0;
        public static int styleableSlotT = 1;
        public static int styleableSlotU = 2;
        public static int styleableSlotV = 3;
        public static int styleableSlotW = 4;
        public static int styleableSlotX = 5;
        public static int styleableSlotY = 6;

        /**
         * The fourth value, 2130903081, equals Attr.attr1, while the last, 2130903383, matches no
         * Attr field.
         */
        public static int[] styleableAttrsA = {
                16843173, 16843551, 16844359, 2130903081, 2130903383
        };
        /**
         * Both entries come from Attr: attr13 first, then attr20.
         */
        public static int[] styleableAttrsG = {
                2130903382, 2130903596
        };
        /**
         * One smaller value comes first, followed by attr14 to attr19 in field order, which gives
         * seven entries.
         */
        public static int[] styleableAttrsJ = {
                16842931, 2130903390, 2130903391, 2130903392, 2130903437, 2130903446, 2130903447
        };
        /**
         * Seven consecutive values from Attr.attr4 (2130903325); 2130903331 has no Attr field,
         * because attr9 is 2130903330 and attr10 is 2130903332.
         */
        public static int[] styleableAttrsR = {
                2130903325, 2130903326, 2130903327, 2130903328, 2130903329, 2130903330, 2130903331
        };
        /**
         * Five smaller values come first, then attr3, attr10, attr11, attr12 and attr21 in
         * ascending order.
         */
        public static int[] styleableAttrsZ = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130903323,
                2130903332, 2130903333, 2130903334, 2130903709
        };

        /**
         * Twelve values, none of them equal to an Attr field.
         */
        public static int[] styleableAttrsK = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051
        };
        /**
         * Its first value, 16843173, is also the first entry of styleableAttrsA.
         */
        public static int[] styleableAttrsX = {
                16843173, 16844052
        };

        private Styleable() {
        }
    }

}
