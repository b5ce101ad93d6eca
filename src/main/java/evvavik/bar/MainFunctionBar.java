/*
 * Collects each product class's main bar tables into one nested array, mainBarGroup, indexed first
 * by table set and then by product slot. Interface fields are implicitly public static final, so
 * these references are created once when the interface is initialised, but their array contents
 * stay mutable.
 */
package evvavik.bar;

public interface MainFunctionBar{
    int[][][] mainBarArea_000 = (new mainBarKP()).mainBarGroup;
    int[][][] mainBarArea_001 = (new mainBarKD()).mainBarGroup;
    int[][][] mainBarArea_002 = (new mainBarKG()).mainBarGroup;
    /**
     * Slot 3 has zero length, so a loop over it does nothing, while indexing [3][0] throws.
     */
    int[][][] mainBarArea_003 = new int[0][][];
    int[][][] mainBarArea_004 = (new mainBarKI()).mainBarGroup;
    int[][][] mainBarArea_005 = (new mainBarKE()).mainBarGroup;
    int[][][] mainBarArea_006 = (new mainBarKL()).mainBarGroup;
    int[][][] mainBarArea_007 = (new mainBarKB()).mainBarGroup;
    int[][][] mainBarArea_008 = (new mainBarOUWATCH()).mainBarGroup;
    int[][][] mainBarArea_009 = (new mainBarHOSPITAL()).mainBarGroup;
    int[][][] mainBarArea_010 = (new mainBarKS()).mainBarGroup;

    /**
     * The second set takes mainBarGroup1 from new instances of the same classes and keeps the same
     * slot numbers up to 7.
     */
    int[][][] mainBarArea_100 = (new mainBarKP()).mainBarGroup1;
    int[][][] mainBarArea_101 = (new mainBarKD()).mainBarGroup1;
    int[][][] mainBarArea_102 = (new mainBarKG()).mainBarGroup1;
    int[][][] mainBarArea_103 = new int[0][][];
    int[][][] mainBarArea_104 = (new mainBarKI()).mainBarGroup1;
    int[][][] mainBarArea_105 = (new mainBarKE()).mainBarGroup1;
    int[][][] mainBarArea_106 = (new mainBarKL()).mainBarGroup1;
    int[][][] mainBarArea_107 = (new mainBarKB()).mainBarGroup1;

    /**
     * Set 0 has 11 slots and set 1 has 8, so slots 8 to 10 exist only in set 0.
     */
    int[][][][][] mainBarGroup = new int[][][][][]{
            new int[][][][]{
                    mainBarArea_000,
                    mainBarArea_001,
                    mainBarArea_002,
                    mainBarArea_003,
                    mainBarArea_004,
                    mainBarArea_005,
                    mainBarArea_006,
                    mainBarArea_007,
                    mainBarArea_008,
                    mainBarArea_009,
                    mainBarArea_010
            },
            new int[][][][]{
                    mainBarArea_100,
                    mainBarArea_101,
                    mainBarArea_102,
                    mainBarArea_103,
                    mainBarArea_104,
                    mainBarArea_105,
                    mainBarArea_106,
                    mainBarArea_107
            }
    };
}
