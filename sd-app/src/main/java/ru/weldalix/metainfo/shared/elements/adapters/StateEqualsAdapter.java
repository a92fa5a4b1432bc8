/*
 * Static equals and hashCode helpers that treat two State objects as equal when both the meta
 * class and the code match, with nulls allowed in either field.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Равенство состояний: состояния равны, если совпадают метакласс и код
 */
public class StateEqualsAdapter
{
    public static boolean equals(State state, Object obj)
    {
        if (state == obj)
        {
            return true;
        }
        if (!(obj instanceof State))
        {
            return false;
        }
        State other = (State)obj;
        return eq(state.getMetaClass(), other.getMetaClass()) && eq(state.getCode(), other.getCode());
    }

    public static int hashCode(State state)
    {
        Object metaClass = state.getMetaClass();
        String code = state.getCode();
        // Combines the same two fields that equals compares, so equal states always hash equally.
        // A null field counts as 0, so a state with both fields null hashes to 0.
        return 31 * (null == metaClass ? 0 : metaClass.hashCode()) + (null == code ? 0 : code.hashCode());
    }

    private static boolean eq(Object o1, Object o2)
    {
        // A null value matches only another null.
        return null == o1 ? null == o2 : o1.equals(o2);
    }
}
