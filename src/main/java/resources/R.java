package resources;

public final class R {
    private R() {
    }

    public static final class Attr {

        public static int attrItem1 = 0x7f030029;
        public static int attrItem2 = 0x7f03011b;
        public static int attrItem3 = 0x7f03011d;
        public static int attrItem4 = 0x7f03011e;
        public static int attrItem5 = 0x7f03011f;
        public static int attrItem6 = 0x7f030120;
        public static int attrItem7 = 0x7f030121;
        public static int attrItem8 = 0x7f030122;
        public static int attrItem9 = 0x7f030124;
        public static int attrItem10 = 0x7f030125;
        public static int attrItem11 = 0x7f030126;
        public static int attrItem12  = 0x7f03029d;

        private Attr(){}
    }

    public static final class Bool {

        public static int boolRes1 = 0x7f05007f;
        public static int boolRes2 = 0x7f050080;
        public static int boolRes3 = 0x7f050090;
        public static int boolRes4 = 0x7f050092;

        private Bool(){}
    }

    public static final class Color2 {

        public static int colorRes1 = 0x7f060056;
        public static int colorRes2 = 0x7f060057;
        public static int colorRes3 = 0x7f060058;
        public static int colorRes4 = 0x7f060059;
        public static int colorRes5 = 0x7f06005a;
        public static int colorRes6 = 0x7f06005b;
        public static int colorRes7 = 0x7f06005c;
        public static int colorRes8 = 0x7f0600cc;
        public static int colorRes9 = 0x7f0600cd;
        public static int colorRes10 = 0x7f0600ce;
        public static int colorRes11 = 0x7f0600cf;
        public static int colorRes12 = 0x7f0600d0;
        public static int colorRes13 = 0x7f0600d1;
        public static int colorRes14 = 0x7f0600d2;
        public static int colorRes15 = 0x7f0600d3;
        public static int colorRes16 = 0x7f0600d4;
        public static int colorRes17 = 0x7f0600d5;
        public static int colorRes18 = 0x7f0600d6;
        public static int colorRes19 = 0x7f0600d7;
        public static int colorRes20 = 0x7f0600d8;
        public static int colorRes21 = 0x7f0600d9;
        public static int colorRes22 = 0x7f0600da;

        private Color2(){}
    }

    public static final class Dimen {

        public static int dimenRes1 = 0x7f0700b9;
        public static int dimenRes2 = 0x7f0700ba;
        public static int dimenRes3 = 0x7f0700bb;
        public static int dimenRes4 = 0x7f0700bc;
        public static int dimenRes5 = 0x7f0700bd;
        public static int dimenRes6 = 0x7f0700be;
        public static int dimenRes7 = 0x7f0700bf;
        public static int dimenRes8 = 0x7f0700c0;
        public static int dimenRes9 = 0x7f0700c1;
        public static int dimenRes10 = 0x7f0700c2;
        public static int dimenRes11 = 0x7f0700c3;
        public static int dimenRes12 = 0x7f0700c4;

        private Dimen(){}
    }

    public static final class Drawable2 {

        public static int drawableRes27 = 0x7f080175;
        public static int drawableRes28 = 0x7f080177;
        public static int drawableRes1 = 0x7f080034;
        public static int drawableRes2 = 0x7f080036;
        public static int drawableRes3 = 0x7f080037;
        public static int drawableRes4 = 0x7f08003d;
        public static int drawableRes5 = 0x7f08003e;
        public static int drawableRes6 = 0x7f08004e;
        public static int drawableRes7 = 0x7f080059;
        public static int drawableRes8 = 0x7f080073;
        public static int drawableRes9 = 0x7f0800b4;
        public static int drawableRes10 = 0x7f0800c2;
        public static int drawableRes11 = 0x7f0800c3;
        public static int drawableRes12 = 0x7f0800cb;
        public static int drawableRes13 = 0x7f0800cd;
        public static int drawableRes14 = 0x7f0800d9;
        public static int drawableRes15 = 0x7f0800da;
        public static int drawableRes16 = 0x7f0800f2;
        public static int drawableRes17 = 0x7f0800f4;
        public static int drawableRes18 = 0x7f0800f5;
        public static int drawableRes19 = 0x7f0800f6;
        public static int drawableRes20 = 0x7f08011b;
        public static int drawableRes21 = 0x7f08011c;
        public static int drawableRes22 = 0x7f080163;
        public static int drawableRes23 = 0x7f080164;
        public static int drawableRes24 = 0x7f080165;
        public static int drawableRes25 = 0x7f080167;
        public static int drawableRes26 = 0x7f080168;

        private Drawable2(){}
    }

    public static final class Id {

        public static int idRes1 = 0x7f090012;

        private Id(){}
    }

    public static final class IntegerRes {

        public static int integerRes1 = 0x7f0b0039;
        public static int integerRes2 = 0x7f0b003a;
        public static int integerRes3 = 0x7f0b0041;
        public static int integerRes4 = 0x7f0b0042;
        public static int integerRes5 = 0x7f0b0046;
        public static int integerRes6 = 0x7f0b0047;

        private IntegerRes(){}
    }

    public static final class Layout {

        public static int layoutRes1 = 0x7f0e00b7;

        private Layout(){}
    }

    public static final class StringRes {

        public static int stringRes1 = 0x7f0f0129;
        public static int stringRes2 = 0x7f0f012a;
        public static int stringRes3 = 0x7f0f012c;
        public static int stringRes4 = 0x7f0f012f;
        public static int stringRes5 = 0x7f0f0131;
        public static int stringRes6 = 0x7f0f01e0;
        public static int stringRes7 = 0x7f0f01e1;

        private StringRes(){}
    }

    // Attribute arrays, each followed by the indices into it
    public static final class Styleable {

        public static int[] styleableArray1 = {0x010101a5, 0x0101031f, 0x01010647, 0x7f030029, 0x7f030157};
        public static int styleableArray1Index0 = 0x00000000;
        public static int styleableArray1Index1 = 0x00000001;
        public static int styleableArray1Index2 = 0x00000002;
        public static int styleableArray1Index3 = 0x00000003;
        public static int styleableArray1Index4 = 0x00000004;
        public static int[] styleableArray2 = {0x7f03011d, 0x7f03011e, 0x7f03011f, 0x7f030120, 0x7f030121, 0x7f030122, 0x7f030123};
        public static int styleableArray2Index0 = 0x00000000;
        public static int styleableArray2Index1 = 0x00000001;
        public static int styleableArray2Index2 = 0x00000002;
        public static int styleableArray2Index3 = 0x00000003;
        public static int styleableArray2Index4 = 0x00000004;
        public static int styleableArray2Index5 = 0x00000005;
        public static int styleableArray2Index6 = 0x00000006;
        public static int[] styleableArray3 = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f03011b, 0x7f030124, 0x7f030125, 0x7f030126, 0x7f03029d};
        public static int styleableArray3Index0 = 0x00000000;
        public static int styleableArray3Index1 = 0x00000001;
        public static int styleableArray3Index2 = 0x00000002;
        public static int styleableArray3Index3 = 0x00000003;
        public static int styleableArray3Index4 = 0x00000004;
        public static int styleableArray3Index5 = 0x00000005;
        public static int styleableArray3Index6 = 0x00000006;
        public static int styleableArray3Index7 = 0x00000007;
        public static int styleableArray3Index8 = 0x00000008;
        public static int styleableArray3Index9 = 0x00000009;
        public static int[] styleableArray4 = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
        public static int styleableArray4Index0 = 0x00000000;
        public static int styleableArray4Index1 = 0x00000001;
        public static int styleableArray4Index2 = 0x00000002;
        public static int styleableArray4Index3 = 0x00000003;
        public static int styleableArray4Index4 = 0x00000004;
        public static int styleableArray4Index5 = 0x00000005;
        public static int styleableArray4Index6 = 0x00000006;
        public static int styleableArray4Index7 = 0x00000007;
        public static int styleableArray4Index8 = 0x00000008;
        public static int styleableArray4Index9 = 0x00000009;
        public static int styleableArray4Index10 = 0x0000000a;
        public static int styleableArray4Index11 = 0x0000000b;
        public static int[] styleableArray5 = {0x010101a5, 0x01010514};
        public static int styleableArray5Index0 = 0x00000000;
        public static int styleableArray5Index1 = 0x00000001;
        private Styleable(){}
    }
}
