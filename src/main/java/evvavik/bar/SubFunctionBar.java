/*
 * Gathers each product class's subBarGroup table into funcBarGroup, using the same slot numbers 0
 * to 10 as set 0 of MainFunctionBar. Slot 3 is an empty array.
 */
package evvavik.bar;

public interface SubFunctionBar {
    int[][][] subBarArea_000 = (new mainBarKP()).subBarGroup;
    int[][][] subBarArea_001 = (new mainBarKD()).subBarGroup;
    int[][][] subBarArea_002 = (new mainBarKG()).subBarGroup;
    int[][][] subBarArea_003 = new int[0][][];
    int[][][] subBarArea_004 = (new mainBarKI()).subBarGroup;
    int[][][] subBarArea_005 = (new mainBarKE()).subBarGroup;
    int[][][] subBarArea_006 = (new mainBarKL()).subBarGroup;
    int[][][] subBarArea_007 = (new mainBarKB()).subBarGroup;
    int[][][] subBarArea_008 = (new mainBarOUWATCH()).subBarGroup;
    int[][][] subBarArea_009 = (new mainBarHOSPITAL()).subBarGroup;
    int[][][] subBarArea_010 = (new mainBarKS()).subBarGroup;

    /**
     * The trailing comma after the last element adds no entry, so the array length is 11.
     */
    int[][][][] funcBarGroup = new int[][][][]{
            subBarArea_000,
            subBarArea_001,
            subBarArea_002,
            subBarArea_003,
            subBarArea_004,
            subBarArea_005,
            subBarArea_006,
            subBarArea_007,
            subBarArea_008,
            subBarArea_009,
            subBarArea_010,
    };
}
