/*
 * Holds only constants: int id arrays, each followed by ATTRS_n_INDEX_k constants whose value k is
 * a position in ATTRS_n. The ids inside every array are in ascending order. Several ids recur
 * across arrays at different positions, so an index constant is valid only against its own array.
 * Not every position has a constant, and some arrays have none, so callers reading an unnamed
 * position must use a literal. Inserting or removing an id shifts every later position and
 * silently retargets the constants after it.
 */
package resources;

/**
 * Attribute id arrays for styled views; each array is followed by the positions of single
 * attributes within it.
 */
public final class ResourceIds {
    /**
     * Twenty-nine ids at positions 0 to 28, with constants for only 18 of them; positions 4 to 6,
     * 8, 11, 16, 18, 19, 21, 23 and 24 have none. Positions 3 to 8 hold the same six consecutive
     * ids as positions 5 to 10 of ATTRS_31.
     */
    public static final int[] ATTRS_1 = {2130968640, 2130968647, 2130968648,
                                         2130968849, 2130968850, 2130968851,
                                         2130968852, 2130968853, 2130968854,
                                         2130968892, 2130968909, 2130968910,
                                         2130968941, 2130969056, 2130969063,
                                         2130969069, 2130969070, 2130969074,
                                         2130969093, 2130969114, 2130969248,
                                         2130969351, 2130969400, 2130969408,
                                         2130969409, 2130969516, 2130969520,
                                         2130969646, 2130969660};
    /**
     * Worked example: ATTRS_1[ATTRS_1_INDEX_7] reads 2130968853, and adding an id anywhere before
     * position 7 would make this constant read a different id.
     */
    public static final int ATTRS_1_INDEX_0 = 0;
    public static final int ATTRS_1_INDEX_1 = 1;
    public static final int ATTRS_1_INDEX_2 = 2;
    public static final int ATTRS_1_INDEX_3 = 3;
    public static final int ATTRS_1_INDEX_7 = 7;
    public static final int ATTRS_1_INDEX_9 = 9;
    public static final int ATTRS_1_INDEX_10 = 10;
    public static final int ATTRS_1_INDEX_12 = 12;
    public static final int ATTRS_1_INDEX_13 = 13;
    public static final int ATTRS_1_INDEX_14 = 14;
    public static final int ATTRS_1_INDEX_15 = 15;
    public static final int ATTRS_1_INDEX_17 = 17;
    public static final int ATTRS_1_INDEX_20 = 20;
    public static final int ATTRS_1_INDEX_22 = 22;
    public static final int ATTRS_1_INDEX_25 = 25;
    public static final int ATTRS_1_INDEX_26 = 26;
    public static final int ATTRS_1_INDEX_27 = 27;
    public static final int ATTRS_1_INDEX_28 = 28;

    /**
     * Single id, at position 0; the same id is also the first entry of ATTRS_19, which has no
     * constants.
     */
    public static final int[] ATTRS_2 = {16842931};
    public static final int ATTRS_2_INDEX_0 = 0;

    /**
     * Single id at position 0, named by the constant below.
     */
    public static final int[] ATTRS_3 = {16843071};
    public static final int ATTRS_3_INDEX_0 = 0;

    /**
     * Empty array, so no index constant can refer to it, and any indexed read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_4 = {};

    /**
     * Six ids, with no constant for position 1. Positions 0, 1, 3, 4 and 5 repeat ATTRS_1's ids at
     * 0, 1, 13, 26 and 28, which is why the two arrays' constants differ.
     */
    public static final int[] ATTRS_5 = {2130968640, 2130968647, 2130968786,
                                         2130969056, 2130969520, 2130969660};
    public static final int ATTRS_5_INDEX_0 = 0;
    public static final int ATTRS_5_INDEX_2 = 2;
    public static final int ATTRS_5_INDEX_3 = 3;
    public static final int ATTRS_5_INDEX_4 = 4;
    public static final int ATTRS_5_INDEX_5 = 5;

    /**
     * Two ids and no index constants.
     */
    public static final int[] ATTRS_6 = {2130968963, 2130969099};

    /**
     * Eight ids, with each position from 0 to 7 named.
     */
    public static final int[] ATTRS_7 = {16842994, 2130968701, 2130968702,
                                         2130969237, 2130969238, 2130969347,
                                         2130969466, 2130969471};
    public static final int ATTRS_7_INDEX_0 = 0;
    public static final int ATTRS_7_INDEX_1 = 1;
    public static final int ATTRS_7_INDEX_2 = 2;
    public static final int ATTRS_7_INDEX_3 = 3;
    public static final int ATTRS_7_INDEX_4 = 4;
    public static final int ATTRS_7_INDEX_5 = 5;
    public static final int ATTRS_7_INDEX_6 = 6;
    public static final int ATTRS_7_INDEX_7 = 7;

    /**
     * Also empty, like ATTRS_4.
     */
    public static final int[] ATTRS_8 = {};

    /**
     * Four ids; position 0 has no constant, so only positions 1 to 3 are named.
     */
    public static final int[] ATTRS_9 = {16843033, 2130969491, 2130969644,
                                         2130969645};
    public static final int ATTRS_9_INDEX_1 = 1;
    public static final int ATTRS_9_INDEX_2 = 2;
    public static final int ATTRS_9_INDEX_3 = 3;

    /**
     * Four ids, all named; the first one also sits at position 2 of ATTRS_29.
     */
    public static final int[] ATTRS_10 = {16843074, 2130969640, 2130969641,
                                          2130969642};
    public static final int ATTRS_10_INDEX_0 = 0;
    public static final int ATTRS_10_INDEX_1 = 1;
    public static final int ATTRS_10_INDEX_2 = 2;
    public static final int ATTRS_10_INDEX_3 = 3;

    /**
     * Seven ids, all named; the first also opens ATTRS_12, where position 0 has no constant.
     */
    public static final int[] ATTRS_11 = {16842804, 16843117, 16843118,
                                          16843119, 16843120, 16843666,
                                          16843667};
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_11_INDEX_3 = 3;
    public static final int ATTRS_11_INDEX_4 = 4;
    public static final int ATTRS_11_INDEX_5 = 5;
    public static final int ATTRS_11_INDEX_6 = 6;

    /**
     * Twenty-two ids. Positions 1 to 15, 18 and 19 are named, while 0, 16, 17, 20 and 21 are not.
     * The ids at 16, 17, 20 and 21 are the last four of ATTRS_30, where they are named as 12 to
     * 15.
     */
    public static final int[] ATTRS_12 = {16842804, 2130968634, 2130968635,
                                          2130968636, 2130968637, 2130968638,
                                          2130968922, 2130968923, 2130968924,
                                          2130968925, 2130968927, 2130968928,
                                          2130968929, 2130968930, 2130968945,
                                          2130968997, 2130969028, 2130969037,
                                          2130969140, 2130969228, 2130969561,
                                          2130969616};
    public static final int ATTRS_12_INDEX_1 = 1;
    public static final int ATTRS_12_INDEX_2 = 2;
    public static final int ATTRS_12_INDEX_3 = 3;
    public static final int ATTRS_12_INDEX_4 = 4;
    public static final int ATTRS_12_INDEX_5 = 5;
    public static final int ATTRS_12_INDEX_6 = 6;
    public static final int ATTRS_12_INDEX_7 = 7;
    public static final int ATTRS_12_INDEX_8 = 8;
    public static final int ATTRS_12_INDEX_9 = 9;
    public static final int ATTRS_12_INDEX_10 = 10;
    public static final int ATTRS_12_INDEX_11 = 11;
    public static final int ATTRS_12_INDEX_12 = 12;
    public static final int ATTRS_12_INDEX_13 = 13;
    public static final int ATTRS_12_INDEX_14 = 14;
    public static final int ATTRS_12_INDEX_15 = 15;
    public static final int ATTRS_12_INDEX_18 = 18;
    public static final int ATTRS_12_INDEX_19 = 19;

    /**
     * One hundred twenty-seven ids at positions 0 to 126. Constants exist only for 0, 1 and 86,
     * plus the block 116 to 126, which covers the last eleven entries.
     */
    public static final int[] ATTRS_13 = {16842839, 16842926, 2130968578,
                                          2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
                                          2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
                                          2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
                                          2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
                                          2130968609, 2130968610, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968633,
                                          2130968676, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968704, 2130968705,
                                          2130968733, 2130968743, 2130968799, 2130968800, 2130968801, 2130968803, 2130968804, 2130968805,
                                          2130968806, 2130968823, 2130968825, 2130968836, 2130968864, 2130968906, 2130968907, 2130968908,
                                          2130968912, 2130968917, 2130968934, 2130968935, 2130968938, 2130968939, 2130968940, 2130969069,
                                          2130969087, 2130969233, 2130969234, 2130969235, 2130969236, 2130969239, 2130969240, 2130969241,
                                          2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969377, 2130969378,
                                          2130969379, 2130969399, 2130969401, 2130969416, 2130969419, 2130969420, 2130969421, 2130969444,
                                          2130969445, 2130969446, 2130969447, 2130969483, 2130969484, 2130969527, 2130969584, 2130969586,
                                          2130969587, 2130969588, 2130969590, 2130969591, 2130969592, 2130969593, 2130969604, 2130969605,
                                          2130969662, 2130969663, 2130969665, 2130969666, 2130969700, 2130969720, 2130969721, 2130969722,
                                          2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729};
    /**
     * Worked example: ATTRS_13_INDEX_86 reads 2130969377, the seventh entry of the row that starts
     * at position 80.
     */
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_13_INDEX_86 = 86;
    public static final int ATTRS_13_INDEX_116 = 116;
    public static final int ATTRS_13_INDEX_117 = 117;
    public static final int ATTRS_13_INDEX_118 = 118;
    public static final int ATTRS_13_INDEX_119 = 119;
    public static final int ATTRS_13_INDEX_120 = 120;
    public static final int ATTRS_13_INDEX_121 = 121;
    public static final int ATTRS_13_INDEX_122 = 122;
    public static final int ATTRS_13_INDEX_123 = 123;
    public static final int ATTRS_13_INDEX_124 = 124;
    public static final int ATTRS_13_INDEX_125 = 125;
    public static final int ATTRS_13_INDEX_126 = 126;

    /**
     * Single id at position 0.
     */
    public static final int[] ATTRS_14 = {2130968619};
    public static final int ATTRS_14_INDEX_0 = 0;

    /**
     * Four ids, all named.
     */
    public static final int[] ATTRS_15 = {16843016, 2130968730, 2130968731,
                                          2130968732};
    public static final int ATTRS_15_INDEX_0 = 0;
    public static final int ATTRS_15_INDEX_1 = 1;
    public static final int ATTRS_15_INDEX_2 = 2;
    public static final int ATTRS_15_INDEX_3 = 3;

    /**
     * Four ids, all named.
     */
    public static final int[] ATTRS_16 = {16843015, 2130968699, 2130968706,
                                          2130968707};
    public static final int ATTRS_16_INDEX_0 = 0;
    public static final int ATTRS_16_INDEX_1 = 1;
    public static final int ATTRS_16_INDEX_2 = 2;
    public static final int ATTRS_16_INDEX_3 = 3;

    /**
     * Eight ids, with every position from 0 to 7 named.
     */
    public static final int[] ATTRS_17 = {2130968629, 2130968630, 2130968657,
                                          2130968798, 2130968926, 2130969048,
                                          2130969482, 2130969628};
    public static final int ATTRS_17_INDEX_0 = 0;
    public static final int ATTRS_17_INDEX_1 = 1;
    public static final int ATTRS_17_INDEX_2 = 2;
    public static final int ATTRS_17_INDEX_3 = 3;
    public static final int ATTRS_17_INDEX_4 = 4;
    public static final int ATTRS_17_INDEX_5 = 5;
    public static final int ATTRS_17_INDEX_6 = 6;
    public static final int ATTRS_17_INDEX_7 = 7;

    /**
     * Nine ids, all named; the first also opens ATTRS_31.
     */
    public static final int[] ATTRS_18 = {16842927, 16842948, 16843046,
                                          16843047, 16843048, 2130968910,
                                          2130968915, 2130969302, 2130969462};
    public static final int ATTRS_18_INDEX_0 = 0;
    public static final int ATTRS_18_INDEX_1 = 1;
    public static final int ATTRS_18_INDEX_2 = 2;
    public static final int ATTRS_18_INDEX_3 = 3;
    public static final int ATTRS_18_INDEX_4 = 4;
    public static final int ATTRS_18_INDEX_5 = 5;
    public static final int ATTRS_18_INDEX_6 = 6;
    public static final int ATTRS_18_INDEX_7 = 7;
    public static final int ATTRS_18_INDEX_8 = 8;

    /**
     * Four ids and no constants; the first is ATTRS_2's only id.
     */
    public static final int[] ATTRS_19 = {16842931, 16842996, 16842997,
                                          16843137};

    /**
     * Two ids, both named.
     */
    public static final int[] ATTRS_20 = {16843436, 16843437};
    public static final int ATTRS_20_INDEX_0 = 0;
    public static final int ATTRS_20_INDEX_1 = 1;

    /**
     * Six ids, all named. The first five recur in ATTRS_22 at positions 1, 2, 4, 5 and 6, and the
     * second is also position 0 of ATTRS_34.
     */
    public static final int[] ATTRS_21 = {16842766, 16842960, 16843156,
                                          16843230, 16843231, 16843232};
    public static final int ATTRS_21_INDEX_0 = 0;
    public static final int ATTRS_21_INDEX_1 = 1;
    public static final int ATTRS_21_INDEX_2 = 2;
    public static final int ATTRS_21_INDEX_3 = 3;
    public static final int ATTRS_21_INDEX_4 = 4;
    public static final int ATTRS_21_INDEX_5 = 5;

    /**
     * Twenty-three ids, with every position from 0 to 22 named.
     */
    public static final int[] ATTRS_22 = {16842754, 16842766, 16842960,
                                          16843014, 16843156, 16843230,
                                          16843231, 16843233, 16843234,
                                          16843235, 16843236, 16843237,
                                          16843375, 2130968591, 2130968611,
                                          2130968613, 2130968621, 2130968848,
                                          2130969080, 2130969081, 2130969358,
                                          2130969460, 2130969668};
    public static final int ATTRS_22_INDEX_0 = 0;
    public static final int ATTRS_22_INDEX_1 = 1;
    public static final int ATTRS_22_INDEX_2 = 2;
    public static final int ATTRS_22_INDEX_3 = 3;
    public static final int ATTRS_22_INDEX_4 = 4;
    public static final int ATTRS_22_INDEX_5 = 5;
    public static final int ATTRS_22_INDEX_6 = 6;
    public static final int ATTRS_22_INDEX_7 = 7;
    public static final int ATTRS_22_INDEX_8 = 8;
    public static final int ATTRS_22_INDEX_9 = 9;
    public static final int ATTRS_22_INDEX_10 = 10;
    public static final int ATTRS_22_INDEX_11 = 11;
    public static final int ATTRS_22_INDEX_12 = 12;
    public static final int ATTRS_22_INDEX_13 = 13;
    public static final int ATTRS_22_INDEX_14 = 14;
    public static final int ATTRS_22_INDEX_15 = 15;
    public static final int ATTRS_22_INDEX_16 = 16;
    public static final int ATTRS_22_INDEX_17 = 17;
    public static final int ATTRS_22_INDEX_18 = 18;
    public static final int ATTRS_22_INDEX_19 = 19;
    public static final int ATTRS_22_INDEX_20 = 20;
    public static final int ATTRS_22_INDEX_21 = 21;
    public static final int ATTRS_22_INDEX_22 = 22;

    /**
     * Nine ids, with constants only for positions 1, 5, 7 and 8. The first id is also position 1
     * of ATTRS_13.
     */
    public static final int[] ATTRS_23 = {16842926, 16843052, 16843053,
                                          16843054, 16843055, 16843056,
                                          16843057, 2130969406, 2130969510};
    public static final int ATTRS_23_INDEX_1 = 1;
    public static final int ATTRS_23_INDEX_5 = 5;
    public static final int ATTRS_23_INDEX_7 = 7;
    public static final int ATTRS_23_INDEX_8 = 8;

    /**
     * Three ids; positions 0 and 2 are named and position 1 is not. The first id is also position
     * 1 of ATTRS_28.
     */
    public static final int[] ATTRS_24 = {16843126, 16843465, 2130969366};
    public static final int ATTRS_24_INDEX_0 = 0;
    public static final int ATTRS_24_INDEX_2 = 2;

    /**
     * Single id and no constant.
     */
    public static final int[] ATTRS_25 = {2130969499};

    /**
     * Two ids, both named.
     */
    public static final int[] ATTRS_26 = {2130969368, 2130969374};
    public static final int ATTRS_26_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_1 = 1;

    /**
     * Seventeen ids, all named; the first is also position 1 of ATTRS_32.
     */
    public static final int[] ATTRS_27 = {16842970, 16843039, 16843296,
                                          16843364, 2130968779, 2130968839,
                                          2130968901, 2130969051, 2130969082,
                                          2130969142, 2130969413, 2130969414,
                                          2130969442, 2130969443, 2130969515,
                                          2130969524, 2130969706};
    public static final int ATTRS_27_INDEX_0 = 0;
    public static final int ATTRS_27_INDEX_1 = 1;
    public static final int ATTRS_27_INDEX_2 = 2;
    public static final int ATTRS_27_INDEX_3 = 3;
    public static final int ATTRS_27_INDEX_4 = 4;
    public static final int ATTRS_27_INDEX_5 = 5;
    public static final int ATTRS_27_INDEX_6 = 6;
    public static final int ATTRS_27_INDEX_7 = 7;
    public static final int ATTRS_27_INDEX_8 = 8;
    public static final int ATTRS_27_INDEX_9 = 9;
    public static final int ATTRS_27_INDEX_10 = 10;
    public static final int ATTRS_27_INDEX_11 = 11;
    public static final int ATTRS_27_INDEX_12 = 12;
    public static final int ATTRS_27_INDEX_13 = 13;
    public static final int ATTRS_27_INDEX_14 = 14;
    public static final int ATTRS_27_INDEX_15 = 15;
    public static final int ATTRS_27_INDEX_16 = 16;

    /**
     * Five ids, all named. The last also appears at position 22 of ATTRS_1 and position 17 of
     * ATTRS_31.
     */
    public static final int[] ATTRS_28 = {16842930, 16843126, 16843131,
                                          16843362, 2130969400};
    public static final int ATTRS_28_INDEX_0 = 0;
    public static final int ATTRS_28_INDEX_1 = 1;
    public static final int ATTRS_28_INDEX_2 = 2;
    public static final int ATTRS_28_INDEX_3 = 3;
    public static final int ATTRS_28_INDEX_4 = 4;

    /**
     * Fourteen ids and no index constants.
     */
    public static final int[] ATTRS_29 = {16843044, 16843045, 16843074,
                                          2130969465, 2130969485, 2130969525,
                                          2130969526, 2130969528, 2130969634,
                                          2130969635, 2130969636, 2130969674,
                                          2130969681, 2130969682};

    /**
     * Sixteen ids. Positions 0 to 5 and 10 to 15 are named, while 6 to 9 have no constant.
     */
    public static final int[] ATTRS_30 = {16842901, 16842902, 16842903,
                                          16842904, 16842906, 16842907,
                                          16843105, 16843106, 16843107,
                                          16843108, 16843692, 16844165,
                                          2130969028, 2130969037, 2130969561,
                                          2130969616};
    public static final int ATTRS_30_INDEX_0 = 0;
    public static final int ATTRS_30_INDEX_1 = 1;
    public static final int ATTRS_30_INDEX_2 = 2;
    public static final int ATTRS_30_INDEX_3 = 3;
    public static final int ATTRS_30_INDEX_4 = 4;
    public static final int ATTRS_30_INDEX_5 = 5;
    public static final int ATTRS_30_INDEX_10 = 10;
    public static final int ATTRS_30_INDEX_11 = 11;
    public static final int ATTRS_30_INDEX_12 = 12;
    public static final int ATTRS_30_INDEX_13 = 13;
    public static final int ATTRS_30_INDEX_14 = 14;
    public static final int ATTRS_30_INDEX_15 = 15;

    /**
     * Thirty ids, with every position named except 1.
     */
    public static final int[] ATTRS_31 = {16842927, 16843072, 2130968700,
                                          2130968787, 2130968788, 2130968849,
                                          2130968850, 2130968851, 2130968852,
                                          2130968853, 2130968854, 2130969248,
                                          2130969250, 2130969295, 2130969303,
                                          2130969348, 2130969349, 2130969400,
                                          2130969516, 2130969518, 2130969519,
                                          2130969646, 2130969650, 2130969651,
                                          2130969652, 2130969653, 2130969654,
                                          2130969655, 2130969658, 2130969659};
    public static final int ATTRS_31_INDEX_0 = 0;
    public static final int ATTRS_31_INDEX_2 = 2;
    public static final int ATTRS_31_INDEX_3 = 3;
    public static final int ATTRS_31_INDEX_4 = 4;
    public static final int ATTRS_31_INDEX_5 = 5;
    public static final int ATTRS_31_INDEX_6 = 6;
    public static final int ATTRS_31_INDEX_7 = 7;
    public static final int ATTRS_31_INDEX_8 = 8;
    public static final int ATTRS_31_INDEX_9 = 9;
    public static final int ATTRS_31_INDEX_10 = 10;
    public static final int ATTRS_31_INDEX_11 = 11;
    public static final int ATTRS_31_INDEX_12 = 12;
    public static final int ATTRS_31_INDEX_13 = 13;
    public static final int ATTRS_31_INDEX_14 = 14;
    public static final int ATTRS_31_INDEX_15 = 15;
    public static final int ATTRS_31_INDEX_16 = 16;
    public static final int ATTRS_31_INDEX_17 = 17;
    public static final int ATTRS_31_INDEX_18 = 18;
    public static final int ATTRS_31_INDEX_19 = 19;
    public static final int ATTRS_31_INDEX_20 = 20;
    public static final int ATTRS_31_INDEX_21 = 21;
    public static final int ATTRS_31_INDEX_22 = 22;
    public static final int ATTRS_31_INDEX_23 = 23;
    public static final int ATTRS_31_INDEX_24 = 24;
    public static final int ATTRS_31_INDEX_25 = 25;
    public static final int ATTRS_31_INDEX_26 = 26;
    public static final int ATTRS_31_INDEX_27 = 27;
    public static final int ATTRS_31_INDEX_28 = 28;
    public static final int ATTRS_31_INDEX_29 = 29;

    /**
     * Five ids, with only positions 0 and 4 named.
     */
    public static final int[] ATTRS_32 = {16842752, 16842970, 2130969370,
                                          2130969373, 2130969626};
    public static final int ATTRS_32_INDEX_0 = 0;
    public static final int ATTRS_32_INDEX_4 = 4;

    /**
     * Three ids, all named.
     */
    public static final int[] ATTRS_33 = {16842964, 2130968649, 2130968650};
    public static final int ATTRS_33_INDEX_0 = 0;
    public static final int ATTRS_33_INDEX_1 = 1;
    public static final int ATTRS_33_INDEX_2 = 2;

    /**
     * Three ids, all named; the first two also appear in ATTRS_21 and ATTRS_7.
     */
    public static final int[] ATTRS_34 = {16842960, 16842994, 16842995};
    public static final int ATTRS_34_INDEX_0 = 0;
    public static final int ATTRS_34_INDEX_1 = 1;
    public static final int ATTRS_34_INDEX_2 = 2;
}
