/*
 * Holds a flat table of int constants with no methods or state, so the values are used only by
 * reading the fields. The 162 values are all distinct. They rise strictly in this order: the
 * lowercase-letter fields without a digit suffix, then the uppercase ones without a suffix, then
 * the 0-suffixed fields (lowercase before uppercase), then the 1-suffixed fields in the same way,
 * then the 2-suffixed fields. That runs from 2131558431 to 2131559041. Each field is static final
 * with a literal initializer, which makes it a compile-time constant. Javac copies the value into
 * every class that reads it, so an edited value takes effect only where those classes are
 * recompiled.
 */
package app.resources2;

/**
 * The annotation only silences compiler and IDE warnings about fields that are never read; it has
 * no effect at run time. Being final, the class cannot be subclassed. It declares no constructor,
 * so Java still supplies a public no-argument one, but an instance carries no state because every
 * field is static.
 */
@SuppressWarnings("unused")
public final class ResourceIdsPrimary {

	/**
	 * The suffix-free uppercase fields run from 2131558611 for A up to 2131558689 for Z in letter
	 * order. The first value is exactly one above resourceIdLowerZ (2131558610). The values are
	 * not consecutive: B is 2131558615, four above A. So a letter's value cannot be computed from
	 * its position in the alphabet.
	 */
	public static final int resourceIdA = 2131558611;
	/**
	 * The 0-suffixed uppercase fields span 2131558753 to 2131558802. They start above
	 * resourceIdLowerZ0 (2131558750) and end one below resourceIdLowerA1 (2131558803).
	 */
	public static final int resourceIdA0 = 2131558753;
	/**
	 * The 1-suffixed uppercase fields span 2131558837 to 2131558889. They begin one above
	 * resourceIdLowerZ1 (2131558836) and stay below resourceIdLowerA2 (2131558891).
	 */
	public static final int resourceIdA1 = 2131558837;
	public static final int resourceIdB = 2131558615;
	public static final int resourceIdB0 = 2131558754;
	public static final int resourceIdB1 = 2131558838;
	public static final int resourceIdC = 2131558616;
	public static final int resourceIdC0 = 2131558755;
	public static final int resourceIdC1 = 2131558840;
	public static final int resourceIdD = 2131558617;
	public static final int resourceIdD0 = 2131558756;
	public static final int resourceIdD1 = 2131558841;
	public static final int resourceIdE = 2131558620;
	public static final int resourceIdE0 = 2131558757;
	public static final int resourceIdE1 = 2131558842;
	public static final int resourceIdF = 2131558628;
	public static final int resourceIdF0 = 2131558758;
	public static final int resourceIdF1 = 2131558844;
	public static final int resourceIdG = 2131558630;
	public static final int resourceIdG0 = 2131558761;
	public static final int resourceIdG1 = 2131558846;
	public static final int resourceIdH = 2131558631;
	public static final int resourceIdH0 = 2131558762;
	public static final int resourceIdH1 = 2131558848;
	public static final int resourceIdI = 2131558634;
	public static final int resourceIdI0 = 2131558763;
	public static final int resourceIdI1 = 2131558849;
	public static final int resourceIdJ = 2131558635;
	public static final int resourceIdJ0 = 2131558765;
	public static final int resourceIdJ1 = 2131558857;
	public static final int resourceIdK = 2131558636;
	public static final int resourceIdK0 = 2131558766;
	public static final int resourceIdK1 = 2131558858;
	public static final int resourceIdL = 2131558638;
	public static final int resourceIdL0 = 2131558767;
	public static final int resourceIdL1 = 2131558859;
	/**
	 * Since every value in the class is distinct, any of these fields can appear together as case
	 * labels of one switch statement, because they are constant expressions. If an edit created a
	 * duplicate value, javac would reject any switch that used both fields as labels.
	 */
	public static final int resourceIdM = 2131558643;
	public static final int resourceIdM0 = 2131558768;
	public static final int resourceIdM1 = 2131558864;
	public static final int resourceIdN = 2131558644;
	public static final int resourceIdN0 = 2131558772;
	public static final int resourceIdN1 = 2131558865;
	public static final int resourceIdO = 2131558647;
	public static final int resourceIdO0 = 2131558773;
	public static final int resourceIdO1 = 2131558875;
	public static final int resourceIdP = 2131558648;
	public static final int resourceIdP0 = 2131558774;
	public static final int resourceIdP1 = 2131558876;
	public static final int resourceIdQ = 2131558649;
	public static final int resourceIdQ0 = 2131558775;
	public static final int resourceIdQ1 = 2131558877;
	public static final int resourceIdR = 2131558650;
	public static final int resourceIdR0 = 2131558776;
	public static final int resourceIdR1 = 2131558878;
	public static final int resourceIdS = 2131558651;
	public static final int resourceIdS0 = 2131558777;
	public static final int resourceIdS1 = 2131558879;
	public static final int resourceIdT = 2131558652;
	public static final int resourceIdT0 = 2131558778;
	public static final int resourceIdT1 = 2131558880;
	public static final int resourceIdU = 2131558653;
	public static final int resourceIdU0 = 2131558779;
	public static final int resourceIdU1 = 2131558881;
	public static final int resourceIdV = 2131558656;
	public static final int resourceIdV0 = 2131558788;
	public static final int resourceIdV1 = 2131558882;
	public static final int resourceIdW = 2131558657;
	public static final int resourceIdW0 = 2131558791;
	public static final int resourceIdW1 = 2131558884;
	public static final int resourceIdX = 2131558678;
	public static final int resourceIdX0 = 2131558792;
	public static final int resourceIdX1 = 2131558885;
	public static final int resourceIdY = 2131558688;
	public static final int resourceIdY0 = 2131558801;
	public static final int resourceIdY1 = 2131558886;
	/**
	 * resourceIdZ, resourceIdZ0 and resourceIdZ1 hold the largest value of their uppercase groups.
	 * resourceIdZ is 2131558689 and resourceIdLowerA0 is 2131558690, so no unused number lies
	 * between those two groups.
	 */
	public static final int resourceIdZ = 2131558689;
	public static final int resourceIdZ0 = 2131558802;
	public static final int resourceIdZ1 = 2131558889;

	/**
	 * The suffix-free lowercase fields hold the smallest values in the class, from 2131558431 up
	 * to 2131558610. Some steps are wide, such as O at 2131558484 and P at 2131558548.
	 */
	public static final int resourceIdLowerA = 2131558431;
	public static final int resourceIdLowerA0 = 2131558690;
	public static final int resourceIdLowerA1 = 2131558803;
	/**
	 * Only letters A to F have a 2-suffixed field in this class. Those six values, 2131558891 to
	 * 2131559041, are the largest here. They jump from 2131558891 for A2 to 2131558978 for B2,
	 * then again to 2131559039 for D2.
	 */
	public static final int resourceIdLowerA2 = 2131558891;
	public static final int resourceIdLowerB = 2131558433;
	public static final int resourceIdLowerB0 = 2131558691;
	public static final int resourceIdLowerB1 = 2131558804;
	public static final int resourceIdLowerB2 = 2131558978;
	public static final int resourceIdLowerC = 2131558434;
	public static final int resourceIdLowerC0 = 2131558692;
	public static final int resourceIdLowerC1 = 2131558805;
	public static final int resourceIdLowerC2 = 2131558979;
	public static final int resourceIdLowerD = 2131558435;
	public static final int resourceIdLowerD0 = 2131558693;
	public static final int resourceIdLowerD1 = 2131558806;
	public static final int resourceIdLowerD2 = 2131559039;
	public static final int resourceIdLowerE = 2131558442;
	public static final int resourceIdLowerE0 = 2131558700;
	public static final int resourceIdLowerE1 = 2131558807;
	public static final int resourceIdLowerE2 = 2131559040;
	public static final int resourceIdLowerF = 2131558452;
	public static final int resourceIdLowerF0 = 2131558701;
	public static final int resourceIdLowerF1 = 2131558808;
	public static final int resourceIdLowerF2 = 2131559041;
	/**
	 * From G on, each lowercase letter has only its suffix-free, 0 and 1 fields. Code naming
	 * resourceIdLowerG2 or any later 2-suffixed lowercase field will not compile against this
	 * class.
	 */
	public static final int resourceIdLowerG = 2131558463;
	public static final int resourceIdLowerG0 = 2131558702;
	public static final int resourceIdLowerG1 = 2131558809;
	public static final int resourceIdLowerH = 2131558464;
	public static final int resourceIdLowerH0 = 2131558705;
	public static final int resourceIdLowerH1 = 2131558811;
	public static final int resourceIdLowerI = 2131558467;
	public static final int resourceIdLowerI0 = 2131558707;
	public static final int resourceIdLowerI1 = 2131558812;
	public static final int resourceIdLowerJ = 2131558468;
	public static final int resourceIdLowerJ0 = 2131558710;
	public static final int resourceIdLowerJ1 = 2131558813;
	public static final int resourceIdLowerK = 2131558478;
	public static final int resourceIdLowerK0 = 2131558712;
	public static final int resourceIdLowerK1 = 2131558815;
	public static final int resourceIdLowerL = 2131558479;
	public static final int resourceIdLowerL0 = 2131558713;
	public static final int resourceIdLowerL1 = 2131558816;
	public static final int resourceIdLowerM = 2131558481;
	public static final int resourceIdLowerM0 = 2131558715;
	public static final int resourceIdLowerM1 = 2131558817;
	public static final int resourceIdLowerN = 2131558483;
	public static final int resourceIdLowerN0 = 2131558720;
	public static final int resourceIdLowerN1 = 2131558818;
	public static final int resourceIdLowerO = 2131558484;
	public static final int resourceIdLowerO0 = 2131558721;
	public static final int resourceIdLowerO1 = 2131558822;
	/**
	 * The 0 and 1 groups keep rising in letter order here. resourceIdLowerP0 (2131558722) sits
	 * between resourceIdLowerO0 (2131558721) and resourceIdLowerQ0 (2131558725), just as each
	 * letter's 1-suffixed value sits between its neighbours'.
	 */
	public static final int resourceIdLowerP = 2131558548;
	public static final int resourceIdLowerP0 = 2131558722;
	public static final int resourceIdLowerP1 = 2131558823;
	public static final int resourceIdLowerQ = 2131558555;
	public static final int resourceIdLowerQ0 = 2131558725;
	public static final int resourceIdLowerQ1 = 2131558824;
	public static final int resourceIdLowerR = 2131558556;
	public static final int resourceIdLowerR0 = 2131558733;
	public static final int resourceIdLowerR1 = 2131558827;
	public static final int resourceIdLowerS = 2131558560;
	public static final int resourceIdLowerS0 = 2131558734;
	public static final int resourceIdLowerS1 = 2131558829;
	public static final int resourceIdLowerT = 2131558561;
	public static final int resourceIdLowerT0 = 2131558735;
	public static final int resourceIdLowerT1 = 2131558830;
	public static final int resourceIdLowerU = 2131558565;
	public static final int resourceIdLowerU0 = 2131558736;
	public static final int resourceIdLowerU1 = 2131558831;
	public static final int resourceIdLowerV = 2131558566;
	public static final int resourceIdLowerV0 = 2131558740;
	public static final int resourceIdLowerV1 = 2131558832;
	public static final int resourceIdLowerW = 2131558575;
	public static final int resourceIdLowerW0 = 2131558745;
	public static final int resourceIdLowerW1 = 2131558833;
	public static final int resourceIdLowerX = 2131558608;
	public static final int resourceIdLowerX0 = 2131558746;
	public static final int resourceIdLowerX1 = 2131558834;
	public static final int resourceIdLowerY = 2131558609;
	public static final int resourceIdLowerY0 = 2131558748;
	public static final int resourceIdLowerY1 = 2131558835;
	/**
	 * resourceIdLowerZ is one below resourceIdA, and resourceIdLowerZ1 is one below resourceIdA1.
	 * The lowercase and uppercase groups therefore fit together end to end without overlapping.
	 */
	public static final int resourceIdLowerZ = 2131558610;
	public static final int resourceIdLowerZ0 = 2131558750;
	public static final int resourceIdLowerZ1 = 2131558836;

}
