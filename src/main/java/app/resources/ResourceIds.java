/*
 * Holds fixed tables of integer ids, grouped into arrays, plus integer positions for picking
 * single entries out of those arrays. Every field is a blank final set once in the static
 * initializer: indices first, arrays after. Nothing else in the class reads or writes them.
 * Readers index one of the arrays with one of the idx constants to reach one id; which constant
 * goes with which array is not recorded in this class, so callers make the pairing. No field has
 * an initializer on its declaration, so none is a compile-time constant, and reading any of them
 * first runs the static block.
 */
package app.resources;

/**
 * Attribute id arrays for styled attributes, and the indices of single attributes within those arrays.
 */
public final class ResourceIds {

    /**
     * Blank final: the static block must assign it exactly once, or compilation fails. It holds
     * two ids, so only indices 0 and 1 are in range, and neither id appears in any other array
     * here.
     */
    public static final int[] attrGroupE;

    /**
     * Sixteen ids, indices 0 to 15. Its last four ids, 2130968959, 2130968968, 2130969388 and
     * 2130969420, also sit in attrGroupG0 at indices 16, 17, 20 and 21. The same id can therefore
     * be reached at different positions through different arrays.
     */
    public static final int[] attrGroupE2;

    /**
     * Eight ids, indices 0 to 7; its first id, 16842994, is also index 1 of attrGroupG3.
     */
    public static final int[] attrGroupF;

    public static final int[] attrGroupF2;

    public static final int[] attrGroupG0;

    public static final int[] attrGroupG3;

    /**
     * Four ids; its first, 16842931, is the single id held by attrForeground.
     */
    public static final int[] attrGroupK1;

    public static final int[] attrGroupL1;

    /**
     * The largest table, with 127 ids at indices 0 to 126. It is the only array long enough for
     * the idx constants above 29, such as idxB0 at 86 and idxC0 through idxM0 at 116 to 126.
     */
    public static final int[] attrGroupLarge;

    /**
     * 29 ids at indices 0 to 28. Ids 2130968812 through 2130968817 sit here at indices 3 to 8 and
     * also in attrGroupV2 at indices 5 to 10, so one index does not reach the same id in both.
     */
    public static final int[] attrGroupMain;

    public static final int[] attrGroupN0;

    public static final int[] attrGroupO1;

    public static final int[] attrGroupP;

    public static final int[] attrGroupP0;

    /**
     * Six ids. The first two match the first two of attrGroupMain, but from index 2 on the
     * contents differ: index 2 is 2130968785 here and 2130968654 there.
     */
    public static final int[] attrGroupSmall;

    public static final int[] attrGroupT;

    public static final int[] attrGroupT1;

    public static final int[] attrGroupU0;

    public static final int[] attrGroupV1;

    /**
     * 30 ids, indices 0 to 29. Apart from attrGroupLarge, it is the only array in which 29, the
     * value of idxy3, stays in bounds.
     */
    public static final int[] attrGroupV2;

    public static final int[] attrGroupX2;

    public static final int[] attrGroupY;

    public static final int[] attrGroupY1;

    public static final int[] attrGroupZ0;

    public static final int[] attrGroupZ3;

    /**
     * Zero length, so any index read throws ArrayIndexOutOfBoundsException. emptyIdListO is a
     * separate zero-length array, so the two compare unequal with == even though both are empty.
     */
    public static final int[] emptyIdList;

    public static final int[] emptyIdListO;

    /**
     * One id, so index 0 is the only valid position; attrDisabledAlpha below has the same shape.
     */
    public static final int[] attrForeground;

    public static final int[] attrDisabledAlpha;

    public static final int[] attrGroupA1;

    public static final int[] attrGroupB2;

    public static final int[] attrGroupC2;

    public static final int[] attrGroupC3;

    public static final int[] attrGroupD2;

    /**
     * Index constants start here. They are plain ints and are not checked against any array, so a
     * value past the end of the array it is used with fails only at the read, with
     * ArrayIndexOutOfBoundsException. Several share a value: idxA, idxA2, idxI and idxR are all 2.
     * That says nothing about them naming the same id unless they index the same array.
     */
    public static final int idxA;

    public static final int idxA0;

    public static final int idxA1;

    public static final int idxA2;

    public static final int idxA3;

    public static final int idxB;

    public static final int idxB0;

    public static final int idxB1;

    public static final int idxB2;

    public static final int idxB3;

    public static final int idxC;

    public static final int idxC0;

    public static final int idxC1;

    public static final int idxC2;

    public static final int idxD;

    public static final int idxD0;

    public static final int idxD1;

    public static final int idxD3;

    public static final int idxE0;

    public static final int idxE1;

    public static final int idxE3;

    public static final int idxF0;

    public static final int idxF1;

    public static final int idxF2;

    public static final int idxF3;

    public static final int idxG;

    public static final int idxG0;

    public static final int idxG1;

    public static final int idxG2;

    public static final int idxH;

    public static final int idxH0;

    public static final int idxH1;

    public static final int idxH2;

    public static final int idxH3;

    public static final int idxI;

    public static final int idxI0;

    public static final int idxI1;

    public static final int idxI2;

    public static final int idxI3;

    public static final int idxJ;

    public static final int idxJ0;

    public static final int idxJ1;

    public static final int idxJ2;

    public static final int idxJ3;

    public static final int idxK;

    public static final int idxK0;

    public static final int idxK1;

    public static final int idxK2;

    public static final int idxL;

    public static final int idxL0;

    public static final int idxL1;

    public static final int idxL2;

    public static final int idxM;

    public static final int idxM0;

    public static final int idxM1;

    public static final int idxM2;

    public static final int idxN;

    public static final int idxN1;

    public static final int idxN2;

    public static final int idxO0;

    public static final int idxO1;

    public static final int idxO2;

    public static final int idxP1;

    public static final int idxP2;

    public static final int idxQ;

    public static final int idxQ0;

    public static final int idxQ1;

    public static final int idxQ2;

    public static final int idxR;

    public static final int idxR0;

    public static final int idxR1;

    public static final int idxR2;

    public static final int idxS;

    public static final int idxS0;

    public static final int idxS1;

    public static final int idxS2;

    public static final int idxT0;

    public static final int idxT2;

    public static final int idxU;

    public static final int idxU1;

    public static final int idxU2;

    public static final int idxV;

    public static final int idxV0;

    public static final int idxV1;

    public static final int idxW;

    public static final int idxW0;

    public static final int idxW1;

    public static final int idxW2;

    public static final int idxX;

    public static final int idxX0;

    public static final int idxX1;

    public static final int idxX2;

    public static final int idxY0;

    public static final int idxY2;

    public static final int idxZ;

    public static final int idxZ1;

    public static final int idxZ2;

    /**
     * Lowercase names form their own runs with their own values; idxa0 is 1 while idxA0 is also 1,
     * but idxb0 is 2 and idxB0 is 86, so case carries no fixed relation between the two.
     */
    public static final int idxa0;

    public static final int idxa2;

    public static final int idxa3;

    public static final int idxb;

    public static final int idxb0;

    public static final int idxb1;

    public static final int idxb3;

    public static final int idxc;

    public static final int idxc0;

    public static final int idxc1;

    public static final int idxc3;

    public static final int idxd;

    public static final int idxd0;

    public static final int idxd1;

    public static final int idxd2;

    public static final int idxd3;

    public static final int idxe;

    public static final int idxe0;

    public static final int idxe1;

    public static final int idxe2;

    public static final int idxe3;

    public static final int idxf;

    public static final int idxf0;

    public static final int idxf1;

    public static final int idxf3;

    public static final int idxg;

    public static final int idxg1;

    public static final int idxg2;

    public static final int idxg3;

    public static final int idxh;

    public static final int idxh0;

    public static final int idxh1;

    public static final int idxh2;

    public static final int idxh3;

    public static final int idxi;

    public static final int idxi0;

    public static final int idxi1;

    public static final int idxi2;

    public static final int idxi3;

    public static final int idxj;

    public static final int idxj0;

    public static final int idxj1;

    public static final int idxj2;

    public static final int idxj3;

    public static final int idxk;

    public static final int idxk0;

    public static final int idxk2;

    public static final int idxk3;

    public static final int idxl;

    public static final int idxl0;

    public static final int idxl2;

    public static final int idxl3;

    public static final int idxm;

    public static final int idxm0;

    public static final int idxm1;

    public static final int idxm2;

    public static final int idxm3;

    public static final int idxn;

    public static final int idxn0;

    public static final int idxn1;

    public static final int idxn2;

    public static final int idxn3;

    public static final int idxo;

    public static final int idxo0;

    public static final int idxo2;

    public static final int idxo3;

    public static final int idxp;

    public static final int idxp0;

    public static final int idxp1;

    public static final int idxp2;

    public static final int idxp3;

    public static final int idxq;

    public static final int idxq0;

    public static final int idxq1;

    public static final int idxq2;

    public static final int idxq3;

    public static final int idxr;

    public static final int idxr0;

    public static final int idxr1;

    public static final int idxr2;

    public static final int idxr3;

    public static final int idxs;

    public static final int idxs0;

    public static final int idxs1;

    public static final int idxs2;

    public static final int idxs3;

    public static final int idxt0;

    public static final int idxt1;

    public static final int idxt2;

    public static final int idxt3;

    public static final int idxu;

    public static final int idxu0;

    public static final int idxu1;

    public static final int idxu2;

    public static final int idxu3;

    public static final int idxv0;

    public static final int idxv2;

    public static final int idxv3;

    public static final int idxw;

    public static final int idxw0;

    public static final int idxw1;

    public static final int idxw2;

    public static final int idxw3;

    public static final int idxx0;

    public static final int idxx1;

    public static final int idxx3;

    public static final int idxy1;

    public static final int idxy2;

    public static final int idxy3;

    public static final int idxz;

    public static final int idxz0;

    public static final int idxz1;

    public static final int idxz2;

    static {
        // Runs once, when the class is first initialized. A read of any field here triggers that,
        // since none is a constant variable. No assignment reads another field, so reordering
        // these lines changes nothing. Each blank final must still be assigned exactly once here.
        idxA = 2;
        idxA0 = 1;
        idxA1 = 4;
        idxA2 = 2;
        idxA3 = 0;
        idxB = 3;
        // 86 and the 116 to 126 run below fall inside attrGroupLarge only; every other array here
        // has at most 30 entries.
        idxB0 = 86;
        idxB1 = 5;
        idxB2 = 3;
        idxB3 = 4;
        idxC = 4;
        // From idxC0 to idxM0 each name adds one, 116, 117 and on up to 126, the last valid index
        // of attrGroupLarge. A next value of 127 would be out of range for every array in this
        // class.
        idxC0 = 116;
        // The names ending in 1 count up by one from idxA1 at 4 to idxS1 at 22, then restart with
        // idxU1 at 1. Values on either side of a restart belong to separate sequences.
        idxC1 = 6;
        idxC2 = 4;
        idxD = 5;
        idxD0 = 117;
        idxD1 = 7;
        idxD3 = 0;
        idxE0 = 118;
        idxE1 = 8;
        idxE3 = 1;
        idxF0 = 119;
        idxF1 = 9;
        idxF2 = 0;
        idxF3 = 2;
        idxG = 0;
        idxG0 = 120;
        idxG1 = 10;
        idxG2 = 1;
        idxH = 1;
        idxH0 = 121;
        idxH1 = 11;
        idxH2 = 2;
        idxH3 = 0;
        idxI = 2;
        idxI0 = 122;
        idxI1 = 12;
        idxI2 = 3;
        idxI3 = 1;
        idxJ = 3;
        idxJ0 = 123;
        idxJ1 = 13;
        idxJ2 = 4;
        idxJ3 = 2;
        idxK = 4;
        idxK0 = 124;
        idxK1 = 14;
        idxK2 = 5;
        idxL = 5;
        idxL0 = 125;
        idxL1 = 15;
        idxL2 = 6;
        idxM = 6;
        idxM0 = 126;
        idxM1 = 16;
        idxM2 = 7;
        idxN = 7;
        idxN1 = 17;
        idxN2 = 8;
        // The run of names ending in 0 drops back to 0 here, after idxM0 at 126. Both idxO0 and
        // idxQ0 are 0.
        idxO0 = 0;
        idxO1 = 18;
        idxO2 = 9;
        idxP1 = 19;
        // The names ending in 2 climb by one from idxF2 at 0 to idxU2 at 15; idxW2 then restarts
        // at 0.
        idxP2 = 10;
        idxQ = 1;
        idxQ0 = 0;
        idxQ1 = 20;
        idxQ2 = 11;
        idxR = 2;
        idxR0 = 1;
        idxR1 = 21;
        idxR2 = 12;
        idxS = 3;
        idxS0 = 2;
        idxS1 = 22;
        idxS2 = 13;
        idxT0 = 3;
        idxT2 = 14;
        idxU = 0;
        idxU1 = 1;
        idxU2 = 15;
        idxV = 1;
        idxV0 = 0;
        idxV1 = 5;
        idxW = 2;
        idxW0 = 1;
        idxW1 = 7;
        idxW2 = 0;
        idxX = 3;
        idxX0 = 2;
        idxX1 = 8;
        idxX2 = 2;
        idxY0 = 3;
        idxY2 = 3;
        idxZ = 0;
        idxZ1 = 0;
        idxZ2 = 4;
        idxa0 = 1;
        idxa2 = 2;
        // From idxa3 at 5 to idxy3 at 29 the names ending in 3 step by one each, so 25 consecutive
        // positions are named. Index 29 is in range only for attrGroupV2 and attrGroupLarge.
        idxa3 = 5;
        // The lowercase unsuffixed run climbs with gaps: b 0, c 1, d 2, e 3, then f 7, g 9, h 10,
        // i 12, and on to s at 28. Positions such as 4, 5, 6, 8 and 11 get no name in this run, so
        // not every slot of an array has a constant.
        idxb = 0;
        idxb0 = 2;
        idxb1 = 0;
        idxb3 = 6;
        idxc = 1;
        idxc0 = 3;
        idxc1 = 1;
        idxc3 = 7;
        idxd = 2;
        idxd0 = 4;
        idxd1 = 2;
        idxd2 = 0;
        idxd3 = 8;
        idxe = 3;
        idxe0 = 5;
        idxe1 = 3;
        idxe2 = 1;
        idxe3 = 9;
        idxf = 7;
        idxf0 = 6;
        idxf1 = 4;
        idxf3 = 10;
        idxg = 9;
        idxg1 = 5;
        idxg2 = 0;
        idxg3 = 11;
        idxh = 10;
        idxh0 = 1;
        idxh1 = 6;
        idxh2 = 1;
        idxh3 = 12;
        idxi = 12;
        idxi0 = 2;
        idxi1 = 7;
        idxi2 = 2;
        idxi3 = 13;
        idxj = 13;
        idxj0 = 3;
        idxj1 = 8;
        idxj2 = 3;
        idxj3 = 14;
        idxk = 14;
        idxk0 = 4;
        idxk2 = 4;
        idxk3 = 15;
        idxl = 15;
        idxl0 = 5;
        idxl2 = 5;
        idxl3 = 16;
        idxm = 17;
        idxm0 = 6;
        idxm1 = 0;
        idxm2 = 6;
        idxm3 = 17;
        idxn = 20;
        idxn0 = 7;
        idxn1 = 1;
        idxn2 = 7;
        idxn3 = 18;
        idxo = 22;
        idxo0 = 8;
        idxo2 = 8;
        idxo3 = 19;
        idxp = 25;
        idxp0 = 9;
        idxp1 = 0;
        idxp2 = 9;
        idxp3 = 20;
        idxq = 26;
        idxq0 = 10;
        idxq1 = 1;
        idxq2 = 10;
        idxq3 = 21;
        idxr = 27;
        idxr0 = 11;
        idxr1 = 2;
        idxr2 = 11;
        idxr3 = 22;
        idxs = 28;
        idxs0 = 12;
        idxs1 = 3;
        idxs2 = 12;
        idxs3 = 23;
        idxt0 = 13;
        idxt1 = 4;
        idxt2 = 13;
        idxt3 = 24;
        idxu = 0;
        idxu0 = 14;
        idxu1 = 5;
        idxu2 = 14;
        idxu3 = 25;
        idxv0 = 15;
        idxv2 = 15;
        idxv3 = 26;
        idxw = 0;
        // idxv0 is 15 and idxw0 jumps to 18, so 16 and 17 have no name ending in 0 in this run.
        idxw0 = 18;
        idxw1 = 0;
        idxw2 = 16;
        idxw3 = 27;
        idxx0 = 19;
        idxx1 = 1;
        idxx3 = 28;
        idxy1 = 2;
        idxy2 = 0;
        idxy3 = 29;
        idxz = 0;
        idxz0 = 0;
        idxz1 = 3;
        idxz2 = 1;
        // Arrays are built only after all indices are set. Every array here lists its ids in
        // strictly ascending numeric order, so no id repeats within one array. The idx constants
        // depend on those positions: inserting, removing or reordering an id shifts each later
        // position and changes what any index past that point selects.
        attrGroupMain = new int[]{
                2130968651,
                2130968653,
                2130968654,
                2130968812,
                2130968813,
                2130968814,
                2130968815,
                2130968816,
                2130968817,
                2130968843,
                2130968857,
                2130968858,
                2130968887,
                2130968983,
                2130968990,
                2130968995,
                2130968996,
                2130968998,
                2130969017,
                2130969032,
                2130969143,
                2130969189,
                2130969237,
                2130969242,
                2130969243,
                2130969344,
                2130969347,
                2130969441,
                2130969451
        };
        // The same id, 16842931, is index 0 of attrGroupK1. These are distinct array objects, so a
        // write to an element of one does not change the other.
        attrForeground = new int[]{
                16842931
        };
        attrDisabledAlpha = new int[]{
                16843071
        };
        // Each new int[0] creates a new object, so this array and emptyIdListO are not the same
        // reference.
        emptyIdList = new int[0];
        // Arrays made here are shared by every reader of the field. final fixes only the
        // reference, so an element write in any caller would be visible to all other readers.
        attrGroupSmall = new int[]{
                2130968651,
                2130968653,
                2130968785,
                2130968983,
                2130969347,
                2130969451
        };
        attrGroupE = new int[]{
                2130968893,
                2130969021
        };
        attrGroupF = new int[]{
                16842994,
                2130968698,
                2130968699,
                2130969131,
                2130969132,
                2130969186,
                2130969308,
                2130969309
        };
        emptyIdListO = new int[0];
        attrGroupP = new int[]{
                16843033,
                2130969330,
                2130969439,
                2130969440
        };
        attrGroupT = new int[]{
                16843074,
                2130969436,
                2130969437,
                2130969438
        };
        // Seven ids. Its first, 16842804, is also index 0 of attrGroupG0, so index 0 reaches the
        // same id in both.
        attrGroupY = new int[]{
                16842804,
                16843117,
                16843118,
                16843119,
                16843120,
                16843666,
                16843667
        };
        // 22 ids, indices 0 to 21. It shares index 0 with attrGroupY and shares four ids near its
        // end with attrGroupE2.
        attrGroupG0 = new int[]{
                16842804,
                2130968643,
                2130968644,
                2130968645,
                2130968646,
                2130968647,
                2130968867,
                2130968868,
                2130968869,
                2130968870,
                2130968872,
                2130968873,
                2130968874,
                2130968875,
                2130968888,
                2130968935,
                2130968959,
                2130968968,
                2130969044,
                2130969124,
                2130969388,
                2130969420
        };
        // 127 entries. Indices 0 and 1 hold two ids below 2130968581, and index 2 onward holds ids
        // from 2130968581 upward. Index 126 holds 2130969546, the largest id in the class.
        attrGroupLarge = new int[]{
                16842839,
                16842926,
                2130968581,
                2130968582,
                2130968583,
                2130968584,
                2130968585,
                2130968586,
                2130968587,
                2130968588,
                2130968589,
                2130968590,
                2130968591,
                2130968592,
                2130968593,
                2130968595,
                2130968596,
                2130968597,
                2130968598,
                2130968599,
                2130968600,
                2130968601,
                2130968602,
                2130968603,
                2130968604,
                2130968605,
                2130968606,
                2130968607,
                2130968608,
                2130968609,
                2130968610,
                2130968611,
                2130968612,
                2130968613,
                2130968617,
                2130968620,
                2130968621,
                2130968622,
                2130968623,
                2130968640,
                2130968676,
                2130968691,
                2130968692,
                2130968693,
                2130968694,
                2130968695,
                2130968701,
                2130968702,
                2130968740,
                2130968745,
                2130968791,
                2130968792,
                2130968793,
                2130968794,
                2130968795,
                2130968796,
                2130968797,
                2130968798,
                2130968799,
                2130968802,
                2130968825,
                2130968854,
                2130968855,
                2130968856,
                2130968859,
                2130968861,
                2130968878,
                2130968879,
                2130968881,
                2130968882,
                2130968883,
                2130968995,
                2130969011,
                2130969127,
                2130969128,
                2130969129,
                2130969130,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
                2130969140,
                2130969141,
                2130969213,
                2130969214,
                2130969215,
                2130969235,
                2130969238,
                2130969251,
                2130969253,
                2130969254,
                2130969255,
                2130969283,
                2130969286,
                2130969287,
                2130969288,
                2130969318,
                2130969319,
                2130969356,
                2130969399,
                2130969400,
                2130969401,
                2130969402,
                2130969404,
                2130969405,
                2130969406,
                2130969407,
                2130969415,
                2130969416,
                2130969454,
                2130969455,
                2130969456,
                2130969457,
                2130969521,
                2130969537,
                2130969538,
                2130969539,
                2130969540,
                2130969541,
                2130969542,
                2130969543,
                2130969544,
                2130969545,
                2130969546
        };
        // A single id, so only index 0 is valid.
        attrGroupN0 = new int[]{
                2130968624
        };
        attrGroupP0 = new int[]{
                16843016,
                2130968737,
                2130968738,
                2130968739
        };
        attrGroupU0 = new int[]{
                16843015,
                2130968696,
                2130968703,
                2130968704
        };
        // Eight ids, indices 0 to 7; none of them appears in any other array here.
        attrGroupZ0 = new int[]{
                2130968635,
                2130968636,
                2130968658,
                2130968790,
                2130968871,
                2130968980,
                2130969316,
                2130969432
        };
        // Nine ids. Index 0, 16842927, is also index 0 of attrGroupV2, and 2130968858 here also
        // appears in attrGroupMain at index 11.
        attrGroupA1 = new int[]{
                16842927,
                16842948,
                16843046,
                16843047,
                16843048,
                2130968858,
                2130968860,
                2130969158,
                2130969304
        };
        attrGroupK1 = new int[]{
                16842931,
                16842996,
                16842997,
                16843137
        };
        attrGroupL1 = new int[]{
                16843436,
                16843437
        };
        attrGroupO1 = new int[]{
                16842766,
                16842960,
                16843156,
                16843230,
                16843231,
                16843232
        };
        // 23 ids, indices 0 to 22: thirteen ids below 2130968594, then ten from it upward. Five of
        // the six ids in attrGroupO1 also appear here, but at different positions. For example,
        // 16842766 is index 0 there and index 1 here.
        attrGroupV1 = new int[]{
                16842754,
                16842766,
                16842960,
                16843014,
                16843156,
                16843230,
                16843231,
                16843233,
                16843234,
                16843235,
                16843236,
                16843237,
                16843375,
                2130968594,
                2130968614,
                2130968615,
                2130968626,
                2130968811,
                2130969004,
                2130969005,
                2130969193,
                2130969303,
                2130969458
        };
        // Nine ids. Index 0, 16842926, equals index 1 of attrGroupLarge.
        attrGroupT1 = new int[]{
                16842926,
                16843052,
                16843053,
                16843054,
                16843055,
                16843056,
                16843057,
                2130969239,
                2130969342
        };
        // Three ids. 16843126 at index 0 is also index 1 of attrGroupX2.
        attrGroupY1 = new int[]{
                16843126,
                16843465,
                2130969201
        };
        // A single id, so index 0 is the only valid position.
        attrGroupB2 = new int[]{
                2130969333
        };
        attrGroupC2 = new int[]{
                2130969203,
                2130969206
        };
        // 17 ids, indices 0 to 16. 16842970 at index 0 also sits at index 1 of attrGroupZ3.
        attrGroupF2 = new int[]{
                16842970,
                16843039,
                16843296,
                16843364,
                2130968778,
                2130968803,
                2130968849,
                2130968981,
                2130969006,
                2130969049,
                2130969248,
                2130969249,
                2130969281,
                2130969282,
                2130969343,
                2130969350,
                2130969529
        };
        // Five ids. Its last, 2130969237, also appears in attrGroupMain at index 22 and in
        // attrGroupV2 at index 17.
        attrGroupX2 = new int[]{
                16842930,
                16843126,
                16843131,
                16843362,
                2130969237
        };
        // 14 ids, indices 0 to 13. 16843074 at index 2 is also index 0 of attrGroupT.
        attrGroupD2 = new int[]{
                16843044,
                16843045,
                16843074,
                2130969307,
                2130969324,
                2130969354,
                2130969355,
                2130969357,
                2130969433,
                2130969434,
                2130969435,
                2130969462,
                2130969463,
                2130969464
        };
        attrGroupE2 = new int[]{
                16842901,
                16842902,
                16842903,
                16842904,
                16842906,
                16842907,
                16843105,
                16843106,
                16843107,
                16843108,
                16843692,
                16844165,
                2130968959,
                2130968968,
                2130969388,
                2130969420
        };
        // Index 11 here, 2130969143, is index 20 in attrGroupMain. Index 17, 2130969237, is index
        // 22 there, so positions must not be carried from one array to the other.
        attrGroupV2 = new int[]{
                16842927,
                16843072,
                2130968697,
                2130968786,
                2130968787,
                2130968812,
                2130968813,
                2130968814,
                2130968815,
                2130968816,
                2130968817,
                2130969143,
                2130969144,
                2130969153,
                2130969159,
                2130969187,
                2130969188,
                2130969237,
                2130969344,
                2130969345,
                2130969346,
                2130969441,
                2130969443,
                2130969444,
                2130969445,
                2130969446,
                2130969447,
                2130969448,
                2130969449,
                2130969450
        };
        // Five ids, indices 0 to 4. Index 0, 16842752, is the smallest id in the class.
        attrGroupZ3 = new int[]{
                16842752,
                16842970,
                2130969204,
                2130969205,
                2130969431
        };
        attrGroupC3 = new int[]{
                16842964,
                2130968655,
                2130968656
        };
        // The last array built. 16842960 at index 0 is also in attrGroupO1 and attrGroupV2, and
        // 16842994 at index 1 is index 0 of attrGroupF. A new field must be declared above and
        // assigned once in this block, because the compiler rejects a blank final left unassigned.
        attrGroupG3 = new int[]{
                16842960,
                16842994,
                16842995
        };
    }
}
