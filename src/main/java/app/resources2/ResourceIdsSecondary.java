/*
 * Holds a second flat table of int constants with no methods or state, so the values are used only
 * by reading the fields. The 178 values are all distinct. They rise strictly in this order: the
 * lowercase-letter fields without a digit suffix, then the uppercase ones without a suffix, then
 * the 0-suffixed fields (lowercase before uppercase), then the 1-suffixed fields in the same way,
 * then the 2-suffixed lowercase fields. That runs from 2131820547 to 2131820839. Every value lies
 * above every value in ResourceIdsPrimary, whose largest is 2131559041, so the two classes share
 * no number. All fields are compile-time constants that javac copies into their readers, so a
 * changed value takes effect only after those readers are recompiled.
 */
package app.resources2;

/**
 * The annotation only silences warnings about fields that are never read; it changes nothing at
 * run time. The class is final and declares no constructor, so Java provides a public no-argument
 * one, but instances hold no state because every field is static.
 */
@SuppressWarnings("unused")
public final class ResourceIdsSecondary {

	/**
	 * The suffix-free uppercase fields run from 2131820589 for A to 2131820635 for Z in letter
	 * order. The first value is one above resourceIdLowerZ (2131820588).
	 */
	public static final int resourceIdA = 2131820589;
	/**
	 * The 0-suffixed uppercase fields span 2131820695 to 2131820723. They begin one above
	 * resourceIdLowerZ0 (2131820694) and end one below resourceIdLowerA1 (2131820724).
	 */
	public static final int resourceIdA0 = 2131820695;
	/**
	 * The 1-suffixed uppercase fields span 2131820753 to 2131820779. They begin one above
	 * resourceIdLowerZ1 (2131820752) and end one below resourceIdLowerA2 (2131820780).
	 */
	public static final int resourceIdA1 = 2131820753;
	public static final int resourceIdB = 2131820590;
	public static final int resourceIdB0 = 2131820697;
	public static final int resourceIdB1 = 2131820754;
	public static final int resourceIdC = 2131820591;
	public static final int resourceIdC0 = 2131820699;
	public static final int resourceIdC1 = 2131820755;
	public static final int resourceIdD = 2131820593;
	public static final int resourceIdD0 = 2131820700;
	public static final int resourceIdD1 = 2131820756;
	/**
	 * Between resourceIdD (2131820593) and resourceIdE (2131820614) lies a gap of twenty-one. From
	 * E to Z the suffix-free uppercase values are consecutive integers.
	 */
	public static final int resourceIdE = 2131820614;
	public static final int resourceIdE0 = 2131820701;
	public static final int resourceIdE1 = 2131820757;
	public static final int resourceIdF = 2131820615;
	public static final int resourceIdF0 = 2131820702;
	public static final int resourceIdF1 = 2131820758;
	public static final int resourceIdG = 2131820616;
	public static final int resourceIdG0 = 2131820703;
	public static final int resourceIdG1 = 2131820759;
	public static final int resourceIdH = 2131820617;
	public static final int resourceIdH0 = 2131820704;
	public static final int resourceIdH1 = 2131820760;
	public static final int resourceIdI = 2131820618;
	public static final int resourceIdI0 = 2131820705;
	public static final int resourceIdI1 = 2131820761;
	public static final int resourceIdJ = 2131820619;
	public static final int resourceIdJ0 = 2131820706;
	public static final int resourceIdJ1 = 2131820762;
	public static final int resourceIdK = 2131820620;
	public static final int resourceIdK0 = 2131820707;
	public static final int resourceIdK1 = 2131820763;
	public static final int resourceIdL = 2131820621;
	public static final int resourceIdL0 = 2131820708;
	public static final int resourceIdL1 = 2131820765;
	public static final int resourceIdM = 2131820622;
	public static final int resourceIdM0 = 2131820709;
	public static final int resourceIdM1 = 2131820766;
	public static final int resourceIdN = 2131820623;
	public static final int resourceIdN0 = 2131820710;
	public static final int resourceIdN1 = 2131820767;
	public static final int resourceIdO = 2131820624;
	public static final int resourceIdO0 = 2131820711;
	public static final int resourceIdO1 = 2131820768;
	public static final int resourceIdP = 2131820625;
	public static final int resourceIdP0 = 2131820712;
	public static final int resourceIdP1 = 2131820769;
	public static final int resourceIdQ = 2131820626;
	public static final int resourceIdQ0 = 2131820713;
	public static final int resourceIdQ1 = 2131820770;
	public static final int resourceIdR = 2131820627;
	public static final int resourceIdR0 = 2131820714;
	public static final int resourceIdR1 = 2131820771;
	public static final int resourceIdS = 2131820628;
	public static final int resourceIdS0 = 2131820715;
	public static final int resourceIdS1 = 2131820772;
	public static final int resourceIdT = 2131820629;
	public static final int resourceIdT0 = 2131820716;
	public static final int resourceIdT1 = 2131820773;
	public static final int resourceIdU = 2131820630;
	public static final int resourceIdU0 = 2131820717;
	public static final int resourceIdU1 = 2131820774;
	public static final int resourceIdV = 2131820631;
	/**
	 * resourceIdV0 is 2131820719, two above resourceIdU0 (2131820717), while the other 0-suffixed
	 * neighbours here differ by one. Nothing in the class relies on the steps being even.
	 */
	public static final int resourceIdV0 = 2131820719;
	public static final int resourceIdV1 = 2131820775;
	public static final int resourceIdW = 2131820632;
	public static final int resourceIdW0 = 2131820720;
	public static final int resourceIdW1 = 2131820776;
	public static final int resourceIdX = 2131820633;
	public static final int resourceIdX0 = 2131820721;
	public static final int resourceIdX1 = 2131820777;
	public static final int resourceIdY = 2131820634;
	public static final int resourceIdY0 = 2131820722;
	public static final int resourceIdY1 = 2131820778;
	public static final int resourceIdZ = 2131820635;
	public static final int resourceIdZ0 = 2131820723;
	/**
	 * resourceIdZ (2131820635) is one below resourceIdLowerA0 (2131820636). As a result, the
	 * suffix-free uppercase group and the 0-suffixed lowercase group leave no unused number
	 * between them.
	 */
	public static final int resourceIdZ1 = 2131820779;

	/**
	 * The suffix-free lowercase fields hold the smallest values in the class, 2131820547 to
	 * 2131820588. There are jumps such as C at 2131820549 to D at 2131820556, and W at 2131820576
	 * to X at 2131820583.
	 */
	public static final int resourceIdLowerA = 2131820547;
	/**
	 * The 0-suffixed lowercase fields run from 2131820636 to 2131820694. Here lowercase 0 values
	 * come before uppercase 0 values, the same interleaving as in ResourceIdsPrimary.
	 */
	public static final int resourceIdLowerA0 = 2131820636;
	public static final int resourceIdLowerA1 = 2131820724;
	/**
	 * In this class the 2-suffixed field exists for lowercase letters A to V, which is more
	 * letters than in ResourceIdsPrimary. These values, 2131820780 to 2131820839, are the largest
	 * in the class.
	 */
	public static final int resourceIdLowerA2 = 2131820780;
	public static final int resourceIdLowerB = 2131820548;
	public static final int resourceIdLowerB0 = 2131820637;
	public static final int resourceIdLowerB1 = 2131820725;
	public static final int resourceIdLowerB2 = 2131820781;
	public static final int resourceIdLowerC = 2131820549;
	public static final int resourceIdLowerC0 = 2131820638;
	public static final int resourceIdLowerC1 = 2131820726;
	public static final int resourceIdLowerC2 = 2131820782;
	public static final int resourceIdLowerD = 2131820556;
	public static final int resourceIdLowerD0 = 2131820639;
	public static final int resourceIdLowerD1 = 2131820727;
	public static final int resourceIdLowerD2 = 2131820783;
	public static final int resourceIdLowerE = 2131820557;
	public static final int resourceIdLowerE0 = 2131820640;
	public static final int resourceIdLowerE1 = 2131820728;
	public static final int resourceIdLowerE2 = 2131820784;
	public static final int resourceIdLowerF = 2131820558;
	public static final int resourceIdLowerF0 = 2131820641;
	public static final int resourceIdLowerF1 = 2131820729;
	public static final int resourceIdLowerF2 = 2131820785;
	public static final int resourceIdLowerG = 2131820559;
	public static final int resourceIdLowerG0 = 2131820642;
	public static final int resourceIdLowerG1 = 2131820730;
	public static final int resourceIdLowerG2 = 2131820786;
	public static final int resourceIdLowerH = 2131820560;
	public static final int resourceIdLowerH0 = 2131820643;
	public static final int resourceIdLowerH1 = 2131820731;
	public static final int resourceIdLowerH2 = 2131820787;
	public static final int resourceIdLowerI = 2131820561;
	public static final int resourceIdLowerI0 = 2131820644;
	public static final int resourceIdLowerI1 = 2131820732;
	/**
	 * resourceIdLowerI2 (2131820790) is three above resourceIdLowerH2 (2131820787). Gaps inside
	 * the 2-suffixed run also appear before M2 and S2.
	 */
	public static final int resourceIdLowerI2 = 2131820790;
	public static final int resourceIdLowerJ = 2131820562;
	public static final int resourceIdLowerJ0 = 2131820645;
	public static final int resourceIdLowerJ1 = 2131820733;
	public static final int resourceIdLowerJ2 = 2131820791;
	public static final int resourceIdLowerK = 2131820563;
	public static final int resourceIdLowerK0 = 2131820646;
	public static final int resourceIdLowerK1 = 2131820737;
	public static final int resourceIdLowerK2 = 2131820792;
	public static final int resourceIdLowerL = 2131820564;
	public static final int resourceIdLowerL0 = 2131820647;
	public static final int resourceIdLowerL1 = 2131820738;
	public static final int resourceIdLowerL2 = 2131820793;
	public static final int resourceIdLowerM = 2131820565;
	public static final int resourceIdLowerM0 = 2131820648;
	public static final int resourceIdLowerM1 = 2131820739;
	/**
	 * resourceIdLowerM2 jumps from 2131820793 for L2 to 2131820810, while the matching 0 and 1
	 * fields continue in steps of one.
	 */
	public static final int resourceIdLowerM2 = 2131820810;
	public static final int resourceIdLowerN = 2131820566;
	public static final int resourceIdLowerN0 = 2131820649;
	public static final int resourceIdLowerN1 = 2131820740;
	public static final int resourceIdLowerN2 = 2131820811;
	public static final int resourceIdLowerO = 2131820568;
	public static final int resourceIdLowerO0 = 2131820650;
	public static final int resourceIdLowerO1 = 2131820741;
	public static final int resourceIdLowerO2 = 2131820812;
	public static final int resourceIdLowerP = 2131820569;
	public static final int resourceIdLowerP0 = 2131820651;
	public static final int resourceIdLowerP1 = 2131820742;
	public static final int resourceIdLowerP2 = 2131820813;
	public static final int resourceIdLowerQ = 2131820570;
	public static final int resourceIdLowerQ0 = 2131820652;
	public static final int resourceIdLowerQ1 = 2131820743;
	public static final int resourceIdLowerQ2 = 2131820814;
	public static final int resourceIdLowerR = 2131820571;
	public static final int resourceIdLowerR0 = 2131820653;
	public static final int resourceIdLowerR1 = 2131820744;
	public static final int resourceIdLowerR2 = 2131820815;
	public static final int resourceIdLowerS = 2131820572;
	/**
	 * resourceIdLowerS0 is 2131820686, thirty-three above resourceIdLowerR0 (2131820653), and
	 * resourceIdLowerS2 likewise jumps to 2131820836 from 2131820815.
	 */
	public static final int resourceIdLowerS0 = 2131820686;
	public static final int resourceIdLowerS1 = 2131820745;
	public static final int resourceIdLowerS2 = 2131820836;
	public static final int resourceIdLowerT = 2131820573;
	public static final int resourceIdLowerT0 = 2131820687;
	public static final int resourceIdLowerT1 = 2131820746;
	public static final int resourceIdLowerT2 = 2131820837;
	public static final int resourceIdLowerU = 2131820574;
	public static final int resourceIdLowerU0 = 2131820688;
	public static final int resourceIdLowerU1 = 2131820747;
	public static final int resourceIdLowerU2 = 2131820838;
	public static final int resourceIdLowerV = 2131820575;
	public static final int resourceIdLowerV0 = 2131820689;
	public static final int resourceIdLowerV1 = 2131820748;
	public static final int resourceIdLowerV2 = 2131820839;
	/**
	 * W, X, Y and Z have no 2-suffixed field in this class, so code naming resourceIdLowerW2 or
	 * later will not compile. resourceIdLowerV2 (2131820839) therefore stays the largest value.
	 */
	public static final int resourceIdLowerW = 2131820576;
	public static final int resourceIdLowerW0 = 2131820691;
	public static final int resourceIdLowerW1 = 2131820749;
	public static final int resourceIdLowerX = 2131820583;
	public static final int resourceIdLowerX0 = 2131820692;
	public static final int resourceIdLowerX1 = 2131820750;
	public static final int resourceIdLowerY = 2131820587;
	public static final int resourceIdLowerY0 = 2131820693;
	public static final int resourceIdLowerY1 = 2131820751;
	/**
	 * resourceIdLowerZ0 (2131820694) and resourceIdLowerZ1 (2131820752) are each one below the
	 * first field of the next uppercase group, resourceIdA0 and resourceIdA1. This closes the
	 * interlocking order from end to end.
	 */
	public static final int resourceIdLowerZ = 2131820588;
	public static final int resourceIdLowerZ0 = 2131820694;
	public static final int resourceIdLowerZ1 = 2131820752;

}
