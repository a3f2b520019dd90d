/*
 * Holds a second table of named int constants in the same shape as ResourceIdsPrimary: every
 * member is a public static final int with a literal value and there are no methods, so reads
 * compile to the inlined numbers and edits reach callers only after they are recompiled. Its
 * values span 2131820544 to 2131820835, entirely above ResourceIdsPrimary's largest value
 * 2131232445, so no number is shared between the two classes. Sorted by value the suffix groups
 * (none, 0, 1) do not overlap, each lowercase group lying below the uppercase group of its suffix,
 * so every value here is distinct.
 */
package app.resources;

// Raw resource ids.
public final class ResourceIdsSecondary  {
    /**
     * Uppercase, unsuffixed group starts at 2131820636, one above resourceIdLowerZ, and climbs by
     * one to resourceIdR at 2131820653; after that it skips two values before resourceIdS and one
     * more before resourceIdU.
     */
    public static final int resourceIdA = 2131820636;
    public static final int resourceIdB = 2131820637;
    public static final int resourceIdC = 2131820638;
    public static final int resourceIdD = 2131820639;
    public static final int resourceIdE = 2131820640;
    public static final int resourceIdF = 2131820641;
    public static final int resourceIdG = 2131820642;
    public static final int resourceIdH = 2131820643;
    public static final int resourceIdI = 2131820644;
    public static final int resourceIdJ = 2131820645;
    public static final int resourceIdK = 2131820646;
    public static final int resourceIdL  = 2131820647;
    public static final int resourceIdM = 2131820648;
    public static final int resourceIdN = 2131820649;
    public static final int resourceIdO = 2131820650;
    public static final int resourceIdP = 2131820651;
    public static final int resourceIdQ = 2131820652;
    public static final int resourceIdR = 2131820653;
    /**
     * resourceIdS is 2131820656, so 2131820654 and 2131820655 belong to no field here; resourceIdA
     * plus a letter index matches the field only from A to R, and the run ends at resourceIdZ,
     * 2131820664.
     */
    public static final int resourceIdS = 2131820656;
    public static final int resourceIdT = 2131820657;
    public static final int resourceIdU = 2131820659;
    public static final int resourceIdV = 2131820660;
    public static final int resourceIdW = 2131820661;
    public static final int resourceIdX = 2131820662;
    public static final int resourceIdY = 2131820663;
    public static final int resourceIdZ = 2131820664;
    /**
     * Lowercase, unsuffixed group holds the smallest values in this class, starting at 2131820544;
     * it skips 2131820547 to 2131820549 before resourceIdLowerD and 2131820556 before
     * resourceIdLowerJ.
     */
    public static final int resourceIdLowerA = 2131820544;
    public static final int resourceIdLowerB = 2131820545;
    public static final int resourceIdLowerC = 2131820546;
    public static final int resourceIdLowerD = 2131820550;
    public static final int resourceIdLowerE = 2131820551;
    public static final int resourceIdLowerF = 2131820552;
    public static final int resourceIdLowerG = 2131820553;
    public static final int resourceIdLowerH = 2131820554;
    public static final int resourceIdLowerI = 2131820555;
    public static final int resourceIdLowerJ = 2131820557;
    public static final int resourceIdLowerK = 2131820558;
    public static final int resourceIdLowerL = 2131820559;
    public static final int resourceIdLowerM = 2131820560;
    /**
     * resourceIdLowerN jumps by 63 from resourceIdLowerM (2131820560 to 2131820623); from here the
     * values run by one to resourceIdLowerZ at 2131820635.
     */
    public static final int resourceIdLowerN = 2131820623;
    public static final int resourceIdLowerO = 2131820624;
    public static final int resourceIdLowerP = 2131820625;
    public static final int resourceIdLowerQ = 2131820626;
    public static final int resourceIdLowerR = 2131820627;
    public static final int resourceIdLowerS = 2131820628;
    public static final int resourceIdLowerT = 2131820629;
    public static final int resourceIdLowerU = 2131820630;
    public static final int resourceIdLowerV = 2131820631;
    public static final int resourceIdLowerW = 2131820632;
    public static final int resourceIdLowerX = 2131820633;
    public static final int resourceIdLowerY = 2131820634;
    public static final int resourceIdLowerZ = 2131820635;

    /**
     * Uppercase 0 group spans 2131820709 to 2131820760 with frequent gaps, the largest being
     * 2131820721 at J0 to 2131820738 at K0, after which the values mostly step by one or two.
     */
    public static final int resourceIdA0 = 2131820709;
    public static final int resourceIdB0 = 2131820710;
    public static final int resourceIdC0 = 2131820711;
    public static final int resourceIdD0 = 2131820712;
    public static final int resourceIdE0 = 2131820713;
    public static final int resourceIdF0 = 2131820715;
    public static final int resourceIdG0 = 2131820716;
    public static final int resourceIdH0 = 2131820717;
    public static final int resourceIdI0 = 2131820719;
    public static final int resourceIdJ0 = 2131820721;
    public static final int resourceIdK0 = 2131820738;
    public static final int resourceIdL0 = 2131820740;
    public static final int resourceIdM0 = 2131820742;
    public static final int resourceIdN0 = 2131820744;
    public static final int resourceIdO0 = 2131820745;
    public static final int resourceIdP0 = 2131820746;
    public static final int resourceIdQ0 = 2131820747;
    public static final int resourceIdR0 = 2131820748;
    public static final int resourceIdS0 = 2131820751;
    public static final int resourceIdT0 = 2131820752;
    public static final int resourceIdU0 = 2131820753;
    public static final int resourceIdV0 = 2131820754;
    public static final int resourceIdW0 = 2131820755;
    public static final int resourceIdX0 = 2131820757;
    public static final int resourceIdY0 = 2131820759;
    public static final int resourceIdZ0 = 2131820760;
    /**
     * Lowercase 0 group starts at 2131820665, one above resourceIdZ, and has gaps of up to five,
     * for example resourceIdLowerP0 at 2131820685 to resourceIdLowerQ0 at 2131820690; it ends at
     * 2131820705, four below resourceIdA0.
     */
    public static final int resourceIdLowerA0 = 2131820665;
    public static final int resourceIdLowerB0 = 2131820666;
    public static final int resourceIdLowerC0 = 2131820667;
    public static final int resourceIdLowerD0 = 2131820670;
    public static final int resourceIdLowerE0 = 2131820671;
    public static final int resourceIdLowerF0 = 2131820672;
    public static final int resourceIdLowerG0 = 2131820673;
    public static final int resourceIdLowerH0 = 2131820674;
    public static final int resourceIdLowerI0 = 2131820675;
    public static final int resourceIdLowerJ0 = 2131820677;
    public static final int resourceIdLowerK0 = 2131820678;
    public static final int resourceIdLowerL0 = 2131820679;
    public static final int resourceIdLowerM0 = 2131820680;
    public static final int resourceIdLowerN0 = 2131820682;
    public static final int resourceIdLowerO0 = 2131820684;
    public static final int resourceIdLowerP0 = 2131820685;
    public static final int resourceIdLowerQ0 = 2131820690;
    public static final int resourceIdLowerR0 = 2131820691;
    public static final int resourceIdLowerS0 = 2131820692;
    public static final int resourceIdLowerT0 = 2131820697;
    public static final int resourceIdLowerU0 = 2131820699;
    public static final int resourceIdLowerV0 = 2131820701;
    public static final int resourceIdLowerW0 = 2131820702;
    public static final int resourceIdLowerX0 = 2131820703;
    public static final int resourceIdLowerY0 = 2131820704;
    public static final int resourceIdLowerZ0 = 2131820705;

    /**
     * Uppercase 1 group names run A1 through Y1, twenty-five fields, from 2131820802 to
     * 2131820835, the largest value in this class; A1 to B1 skips 2131820803, and between F1 and
     * G1 the values jump by eight, 2131820808 to 2131820816.
     */
    public static final int resourceIdA1 = 2131820802;
    public static final int resourceIdB1 = 2131820804;
    public static final int resourceIdC1 = 2131820805;
    public static final int resourceIdD1 = 2131820806;
    public static final int resourceIdE1 = 2131820807;
    public static final int resourceIdF1 = 2131820808;
    public static final int resourceIdG1 = 2131820816;
    public static final int resourceIdH1 = 2131820817;
    public static final int resourceIdI1 = 2131820818;
    public static final int resourceIdJ1 = 2131820819;
    public static final int resourceIdK1 = 2131820820;
    public static final int resourceIdL1 = 2131820822;
    public static final int resourceIdM1 = 2131820823;
    public static final int resourceIdN1 = 2131820824;
    public static final int resourceIdO1 = 2131820825;
    public static final int resourceIdP1 = 2131820826;
    public static final int resourceIdQ1 = 2131820827;
    public static final int resourceIdR1 = 2131820828;
    public static final int resourceIdS1 = 2131820829;
    public static final int resourceIdT1 = 2131820830;
    public static final int resourceIdU1 = 2131820831;
    public static final int resourceIdV1 = 2131820832;
    public static final int resourceIdW1 = 2131820833;
    public static final int resourceIdX1 = 2131820834;
    public static final int resourceIdY1 = 2131820835;
    /**
     * Lowercase 1 group starts at 2131820762, two above resourceIdZ0, skips two values before
     * resourceIdLowerC1, climbs by one to resourceIdLowerR1 at 2131820781, jumps thirteen to
     * resourceIdLowerS1, and ends at 2131820801, one below resourceIdA1.
     */
    public static final int resourceIdLowerA1 = 2131820762;
    public static final int resourceIdLowerB1 = 2131820763;
    public static final int resourceIdLowerC1= 2131820766;
    public static final int resourceIdLowerD1 = 2131820767;
    public static final int resourceIdLowerE1 = 2131820768;
    public static final int resourceIdLowerF1 = 2131820769;
    public static final int resourceIdLowerG1 = 2131820770;
    public static final int resourceIdLowerH1 = 2131820771;
    public static final int resourceIdLowerI1 = 2131820772;
    public static final int resourceIdLowerJ1 = 2131820773;
    public static final int resourceIdLowerK1 = 2131820774;
    public static final int resourceIdLowerL1 = 2131820775;
    public static final int resourceIdLowerM1 = 2131820776;
    public static final int resourceIdLowerN1 = 2131820777;
    public static final int resourceIdLowerO1 = 2131820778;
    public static final int resourceIdLowerP1 = 2131820779;
    public static final int resourceIdLowerQ1 = 2131820780;
    public static final int resourceIdLowerR1 = 2131820781;
    public static final int resourceIdLowerS1 = 2131820794;
    public static final int resourceIdLowerT1 = 2131820795;
    public static final int resourceIdLowerU1 = 2131820796;
    public static final int resourceIdLowerV1 = 2131820797;
    public static final int resourceIdLowerW1 = 2131820798;
    public static final int resourceIdLowerX1 = 2131820799;
    public static final int resourceIdLowerY1 = 2131820800;
    public static final int resourceIdLowerZ1 = 2131820801;
}
