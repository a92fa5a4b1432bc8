/*
 * Contract for ranges of values of type T whose methods take ranges of the same type R.
 */
package ru.weldalix.common.server.range;

public interface Range<T, R extends Range<T, R>>
{
    public static final String START_PROPNAME = "start";
    public static final String END_PROPNAME = "end";

    public static enum RELATION
    {
        /**
         * INSIDE means the receiver lies within the argument; OUTSIDE means it covers the
         * argument.
         */
        EQUALS, INTERSECT, NOINTERSECT, INSIDE, OUTSIDE
    }

    boolean contains(T dot);

    boolean endContains();

    T getEnd();

    RELATION getRelation(R range);

    T getStart();

    void include(R range);

    boolean intersects(R range);

    boolean isOpened();

    boolean startContains();
}
