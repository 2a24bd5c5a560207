package res;

/**
 * Resource ids; each field is named after its id value.
 */
public final class R {
    private R() {}

    public static final class attr {
        public static int id_7f030029 = 2130903081;
        public static int id_7f03011b = 2130903323;
        public static int id_7f03011d = 2130903325;
        public static int id_7f03011e = 2130903326;
        public static int id_7f03011f = 2130903327;
        public static int id_7f030120 = 2130903328;
        public static int id_7f030121 = 2130903329;
        public static int id_7f030122 = 2130903330;
        public static int id_7f030124 = 2130903332;
        public static int id_7f030125 = 2130903333;
        public static int id_7f030126 = 2130903334;
        public static int id_7f03029d = 2130903709;

        private attr() {}
    }

    public static final class bool {
        public static int id_7f05007f = 2131034239;
        public static int id_7f050080 = 2131034240;
        public static int id_7f050090 = 2131034256;
        public static int id_7f050092 = 2131034258;

        private bool() {}
    }

    public static final class color {
        public static int id_7f060056 = 2131099734;
        public static int id_7f060057 = 2131099735;
        public static int id_7f060058 = 2131099736;
        public static int id_7f060059 = 2131099737;
        public static int id_7f06005a = 2131099738;
        public static int id_7f06005b = 2131099739;
        public static int id_7f06005c = 2131099740;
        public static int id_7f0600cc = 2131099852;
        public static int id_7f0600cd = 2131099853;
        public static int id_7f0600ce = 2131099854;
        public static int id_7f0600cf = 2131099855;
        public static int id_7f0600d0 = 2131099856;
        public static int id_7f0600d1 = 2131099857;
        public static int id_7f0600d2 = 2131099858;
        public static int id_7f0600d3 = 2131099859;
        public static int id_7f0600d4 = 2131099860;
        public static int id_7f0600d5 = 2131099861;
        public static int id_7f0600d6 = 2131099862;
        public static int id_7f0600d7 = 2131099863;
        public static int id_7f0600d8 = 2131099864;
        public static int id_7f0600d9 = 2131099865;
        public static int id_7f0600da = 2131099866;

        private color() {}
    }

    public static final class dimen {
        public static int id_7f0700b9 = 2131165369;
        public static int id_7f0700ba = 2131165370;
        public static int id_7f0700bb = 2131165371;
        public static int id_7f0700bc = 2131165372;
        public static int id_7f0700bd = 2131165373;
        public static int id_7f0700be = 2131165374;
        public static int id_7f0700bf = 2131165375;
        public static int id_7f0700c0 = 2131165376;
        public static int id_7f0700c1 = 2131165377;
        public static int id_7f0700c2 = 2131165378;
        public static int id_7f0700c3 = 2131165379;
        public static int id_7f0700c4 = 2131165380;

        private dimen() {}
    }

    public static final class drawable {
        public static int id_7f080034 = 2131230772;
        public static int id_7f080036 = 2131230774;
        public static int id_7f080037 = 2131230775;
        public static int id_7f08003d = 2131230781;
        public static int id_7f08003e = 2131230782;
        public static int id_7f08004e = 2131230798;
        public static int id_7f080059 = 2131230809;
        public static int id_7f080073 = 2131230835;
        public static int id_7f0800b4 = 2131230900;
        public static int id_7f0800c2 = 2131230914;
        public static int id_7f0800c3 = 2131230915;
        public static int id_7f0800cb = 2131230923;
        public static int id_7f0800cd = 2131230925;
        public static int id_7f0800d9 = 2131230937;
        public static int id_7f0800da = 2131230938;
        public static int id_7f0800f2 = 2131230962;
        public static int id_7f0800f4 = 2131230964;
        public static int id_7f0800f5 = 2131230965;
        public static int id_7f0800f6 = 2131230966;
        public static int id_7f08011b = 2131231003;
        public static int id_7f08011c = 2131231004;
        public static int id_7f080163 = 2131231075;
        public static int id_7f080164 = 2131231076;
        public static int id_7f080165 = 2131231077;
        public static int id_7f080167 = 2131231079;
        public static int id_7f080168 = 2131231080;
        public static int id_7f080175 = 2131231093;
        public static int id_7f080177 = 2131231095;

        private drawable() {}
    }

    public static final class font {
        public static int id_7f090012 = 2131296274;

        private font() {}
    }

    public static final class layout {
        public static int id_7f0b0039 = 2131427385;
        public static int id_7f0b003a = 2131427386;
        public static int id_7f0b0041 = 2131427393;
        public static int id_7f0b0042 = 2131427394;
        public static int id_7f0b0046 = 2131427398;
        public static int id_7f0b0047 = 2131427399;

        private layout() {}
    }

    public static final class mipmap {
        public static int id_7f0e00b7 = 2131624119;

        private mipmap() {}
    }

    public static final class string {
        public static int id_7f0f0129 = 2131689769;
        public static int id_7f0f012a = 2131689770;
        public static int id_7f0f012c = 2131689772;
        public static int id_7f0f012f = 2131689775;
        public static int id_7f0f0131 = 2131689777;
        public static int id_7f0f01e0 = 2131689952;
        public static int id_7f0f01e1 = 2131689953;

        private string() {}
    }

    /**
     * Attribute groups, named after an attribute they hold, and the index of each attribute
     * within its group, named after the group and the attribute.
     */
    public static final class styleable {
        public static int group_0101019d_0101019d = 0;
        public static int group_0101019d_0101019e = 1;
        public static int group_0101019d_010101a1 = 2;
        public static int group_0101019d_010101a2 = 3;
        public static int group_0101019d_010101a3 = 4;
        public static int group_0101019d_010101a4 = 5;
        public static int group_0101019d_01010201 = 6;
        public static int group_0101019d_0101020b = 7;
        public static int group_0101019d_01010510 = 8;
        public static int group_0101019d_01010511 = 9;
        public static int group_0101019d_01010512 = 10;
        public static int group_0101019d_01010513 = 11;
        public static int group_010101a5_010101a5 = 0;
        public static int group_010101a5_01010514 = 1;
        public static int group_7f030029_010101a5 = 0;
        public static int group_7f030029_0101031f = 1;
        public static int group_7f030029_01010647 = 2;
        public static int group_7f030029_7f030029 = 3;
        public static int group_7f030029_7f030157 = 4;
        public static int group_7f03011d_7f03011d = 0;
        public static int group_7f03011d_7f03011e = 1;
        public static int group_7f03011d_7f03011f = 2;
        public static int group_7f03011d_7f030120 = 3;
        public static int group_7f03011d_7f030121 = 4;
        public static int group_7f03011d_7f030122 = 5;
        public static int group_7f03011d_7f030123 = 6;
        public static int group_7f03011b_01010532 = 0;
        public static int group_7f03011b_01010533 = 1;
        public static int group_7f03011b_0101053f = 2;
        public static int group_7f03011b_0101056f = 3;
        public static int group_7f03011b_01010570 = 4;
        public static int group_7f03011b_7f03011b = 5;
        public static int group_7f03011b_7f030124 = 6;
        public static int group_7f03011b_7f030125 = 7;
        public static int group_7f03011b_7f030126 = 8;
        public static int group_7f03011b_7f03029d = 9;
        public static int[] group_7f030029 = new int[]{16843173, 16843551, 16844359, 2130903081, 2130903383};
        public static int[] group_7f03011d = new int[]{2130903325, 2130903326, 2130903327, 2130903328, 2130903329, 2130903330, 2130903331};
        public static int[] group_7f03011b = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903323, 2130903332, 2130903333, 2130903334, 2130903709};
        public static int[] group_0101019d = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] group_010101a5 = new int[]{16843173, 16844052};

        private styleable() {}
    }
}
