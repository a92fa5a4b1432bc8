/*
 * Static helpers that compute a percentile, mean, median and sum over collections of long values.
 * Every helper returns 0 for empty input, and all results are truncated to whole numbers.
 */
package ru.weldalix.core.server.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.commons.lang.ArrayUtils;

public class StatisticsUtils {
    public static long get90PercLine(ArrayBlockingQueue<Long> values) {
        if (0==values.size()) {
            return 0;
        }
        Long[] vals = values.toArray(ArrayUtils.EMPTY_LONG_OBJECT_ARRAY);
        Arrays.sort(vals);
        // Values are sorted ascending. With 5 values the index is (int)(0.9 * 6) - 1 = 4, the
        // largest; with 10 values it is (int)(9.9) - 1 = 8.
        return vals[(int) (0.9 * (vals.length+1)) -1];
    }

    /**
     * @return среднее значение, 0 для пустой очереди
     */
    public static long getAvg(ArrayBlockingQueue<Long> values) {
        if (0==values.size()) {
            return 0;
        }
        // Integer division truncates: values 1, 2, 4 average to 7 / 3 = 2.
        return getSum(values)/values.size();
    }

    public static long getMedian(Collection<Long> values) {
        if (values.isEmpty()) {
            return 0;
        }
        Long[] vals = values.toArray(ArrayUtils.EMPTY_LONG_OBJECT_ARRAY);
        Arrays.sort(vals);
        if (vals.length%2==1) { // нечетное, медиана - средний элемент
            // For an odd count the middle element is taken: with 5 values, (5 + 1) / 2 - 1 = 2.
            return vals[(vals.length+1)/2 -1];
        }
        final long lower = vals[vals.length/2 - 1]; 
        final long upper = vals[vals.length/2]; 
        // The shift halves the sum of the two middle values: 2 and 5 give 7 >> 1 = 3.
        return (lower + upper) >> 1;
    }

    public static long getSum(Collection<Long> values) {
        if (values.isEmpty()) {
            return 0;
        }
        Long[] vals = values.toArray(ArrayUtils.EMPTY_LONG_OBJECT_ARRAY);

        long sum = 0;
        for (long value : vals) {
            sum = sum + value;
        }
        return sum; 
    }

    public static long toMillis(long value) {
       // Divides by one million and truncates: 1,999,999 becomes 1.
       return value/1000000;
    }
}
