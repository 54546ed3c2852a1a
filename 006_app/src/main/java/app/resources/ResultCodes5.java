/*
 * Declares seven int constants, ITEM_0 through ITEM_6, holding 0 to 6.
 */
package app.resources;

public interface ResultCodes5 {

    static final int ITEM_0 = 0;

    static final int ITEM_1 = 1;
    static final int ITEM_2 = 2;
    static final int ITEM_3 = 3;
    static final int ITEM_4 = 4;
    static final int ITEM_5 = 5;
    static final int ITEM_6 = 6;
}
