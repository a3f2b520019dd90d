/*
 * Holds named int constants only: each member is a public static final int field with a literal
 * value and the class declares no methods, so callers read the fields directly and nothing
 * validates them. As compile-time constants the values are copied by javac into each reading
 * class, so an edited number reaches a caller only once that caller is recompiled, and the fields
 * can serve as switch case labels. Sorted by value, the four suffix groups (none, 0, 1, 2) never
 * overlap: each lowercase group lies below its uppercase partner and the suffixes rise in order,
 * so no value repeats.
 */
package app.resources;

// Raw resource ids.
public final class ResourceIdsPrimary {
    /**
     * Uppercase, unsuffixed group: values climb by one from 2131231146 here to 2131231172 at
     * resourceIdZ, with a single skip at resourceIdI; resourceIdLowerZ (2131231145) sits directly
     * below this first value.
     */
    public static final int resourceIdA = 2131231146;
    public static final int resourceIdB = 2131231147;
    public static final int resourceIdC = 2131231148;
    public static final int resourceIdD = 2131231149;
    public static final int resourceIdE = 2131231150;
    public static final int resourceIdF = 2131231151;
    public static final int resourceIdG = 2131231152;
    public static final int resourceIdH = 2131231153;
    /**
     * The run skips a value here: resourceIdH is 2131231153 and this is 2131231155, so adding a
     * letter index to resourceIdA gives the right field only from A to H; A plus 8 is 2131231154,
     * not this field's 2131231155.
     */
    public static final int resourceIdI = 2131231155;
    public static final int resourceIdJ = 2131231156;
    public static final int resourceIdK = 2131231157;
    public static final int resourceIdL  = 2131231158;
    public static final int resourceIdM = 2131231159;
    public static final int resourceIdN = 2131231160;
    public static final int resourceIdO = 2131231161;
    public static final int resourceIdP = 2131231162;
    public static final int resourceIdQ = 2131231163;
    public static final int resourceIdR = 2131231164;
    public static final int resourceIdS = 2131231165;
    public static final int resourceIdT = 2131231166;
    public static final int resourceIdU = 2131231167;
    public static final int resourceIdV = 2131231168;
    public static final int resourceIdW = 2131231169;
    public static final int resourceIdX = 2131231170;
    public static final int resourceIdY = 2131231171;
    public static final int resourceIdZ = 2131231172;
    /**
     * Lowercase, unsuffixed group: its values are not contiguous and all lie below the uppercase
     * group; resourceIdLowerA to resourceIdLowerF are widely spaced, from 2131230854 to
     * 2131230952, the smallest values in this class.
     */
    public static final int resourceIdLowerA = 2131230854;
    public static final int resourceIdLowerB = 2131230891;
    public static final int resourceIdLowerC = 2131230898;
    public static final int resourceIdLowerD = 2131230914;
    public static final int resourceIdLowerE = 2131230923;
    public static final int resourceIdLowerF = 2131230952;
    /**
     * From here to resourceIdLowerY the values run by one, 2131231119 to 2131231137, before
     * resourceIdLowerZ jumps ahead by eight to 2131231145.
     */
    public static final int resourceIdLowerG = 2131231119;
    public static final int resourceIdLowerH = 2131231120;
    public static final int resourceIdLowerI = 2131231121;
    public static final int resourceIdLowerJ = 2131231122;
    public static final int resourceIdLowerK = 2131231123;
    public static final int resourceIdLowerL = 2131231124;
    public static final int resourceIdLowerM = 2131231125;
    public static final int resourceIdLowerN = 2131231126;
    public static final int resourceIdLowerO = 2131231127;
    public static final int resourceIdLowerP = 2131231128;
    public static final int resourceIdLowerQ = 2131231129;
    public static final int resourceIdLowerR = 2131231130;
    public static final int resourceIdLowerS = 2131231131;
    public static final int resourceIdLowerT = 2131231132;
    public static final int resourceIdLowerU = 2131231133;
    public static final int resourceIdLowerV = 2131231134;
    public static final int resourceIdLowerW = 2131231135;
    public static final int resourceIdLowerX = 2131231136;
    public static final int resourceIdLowerY = 2131231137;
    public static final int resourceIdLowerZ = 2131231145;

    /**
     * Uppercase 0 group, 2131231200 to 2131231239: A0 to D0 are consecutive, E0 (2131231205) skips
     * 2131231204, the run continues by one to T0 at 2131231220, and U0 jumps by fourteen to
     * 2131231234.
     */
    public static final int resourceIdA0 = 2131231200;
    public static final int resourceIdB0 = 2131231201;
    public static final int resourceIdC0 = 2131231202;
    public static final int resourceIdD0 = 2131231203;
    public static final int resourceIdE0 = 2131231205;
    public static final int resourceIdF0 = 2131231206;
    public static final int resourceIdG0 = 2131231207;
    public static final int resourceIdH0 = 2131231208;
    public static final int resourceIdI0 = 2131231209;
    public static final int resourceIdJ0 = 2131231210;
    public static final int resourceIdK0 = 2131231211;
    public static final int resourceIdL0 = 2131231212;
    public static final int resourceIdM0 = 2131231213;
    public static final int resourceIdN0 = 2131231214;
    public static final int resourceIdO0 = 2131231215;
    public static final int resourceIdP0 = 2131231216;
    public static final int resourceIdQ0 = 2131231217;
    public static final int resourceIdR0 = 2131231218;
    public static final int resourceIdS0 = 2131231219;
    public static final int resourceIdT0 = 2131231220;
    public static final int resourceIdU0 = 2131231234;
    public static final int resourceIdV0 = 2131231235;
    public static final int resourceIdW0 = 2131231236;
    public static final int resourceIdX0 = 2131231237;
    public static final int resourceIdY0 = 2131231238;
    public static final int resourceIdZ0 = 2131231239;
    /**
     * Lowercase 0 group starts at 2131231173, one above resourceIdZ, and climbs by one to
     * resourceIdLowerT0 (2131231192); resourceIdLowerU0 skips 2131231193, and resourceIdLowerZ0
     * (2131231199) ends one below resourceIdA0.
     */
    public static final int resourceIdLowerA0 = 2131231173;
    public static final int resourceIdLowerB0 = 2131231174;
    public static final int resourceIdLowerC0 = 2131231175;
    public static final int resourceIdLowerD0 = 2131231176;
    public static final int resourceIdLowerE0 = 2131231177;
    public static final int resourceIdLowerF0 = 2131231178;
    public static final int resourceIdLowerG0 = 2131231179;
    public static final int resourceIdLowerH0 = 2131231180;
    public static final int resourceIdLowerI0 = 2131231181;
    public static final int resourceIdLowerJ0 = 2131231182;
    public static final int resourceIdLowerK0 = 2131231183;
    public static final int resourceIdLowerL0 = 2131231184;
    public static final int resourceIdLowerM0 = 2131231185;
    public static final int resourceIdLowerN0 = 2131231186;
    public static final int resourceIdLowerO0 = 2131231187;
    public static final int resourceIdLowerP0 = 2131231188;
    public static final int resourceIdLowerQ0 = 2131231189;
    public static final int resourceIdLowerR0 = 2131231190;
    public static final int resourceIdLowerS0 = 2131231191;
    public static final int resourceIdLowerT0 = 2131231192;
    public static final int resourceIdLowerU0 = 2131231194;
    public static final int resourceIdLowerV0 = 2131231195;
    public static final int resourceIdLowerW0 = 2131231196;
    public static final int resourceIdLowerX0 = 2131231197;
    public static final int resourceIdLowerY0 = 2131231198;
    public static final int resourceIdLowerZ0 = 2131231199;

    /**
     * Uppercase 1 group climbs by one from 2131231268 to resourceIdL1 at 2131231279, skips
     * 2131231280, and resumes at resourceIdM1 (2131231281) up to resourceIdZ1 at 2131231294.
     */
    public static final int resourceIdA1 = 2131231268;
    public static final int resourceIdB1 = 2131231269;
    public static final int resourceIdC1 = 2131231270;
    public static final int resourceIdD1 = 2131231271;
    public static final int resourceIdE1 = 2131231272;
    public static final int resourceIdF1 = 2131231273;
    public static final int resourceIdG1 = 2131231274;
    public static final int resourceIdH1 = 2131231275;
    public static final int resourceIdI1 = 2131231276;
    public static final int resourceIdJ1 = 2131231277;
    public static final int resourceIdK1 = 2131231278;
    public static final int resourceIdL1 = 2131231279;
    public static final int resourceIdM1 = 2131231281;
    public static final int resourceIdN1 = 2131231282;
    public static final int resourceIdO1 = 2131231283;
    public static final int resourceIdP1 = 2131231284;
    public static final int resourceIdQ1 = 2131231285;
    public static final int resourceIdR1 = 2131231286;
    public static final int resourceIdS1 = 2131231287;
    public static final int resourceIdT1 = 2131231288;
    public static final int resourceIdU1 = 2131231289;
    public static final int resourceIdV1 = 2131231290;
    public static final int resourceIdW1 = 2131231291;
    public static final int resourceIdX1 = 2131231292;
    public static final int resourceIdY1 = 2131231293;
    public static final int resourceIdZ1 = 2131231294;
    /**
     * Lowercase 1 group starts at 2131231240, one above resourceIdZ0 (2131231239), and climbs by
     * one except for a skip of 2131231248 between H1 and I1; it ends at 2131231266, so 2131231267
     * is held by no field before resourceIdA1.
     */
    public static final int resourceIdLowerA1 = 2131231240;
    public static final int resourceIdLowerB1 = 2131231241;
    public static final int resourceIdLowerC1= 2131231242;
    public static final int resourceIdLowerD1 = 2131231243;
    public static final int resourceIdLowerE1 = 2131231244;
    public static final int resourceIdLowerF1 = 2131231245;
    public static final int resourceIdLowerG1 = 2131231246;
    public static final int resourceIdLowerH1 = 2131231247;
    public static final int resourceIdLowerI1 = 2131231249;
    public static final int resourceIdLowerJ1 = 2131231250;
    public static final int resourceIdLowerK1 = 2131231251;
    public static final int resourceIdLowerL1 = 2131231252;
    public static final int resourceIdLowerM1 = 2131231253;
    public static final int resourceIdLowerN1 = 2131231254;
    public static final int resourceIdLowerO1 = 2131231255;
    public static final int resourceIdLowerP1 = 2131231256;
    public static final int resourceIdLowerQ1 = 2131231257;
    public static final int resourceIdLowerR1 = 2131231258;
    public static final int resourceIdLowerS1 = 2131231259;
    public static final int resourceIdLowerT1 = 2131231260;
    public static final int resourceIdLowerU1 = 2131231261;
    public static final int resourceIdLowerV1 = 2131231262;
    public static final int resourceIdLowerW1 = 2131231263;
    public static final int resourceIdLowerX1 = 2131231264;
    public static final int resourceIdLowerY1 = 2131231265;
    public static final int resourceIdLowerZ1 = 2131231266;

    /**
     * Uppercase 2 group has thirteen names, A2 to M2, and its values are sparse rather than a run:
     * they range from 2131231536 to 2131232445, with gaps such as 2131231573 at H2 to 2131231713
     * at I2.
     */
    public static final int resourceIdA2 = 2131231536;
    public static final int resourceIdB2 = 2131231537;
    public static final int resourceIdC2 = 2131231543;
    public static final int resourceIdD2 = 2131231561;
    public static final int resourceIdE2 = 2131231570;
    public static final int resourceIdF2 = 2131231571;
    public static final int resourceIdG2 = 2131231572;
    public static final int resourceIdH2 = 2131231573;
    public static final int resourceIdI2 = 2131231713;
    public static final int resourceIdJ2 = 2131231766;
    public static final int resourceIdK2 = 2131231767;
    public static final int resourceIdL2 = 2131232385;
    /**
     * resourceIdM2 is the largest value in this class; Integer.MAX_VALUE is only 16251202 above
     * it, so adding a larger offset to it overflows int and wraps to a negative number.
     */
    public static final int resourceIdM2 = 2131232445;
    /**
     * Lowercase 2 group begins at 2131231295, one above resourceIdZ1, and mixes short runs with
     * jumps, for example resourceIdLowerC2 at 2131231297 then resourceIdLowerD2 at 2131231341; its
     * last value, 2131231508, stays below resourceIdA2.
     */
    public static final int resourceIdLowerA2 = 2131231295;
    public static final int resourceIdLowerB2 = 2131231296;
    public static final int resourceIdLowerC2= 2131231297;
    public static final int resourceIdLowerD2 = 2131231341;
    public static final int resourceIdLowerE2 = 2131231342;
    public static final int resourceIdLowerF2 = 2131231343;
    public static final int resourceIdLowerG2 = 2131231344;
    public static final int resourceIdLowerH2 = 2131231345;
    public static final int resourceIdLowerI2 = 2131231346;
    public static final int resourceIdLowerJ2 = 2131231347;
    public static final int resourceIdLowerK2 = 2131231348;
    public static final int resourceIdLowerL2 = 2131231349;
    public static final int resourceIdLowerM2 = 2131231350;
    public static final int resourceIdLowerN2 = 2131231351;
    public static final int resourceIdLowerO2 = 2131231352;
    public static final int resourceIdLowerP2 = 2131231353;
    public static final int resourceIdLowerQ2 = 2131231354;
    /**
     * resourceIdLowerR2 skips 2131231355, and from here on the gaps widen: S2 to T2 jumps by 47
     * and X2 to Y2 by 83.
     */
    public static final int resourceIdLowerR2 = 2131231356;
    public static final int resourceIdLowerS2 = 2131231357;
    public static final int resourceIdLowerT2 = 2131231404;
    public static final int resourceIdLowerU2 = 2131231406;
    public static final int resourceIdLowerV2 = 2131231410;
    public static final int resourceIdLowerW2 = 2131231423;
    public static final int resourceIdLowerX2 = 2131231424;
    public static final int resourceIdLowerY2 = 2131231507;
    public static final int resourceIdLowerZ2 = 2131231508;

}
