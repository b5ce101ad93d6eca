/*
 * Six constants in declaration order, from START through TYPE and three DATA positions to END.
 */
package evvavik;

public enum FRAME {
    START,
    TYPE,
    DATA_100,
    DATA_10,
    DATA_1,
    END,
}
