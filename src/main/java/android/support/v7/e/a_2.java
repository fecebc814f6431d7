/*
 * Holds a styleable attribute array for RecyclerView and named index constants into it.
 */
package android.support.v7.e;

public final class a_2 {

    public static final class a_3 {
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130837668, 2130837710, 2130837724, 2130837730};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        /**
         * Each constant is a position in the RecyclerView array, e.g. RecyclerView_layoutManager =
         * 2 selects its third entry.
         */
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
