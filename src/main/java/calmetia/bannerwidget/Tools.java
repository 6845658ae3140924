package calmetia.bannerwidget;

public class Tools {


    /**
     * Appends two string arrays
     * @param first One string array
     * @param second Another string array
     * @return Combination
     */
    static String[] copyArray(String[] first, String[] second) {
        // Result holds all of first followed by all of second, e.g. lengths 2 and 3 give a new
        // array of 5.
        int firstLen = first.length;
        int secondLen = second.length;
        String[] combined = new String[firstLen+secondLen];
        System.arraycopy(first, 0, combined, 0, firstLen);
        System.arraycopy(second, 0, combined, firstLen, secondLen);   
        return combined;
    } 

    /**
     * Appends a string to a string array
     * @param array A string array
     * @param extra The string to append
     * @return A new array with the string at the end
     */
    static String[] appendArray(String[] array, String extra) {
        // Returns a new array one longer than the input; the input array itself is not changed.
        int arrayLen = array.length;
        String[] combined = new String[arrayLen+1];
        System.arraycopy(array, 0, combined, 0, arrayLen);
        combined[arrayLen] = extra;
        return combined;
    }
}
