package ru.weldalix.core.shared;

/**
 * Состояние
 * 
 */
public enum State
{
    /** активное */
    active,
    /** черновик */
    draft,
    /** устаревшее */
    old;
}
