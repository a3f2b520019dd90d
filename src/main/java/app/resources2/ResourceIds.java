/*
 * Holds 433 named int constants and no methods or state, so callers only read the values. The
 * constants form a resIdUpper series of 208 and a resIdLower series of 225. Each name is a series
 * tag followed by a letter and an optional block digit, and within each series the values rise
 * strictly in declaration order. Sorted by value, the two series alternate in runs that never
 * overlap: resIdLowerA to resIdLowerZ, then resIdUpperA to resIdUpperZ, then the 0 runs, and so
 * on, ending with resIdLowerA7 to resIdLowerQ7. So no two constants share a value. Every field is
 * a compile-time constant, so the Java compiler copies the literal into each class that reads it.
 */
package app.resources2;

// Resource id constants.
public final class ResourceIds {
  /**
   * Smallest value in the upper series and the start of its unsuffixed run, which spans 2131362041
   * to 2131362069. That range holds 29 integers, and the 26 names use all of them but 2131362047,
   * 2131362054 and 2131362066. Because the field is static final with a literal initializer, other
   * classes are compiled with 2131362041 itself rather than a field read. Editing this number
   * therefore only takes effect in classes that are recompiled afterwards.
   */
  public static final int resIdUpperA = 2131362041;

  public static final int resIdUpperB = 2131362042;

  public static final int resIdUpperC = 2131362043;

  public static final int resIdUpperD = 2131362044;

  public static final int resIdUpperE = 2131362045;

  public static final int resIdUpperF = 2131362046;

  /**
   * The step from resIdUpperF to this value is 2, not 1, and the skipped 2131362047 is bound to no
   * name in this class. Code that walks the run by adding one to resIdUpperA would reach an
   * integer that no constant here matches.
   */
  public static final int resIdUpperG = 2131362048;

  public static final int resIdUpperH = 2131362049;

  public static final int resIdUpperI = 2131362050;

  public static final int resIdUpperJ = 2131362051;

  public static final int resIdUpperK = 2131362052;

  public static final int resIdUpperL = 2131362053;

  public static final int resIdUpperM = 2131362055;

  public static final int resIdUpperN = 2131362056;

  public static final int resIdUpperO = 2131362057;

  public static final int resIdUpperP = 2131362058;

  public static final int resIdUpperQ = 2131362059;

  public static final int resIdUpperR = 2131362060;

  public static final int resIdUpperS = 2131362061;

  public static final int resIdUpperT = 2131362062;

  public static final int resIdUpperU = 2131362063;

  public static final int resIdUpperV = 2131362064;

  public static final int resIdUpperW = 2131362065;

  /**
   * resIdUpperW to this value is the third and last step of 2 in the unsuffixed upper run, leaving
   * 2131362066 unnamed.
   */
  public static final int resIdUpperX = 2131362067;

  public static final int resIdUpperY = 2131362068;

  /**
   * Last of the unsuffixed upper run. The next higher value declared anywhere here is resIdLowerA0
   * at 2131362073, four above, so the lower 0 run fits between this constant and resIdUpperA0.
   */
  public static final int resIdUpperZ = 2131362069;

  /**
   * Opens the upper 0 run, 2131362155 to 2131362299. The lower 0 run, 2131362073 to 2131362149,
   * lies wholly below it and above resIdUpperZ, so the two series never collide even though their
   * names run in parallel.
   */
  public static final int resIdUpperA0 = 2131362155;

  public static final int resIdUpperB0 = 2131362156;

  public static final int resIdUpperC0 = 2131362157;

  public static final int resIdUpperD0 = 2131362159;

  public static final int resIdUpperE0 = 2131362167;

  public static final int resIdUpperF0 = 2131362192;

  public static final int resIdUpperG0 = 2131362218;

  public static final int resIdUpperH0 = 2131362219;

  public static final int resIdUpperI0 = 2131362220;

  public static final int resIdUpperJ0 = 2131362222;

  public static final int resIdUpperK0 = 2131362223;

  public static final int resIdUpperL0 = 2131362224;

  public static final int resIdUpperM0 = 2131362225;

  public static final int resIdUpperN0 = 2131362227;

  public static final int resIdUpperO0 = 2131362228;

  public static final int resIdUpperP0 = 2131362229;

  public static final int resIdUpperQ0 = 2131362230;

  public static final int resIdUpperR0 = 2131362231;

  public static final int resIdUpperS0 = 2131362232;

  public static final int resIdUpperT0 = 2131362235;

  public static final int resIdUpperU0 = 2131362261;

  public static final int resIdUpperV0 = 2131362270;

  public static final int resIdUpperW0 = 2131362284;

  public static final int resIdUpperX0 = 2131362291;

  public static final int resIdUpperY0 = 2131362298;

  public static final int resIdUpperZ0 = 2131362299;

  /**
   * Upper run 1 starts at 2131362526, exactly one above resIdLowerZ1 at 2131362525, so the lower
   * run and this upper run meet with no unused integer between them.
   */
  public static final int resIdUpperA1 = 2131362526;

  public static final int resIdUpperB1 = 2131362527;

  public static final int resIdUpperC1 = 2131362528;

  public static final int resIdUpperD1 = 2131362529;

  public static final int resIdUpperE1 = 2131362537;

  public static final int resIdUpperF1 = 2131362538;

  public static final int resIdUpperG1 = 2131362539;

  public static final int resIdUpperH1 = 2131362563;

  public static final int resIdUpperI1 = 2131362564;

  public static final int resIdUpperJ1 = 2131362567;

  public static final int resIdUpperK1 = 2131362568;

  public static final int resIdUpperL1 = 2131362575;

  public static final int resIdUpperM1 = 2131362576;

  public static final int resIdUpperN1 = 2131362577;

  public static final int resIdUpperO1 = 2131362578;

  public static final int resIdUpperP1 = 2131362581;

  public static final int resIdUpperQ1 = 2131362582;

  public static final int resIdUpperR1 = 2131362583;

  public static final int resIdUpperS1 = 2131362584;

  public static final int resIdUpperT1 = 2131362585;

  public static final int resIdUpperU1 = 2131362593;

  public static final int resIdUpperV1 = 2131362620;

  public static final int resIdUpperW1 = 2131362625;

  public static final int resIdUpperX1 = 2131362626;

  public static final int resIdUpperY1 = 2131362632;

  public static final int resIdUpperZ1 = 2131362634;

  /**
   * Upper run 2 starts at 2131362765, sixteen above resIdLowerZ2 at 2131362749. It ends at
   * resIdUpperZ2 with 2131362835, and resIdLowerA3 continues at 2131362836.
   */
  public static final int resIdUpperA2 = 2131362765;

  public static final int resIdUpperB2 = 2131362768;

  public static final int resIdUpperC2 = 2131362775;

  public static final int resIdUpperD2 = 2131362783;

  public static final int resIdUpperE2 = 2131362784;

  public static final int resIdUpperF2 = 2131362787;

  public static final int resIdUpperG2 = 2131362791;

  public static final int resIdUpperH2 = 2131362798;

  public static final int resIdUpperI2 = 2131362799;

  public static final int resIdUpperJ2 = 2131362801;

  public static final int resIdUpperK2 = 2131362802;

  public static final int resIdUpperL2 = 2131362805;

  public static final int resIdUpperM2 = 2131362809;

  public static final int resIdUpperN2 = 2131362815;

  public static final int resIdUpperO2 = 2131362816;

  public static final int resIdUpperP2 = 2131362819;

  public static final int resIdUpperQ2 = 2131362825;

  public static final int resIdUpperR2 = 2131362826;

  public static final int resIdUpperS2 = 2131362827;

  public static final int resIdUpperT2 = 2131362828;

  public static final int resIdUpperU2 = 2131362829;

  public static final int resIdUpperV2 = 2131362830;

  public static final int resIdUpperW2 = 2131362831;

  public static final int resIdUpperX2 = 2131362832;

  public static final int resIdUpperY2 = 2131362833;

  public static final int resIdUpperZ2 = 2131362835;

  /**
   * resIdUpperA3 through resIdUpperM3 are 13 consecutive integers, 2131362896 to 2131362908, the
   * longest stretch without gaps in the upper series. After that the steps widen again, for
   * instance 4 from resIdUpperM3 to resIdUpperN3.
   */
  public static final int resIdUpperA3 = 2131362896;

  public static final int resIdUpperB3 = 2131362897;

  public static final int resIdUpperC3 = 2131362898;

  public static final int resIdUpperD3 = 2131362899;

  public static final int resIdUpperE3 = 2131362900;

  public static final int resIdUpperF3 = 2131362901;

  public static final int resIdUpperG3 = 2131362902;

  public static final int resIdUpperH3 = 2131362903;

  public static final int resIdUpperI3 = 2131362904;

  public static final int resIdUpperJ3 = 2131362905;

  public static final int resIdUpperK3 = 2131362906;

  public static final int resIdUpperL3 = 2131362907;

  public static final int resIdUpperM3 = 2131362908;

  public static final int resIdUpperN3 = 2131362912;

  public static final int resIdUpperO3 = 2131362914;

  public static final int resIdUpperP3 = 2131362917;

  public static final int resIdUpperQ3 = 2131362918;

  public static final int resIdUpperR3 = 2131362919;

  public static final int resIdUpperS3 = 2131362920;

  public static final int resIdUpperT3 = 2131362922;

  public static final int resIdUpperU3 = 2131362924;

  public static final int resIdUpperV3 = 2131362925;

  public static final int resIdUpperW3 = 2131362927;

  public static final int resIdUpperX3 = 2131362928;

  public static final int resIdUpperY3 = 2131362929;

  public static final int resIdUpperZ3 = 2131362933;

  /**
   * Upper run 4 opens with the widest jump inside the upper series: 266, from resIdUpperZ3 at
   * 2131362933 to this 2131363199. The lower run 4, 2131362934 to 2131363191, fills that range.
   */
  public static final int resIdUpperA4 = 2131363199;

  public static final int resIdUpperB4 = 2131363200;

  public static final int resIdUpperC4 = 2131363213;

  public static final int resIdUpperD4 = 2131363219;

  public static final int resIdUpperE4 = 2131363220;

  public static final int resIdUpperF4 = 2131363235;

  public static final int resIdUpperG4 = 2131363240;

  public static final int resIdUpperH4 = 2131363263;

  public static final int resIdUpperI4 = 2131363265;

  public static final int resIdUpperJ4 = 2131363268;

  public static final int resIdUpperK4 = 2131363272;

  public static final int resIdUpperL4 = 2131363274;

  public static final int resIdUpperM4 = 2131363276;

  public static final int resIdUpperN4 = 2131363290;

  public static final int resIdUpperO4 = 2131363291;

  public static final int resIdUpperP4 = 2131363292;

  public static final int resIdUpperQ4 = 2131363306;

  public static final int resIdUpperR4 = 2131363317;

  public static final int resIdUpperS4 = 2131363321;

  public static final int resIdUpperT4 = 2131363375;

  public static final int resIdUpperU4 = 2131363388;

  public static final int resIdUpperV4 = 2131363389;

  public static final int resIdUpperW4 = 2131363390;

  public static final int resIdUpperX4 = 2131363391;

  public static final int resIdUpperY4 = 2131363392;

  public static final int resIdUpperZ4 = 2131363393;

  /**
   * Upper run 5 begins one above resIdLowerZ5 at 2131363465. resIdUpperA5 through resIdUpperI5 run
   * without gaps to 2131363474, nine values, before a jump of 12 to resIdUpperJ5.
   */
  public static final int resIdUpperA5 = 2131363466;

  public static final int resIdUpperB5 = 2131363467;

  public static final int resIdUpperC5 = 2131363468;

  public static final int resIdUpperD5 = 2131363469;

  public static final int resIdUpperE5 = 2131363470;

  public static final int resIdUpperF5 = 2131363471;

  public static final int resIdUpperG5 = 2131363472;

  public static final int resIdUpperH5 = 2131363473;

  public static final int resIdUpperI5 = 2131363474;

  public static final int resIdUpperJ5 = 2131363486;

  public static final int resIdUpperK5 = 2131363487;

  public static final int resIdUpperL5 = 2131363489;

  public static final int resIdUpperM5 = 2131363507;

  public static final int resIdUpperN5 = 2131363528;

  public static final int resIdUpperO5 = 2131363529;

  public static final int resIdUpperP5 = 2131363530;

  public static final int resIdUpperQ5 = 2131363556;

  public static final int resIdUpperR5 = 2131363560;

  public static final int resIdUpperS5 = 2131363587;

  public static final int resIdUpperT5 = 2131363591;

  public static final int resIdUpperU5 = 2131363592;

  public static final int resIdUpperV5 = 2131363593;

  public static final int resIdUpperW5 = 2131363594;

  public static final int resIdUpperX5 = 2131363595;

  public static final int resIdUpperY5 = 2131363596;

  public static final int resIdUpperZ5 = 2131363597;

  /**
   * The last upper run spans 2131363778 to 2131363856 and starts one above resIdLowerZ6 at
   * 2131363777.
   */
  public static final int resIdUpperA6 = 2131363778;

  public static final int resIdUpperB6 = 2131363779;

  public static final int resIdUpperC6 = 2131363780;

  public static final int resIdUpperD6 = 2131363783;

  public static final int resIdUpperE6 = 2131363784;

  public static final int resIdUpperF6 = 2131363787;

  public static final int resIdUpperG6 = 2131363791;

  public static final int resIdUpperH6 = 2131363793;

  public static final int resIdUpperI6 = 2131363796;

  public static final int resIdUpperJ6 = 2131363797;

  public static final int resIdUpperK6 = 2131363800;

  public static final int resIdUpperL6 = 2131363811;

  public static final int resIdUpperM6 = 2131363820;

  public static final int resIdUpperN6 = 2131363821;

  public static final int resIdUpperO6 = 2131363839;

  public static final int resIdUpperP6 = 2131363840;

  public static final int resIdUpperQ6 = 2131363842;

  public static final int resIdUpperR6 = 2131363843;

  public static final int resIdUpperS6 = 2131363844;

  public static final int resIdUpperT6 = 2131363845;

  public static final int resIdUpperU6 = 2131363847;

  public static final int resIdUpperV6 = 2131363848;

  public static final int resIdUpperW6 = 2131363849;

  public static final int resIdUpperX6 = 2131363850;

  public static final int resIdUpperY6 = 2131363851;

  /**
   * Largest value in the upper series. resIdLowerA7 at 2131363857 is one higher, so the lower
   * series extends past the end of the upper one.
   */
  public static final int resIdUpperZ6 = 2131363856;

  /**
   * The lower series is declared after the upper one, yet its first constant, 2131361855, is the
   * smallest value in the class, 186 below resIdUpperA. Declaration order therefore matches value
   * order only within each series, not across them.
   */
  public static final int resIdLowerA = 2131361855;

  /**
   * The step from resIdLowerA to this value is 71, the largest in the unsuffixed lower run. The
   * next largest is 40, from resIdLowerG to resIdLowerH.
   */
  public static final int resIdLowerB = 2131361926;

  public static final int resIdLowerC = 2131361927;

  public static final int resIdLowerD = 2131361928;

  public static final int resIdLowerE = 2131361933;

  public static final int resIdLowerF = 2131361934;

  public static final int resIdLowerG = 2131361937;

  public static final int resIdLowerH = 2131361977;

  public static final int resIdLowerI = 2131361983;

  public static final int resIdLowerJ = 2131361984;

  public static final int resIdLowerK = 2131361986;

  public static final int resIdLowerL = 2131361987;

  public static final int resIdLowerM = 2131361989;

  public static final int resIdLowerN = 2131361990;

  public static final int resIdLowerO = 2131361991;

  public static final int resIdLowerP = 2131361998;

  public static final int resIdLowerQ = 2131362006;

  public static final int resIdLowerR = 2131362008;

  public static final int resIdLowerS = 2131362009;

  public static final int resIdLowerT = 2131362010;

  public static final int resIdLowerU = 2131362012;

  public static final int resIdLowerV = 2131362013;

  public static final int resIdLowerW = 2131362016;

  public static final int resIdLowerX = 2131362036;

  public static final int resIdLowerY = 2131362037;

  /**
   * Ends the unsuffixed lower run at 2131362039, two below resIdUpperA. The integer 2131362040
   * between them is not named here.
   */
  public static final int resIdLowerZ = 2131362039;

  /**
   * Lower run 0 spans 2131362073 to 2131362149, above resIdUpperZ and below resIdUpperA0. A range
   * test such as v >= resIdLowerA0 && v <= resIdLowerZ0 therefore cannot match any upper constant.
   */
  public static final int resIdLowerA0 = 2131362073;

  public static final int resIdLowerB0 = 2131362076;

  public static final int resIdLowerC0 = 2131362077;

  public static final int resIdLowerD0 = 2131362078;

  public static final int resIdLowerE0 = 2131362079;

  public static final int resIdLowerF0 = 2131362080;

  public static final int resIdLowerG0 = 2131362081;

  public static final int resIdLowerH0 = 2131362085;

  public static final int resIdLowerI0 = 2131362086;

  public static final int resIdLowerJ0 = 2131362088;

  public static final int resIdLowerK0 = 2131362089;

  public static final int resIdLowerL0 = 2131362098;

  public static final int resIdLowerM0 = 2131362099;

  public static final int resIdLowerN0 = 2131362100;

  public static final int resIdLowerO0 = 2131362101;

  public static final int resIdLowerP0 = 2131362108;

  public static final int resIdLowerQ0 = 2131362136;

  public static final int resIdLowerR0 = 2131362138;

  public static final int resIdLowerS0 = 2131362139;

  public static final int resIdLowerT0 = 2131362141;

  public static final int resIdLowerU0 = 2131362142;

  public static final int resIdLowerV0 = 2131362143;

  public static final int resIdLowerW0 = 2131362144;

  public static final int resIdLowerX0 = 2131362147;

  public static final int resIdLowerY0 = 2131362148;

  public static final int resIdLowerZ0 = 2131362149;

  /**
   * Lower run 1 opens at 2131362300, directly after resIdUpperZ0 at 2131362299, and ends at
   * 2131362525, right below resIdUpperA1. This run borders the upper series at both ends.
   */
  public static final int resIdLowerA1 = 2131362300;

  public static final int resIdLowerB1 = 2131362301;

  public static final int resIdLowerC1 = 2131362330;

  public static final int resIdLowerD1 = 2131362333;

  public static final int resIdLowerE1 = 2131362334;

  public static final int resIdLowerF1 = 2131362335;

  public static final int resIdLowerG1 = 2131362380;

  public static final int resIdLowerH1 = 2131362383;

  public static final int resIdLowerI1 = 2131362384;

  public static final int resIdLowerJ1 = 2131362396;

  public static final int resIdLowerK1 = 2131362397;

  public static final int resIdLowerL1 = 2131362398;

  public static final int resIdLowerM1 = 2131362409;

  public static final int resIdLowerN1 = 2131362410;

  public static final int resIdLowerO1 = 2131362412;

  public static final int resIdLowerP1 = 2131362415;

  public static final int resIdLowerQ1 = 2131362418;

  public static final int resIdLowerR1 = 2131362420;

  public static final int resIdLowerS1 = 2131362425;

  public static final int resIdLowerT1 = 2131362439;

  public static final int resIdLowerU1 = 2131362443;

  public static final int resIdLowerV1 = 2131362452;

  public static final int resIdLowerW1 = 2131362509;

  public static final int resIdLowerX1 = 2131362522;

  public static final int resIdLowerY1 = 2131362524;

  public static final int resIdLowerZ1 = 2131362525;

  /**
   * Lower run 2 starts at 2131362635, one above resIdUpperZ1 at 2131362634. Every constant here is
   * a constant expression and no two values are equal, so any set of them can serve as case labels
   * in one switch without a duplicate-label compile error.
   */
  public static final int resIdLowerA2 = 2131362635;

  public static final int resIdLowerB2 = 2131362636;

  public static final int resIdLowerC2 = 2131362637;

  public static final int resIdLowerD2 = 2131362638;

  public static final int resIdLowerE2 = 2131362639;

  public static final int resIdLowerF2 = 2131362640;

  public static final int resIdLowerG2 = 2131362644;

  public static final int resIdLowerH2 = 2131362645;

  public static final int resIdLowerI2 = 2131362646;

  public static final int resIdLowerJ2 = 2131362647;

  public static final int resIdLowerK2 = 2131362652;

  public static final int resIdLowerL2 = 2131362654;

  public static final int resIdLowerM2 = 2131362655;

  public static final int resIdLowerN2 = 2131362668;

  public static final int resIdLowerO2 = 2131362676;

  public static final int resIdLowerP2 = 2131362682;

  public static final int resIdLowerQ2 = 2131362683;

  public static final int resIdLowerR2 = 2131362688;

  public static final int resIdLowerS2 = 2131362690;

  public static final int resIdLowerT2 = 2131362692;

  public static final int resIdLowerU2 = 2131362693;

  public static final int resIdLowerV2 = 2131362694;

  public static final int resIdLowerW2 = 2131362717;

  public static final int resIdLowerX2 = 2131362733;

  public static final int resIdLowerY2 = 2131362734;

  public static final int resIdLowerZ2 = 2131362749;

  /**
   * Starts lower run 3 at 2131362836, one above resIdUpperZ2. Its last member, resIdLowerZ3 at
   * 2131362895, is one below resIdUpperA3, so this run also borders the upper series at both ends.
   */
  public static final int resIdLowerA3 = 2131362836;

  public static final int resIdLowerB3 = 2131362855;

  public static final int resIdLowerC3 = 2131362856;

  public static final int resIdLowerD3 = 2131362857;

  public static final int resIdLowerE3 = 2131362860;

  public static final int resIdLowerF3 = 2131362861;

  public static final int resIdLowerG3 = 2131362862;

  public static final int resIdLowerH3 = 2131362863;

  public static final int resIdLowerI3 = 2131362864;

  public static final int resIdLowerJ3 = 2131362866;

  public static final int resIdLowerK3 = 2131362869;

  public static final int resIdLowerL3 = 2131362871;

  public static final int resIdLowerM3 = 2131362872;

  public static final int resIdLowerN3 = 2131362874;

  public static final int resIdLowerO3 = 2131362875;

  public static final int resIdLowerP3 = 2131362876;

  public static final int resIdLowerQ3 = 2131362878;

  public static final int resIdLowerR3 = 2131362879;

  public static final int resIdLowerS3 = 2131362880;

  public static final int resIdLowerT3 = 2131362881;

  public static final int resIdLowerU3 = 2131362882;

  public static final int resIdLowerV3 = 2131362884;

  public static final int resIdLowerW3 = 2131362885;

  public static final int resIdLowerX3 = 2131362889;

  public static final int resIdLowerY3 = 2131362892;

  public static final int resIdLowerZ3 = 2131362895;

  /**
   * Lower run 4 spans 2131362934 to 2131363191. It begins one above resIdUpperZ3 and ends eight
   * below resIdUpperA4 at 2131363199.
   */
  public static final int resIdLowerA4 = 2131362934;

  public static final int resIdLowerB4 = 2131362940;

  public static final int resIdLowerC4 = 2131363001;

  public static final int resIdLowerD4 = 2131363010;

  public static final int resIdLowerE4 = 2131363013;

  public static final int resIdLowerF4 = 2131363016;

  public static final int resIdLowerG4 = 2131363041;

  public static final int resIdLowerH4 = 2131363055;

  public static final int resIdLowerI4 = 2131363062;

  public static final int resIdLowerJ4 = 2131363063;

  public static final int resIdLowerK4 = 2131363072;

  public static final int resIdLowerL4 = 2131363073;

  public static final int resIdLowerM4 = 2131363074;

  public static final int resIdLowerN4 = 2131363075;

  public static final int resIdLowerO4 = 2131363086;

  public static final int resIdLowerP4 = 2131363115;

  public static final int resIdLowerQ4 = 2131363134;

  public static final int resIdLowerR4 = 2131363136;

  public static final int resIdLowerS4 = 2131363137;

  public static final int resIdLowerT4 = 2131363138;

  public static final int resIdLowerU4 = 2131363139;

  public static final int resIdLowerV4 = 2131363155;

  public static final int resIdLowerW4 = 2131363179;

  public static final int resIdLowerX4 = 2131363180;

  public static final int resIdLowerY4 = 2131363182;

  public static final int resIdLowerZ4 = 2131363191;

  /**
   * Begins lower run 5 at 2131363395, two above resIdUpperZ4 at 2131363393, leaving 2131363394
   * unnamed.
   */
  public static final int resIdLowerA5 = 2131363395;

  public static final int resIdLowerB5 = 2131363396;

  public static final int resIdLowerC5 = 2131363397;

  public static final int resIdLowerD5 = 2131363398;

  public static final int resIdLowerE5 = 2131363400;

  public static final int resIdLowerF5 = 2131363402;

  public static final int resIdLowerG5 = 2131363403;

  public static final int resIdLowerH5 = 2131363404;

  public static final int resIdLowerI5 = 2131363405;

  public static final int resIdLowerJ5 = 2131363406;

  public static final int resIdLowerK5 = 2131363407;

  public static final int resIdLowerL5 = 2131363408;

  public static final int resIdLowerM5 = 2131363410;

  public static final int resIdLowerN5 = 2131363411;

  public static final int resIdLowerO5 = 2131363412;

  public static final int resIdLowerP5 = 2131363413;

  public static final int resIdLowerQ5 = 2131363415;

  public static final int resIdLowerR5 = 2131363418;

  public static final int resIdLowerS5 = 2131363423;

  public static final int resIdLowerT5 = 2131363440;

  public static final int resIdLowerU5 = 2131363460;

  public static final int resIdLowerV5 = 2131363461;

  public static final int resIdLowerW5 = 2131363462;

  public static final int resIdLowerX5 = 2131363463;

  public static final int resIdLowerY5 = 2131363464;

  public static final int resIdLowerZ5 = 2131363465;

  /**
   * Lower run 6 starts at 2131363599, two above resIdUpperZ5 at 2131363597, and reaches
   * 2131363777, one below resIdUpperA6.
   */
  public static final int resIdLowerA6 = 2131363599;

  public static final int resIdLowerB6 = 2131363600;

  public static final int resIdLowerC6 = 2131363603;

  public static final int resIdLowerD6 = 2131363606;

  public static final int resIdLowerE6 = 2131363609;

  public static final int resIdLowerF6 = 2131363610;

  public static final int resIdLowerG6 = 2131363613;

  public static final int resIdLowerH6 = 2131363627;

  public static final int resIdLowerI6 = 2131363656;

  public static final int resIdLowerJ6 = 2131363657;

  public static final int resIdLowerK6 = 2131363658;

  public static final int resIdLowerL6 = 2131363677;

  public static final int resIdLowerM6 = 2131363688;

  public static final int resIdLowerN6 = 2131363706;

  public static final int resIdLowerO6 = 2131363730;

  public static final int resIdLowerP6 = 2131363731;

  public static final int resIdLowerQ6 = 2131363737;

  public static final int resIdLowerR6 = 2131363738;

  public static final int resIdLowerS6 = 2131363742;

  public static final int resIdLowerT6 = 2131363743;

  public static final int resIdLowerU6 = 2131363767;

  public static final int resIdLowerV6 = 2131363772;

  public static final int resIdLowerW6 = 2131363774;

  public static final int resIdLowerX6 = 2131363775;

  public static final int resIdLowerY6 = 2131363776;

  public static final int resIdLowerZ6 = 2131363777;

  /**
   * The lower series goes on into a run with digit 7 after the upper series has stopped at
   * resIdUpperZ6. This run starts one above it, at 2131363857, and has 17 members, A7 through Q7.
   */
  public static final int resIdLowerA7 = 2131363857;

  public static final int resIdLowerB7 = 2131363859;

  public static final int resIdLowerC7 = 2131363865;

  public static final int resIdLowerD7 = 2131363871;

  public static final int resIdLowerE7 = 2131363872;

  public static final int resIdLowerF7 = 2131363874;

  public static final int resIdLowerG7 = 2131363879;

  public static final int resIdLowerH7 = 2131363880;

  public static final int resIdLowerI7 = 2131363881;

  public static final int resIdLowerJ7 = 2131363882;

  public static final int resIdLowerK7 = 2131363889;

  public static final int resIdLowerL7 = 2131363895;

  public static final int resIdLowerM7 = 2131363912;

  public static final int resIdLowerN7 = 2131363922;

  public static final int resIdLowerO7 = 2131363941;

  public static final int resIdLowerP7 = 2131363947;

  /**
   * resIdLowerQ7, 2131363954, is both the last declared field and the largest value in the class.
   * The constants therefore cover 2100 integers from 2131361855 upward, of which 433 are named. It
   * still sits 16119693 below Integer.MAX_VALUE, so adding a small offset to any constant here
   * does not overflow int.
   */
  public static final int resIdLowerQ7 = 2131363954;
}
