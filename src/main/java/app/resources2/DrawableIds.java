/*
 * Declares 429 int constants under 52 letter names, all between 0x7f080000 and 0x7f08ffff, so they
 * differ only in their low 16 bits. Each letter has a bare name plus numbered variants: uppercase
 * A to Z carry suffixes 0 to 6, lowercase a to m carry 0 to 7, and lowercase n to z carry 0 to 6.
 * The class has no methods and no instance state, so callers simply read the static fields. Each
 * field is a static final int with a literal initializer, so javac inlines its value into code
 * that reads it. A changed value reaches such callers only after they are recompiled.
 */
package app.resources2;

/**
 * Across all fields, the low halves run from 0x00a6 (iconLowerA) to 0x06be (iconLowerM7).
 */
public final class DrawableIds {
    /**
     * Group A runs from 0x7f080198 to 0x7f0805b6, rising with the suffix. iconUpperA (0x198) and
     * iconUpperA0 (0x1d2) are separate values, so the bare name is not an alias for suffix 0.
     */
    public static final int iconUpperA = 0x7f080198;
    /**
     * Uppercase suffix-0 values step by one from A0 = 0x7f0801d2 to Z0 = 0x7f0801eb (0x1d2 + 25),
     * starting one past iconLowerZ0 = 0x7f0801d1.
     */
    public static final int iconUpperA0 = 0x7f0801d2;
    /**
     * Uppercase suffix 1 also steps by one, from 0x7f080206 to Z1 = 0x7f08021f, directly after
     * iconLowerZ1 = 0x7f080205.
     */
    public static final int iconUpperA1 = 0x7f080206;
    /**
     * Suffix 2 steps by one only in stretches: A2 through H2 are 0x7f08023a to 0x7f080241, then I2
     * skips to 0x7f080243.
     */
    public static final int iconUpperA2 = 0x7f08023a;
    /**
     * Uppercase suffix 3 starts one past iconLowerZ3 = 0x7f0802ea and steps by one through O3 =
     * 0x7f0802f9.
     */
    public static final int iconUpperA3 = 0x7f0802eb;
    /**
     * A4 = 0x7f080403 follows iconLowerZ4 = 0x7f080402. Suffix 4 steps by one only through F4 =
     * 0x7f080408, then G4 jumps to 0x7f08040c.
     */
    public static final int iconUpperA4 = 0x7f080403;
    /**
     * A5 = 0x7f0804f8 is 8 above iconLowerZ5 = 0x7f0804f0, so suffix 5 does not continue the
     * lowercase run the way suffixes 0 to 4 do.
     */
    public static final int iconUpperA5 = 0x7f0804f8;
    /**
     * A6 = 0x7f0805b6 is 3 above iconLowerZ6 = 0x7f0805b3, and B6 is 0x7f0805b9.
     */
    public static final int iconUpperA6 = 0x7f0805b6;
    /**
     * From B onward, the bare uppercase values step by one from 0x7f08019a to Z = 0x7f0801b2. No
     * field uses 0x7f080199.
     */
    public static final int iconUpperB = 0x7f08019a;
    public static final int iconUpperB0 = 0x7f0801d3;
    public static final int iconUpperB1 = 0x7f080207;
    public static final int iconUpperB2 = 0x7f08023b;
    public static final int iconUpperB3 = 0x7f0802ec;
    public static final int iconUpperB4 = 0x7f080404;
    /**
     * B5 = 0x7f080525 is 0x2d (45) above A5. From C5 = 0x7f08053f, suffix 5 steps by one up to Z5
     * = 0x7f080556.
     */
    public static final int iconUpperB5 = 0x7f080525;
    public static final int iconUpperB6 = 0x7f0805b9;
    /**
     * Each C value is one above B's, except suffix 5 (0x1a higher) and suffix 6 (2 higher).
     */
    public static final int iconUpperC = 0x7f08019b;
    public static final int iconUpperC0 = 0x7f0801d4;
    public static final int iconUpperC1 = 0x7f080208;
    public static final int iconUpperC2 = 0x7f08023c;
    public static final int iconUpperC3 = 0x7f0802ed;
    public static final int iconUpperC4 = 0x7f080405;
    public static final int iconUpperC5 = 0x7f08053f;
    public static final int iconUpperC6 = 0x7f0805bb;
    /**
     * D is C plus one at every position, ending at D6 = 0x7f0805bc.
     */
    public static final int iconUpperD = 0x7f08019c;
    public static final int iconUpperD0 = 0x7f0801d5;
    public static final int iconUpperD1 = 0x7f080209;
    public static final int iconUpperD2 = 0x7f08023d;
    public static final int iconUpperD3 = 0x7f0802ee;
    public static final int iconUpperD4 = 0x7f080406;
    public static final int iconUpperD5 = 0x7f080540;
    public static final int iconUpperD6 = 0x7f0805bc;
    /**
     * E likewise adds one to each D value, from 0x7f08019d to E6 = 0x7f0805bd.
     */
    public static final int iconUpperE = 0x7f08019d;
    public static final int iconUpperE0 = 0x7f0801d6;
    public static final int iconUpperE1 = 0x7f08020a;
    public static final int iconUpperE2 = 0x7f08023e;
    public static final int iconUpperE3 = 0x7f0802ef;
    public static final int iconUpperE4 = 0x7f080407;
    public static final int iconUpperE5 = 0x7f080541;
    public static final int iconUpperE6 = 0x7f0805bd;
    /**
     * F adds one again at every suffix. F4 = 0x7f080408 ends the unit steps of suffix 4.
     */
    public static final int iconUpperF = 0x7f08019e;
    public static final int iconUpperF0 = 0x7f0801d7;
    public static final int iconUpperF1 = 0x7f08020b;
    public static final int iconUpperF2 = 0x7f08023f;
    public static final int iconUpperF3 = 0x7f0802f0;
    public static final int iconUpperF4 = 0x7f080408;
    public static final int iconUpperF5 = 0x7f080542;
    public static final int iconUpperF6 = 0x7f0805be;
    /**
     * G differs only at suffix 4: G4 = 0x7f08040c is 4 above F4, while its other values are one
     * above F's.
     */
    public static final int iconUpperG = 0x7f08019f;
    public static final int iconUpperG0 = 0x7f0801d8;
    public static final int iconUpperG1 = 0x7f08020c;
    public static final int iconUpperG2 = 0x7f080240;
    public static final int iconUpperG3 = 0x7f0802f1;
    public static final int iconUpperG4 = 0x7f08040c;
    public static final int iconUpperG5 = 0x7f080543;
    public static final int iconUpperG6 = 0x7f0805bf;
    /**
     * H4 = 0x7f08040e is 2 above G4. The rest of H is G plus one, up to H6 = 0x7f0805c0.
     */
    public static final int iconUpperH = 0x7f0801a0;
    public static final int iconUpperH0 = 0x7f0801d9;
    public static final int iconUpperH1 = 0x7f08020d;
    public static final int iconUpperH2 = 0x7f080241;
    public static final int iconUpperH3 = 0x7f0802f2;
    public static final int iconUpperH4 = 0x7f08040e;
    public static final int iconUpperH5 = 0x7f080544;
    public static final int iconUpperH6 = 0x7f0805c0;
    /**
     * I2 = 0x7f080243 skips 0x7f080242, which no field uses. I's other values are H's plus one.
     */
    public static final int iconUpperI = 0x7f0801a1;
    public static final int iconUpperI0 = 0x7f0801da;
    public static final int iconUpperI1 = 0x7f08020e;
    public static final int iconUpperI2 = 0x7f080243;
    public static final int iconUpperI3 = 0x7f0802f3;
    public static final int iconUpperI4 = 0x7f08040f;
    public static final int iconUpperI5 = 0x7f080545;
    public static final int iconUpperI6 = 0x7f0805c1;
    public static final int iconUpperJ = 0x7f0801a2;
    public static final int iconUpperJ0 = 0x7f0801db;
    public static final int iconUpperJ1 = 0x7f08020f;
    public static final int iconUpperJ2 = 0x7f080244;
    public static final int iconUpperJ3 = 0x7f0802f4;
    public static final int iconUpperJ4 = 0x7f080410;
    public static final int iconUpperJ5 = 0x7f080546;
    public static final int iconUpperJ6 = 0x7f0805c2;
    /**
     * K again adds one at each position, through K6 = 0x7f0805c3.
     */
    public static final int iconUpperK = 0x7f0801a3;
    public static final int iconUpperK0 = 0x7f0801dc;
    public static final int iconUpperK1 = 0x7f080210;
    public static final int iconUpperK2 = 0x7f080245;
    public static final int iconUpperK3 = 0x7f0802f5;
    public static final int iconUpperK4 = 0x7f080411;
    public static final int iconUpperK5 = 0x7f080547;
    public static final int iconUpperK6 = 0x7f0805c3;
    /**
     * L4 = 0x7f080420 jumps 0x0f above K4 = 0x7f080411. The other L values are one above K's.
     */
    public static final int iconUpperL = 0x7f0801a4;
    public static final int iconUpperL0 = 0x7f0801dd;
    public static final int iconUpperL1 = 0x7f080211;
    public static final int iconUpperL2 = 0x7f080246;
    public static final int iconUpperL3 = 0x7f0802f6;
    public static final int iconUpperL4 = 0x7f080420;
    public static final int iconUpperL5 = 0x7f080548;
    public static final int iconUpperL6 = 0x7f0805c4;
    /**
     * M is L plus one throughout, so M4 = 0x7f080421 resumes unit steps after the L4 jump.
     */
    public static final int iconUpperM = 0x7f0801a5;
    public static final int iconUpperM0 = 0x7f0801de;
    public static final int iconUpperM1 = 0x7f080212;
    public static final int iconUpperM2 = 0x7f080247;
    public static final int iconUpperM3 = 0x7f0802f7;
    public static final int iconUpperM4 = 0x7f080421;
    public static final int iconUpperM5 = 0x7f080549;
    public static final int iconUpperM6 = 0x7f0805c5;
    /**
     * N6 = 0x7f0805c9 is 4 above M6. The other N values are M's plus one.
     */
    public static final int iconUpperN = 0x7f0801a6;
    public static final int iconUpperN0 = 0x7f0801df;
    public static final int iconUpperN1 = 0x7f080213;
    public static final int iconUpperN2 = 0x7f080248;
    public static final int iconUpperN3 = 0x7f0802f8;
    public static final int iconUpperN4 = 0x7f080422;
    public static final int iconUpperN5 = 0x7f08054a;
    public static final int iconUpperN6 = 0x7f0805c9;
    /**
     * O6 = 0x7f0805cc is 3 above N6, and O3 ends the suffix-3 unit run that began at A3.
     */
    public static final int iconUpperO = 0x7f0801a7;
    public static final int iconUpperO0 = 0x7f0801e0;
    public static final int iconUpperO1 = 0x7f080214;
    public static final int iconUpperO2 = 0x7f080249;
    public static final int iconUpperO3 = 0x7f0802f9;
    public static final int iconUpperO4 = 0x7f080423;
    public static final int iconUpperO5 = 0x7f08054b;
    public static final int iconUpperO6 = 0x7f0805cc;
    /**
     * P3 = 0x7f080308 is 0x0f above O3 and P4 = 0x7f080428 is 5 above O4. The remaining P values
     * are O's plus one.
     */
    public static final int iconUpperP = 0x7f0801a8;
    public static final int iconUpperP0 = 0x7f0801e1;
    public static final int iconUpperP1 = 0x7f080215;
    public static final int iconUpperP2 = 0x7f08024a;
    public static final int iconUpperP3 = 0x7f080308;
    public static final int iconUpperP4 = 0x7f080428;
    public static final int iconUpperP5 = 0x7f08054c;
    public static final int iconUpperP6 = 0x7f0805cd;
    /**
     * Q3 = 0x7f080334 is 0x2c (44) above P3. Only W3, 0x3c (60) above V3, is a larger step in that
     * column.
     */
    public static final int iconUpperQ = 0x7f0801a9;
    public static final int iconUpperQ0 = 0x7f0801e2;
    public static final int iconUpperQ1 = 0x7f080216;
    public static final int iconUpperQ2 = 0x7f08024b;
    public static final int iconUpperQ3 = 0x7f080334;
    public static final int iconUpperQ4 = 0x7f080429;
    public static final int iconUpperQ5 = 0x7f08054d;
    public static final int iconUpperQ6 = 0x7f0805ce;
    /**
     * R2 = 0x7f080269 jumps 0x1e above Q2, and R3 = 0x7f080340 is 0x0c above Q3. The other R
     * values are one above Q's.
     */
    public static final int iconUpperR = 0x7f0801aa;
    public static final int iconUpperR0 = 0x7f0801e3;
    public static final int iconUpperR1 = 0x7f080217;
    public static final int iconUpperR2 = 0x7f080269;
    public static final int iconUpperR3 = 0x7f080340;
    public static final int iconUpperR4 = 0x7f08042a;
    public static final int iconUpperR5 = 0x7f08054e;
    public static final int iconUpperR6 = 0x7f0805cf;
    /**
     * S3 = 0x7f08035d is 0x1d above R3 and S6 = 0x7f0805d1 is 2 above R6. S2 resumes the unit step
     * after R2's jump.
     */
    public static final int iconUpperS = 0x7f0801ab;
    public static final int iconUpperS0 = 0x7f0801e4;
    public static final int iconUpperS1 = 0x7f080218;
    public static final int iconUpperS2 = 0x7f08026a;
    public static final int iconUpperS3 = 0x7f08035d;
    public static final int iconUpperS4 = 0x7f08042b;
    public static final int iconUpperS5 = 0x7f08054f;
    public static final int iconUpperS6 = 0x7f0805d1;
    /**
     * T2 = 0x7f08026d is 3 above S2, T4 = 0x7f08043e is 0x13 above S4, and T6 = 0x7f0805d6 is 5
     * above S6.
     */
    public static final int iconUpperT = 0x7f0801ac;
    public static final int iconUpperT0 = 0x7f0801e5;
    public static final int iconUpperT1 = 0x7f080219;
    public static final int iconUpperT2 = 0x7f08026d;
    public static final int iconUpperT3 = 0x7f08035e;
    public static final int iconUpperT4 = 0x7f08043e;
    public static final int iconUpperT5 = 0x7f080550;
    public static final int iconUpperT6 = 0x7f0805d6;
    /**
     * U3 = 0x7f080362 is 4 above T3. U's other values are each one above T's.
     */
    public static final int iconUpperU = 0x7f0801ad;
    public static final int iconUpperU0 = 0x7f0801e6;
    public static final int iconUpperU1 = 0x7f08021a;
    public static final int iconUpperU2 = 0x7f08026e;
    public static final int iconUpperU3 = 0x7f080362;
    public static final int iconUpperU4 = 0x7f08043f;
    public static final int iconUpperU5 = 0x7f080551;
    public static final int iconUpperU6 = 0x7f0805d7;
    /**
     * V3 = 0x7f080367 is 5 above U3 and V6 = 0x7f0805eb is 0x14 above U6. V4 keeps the unit step.
     */
    public static final int iconUpperV = 0x7f0801ae;
    public static final int iconUpperV0 = 0x7f0801e7;
    public static final int iconUpperV1 = 0x7f08021b;
    public static final int iconUpperV2 = 0x7f08026f;
    public static final int iconUpperV3 = 0x7f080367;
    public static final int iconUpperV4 = 0x7f080440;
    public static final int iconUpperV5 = 0x7f080552;
    public static final int iconUpperV6 = 0x7f0805eb;
    /**
     * W3 = 0x7f0803a3 is 0x3c above V3, W4 = 0x7f080442 is 2 above V4, and W6 = 0x7f0805fc is 0x11
     * above V6.
     */
    public static final int iconUpperW = 0x7f0801af;
    public static final int iconUpperW0 = 0x7f0801e8;
    public static final int iconUpperW1 = 0x7f08021c;
    public static final int iconUpperW2 = 0x7f080270;
    public static final int iconUpperW3 = 0x7f0803a3;
    public static final int iconUpperW4 = 0x7f080442;
    public static final int iconUpperW5 = 0x7f080553;
    public static final int iconUpperW6 = 0x7f0805fc;
    /**
     * X3 = 0x7f0803b5 is 0x12 above W3, X4 = 0x7f080448 is 6 above W4, and X6 = 0x7f080607 is 0x0b
     * above W6.
     */
    public static final int iconUpperX = 0x7f0801b0;
    public static final int iconUpperX0 = 0x7f0801e9;
    public static final int iconUpperX1 = 0x7f08021d;
    public static final int iconUpperX2 = 0x7f080271;
    public static final int iconUpperX3 = 0x7f0803b5;
    public static final int iconUpperX4 = 0x7f080448;
    public static final int iconUpperX5 = 0x7f080554;
    public static final int iconUpperX6 = 0x7f080607;
    /**
     * Y6 = 0x7f080609 is 2 above X6. All other Y values, Y3 and Y4 included, are X's plus one.
     */
    public static final int iconUpperY = 0x7f0801b1;
    public static final int iconUpperY0 = 0x7f0801ea;
    public static final int iconUpperY1 = 0x7f08021e;
    public static final int iconUpperY2 = 0x7f080272;
    public static final int iconUpperY3 = 0x7f0803b6;
    public static final int iconUpperY4 = 0x7f080449;
    public static final int iconUpperY5 = 0x7f080555;
    public static final int iconUpperY6 = 0x7f080609;
    /**
     * Z = 0x7f0801b2, Z0, Z1 and Z2 are each one below lowercase a0, a1, a2 and a3, which continue
     * from them.
     */
    public static final int iconUpperZ = 0x7f0801b2;
    public static final int iconUpperZ0 = 0x7f0801eb;
    public static final int iconUpperZ1 = 0x7f08021f;
    public static final int iconUpperZ2 = 0x7f080273;
    /**
     * Z3 = 0x7f0803cc is 0x16 above Y3 and 3 below iconLowerA4. Z4, Z5 and Z6 are each one below
     * lowercase a5, a6 and a7.
     */
    public static final int iconUpperZ3 = 0x7f0803cc;
    public static final int iconUpperZ4 = 0x7f080454;
    public static final int iconUpperZ5 = 0x7f080556;
    public static final int iconUpperZ6 = 0x7f08060a;
    /**
     * iconLowerA = 0x7f0800a6 is the smallest value in the class. The bare values a, b and c are
     * consecutive, then d jumps to 0x7f0800bf.
     */
    public static final int iconLowerA = 0x7f0800a6;
    /**
     * Lowercase suffix 0 steps by one from a0 = 0x7f0801b3 to y0 = 0x7f0801cb (0x1b3 + 24).
     */
    public static final int iconLowerA0 = 0x7f0801b3;
    /**
     * Lowercase suffix 1 runs without a gap from 0x7f0801ec to z1 = 0x7f080205, and suffix 2 runs
     * from 0x7f080220 to z2 = 0x7f080239.
     */
    public static final int iconLowerA1 = 0x7f0801ec;
    public static final int iconLowerA2 = 0x7f080220;
    /**
     * Lowercase suffix 3 steps by one only from a3 = 0x7f080274 to g3 = 0x7f08027a.
     */
    public static final int iconLowerA3 = 0x7f080274;
    /**
     * a4, b4 and c4 are spread out. From d4 = 0x7f0803ec, suffix 4 steps by one to z4 = 0x7f080402
     * (0x3ec + 22).
     */
    public static final int iconLowerA4 = 0x7f0803cf;
    /**
     * Lowercase suffix 5 steps by one from a5 = 0x7f080455 to h5 = 0x7f08045c.
     */
    public static final int iconLowerA5 = 0x7f080455;
    /**
     * a6 and b6 are adjacent, but c6 = 0x7f08055a skips 0x7f080559.
     */
    public static final int iconLowerA6 = 0x7f080557;
    /**
     * Only lowercase a through m have suffix 7. a7 = 0x7f08060b is one above iconUpperZ6.
     */
    public static final int iconLowerA7 = 0x7f08060b;
    /**
     * b is a plus one at every suffix except b4 (0x10 above a4) and b7 (2 above a7).
     */
    public static final int iconLowerB = 0x7f0800a7;
    public static final int iconLowerB0 = 0x7f0801b4;
    public static final int iconLowerB1 = 0x7f0801ed;
    public static final int iconLowerB2 = 0x7f080221;
    public static final int iconLowerB3 = 0x7f080275;
    public static final int iconLowerB4 = 0x7f0803df;
    public static final int iconLowerB5 = 0x7f080456;
    public static final int iconLowerB6 = 0x7f080558;
    public static final int iconLowerB7 = 0x7f08060d;
    /**
     * c4 = 0x7f0803eb is 0x0c above b4 and c6 is 2 above b6. c's other values are b's plus one.
     */
    public static final int iconLowerC = 0x7f0800a8;
    public static final int iconLowerC0 = 0x7f0801b5;
    public static final int iconLowerC1 = 0x7f0801ee;
    public static final int iconLowerC2 = 0x7f080222;
    public static final int iconLowerC3 = 0x7f080276;
    public static final int iconLowerC4 = 0x7f0803eb;
    public static final int iconLowerC5 = 0x7f080457;
    public static final int iconLowerC6 = 0x7f08055a;
    public static final int iconLowerC7 = 0x7f08060e;
    /**
     * d = 0x7f0800bf is 0x17 above c. The other d values are c's plus one.
     */
    public static final int iconLowerD = 0x7f0800bf;
    public static final int iconLowerD0 = 0x7f0801b6;
    public static final int iconLowerD1 = 0x7f0801ef;
    public static final int iconLowerD2 = 0x7f080223;
    public static final int iconLowerD3 = 0x7f080277;
    public static final int iconLowerD4 = 0x7f0803ec;
    public static final int iconLowerD5 = 0x7f080458;
    public static final int iconLowerD6 = 0x7f08055b;
    public static final int iconLowerD7 = 0x7f08060f;
    /**
     * e = 0x7f0800cc is 0x0d above d. Each suffixed e value is d's plus one, ending at e7 =
     * 0x7f080610.
     */
    public static final int iconLowerE = 0x7f0800cc;
    public static final int iconLowerE0 = 0x7f0801b7;
    public static final int iconLowerE1 = 0x7f0801f0;
    public static final int iconLowerE2 = 0x7f080224;
    public static final int iconLowerE3 = 0x7f080278;
    public static final int iconLowerE4 = 0x7f0803ed;
    public static final int iconLowerE5 = 0x7f080459;
    public static final int iconLowerE6 = 0x7f08055c;
    public static final int iconLowerE7 = 0x7f080610;
    /**
     * f is e plus one at every position, including the bare name 0x7f0800cd.
     */
    public static final int iconLowerF = 0x7f0800cd;
    public static final int iconLowerF0 = 0x7f0801b8;
    public static final int iconLowerF1 = 0x7f0801f1;
    public static final int iconLowerF2 = 0x7f080225;
    public static final int iconLowerF3 = 0x7f080279;
    public static final int iconLowerF4 = 0x7f0803ee;
    public static final int iconLowerF5 = 0x7f08045a;
    public static final int iconLowerF6 = 0x7f08055d;
    public static final int iconLowerF7 = 0x7f080611;
    /**
     * g = 0x7f0800f5 is 0x28 above f and g7 = 0x7f080617 is 6 above f7. The other g values are f's
     * plus one.
     */
    public static final int iconLowerG = 0x7f0800f5;
    public static final int iconLowerG0 = 0x7f0801b9;
    public static final int iconLowerG1 = 0x7f0801f2;
    public static final int iconLowerG2 = 0x7f080226;
    public static final int iconLowerG3 = 0x7f08027a;
    public static final int iconLowerG4 = 0x7f0803ef;
    public static final int iconLowerG5 = 0x7f08045b;
    public static final int iconLowerG6 = 0x7f08055e;
    public static final int iconLowerG7 = 0x7f080617;
    /**
     * h3 = 0x7f0802ad is 0x33 above g3, h7 = 0x7f080647 is 0x30 above g7, and h is 3 above g.
     */
    public static final int iconLowerH = 0x7f0800f8;
    public static final int iconLowerH0 = 0x7f0801ba;
    public static final int iconLowerH1 = 0x7f0801f3;
    public static final int iconLowerH2 = 0x7f080227;
    public static final int iconLowerH3 = 0x7f0802ad;
    public static final int iconLowerH4 = 0x7f0803f0;
    public static final int iconLowerH5 = 0x7f08045c;
    public static final int iconLowerH6 = 0x7f08055f;
    public static final int iconLowerH7 = 0x7f080647;
    /**
     * i5 = 0x7f08045e skips 0x7f08045d, which no field uses. i3 is 0x0d above h3, and i =
     * 0x7f0800ff is 7 above h.
     */
    public static final int iconLowerI = 0x7f0800ff;
    public static final int iconLowerI0 = 0x7f0801bb;
    public static final int iconLowerI1 = 0x7f0801f4;
    public static final int iconLowerI2 = 0x7f080228;
    public static final int iconLowerI3 = 0x7f0802ba;
    public static final int iconLowerI4 = 0x7f0803f1;
    public static final int iconLowerI5 = 0x7f08045e;
    public static final int iconLowerI6 = 0x7f080560;
    public static final int iconLowerI7 = 0x7f080648;
    /**
     * j = 0x7f080114 is 0x15 above i, j3 is 3 above i3, and j5 = 0x7f08046e is 0x10 above i5.
     */
    public static final int iconLowerJ = 0x7f080114;
    public static final int iconLowerJ0 = 0x7f0801bc;
    public static final int iconLowerJ1 = 0x7f0801f5;
    public static final int iconLowerJ2 = 0x7f080229;
    public static final int iconLowerJ3 = 0x7f0802bd;
    public static final int iconLowerJ4 = 0x7f0803f2;
    public static final int iconLowerJ5 = 0x7f08046e;
    public static final int iconLowerJ6 = 0x7f080561;
    public static final int iconLowerJ7 = 0x7f080649;
    /**
     * k7 = 0x7f08067a is 0x31 above j7 and k is 3 above j. k3 and k5 keep the unit step.
     */
    public static final int iconLowerK = 0x7f080117;
    public static final int iconLowerK0 = 0x7f0801bd;
    public static final int iconLowerK1 = 0x7f0801f6;
    public static final int iconLowerK2 = 0x7f08022a;
    public static final int iconLowerK3 = 0x7f0802be;
    public static final int iconLowerK4 = 0x7f0803f3;
    public static final int iconLowerK5 = 0x7f08046f;
    public static final int iconLowerK6 = 0x7f080562;
    public static final int iconLowerK7 = 0x7f08067a;
    /**
     * l3 = 0x7f0802dc is 0x1e above k3. The bare values k through n are consecutive, 0x7f080117 to
     * 0x7f08011a.
     */
    public static final int iconLowerL = 0x7f080118;
    public static final int iconLowerL0 = 0x7f0801be;
    public static final int iconLowerL1 = 0x7f0801f7;
    public static final int iconLowerL2 = 0x7f08022b;
    public static final int iconLowerL3 = 0x7f0802dc;
    public static final int iconLowerL4 = 0x7f0803f4;
    public static final int iconLowerL5 = 0x7f080470;
    public static final int iconLowerL6 = 0x7f080563;
    public static final int iconLowerL7 = 0x7f08067b;
    /**
     * m7 = 0x7f0806be, the largest value in the class, is 0x43 above l7. m5 is 0x0a above l5.
     */
    public static final int iconLowerM = 0x7f080119;
    public static final int iconLowerM0 = 0x7f0801bf;
    public static final int iconLowerM1 = 0x7f0801f8;
    public static final int iconLowerM2 = 0x7f08022c;
    public static final int iconLowerM3 = 0x7f0802dd;
    public static final int iconLowerM4 = 0x7f0803f5;
    public static final int iconLowerM5 = 0x7f08047a;
    public static final int iconLowerM6 = 0x7f080564;
    public static final int iconLowerM7 = 0x7f0806be;
    /**
     * n5 = 0x7f080480 is 6 above m5. n's other values are m's plus one.
     */
    public static final int iconLowerN = 0x7f08011a;
    public static final int iconLowerN0 = 0x7f0801c0;
    public static final int iconLowerN1 = 0x7f0801f9;
    public static final int iconLowerN2 = 0x7f08022d;
    public static final int iconLowerN3 = 0x7f0802de;
    public static final int iconLowerN4 = 0x7f0803f6;
    public static final int iconLowerN5 = 0x7f080480;
    public static final int iconLowerN6 = 0x7f080565;
    /**
     * o = 0x7f080132 is 0x18 above n and o5 = 0x7f080496 is 0x16 above n5. The rest of o is n plus
     * one.
     */
    public static final int iconLowerO = 0x7f080132;
    public static final int iconLowerO0 = 0x7f0801c1;
    public static final int iconLowerO1 = 0x7f0801fa;
    public static final int iconLowerO2 = 0x7f08022e;
    public static final int iconLowerO3 = 0x7f0802df;
    public static final int iconLowerO4 = 0x7f0803f7;
    public static final int iconLowerO5 = 0x7f080496;
    public static final int iconLowerO6 = 0x7f080566;
    /**
     * p = 0x7f080186 is 0x54 above o and p5 = 0x7f0804d2 is 0x3c above o5. Suffix 6 keeps unit
     * steps from o6 to r6.
     */
    public static final int iconLowerP = 0x7f080186;
    public static final int iconLowerP0 = 0x7f0801c2;
    public static final int iconLowerP1 = 0x7f0801fb;
    public static final int iconLowerP2 = 0x7f08022f;
    public static final int iconLowerP3 = 0x7f0802e0;
    public static final int iconLowerP4 = 0x7f0803f8;
    public static final int iconLowerP5 = 0x7f0804d2;
    public static final int iconLowerP6 = 0x7f080567;
    /**
     * q = 0x7f08018e is 8 above p and q5 is 9 above p5. From q, the bare values step by one to z =
     * 0x7f080197.
     */
    public static final int iconLowerQ = 0x7f08018e;
    public static final int iconLowerQ0 = 0x7f0801c3;
    public static final int iconLowerQ1 = 0x7f0801fc;
    public static final int iconLowerQ2 = 0x7f080230;
    public static final int iconLowerQ3 = 0x7f0802e1;
    public static final int iconLowerQ4 = 0x7f0803f9;
    public static final int iconLowerQ5 = 0x7f0804db;
    public static final int iconLowerQ6 = 0x7f080568;
    /**
     * r is q plus one at every position, ending at r6 = 0x7f080569.
     */
    public static final int iconLowerR = 0x7f08018f;
    public static final int iconLowerR0 = 0x7f0801c4;
    public static final int iconLowerR1 = 0x7f0801fd;
    public static final int iconLowerR2 = 0x7f080231;
    public static final int iconLowerR3 = 0x7f0802e2;
    public static final int iconLowerR4 = 0x7f0803fa;
    public static final int iconLowerR5 = 0x7f0804dc;
    public static final int iconLowerR6 = 0x7f080569;
    /**
     * s6 = 0x7f08056f is 6 above r6. The other s values are r's plus one.
     */
    public static final int iconLowerS = 0x7f080190;
    public static final int iconLowerS0 = 0x7f0801c5;
    public static final int iconLowerS1 = 0x7f0801fe;
    public static final int iconLowerS2 = 0x7f080232;
    public static final int iconLowerS3 = 0x7f0802e3;
    public static final int iconLowerS4 = 0x7f0803fb;
    public static final int iconLowerS5 = 0x7f0804dd;
    public static final int iconLowerS6 = 0x7f08056f;
    /**
     * t is s plus one throughout, so t6 = 0x7f080570 resumes the unit step.
     */
    public static final int iconLowerT = 0x7f080191;
    public static final int iconLowerT0 = 0x7f0801c6;
    public static final int iconLowerT1 = 0x7f0801ff;
    public static final int iconLowerT2 = 0x7f080233;
    public static final int iconLowerT3 = 0x7f0802e4;
    public static final int iconLowerT4 = 0x7f0803fc;
    public static final int iconLowerT5 = 0x7f0804de;
    public static final int iconLowerT6 = 0x7f080570;
    /**
     * u6 = 0x7f0805a6 jumps 0x36 above t6. u's other values are t's plus one.
     */
    public static final int iconLowerU = 0x7f080192;
    public static final int iconLowerU0 = 0x7f0801c7;
    public static final int iconLowerU1 = 0x7f080200;
    public static final int iconLowerU2 = 0x7f080234;
    public static final int iconLowerU3 = 0x7f0802e5;
    public static final int iconLowerU4 = 0x7f0803fd;
    public static final int iconLowerU5 = 0x7f0804df;
    public static final int iconLowerU6 = 0x7f0805a6;
    /**
     * v6 = 0x7f0805a8 is 2 above u6. The rest of v is u plus one.
     */
    public static final int iconLowerV = 0x7f080193;
    public static final int iconLowerV0 = 0x7f0801c8;
    public static final int iconLowerV1 = 0x7f080201;
    public static final int iconLowerV2 = 0x7f080235;
    public static final int iconLowerV3 = 0x7f0802e6;
    public static final int iconLowerV4 = 0x7f0803fe;
    public static final int iconLowerV5 = 0x7f0804e0;
    public static final int iconLowerV6 = 0x7f0805a8;
    /**
     * w5 = 0x7f0804e2 is 2 above v5 and w6 = 0x7f0805ac is 4 above v6.
     */
    public static final int iconLowerW = 0x7f080194;
    public static final int iconLowerW0 = 0x7f0801c9;
    public static final int iconLowerW1 = 0x7f080202;
    public static final int iconLowerW2 = 0x7f080236;
    public static final int iconLowerW3 = 0x7f0802e7;
    public static final int iconLowerW4 = 0x7f0803ff;
    public static final int iconLowerW5 = 0x7f0804e2;
    public static final int iconLowerW6 = 0x7f0805ac;
    /**
     * x5 = 0x7f0804ec is 0x0a above w5 and x6 is 3 above w6. x4 = 0x7f080400 is still w4 plus one.
     */
    public static final int iconLowerX = 0x7f080195;
    public static final int iconLowerX0 = 0x7f0801ca;
    public static final int iconLowerX1 = 0x7f080203;
    public static final int iconLowerX2 = 0x7f080237;
    public static final int iconLowerX3 = 0x7f0802e8;
    public static final int iconLowerX4 = 0x7f080400;
    public static final int iconLowerX5 = 0x7f0804ec;
    public static final int iconLowerX6 = 0x7f0805af;
    /**
     * y5 = 0x7f0804ef is 3 above x5, and y0 ends the unit-step run of suffix 0.
     */
    public static final int iconLowerY = 0x7f080196;
    public static final int iconLowerY0 = 0x7f0801cb;
    public static final int iconLowerY1 = 0x7f080204;
    public static final int iconLowerY2 = 0x7f080238;
    public static final int iconLowerY3 = 0x7f0802e9;
    public static final int iconLowerY4 = 0x7f080401;
    public static final int iconLowerY5 = 0x7f0804ef;
    public static final int iconLowerY6 = 0x7f0805b0;
    /**
     * z0 = 0x7f0801d1 is 6 above y0, z5 is one above y5, and z6 = 0x7f0805b3 is 3 above y6.
     */
    public static final int iconLowerZ = 0x7f080197;
    public static final int iconLowerZ0 = 0x7f0801d1;
    public static final int iconLowerZ1 = 0x7f080205;
    public static final int iconLowerZ2 = 0x7f080239;
    public static final int iconLowerZ3 = 0x7f0802ea;
    public static final int iconLowerZ4 = 0x7f080402;
    public static final int iconLowerZ5 = 0x7f0804f0;
    public static final int iconLowerZ6 = 0x7f0805b3;
}
