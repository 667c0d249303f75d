package util;

/** Floor searches in sorted arrays. */
public final class ArraySearch {
    private ArraySearch() {}

    /**
     * Index of the last element below {@code value}; when {@code inclusive} and the value is
     * present, the index of its first occurrence instead. With none found this is -1, or 0 when
     * {@code stayInBounds}.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        // low ends as the number of elements below value (first index not below it)
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        int index = inclusive && low < array.length && array[low] == value ? low : low - 1;
        return stayInBounds ? Math.max(0, index) : index;
    }

    public static int binarySearchFloor(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        long[] values = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = array[i];
        }
        return binarySearchFloor(values, value, inclusive, stayInBounds);
    }
}
