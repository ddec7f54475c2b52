/*
 * Holds two kinds of fixed data: int constants whose value is a zero-based array position, and int
 * arrays of attribute resource ids. Per the class comment, the arrays drive styled attribute
 * lookups and the constants pick entries by position, so an array's order and any constant that
 * points into it have to change together. No method runs here; each member is a public static
 * final field set once when the class initializes. The index constants are compile-time constants,
 * so javac copies their literal values into each class that uses them.
 */
package app.resources;

// Indices into the attribute arrays below, and the attribute resource id arrays used for styled attribute lookups.
public final class ResourceIds {
  /**
   * Each index constant's value equals the number in its name, and the trailing ordinal (Second,
   * Third and so on) only keeps equal names apart. Values run from 0 to 73. A constant is in range
   * only for an array longer than its value: index13 needs at least 14 entries, and in
   * attrsFrom2130968657 position 13 holds 2130969187.
   */
  public static final int index13 = 13;
  /**
   * Position 0 is the first entry. In every attrsFrom array here that entry is also the id the
   * array's name is built from, for example 16842931 in attrsFrom16842931, so index0 never reaches
   * past the named id.
   */
  public static final int index0 = 0;
  /**
   * A separate field from index13 despite the equal value. Because both are compile-time
   * constants, each caller holds the literal 13 rather than a field reference. Changing either
   * value therefore only takes effect in callers that are recompiled, and merging the two names
   * changes source but not compiled behaviour.
   */
  public static final int index13Second = 13;
  public static final int index8 = 8;
  public static final int index13Third = 13;
  public static final int index4 = 4;
  public static final int index10 = 10;
  /**
   * Among the arrays here, position 64 exists only in those with at least 65 entries. Those are
   * attrsFrom16842839, attrsFrom16842948 with its Second, Third and Fourth variants, and
   * attrsFrom16842766Fifth. Each shorter array ends well before it.
   */
  public static final int index64 = 64;
  public static final int index14 = 14;
  /**
   * Position 1 is the second entry, for example 2130968735 in attrsFrom16842994, the first id
   * after that array's leading 16842994.
   */
  public static final int index1 = 1;
  public static final int index14Second = 14;
  public static final int index9 = 9;
  public static final int index14Third = 14;
  public static final int index5 = 5;
  public static final int index11 = 11;
  public static final int index65 = 65;
  public static final int index15 = 15;
  public static final int index15Second = 15;
  public static final int index10Second = 10;
  public static final int index15Third = 15;
  public static final int index6 = 6;
  public static final int index12 = 12;
  public static final int index66 = 66;
  public static final int index16 = 16;
  public static final int index16Second = 16;
  public static final int index16Third = 16;
  public static final int index13Fourth = 13;
  public static final int index67 = 67;
  public static final int index17 = 17;
  /**
   * Zero has many separately named constants, from index0 through index0TwentyNinth. Each one
   * reads the first entry of whatever array it is applied to, so which id it yields depends
   * entirely on that array.
   */
  public static final int index0Second = 0;
  public static final int index19 = 19;
  public static final int index17Second = 17;
  public static final int index14Fourth = 14;
  public static final int index68 = 68;
  public static final int index18 = 18;
  public static final int index20 = 20;
  public static final int index18Second = 18;
  public static final int index15Fourth = 15;
  public static final int index69 = 69;
  public static final int index19Second = 19;
  public static final int index21 = 21;
  public static final int index0Third = 0;
  public static final int index19Third = 19;
  public static final int index0Fourth = 0;
  public static final int index16Fourth = 16;
  public static final int index70 = 70;
  public static final int index20Second = 20;
  public static final int index1Second = 1;
  public static final int index20Third = 20;
  public static final int index1Third = 1;
  public static final int index17Third = 17;
  public static final int index71 = 71;
  public static final int index21Second = 21;
  public static final int index0Fifth = 0;
  public static final int index21Third = 21;
  public static final int index2 = 2;
  public static final int index18Third = 18;
  public static final int index72 = 72;
  public static final int index22 = 22;
  public static final int index0Sixth = 0;
  public static final int index1Fourth = 1;
  public static final int index0Seventh = 0;
  public static final int index22Second = 22;
  public static final int index3 = 3;
  public static final int index19Fourth = 19;
  /**
   * The largest position among the constants. attrsFrom16842766Fifth has exactly 74 entries, so 73
   * is its last slot and holds 2130969854. Adding a constant above 73 would need an array at least
   * that long.
   */
  public static final int index73 = 73;
  public static final int index0Eighth = 0;
  public static final int index23 = 23;
  public static final int index1Fifth = 1;
  public static final int index2Second = 2;
  public static final int index1Sixth = 1;
  public static final int index23Second = 23;
  public static final int index4Second = 4;
  public static final int index20Fourth = 20;
  public static final int index1Seventh = 1;
  public static final int index24 = 24;
  public static final int index2Third = 2;
  public static final int index3Second = 3;
  public static final int index24Second = 24;
  public static final int index5Second = 5;
  public static final int index21Fourth = 21;
  public static final int index0Ninth = 0;
  public static final int index2Fourth = 2;
  public static final int index25 = 25;
  public static final int index25Second = 25;
  public static final int index6Second = 6;
  public static final int index22Third = 22;
  public static final int index1Eighth = 1;
  public static final int index3Third = 3;
  public static final int index26 = 26;
  public static final int index1Ninth = 1;
  public static final int index0Tenth = 0;
  public static final int index26Second = 26;
  public static final int index7 = 7;
  public static final int index23Third = 23;
  public static final int index2Fifth = 2;
  public static final int index4Third = 4;
  public static final int index27 = 27;
  public static final int index2Sixth = 2;
  public static final int index1Tenth = 1;
  public static final int index27Second = 27;
  public static final int index8Second = 8;
  public static final int index24Third = 24;
  public static final int index5Third = 5;
  public static final int index28 = 28;
  public static final int index3Fourth = 3;
  public static final int index2Seventh = 2;
  public static final int index28Second = 28;
  public static final int index9Second = 9;
  public static final int index25Third = 25;
  public static final int index6Third = 6;
  public static final int index29 = 29;
  public static final int index4Fourth = 4;
  /**
   * Declared before index30, but declaration order has no effect: static final int fields with
   * literal values are fixed at compile time and do not depend on each other.
   */
  public static final int index31 = 31;
  public static final int index26Third = 26;
  public static final int index7Second = 7;
  public static final int index30 = 30;
  public static final int index5Fourth = 5;
  public static final int index0Eleventh = 0;
  public static final int index32 = 32;
  public static final int index27Third = 27;
  public static final int index8Third = 8;
  public static final int index31Second = 31;
  public static final int index7Third = 7;
  public static final int index1Eleventh = 1;
  public static final int index33 = 33;
  public static final int index28Third = 28;
  public static final int index9Third = 9;
  public static final int index32Second = 32;
  public static final int index8Fourth = 8;
  public static final int index2Eighth = 2;
  public static final int index34 = 34;
  public static final int index29Second = 29;
  public static final int index10Third = 10;
  public static final int index33Second = 33;
  public static final int index9Fourth = 9;
  public static final int index35 = 35;
  public static final int index30Second = 30;
  public static final int index11Second = 11;
  public static final int index34Second = 34;
  public static final int index10Fourth = 10;
  public static final int index31Third = 31;
  public static final int index12Second = 12;
  public static final int index35Second = 35;
  public static final int index0Twelfth = 0;
  public static final int index32Third = 32;
  public static final int index13Fifth = 13;
  public static final int index36 = 36;
  public static final int index0Thirteenth = 0;
  public static final int index1Twelfth = 1;
  public static final int index33Third = 33;
  public static final int index14Fifth = 14;
  public static final int index37 = 37;
  public static final int index1Thirteenth = 1;
  public static final int index2Ninth = 2;
  public static final int index34Third = 34;
  public static final int index15Fifth = 15;
  public static final int index39 = 39;
  public static final int index2Tenth = 2;
  public static final int index3Fifth = 3;
  public static final int index35Third = 35;
  public static final int index16Fifth = 16;
  public static final int index40 = 40;
  public static final int index3Sixth = 3;
  public static final int index4Fifth = 4;
  public static final int index0Fourteenth = 0;
  public static final int index36Second = 36;
  public static final int index17Fourth = 17;
  public static final int index41 = 41;
  public static final int index4Sixth = 4;
  public static final int index0Fifteenth = 0;
  public static final int index1Fourteenth = 1;
  public static final int index37Second = 37;
  public static final int index18Fourth = 18;
  public static final int index5Fifth = 5;
  public static final int index2Eleventh = 2;
  public static final int index38 = 38;
  public static final int index19Fifth = 19;
  public static final int index6Fourth = 6;
  public static final int index3Seventh = 3;
  public static final int index39Second = 39;
  public static final int index20Fifth = 20;
  public static final int index7Fourth = 7;
  public static final int index4Seventh = 4;
  public static final int index40Second = 40;
  public static final int index21Fifth = 21;
  public static final int index0Sixteenth = 0;
  public static final int index0Seventeenth = 0;
  public static final int index8Fifth = 8;
  public static final int index5Sixth = 5;
  public static final int index41Second = 41;
  public static final int index23Fourth = 23;
  public static final int index1Fifteenth = 1;
  public static final int index1Sixteenth = 1;
  public static final int index9Fifth = 9;
  public static final int index0Eighteenth = 0;
  public static final int index6Fifth = 6;
  public static final int index42 = 42;
  public static final int index2Twelfth = 2;
  public static final int index7Fifth = 7;
  public static final int index43 = 43;
  public static final int index0Nineteenth = 0;
  public static final int index3Eighth = 3;
  public static final int index0Twentieth = 0;
  public static final int index0TwentyFirst = 0;
  public static final int index8Sixth = 8;
  public static final int index44 = 44;
  public static final int index1Seventeenth = 1;
  public static final int index4Eighth = 4;
  public static final int index1Eighteenth = 1;
  public static final int index9Sixth = 9;
  public static final int index45 = 45;
  public static final int index3Ninth = 3;
  public static final int index2Thirteenth = 2;
  public static final int index5Seventh = 5;
  public static final int index2Fourteenth = 2;
  public static final int index10Fifth = 10;
  public static final int index46 = 46;
  public static final int index0TwentySecond = 0;
  public static final int index6Sixth = 6;
  public static final int index3Tenth = 3;
  public static final int index12Third = 12;
  public static final int index47 = 47;
  public static final int index1Nineteenth = 1;
  public static final int index4Ninth = 4;
  public static final int index0TwentyThird = 0;
  public static final int index14Sixth = 14;
  public static final int index48 = 48;
  public static final int index2Fifteenth = 2;
  public static final int index0TwentyFourth = 0;
  public static final int index0TwentyFifth = 0;
  public static final int index5Eighth = 5;
  public static final int index1Twentieth = 1;
  public static final int index49 = 49;
  public static final int index3Eleventh = 3;
  public static final int index1TwentyFirst = 1;
  public static final int index1TwentySecond = 1;
  public static final int index6Seventh = 6;
  public static final int index1TwentyThird = 1;
  public static final int index2Sixteenth = 2;
  public static final int index0TwentySixth = 0;
  public static final int index50 = 50;
  public static final int index4Tenth = 4;
  public static final int index2Seventeenth = 2;
  public static final int index2Eighteenth = 2;
  public static final int index7Sixth = 7;
  public static final int index2Nineteenth = 2;
  public static final int index3Twelfth = 3;
  public static final int index51 = 51;
  public static final int index5Ninth = 5;
  public static final int index3Thirteenth = 3;
  public static final int index3Fourteenth = 3;
  public static final int index11Third = 11;
  public static final int index3Fifteenth = 3;
  public static final int index4Eleventh = 4;
  public static final int index0TwentySeventh = 0;
  public static final int index52 = 52;
  public static final int index6Eighth = 6;
  public static final int index4Twelfth = 4;
  public static final int index4Thirteenth = 4;
  public static final int index12Fourth = 12;
  public static final int index4Fourteenth = 4;
  public static final int index5Tenth = 5;
  public static final int index1TwentyFourth = 1;
  public static final int index53 = 53;
  public static final int index7Seventh = 7;
  public static final int index5Eleventh = 5;
  public static final int index5Twelfth = 5;
  public static final int index5Thirteenth = 5;
  public static final int index6Ninth = 6;
  public static final int index2Twentieth = 2;
  public static final int index54 = 54;
  public static final int index8Seventh = 8;
  public static final int index6Tenth = 6;
  public static final int index6Eleventh = 6;
  public static final int index0TwentyEighth = 0;
  public static final int index6Twelfth = 6;
  public static final int index7Eighth = 7;
  public static final int index3Sixteenth = 3;
  public static final int index55 = 55;
  public static final int index7Ninth = 7;
  public static final int index7Tenth = 7;
  public static final int index1TwentyFifth = 1;
  public static final int index7Eleventh = 7;
  public static final int index8Eighth = 8;
  public static final int index4Fifteenth = 4;
  public static final int index56 = 56;
  public static final int index8Ninth = 8;
  public static final int index8Tenth = 8;
  public static final int index2TwentyFirst = 2;
  public static final int index8Eleventh = 8;
  public static final int index9Seventh = 9;
  public static final int index5Fourteenth = 5;
  public static final int index57 = 57;
  public static final int index0TwentyNinth = 0;
  public static final int index9Eighth = 9;
  public static final int index9Ninth = 9;
  public static final int index3Seventeenth = 3;
  public static final int index9Tenth = 9;
  public static final int index6Thirteenth = 6;
  public static final int index58 = 58;
  public static final int index1TwentySixth = 1;
  public static final int index10Sixth = 10;
  public static final int index10Seventh = 10;
  public static final int index4Sixteenth = 4;
  public static final int index10Eighth = 10;
  public static final int index7Twelfth = 7;
  public static final int index59 = 59;
  public static final int index2TwentySecond = 2;
  public static final int index11Fourth = 11;
  public static final int index11Fifth = 11;
  public static final int index6Fourteenth = 6;
  public static final int index11Sixth = 11;
  public static final int index2TwentyThird = 2;
  public static final int index8Twelfth = 8;
  public static final int index60 = 60;
  public static final int index12Fifth = 12;
  public static final int index12Sixth = 12;
  public static final int index7Thirteenth = 7;
  public static final int index12Seventh = 12;
  public static final int index3Eighteenth = 3;
  public static final int index9Eleventh = 9;
  public static final int index61 = 61;
  /**
   * 29 entries at positions 0 to 28, in ascending order. A new id keeps the order only at its
   * sorted place, and inserting it there moves every later entry up by one. Any constant that
   * pointed at a moved entry would then read the id just before it. For example, inserting an id
   * between 2130969041 and 2130969187 would put 2130969187 at position 14.
   */
  public static final int[] attrsFrom2130968657 = new int[] {
    2130968657, 2130968664, 2130968665, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914,
    2130968915, 2130968983, 2130969005, 2130969006, 2130969041, 2130969187, 2130969195, 2130969203,
    2130969204, 2130969225, 2130969244, 2130969269, 2130969395, 2130969616, 2130969685, 2130969694,
    2130969695, 2130969847, 2130969851, 2130969988, 2130970002
  };
  /**
   * A single entry, so position 0 is the only valid position.
   */
  public static final int[] attrsFrom16842931 = new int[] {
    16842931
  };
  public static final int[] attrsFrom16843071 = new int[] {
    16843071
  };
  /**
   * Empty, so it names no attributes and has no valid position. noAttrsSecond is a separate empty
   * array object: the two compare equal with Arrays.equals but not with ==.
   */
  public static final int[] noAttrs = new int[] {
  };
  /**
   * Shares only its first two ids with attrsFrom2130968657 and then diverges, with 2130968824 at
   * position 2. The same id can therefore sit at different positions: 2130969187 is at position 13
   * there and at position 3 here, so one index constant cannot serve both arrays for it.
   */
  public static final int[] attrsFrom2130968657Second = new int[] {
    2130968657, 2130968664, 2130968824, 2130969187, 2130969851, 2130970002
  };
  /**
   * Two entries, so only positions 0 and 1 are valid.
   */
  public static final int[] attrsFrom2130969069 = new int[] {
    2130969069, 2130969252
  };
  /**
   * Eight ascending entries at positions 0 to 7, with 2130969797 last at position 7.
   */
  public static final int[] attrsFrom16842994 = new int[] {
    16842994, 2130968735, 2130968738, 2130969384, 2130969385, 2130969612, 2130969785, 2130969797
  };
  /**
   * Holds the same six ids in the same order as attrsFrom16843036Second. The two are distinct
   * array objects, so editing one declaration leaves the other unchanged.
   */
  public static final int[] attrsFrom16843036 = new int[] {
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };
  public static final int[] attrsFrom16842960 = new int[] {
    16842960, 16843161
  };
  /**
   * Four entries. attrsFrom16843161Second holds only this array's first id, so position 0 means
   * 16843161 in both, while positions 1 to 3 exist only here.
   */
  public static final int[] attrsFrom16843161 = new int[] {
    16843161, 16843849, 16843850, 16843851
  };
  /**
   * Nine entries. 2130969041 sits at position 3 here, at position 12 in attrsFrom2130968657 and at
   * position 0 in attrsFrom2130969041. A position is meaningful only together with the array it
   * belongs to.
   */
  public static final int[] attrsFrom16842964 = new int[] {
    16842964, 16843919, 16844096, 2130969041, 2130969070, 2130969373, 2130969374, 2130969375,
    2130969837
  };
  public static final int[] attrsFrom2130969828 = new int[] {
    2130969828, 2130969829, 2130969833, 2130969834
  };
  /**
   * Three ascending ids that run consecutively, so here position equals the id minus 2130969369:
   * 2130969371 is at position 2.
   */
  public static final int[] attrsFrom2130969369 = new int[] {
    2130969369, 2130969370, 2130969371
  };
  public static final int[] noAttrsSecond = new int[] {
  };
  public static final int[] attrsFrom16843033 = new int[] {
    16843033, 2130969816, 2130969985, 2130969986
  };
  public static final int[] attrsFrom16843074 = new int[] {
    16843074, 2130969978, 2130969979, 2130969980
  };
  /**
   * Seven entries. attrsFrom16842804Second through Eighth begin with the same 16842804 but differ
   * from position 1 on: position 1 is 16843117 here and 2130968649 in the Second array.
   */
  public static final int[] attrsFrom16842804 = new int[] {
    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
  };
  public static final int[] attrsFrom16842804Second = new int[] {
    16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130969021, 2130969022,
    2130969023, 2130969024, 2130969026, 2130969027, 2130969028, 2130969029, 2130969045, 2130969124,
    2130969160, 2130969169, 2130969298, 2130969377, 2130969894, 2130969950
  };
  /**
   * The longest array here, with 127 entries at positions 0 to 126, so every index constant up to
   * 73 falls inside it. The entries ascend throughout, so a new id goes at its sorted place and
   * shifts every position after it by one.
   */
  public static final int[] attrsFrom16842839 = new int[] {
    16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
    2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
    2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
    2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
    2130968609, 2130968610, 2130968615, 2130968624, 2130968625, 2130968626, 2130968627, 2130968647,
    2130968707, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968740, 2130968741,
    2130968767, 2130968778, 2130968837, 2130968838, 2130968839, 2130968841, 2130968842, 2130968843,
    2130968844, 2130968869, 2130968871, 2130968893, 2130968925, 2130969000, 2130969001, 2130969003,
    2130969008, 2130969013, 2130969034, 2130969035, 2130969038, 2130969039, 2130969040, 2130969203,
    2130969238, 2130969380, 2130969381, 2130969382, 2130969383, 2130969386, 2130969387, 2130969388,
    2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969650, 2130969651,
    2130969652, 2130969684, 2130969686, 2130969716, 2130969718, 2130969719, 2130969720, 2130969758,
    2130969759, 2130969760, 2130969761, 2130969807, 2130969808, 2130969859, 2130969917, 2130969919,
    2130969920, 2130969921, 2130969923, 2130969924, 2130969925, 2130969926, 2130969938, 2130969939,
    2130970005, 2130970006, 2130970010, 2130970011, 2130970054, 2130970068, 2130970069, 2130970070,
    2130970071, 2130970072, 2130970073, 2130970074, 2130970075, 2130970076, 2130970077
  };
  /**
   * 27 entries at positions 0 to 26. The first 2130968645 is followed by 2130968658 and then a
   * mostly consecutive run, so offsets from the first id do not give positions.
   */
  public static final int[] attrsFrom2130968645 = new int[] {
    2130968645, 2130968658, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968674,
    2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682,
    2130968683, 2130968684, 2130969205, 2130969206, 2130969297, 2130969454, 2130969458, 2130969627,
    2130969630, 2130970052, 2130970053
  };
  public static final int[] attrsFrom16843065 = new int[] {
    16843065, 2130969192, 2130969245, 2130969534, 2130969778, 2130969780, 2130970020, 2130970023,
    2130970028
  };
  /**
   * 17 entries at positions 0 to 16. The last, 2130969730, is the only one on its own row.
   */
  public static final int[] attrsFrom2130968621 = new int[] {
    2130968621, 2130968666, 2130969041, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092,
    2130969093, 2130969094, 2130969196, 2130969492, 2130969615, 2130969641, 2130969643, 2130969644,
    2130969730
  };
  public static final int[] attrsFrom16843072 = new int[] {
    16843072, 2130968900, 2130969263, 2130969765, 2130969773
  };
  /**
   * 24 entries at positions 0 to 23. The ids 2130969401 to 2130969403 and 2130969641 to 2130969648
   * here also head or make up attrsFrom2130969401, but at different positions.
   */
  public static final int[] attrsFrom16843039 = new int[] {
    16843039, 16843040, 16843840, 2130968666, 2130968692, 2130968693, 2130968694, 2130968695,
    2130968696, 2130968698, 2130968699, 2130968700, 2130968701, 2130969178, 2130969401, 2130969402,
    2130969403, 2130969641, 2130969643, 2130969644, 2130969648, 2130969765, 2130969773, 2130969777
  };
  public static final int[] attrsFrom2130968628 = new int[] {
    2130968628
  };
  public static final int[] attrsFrom2130969714 = new int[] {
    2130969714, 2130969776
  };
  /**
   * Extends the one-entry attrsFrom16843071 to 13 entries. Position 0 agrees between the two,
   * while positions 1 to 12 exist only here, starting with 16843072.
   */
  public static final int[] attrsFrom16843071Second = new int[] {
    16843071, 16843072, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749, 2130968750,
    2130968916, 2130968917, 2130968919, 2130968920, 2130968922
  };
  public static final int[] attrsFrom16843016 = new int[] {
    16843016, 2130968764, 2130968765, 2130968766
  };
  /**
   * 42 entries at positions 0 to 41. The pair 2130969765, 2130969773 sits at positions 37 and 38,
   * with 16843039 at position 4.
   */
  public static final int[] attrsFrom16842804Third = new int[] {
    16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968770,
    2130968771, 2130968775, 2130968776, 2130968779, 2130968780, 2130968781, 2130968783, 2130968784,
    2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968794, 2130968795, 2130968796,
    2130968798, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823,
    2130969058, 2130969193, 2130969226, 2130969230, 2130969735, 2130969765, 2130969773, 2130969782,
    2130969940, 2130969956
  };
  public static final int[] attrsFrom2130968769 = new int[] {
    2130968769, 2130968790, 2130968791, 2130968792, 2130969762, 2130969798, 2130969799
  };
  public static final int[] attrsFrom2130969004 = new int[] {
    2130969004, 2130969014, 2130969015, 2130969019, 2130969047, 2130969123, 2130969174, 2130969181,
    2130969182, 2130969246, 2130969248, 2130969249, 2130969692, 2130969693, 2130969696, 2130969697,
    2130969698, 2130969819, 2130969937, 2130969955
  };
  public static final int[] attrsFrom2130968813 = new int[] {
    2130968813, 2130968816
  };
  public static final int[] attrsFrom2130968814 = new int[] {
    2130968814, 2130969432, 2130969763
  };
  /**
   * 24 entries at positions 0 to 23. The ids 2130969072 through 2130969079 run consecutively at
   * positions 4 to 11, so within that run position equals id minus 2130969068.
   */
  public static final int[] attrsFrom2130968828 = new int[] {
    2130968828, 2130968829, 2130968830, 2130968923, 2130969072, 2130969073, 2130969074, 2130969075,
    2130969076, 2130969077, 2130969078, 2130969079, 2130969087, 2130969171, 2130969457, 2130969747,
    2130969749, 2130969838, 2130969988, 2130969990, 2130969991, 2130969998, 2130970001, 2130970004
  };
  public static final int[] attrsFrom2130969307 = new int[] {
    2130969307, 2130969308
  };
  public static final int[] attrsFrom16843173 = new int[] {
    16843173, 16843551, 16844359, 2130968629, 2130969293
  };
  public static final int[] attrsFrom16843015 = new int[] {
    16843015, 2130968732, 2130968742, 2130968743
  };
  /**
   * 124 ascending entries. attrsFrom16842948Third inserts 16843189 and 16843190 after 16843072, so
   * 16843551 is at position 13 here but at position 15 there. Shared ids thus sit at different
   * positions in the two arrays.
   */
  public static final int[] attrsFrom16842948 = new int[] {
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
    16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
    16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
    16843702, 16843770, 16843840, 2130968632, 2130968635, 2130968687, 2130968688, 2130968689,
    2130968763, 2130968905, 2130968906, 2130969020, 2130969140, 2130969141, 2130969142, 2130969143,
    2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
    2130969152, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969183, 2130969309,
    2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317,
    2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325,
    2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333,
    2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
    2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349,
    2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969356, 2130969357, 2130969358,
    2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969367, 2130969372,
    2130969584, 2130969585, 2130969658, 2130969673, 2130969681, 2130969709, 2130969710, 2130969711,
    2130970031, 2130970033, 2130970035, 2130970059
  };
  /**
   * 115 entries. It departs from attrsFrom16842948 at position 1, where it holds 16842965 instead
   * of 16842960, and stays different after that.
   */
  public static final int[] attrsFrom16842948Second = new int[] {
    16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
    16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
    16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091,
    16844092, 2130968687, 2130968688, 2130968689, 2130968763, 2130968802, 2130968803, 2130968804,
    2130968805, 2130968806, 2130968902, 2130968905, 2130968906, 2130969140, 2130969141, 2130969142,
    2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
    2130969151, 2130969152, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969183,
    2130969301, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
    2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
    2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
    2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339,
    2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347,
    2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969356,
    2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364,
    2130969367, 2130969368, 2130969372
  };
  public static final int[] attrsFrom2130968908 = new int[] {
    2130968908, 2130969677
  };
  /**
   * 122 entries. Against attrsFrom16842948 it adds two ids after 16843072 and leaves out others
   * such as 2130969327 and 2130969350, so positions drift in both directions.
   */
  public static final int[] attrsFrom16842948Third = new int[] {
    16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
    16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
    16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
    16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968635, 2130968687,
    2130968688, 2130968689, 2130968763, 2130968901, 2130968905, 2130968906, 2130968999, 2130969020,
    2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
    2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969154, 2130969155, 2130969156,
    2130969157, 2130969158, 2130969183, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
    2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
    2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329, 2130969330,
    2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
    2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346,
    2130969347, 2130969348, 2130969349, 2130969351, 2130969352, 2130969353, 2130969354, 2130969356,
    2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364,
    2130969367, 2130969372, 2130969584, 2130969585, 2130969658, 2130969673, 2130969681, 2130969711,
    2130970033, 2130970035
  };
  public static final int[] attrsFrom2130969292 = new int[] {
    2130969292, 2130969836
  };
  public static final int[] attrsFrom16842931Second = new int[] {
    16842931, 2130969304, 2130969305, 2130969306, 2130969355, 2130969365, 2130969366
  };
  public static final int[] attrsFrom2130968644 = new int[] {
    2130968644, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984,
    2130968985, 2130968986, 2130969532
  };
  public static final int[] attrsFrom2130968640 = new int[] {
    2130968640, 2130968641, 2130968685, 2130968836, 2130969025, 2130969177, 2130969806, 2130969962
  };
  /**
   * A single entry, 2130969041, an id that also appears inside several longer arrays here at other
   * positions.
   */
  public static final int[] attrsFrom2130969041 = new int[] {
    2130969041
  };
  public static final int[] attrsFrom2130968827 = new int[] {
    2130968827, 2130969041, 2130969080, 2130969081, 2130969193, 2130969782, 2130969789
  };
  public static final int[] attrsFrom2130968690 = new int[] {
    2130968690, 2130968691
  };
  public static final int[] attrsFrom16842766 = new int[] {
    16842766, 2130968666, 2130968667, 2130968706, 2130969041, 2130969058, 2130969095, 2130969096,
    2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104,
    2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112,
    2130969113, 2130969114, 2130969115, 2130969116, 2130969193, 2130969207, 2130969456, 2130969691,
    2130969735, 2130969765, 2130969773, 2130969782, 2130970045
  };
  /**
   * A one-entry array matching the first entry of attrsFrom2130968690. Only position 0 is valid.
   */
  public static final int[] attrsFrom2130968690Second = new int[] {
    2130968690
  };
  public static final int[] attrsFrom2130969280 = new int[] {
    2130969280, 2130969378
  };
  /**
   * Seven consecutive ids, so position equals id minus 2130969161: 2130969165 is at position 4.
   */
  public static final int[] attrsFrom2130969161 = new int[] {
    2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167
  };
  public static final int[] attrsFrom16844082 = new int[] {
    16844082, 16844083, 16844095, 16844143, 16844144, 2130969159, 2130969168, 2130969169,
    2130969170, 2130970040
  };
  public static final int[] attrsFrom16843017 = new int[] {
    16843017, 16843264, 2130969173
  };
  public static final int[] attrsFrom16842755 = new int[] {
    16842755, 16842960, 16842961
  };
  /**
   * Drops 16842960 from attrsFrom16842755, so 16842961 is at position 1 here but at position 2
   * there.
   */
  public static final int[] attrsFrom16842755Second = new int[] {
    16842755, 16842961
  };
  public static final int[] attrsFrom16843165 = new int[] {
    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
    16844048, 16844049, 16844050, 16844051
  };
  public static final int[] attrsFrom16843173Second = new int[] {
    16843173, 16844052
  };
  public static final int[] attrsFrom2130968631 = new int[] {
    2130968631, 2130968702, 2130968725, 2130968924, 2130968946, 2130969239, 2130969240, 2130969241,
    2130969242, 2130969639, 2130969738, 2130969739, 2130969740, 2130970061
  };
  public static final int[] attrsFrom2130969401 = new int[] {
    2130969401, 2130969402, 2130969403, 2130969641, 2130969643, 2130969644, 2130969646, 2130969648
  };
  /**
   * 19 entries at positions 0 to 18. It keeps 16843552 and 16843553, which both the Second and
   * Third variants omit.
   */
  public static final int[] attrsFrom16843551 = new int[] {
    16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
    16843559, 16843560, 16843770, 16843840, 2130968976, 2130969175, 2130969584, 2130969586,
    2130970031, 2130970033, 2130970035
  };
  /**
   * 21 entries. It ends with 2130970063 through 2130970067, while attrsFrom16843551Third ends with
   * 2130970062 through 2130970066. 2130970063 is therefore at position 16 here and at position 17
   * there.
   */
  public static final int[] attrsFrom16843551Second = new int[] {
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
    16843770, 16843840, 2130968976, 2130969175, 2130969584, 2130969586, 2130970033, 2130970035,
    2130970063, 2130970064, 2130970065, 2130970066, 2130970067
  };
  public static final int[] attrsFrom2130968976 = new int[] {
    2130968976, 2130969020, 2130969175, 2130969290, 2130969586, 2130969658, 2130969660, 2130969661,
    2130969662, 2130969663, 2130969800, 2130970033
  };
  public static final int[] attrsFrom16843551Third = new int[] {
    16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
    16843770, 16843840, 2130968976, 2130969175, 2130969584, 2130969586, 2130970033, 2130970035,
    2130970062, 2130970063, 2130970064, 2130970065, 2130970066
  };
  public static final int[] attrsFrom2130969175 = new int[] {
    2130969175, 2130969586, 2130969587, 2130969588, 2130969631, 2130969633, 2130969634, 2130970037,
    2130970038, 2130970039, 2130970056, 2130970057, 2130970058
  };
  /**
   * 76 entries at positions 0 to 75. It leaves out 16842960 and 16842972, which the first 16842948
   * array has at positions 1 and 2.
   */
  public static final int[] attrsFrom16842948Fourth = new int[] {
    16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
    16843702, 2130968687, 2130968688, 2130968689, 2130968763, 2130968905, 2130968906, 2130969183,
    2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
    2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
    2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332,
    2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340,
    2130969341, 2130969342, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349,
    2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969356, 2130969357, 2130969358,
    2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969367, 2130969372,
    2130969455, 2130969460, 2130969533, 2130969537
  };
  public static final int[] attrsFrom16842927 = new int[] {
    16842927, 16842948, 16843046, 16843047, 16843048, 2130969006, 2130969011, 2130969490,
    2130969781
  };
  public static final int[] attrsFrom16842931Third = new int[] {
    16842931, 16842996, 16842997, 16843137
  };
  public static final int[] attrsFrom2130969243 = new int[] {
    2130969243, 2130969247
  };
  public static final int[] attrsFrom16843436 = new int[] {
    16843436, 16843437
  };
  public static final int[] attrsFrom2130968659 = new int[] {
    2130968659, 2130968660, 2130968661, 2130968662, 2130968666
  };
  public static final int[] attrsFrom2130969404 = new int[] {
    2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409
  };
  public static final int[] attrsFrom16843296 = new int[] {
    16843296, 16843916, 2130969033, 2130969793, 2130969794, 2130969795, 2130969796
  };
  /**
   * 22 entries. Its positions 1 to 4 hold 16843191 through 16843194, the same ids
   * attrsFrom16843191 holds at positions 0 to 3, so the positions differ by one.
   */
  public static final int[] attrsFrom16842964Second = new int[] {
    16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968666, 2130968667,
    2130968934, 2130969041, 2130969225, 2130969227, 2130969228, 2130969229, 2130969231, 2130969232,
    2130969735, 2130969765, 2130969773, 2130969839, 2130969840, 2130970003
  };
  public static final int[] attrsFrom16842766Second = new int[] {
    16842766, 2130968768, 2130969762, 2130969799
  };
  public static final int[] attrsFrom16843277 = new int[] {
    16843277, 2130968666, 2130968987, 2130968988, 2130968989, 2130968990, 2130969621, 2130969717,
    2130970078, 2130970079, 2130970080
  };
  public static final int[] attrsFrom16843191 = new int[] {
    16843191, 16843192, 16843193, 16843194, 2130969261, 2130969273, 2130969274, 2130969281,
    2130969282, 2130969287
  };
  public static final int[] attrsFrom16843237 = new int[] {
    16843237, 2130968747, 2130968770, 2130968772, 2130968773, 2130968774, 2130968775, 2130969735,
    2130969765, 2130969773, 2130969830, 2130969839, 2130969840
  };
  public static final int[] attrsFrom16843015Second = new int[] {
    16843015, 2130968732, 2130968734, 2130968736, 2130968737, 2130968742, 2130968762, 2130968777,
    2130969059, 2130969066, 2130970047
  };
  public static final int[] attrsFrom2130969831 = new int[] {
    2130969831, 2130969832
  };
  public static final int[] attrsFrom2130969007 = new int[] {
    2130969007, 2130969009, 2130969010, 2130969012, 2130969299
  };
  public static final int[] attrsFrom2130968742 = new int[] {
    2130968742, 2130970047
  };
  /**
   * Two ids that also appear together, in this order, inside many other arrays here, for example
   * at positions 37 and 38 of attrsFrom16842804Third. A constant chosen for this array's positions
   * 0 and 1 does not carry over to those arrays.
   */
  public static final int[] attrsFrom2130969765 = new int[] {
    2130969765, 2130969773
  };
  public static final int[] attrsFrom2130969965 = new int[] {
    2130969965, 2130969966, 2130969967, 2130969968, 2130970024, 2130970025, 2130970026
  };
  public static final int[] attrsFrom16843958 = new int[] {
    16843958, 16844159, 2130969377
  };
  /**
   * Differs from attrsFrom16843958 only at position 0. Positions 1 and 2 hold 16844159 and
   * 2130969377 in both arrays.
   */
  public static final int[] attrsFrom16842804Fourth = new int[] {
    16842804, 16844159, 2130969377
  };
  public static final int[] attrsFrom2130968666 = new int[] {
    2130968666, 2130968815, 2130969291
  };
  public static final int[] attrsFrom2130969396 = new int[] {
    2130969396, 2130969398, 2130969615, 2130969848, 2130969989
  };
  public static final int[] attrsFrom16842766Third = new int[] {
    16842766, 16842960, 16843156, 16843230, 16843231, 16843232
  };
  /**
   * 23 ascending entries at positions 0 to 22. The 168 ids fill positions 0 to 12 and the 213 ids
   * fill positions 13 to 22.
   */
  public static final int[] attrsFrom16842754 = new int[] {
    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
    16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613,
    2130968630, 2130968909, 2130969231, 2130969232, 2130969629, 2130969779, 2130970013
  };
  public static final int[] attrsFrom16842926 = new int[] {
    16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969690,
    2130969841
  };
  public static final int[] attrsFrom2130969538 = new int[] {
    2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543
  };
  public static final int[] attrsFrom2130968632 = new int[] {
    2130968632, 2130968635, 2130969020, 2130969583, 2130969585, 2130969658, 2130969709, 2130969710,
    2130969711, 2130970033
  };
  public static final int[] attrsFrom2130969632 = new int[] {
    2130969632, 2130969635
  };
  public static final int[] attrsFrom2130968638 = new int[] {
    2130968638, 2130968973, 2130969301, 2130969544, 2130969584, 2130969783
  };
  public static final int[] attrsFrom2130968991 = new int[] {
    2130968991, 2130969302
  };
  public static final int[] attrsFrom2130969891 = new int[] {
    2130969891, 2130969892, 2130969893
  };
  public static final int[] attrsFrom16843093 = new int[] {
    16843093, 16843097, 16843173, 2130969400, 2130969765
  };
  public static final int[] attrsFrom2130968614 = new int[] {
    2130968614, 2130968666, 2130969041, 2130969259, 2130969260, 2130969265, 2130969266, 2130969270,
    2130969271, 2130969272, 2130969284, 2130969285, 2130969286, 2130969287, 2130969296, 2130969491
  };
  public static final int[] attrsFrom2130969186 = new int[] {
    2130969186, 2130969268, 2130969493, 2130969641, 2130969646, 2130969648, 2130969765, 2130969773
  };
  /**
   * 36 entries at positions 0 to 35. 2130969186 is at position 9 here but heads
   * attrsFrom2130969186 at position 0.
   */
  public static final int[] attrsFrom16842931Fourth = new int[] {
    16842931, 16842964, 16842973, 16843039, 2130968709, 2130969009, 2130969010, 2130969031,
    2130969041, 2130969186, 2130969260, 2130969262, 2130969264, 2130969265, 2130969266, 2130969267,
    2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
    2130969283, 2130969285, 2130969287, 2130969288, 2130969491, 2130969765, 2130969773, 2130969842,
    2130969843, 2130969844, 2130969845, 2130970014
  };
  public static final int[] attrsFrom2130968812 = new int[] {
    2130968812, 2130969890
  };
  public static final int[] attrsFrom2130968646 = new int[] {
    2130968646, 2130969016, 2130969017, 2130969018, 2130969376, 2130969451, 2130969459, 2130969589,
    2130969619, 2130969637, 2130969737, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814,
    2130970015, 2130970016, 2130970017
  };
  public static final int[] attrsFrom16843126 = new int[] {
    16843126, 16843465, 2130969638
  };
  public static final int[] attrsFrom2130969827 = new int[] {
    2130969827
  };
  public static final int[] attrsFrom16842972 = new int[] {
    16842972, 16843551, 2130969343, 2130969584, 2130970059
  };
  public static final int[] attrsFrom2130969432 = new int[] {
    2130969432
  };
  public static final int[] attrsFrom2130969535 = new int[] {
    2130969535, 2130970051
  };
  public static final int[] attrsFrom2130969640 = new int[] {
    2130969640, 2130969647
  };
  public static final int[] attrsFrom16842948Fifth = new int[] {
    16842948, 16842987, 16842993, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121,
    2130969303, 2130969733, 2130969805, 2130969817
  };
  public static final int[] attrsFrom2130969253 = new int[] {
    2130969253
  };
  public static final int[] attrsFrom2130968697 = new int[] {
    2130968697
  };
  public static final int[] attrsFrom16842804Fifth = new int[] {
    16842804, 16843087, 16843088, 2130968666, 2130968992, 2130968994, 2130969041, 2130969172,
    2130969194, 2130969615, 2130969839, 2130969840, 2130969987
  };
  /**
   * 29 entries at positions 0 to 28, with 2130970060 last at position 28.
   */
  public static final int[] attrsFrom16842804Sixth = new int[] {
    16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968633,
    2130968634, 2130968648, 2130968656, 2130968666, 2130968817, 2130968899, 2130968993, 2130969180,
    2130969186, 2130969194, 2130969233, 2130969300, 2130969712, 2130969713, 2130969755, 2130969756,
    2130969757, 2130969846, 2130969855, 2130970046, 2130970060
  };
  public static final int[] attrsFrom2130968929 = new int[] {
    2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968935, 2130968936, 2130968937,
    2130968938, 2130968939
  };
  public static final int[] attrsFrom2130968916 = new int[] {
    2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130969765,
    2130969773, 2130969839, 2130969840
  };
  public static final int[] attrsFrom16843039Second = new int[] {
    16843039, 16843040, 16843840, 2130968666, 2130968692, 2130968928, 2130969765, 2130969773
  };
  public static final int[] attrsFrom16842766Fourth = new int[] {
    16842766, 16842788, 16843078, 16843486, 16843487, 2130969184, 2130969185, 2130969294,
    2130969295, 2130969536, 2130969963, 2130969964, 2130969969, 2130969970, 2130969971, 2130969975,
    2130969976, 2130969977, 2130969981, 2130969982, 2130969983, 2130970020, 2130970021, 2130970022,
    2130970027
  };
  public static final int[] attrsFrom2130969802 = new int[] {
    2130969802, 2130969803, 2130969804
  };
  public static final int[] attrsFrom16843039Third = new int[] {
    16843039, 2130968612, 2130968636, 2130968663, 2130968666, 2130968667, 2130969041, 2130969452,
    2130969765, 2130969773
  };
  public static final int[] attrsFrom16842930 = new int[] {
    16842930, 16843126, 16843131, 16843362, 2130969685
  };
  public static final int[] attrsFrom16842960Second = new int[] {
    16842960, 2130968907
  };
  public static final int[] attrsFrom16843036Second = new int[] {
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533
  };
  public static final int[] attrsFrom16843161Second = new int[] {
    16843161
  };
  public static final int[] attrsFrom2130968995 = new int[] {
    2130968995
  };
  public static final int[] attrsFrom16843044 = new int[] {
    16843044, 16843045, 16843074, 2130969784, 2130969809, 2130969857, 2130969858, 2130969860,
    2130969972, 2130969973, 2130969974, 2130970019, 2130970029, 2130970030
  };
  public static final int[] attrsFrom2130970047 = new int[] {
    2130970047
  };
  public static final int[] attrsFrom16842754Second = new int[] {
    16842754, 16842994, 16843087
  };
  /**
   * 27 ascending entries with gaps: 2130969883 and 2130969886 are absent. Position therefore stops
   * tracking the id's offset after 2130969882: 2130969884 is at position 22, not 23, and the last
   * entry, 2130969889, is at position 26.
   */
  public static final int[] attrsFrom2130969861 = new int[] {
    2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868,
    2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876,
    2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969884, 2130969885,
    2130969887, 2130969888, 2130969889
  };
  public static final int[] attrsFrom16842901 = new int[] {
    16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
    16843107, 16843108, 16843692, 16844165, 2130969160, 2130969169, 2130969894, 2130969950
  };
  public static final int[] attrsFrom2130969945 = new int[] {
    2130969945
  };
  /**
   * 74 entries, the only array whose last position is exactly 73, the largest index constant. No
   * constant reaches past any array of this length.
   */
  public static final int[] attrsFrom16842766Fifth = new int[] {
    16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968714,
    2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722,
    2130968723, 2130968724, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945,
    2130968974, 2130968975, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053,
    2130969054, 2130969055, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065,
    2130969067, 2130969068, 2130969071, 2130969188, 2130969189, 2130969190, 2130969191, 2130969199,
    2130969200, 2130969201, 2130969202, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657,
    2130969674, 2130969675, 2130969676, 2130969687, 2130969688, 2130969689, 2130969765, 2130969773,
    2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969852,
    2130969853, 2130969854
  };
  public static final int[] attrsFrom16842804Seventh = new int[] {
    16842804, 2130969056, 2130969057
  };
  /**
   * 30 entries at positions 0 to 29. Its ids from 2130968910 to 2130968915 also appear in
   * attrsFrom2130968657, at positions 3 to 8 there and 5 to 10 here.
   */
  public static final int[] attrsFrom16842927Second = new int[] {
    16842927, 16843072, 2130968733, 2130968825, 2130968826, 2130968910, 2130968911, 2130968912,
    2130968913, 2130968914, 2130968915, 2130969395, 2130969397, 2130969453, 2130969491, 2130969613,
    2130969614, 2130969685, 2130969847, 2130969849, 2130969850, 2130969988, 2130969992, 2130969993,
    2130969994, 2130969995, 2130969996, 2130969997, 2130969999, 2130970000
  };
  public static final int[] attrsFrom16842804Eighth = new int[] {
    16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968666
  };
  /**
   * 12 entries: nine consecutive ids from 16843552 to 16843560 at positions 0 to 8, then 16843770,
   * 16843840 and 2130970031 at positions 9 to 11.
   */
  public static final int[] attrsFrom16843552 = new int[] {
    16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
    16843560, 16843770, 16843840, 2130970031
  };
  public static final int[] attrsFrom16842960Third = new int[] {
    16842960, 2130968654, 2130968903, 2130968904, 2130969036, 2130969302, 2130969581, 2130969658,
    2130969818, 2130970032, 2130970034
  };
  public static final int[] attrsFrom2130968907 = new int[] {
    2130968907, 2130969726, 2130969727, 2130969728, 2130969729
  };
  public static final int[] attrsFrom16842752 = new int[] {
    16842752, 16842970, 2130969642, 2130969645, 2130969961
  };
  public static final int[] attrsFrom16842964Third = new int[] {
    16842964, 2130968666, 2130968667
  };
  /**
   * A single entry equal to the first entry of each longer 16842948 array, so only position 0 is
   * valid.
   */
  public static final int[] attrsFrom16842948Sixth = new int[] {
    16842948
  };
  /**
   * Three entries. 16842960 leads here, while in attrsFrom16842755 it sits at position 1, so the
   * same id again needs a different position per array.
   */
  public static final int[] attrsFrom16842960Fourth = new int[] {
    16842960, 16842994, 16842995
  };
}
