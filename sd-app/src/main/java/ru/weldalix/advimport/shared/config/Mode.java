package ru.weldalix.advimport.shared.config;

/**
 * Import modes. This modes used to set attributes.
 */
public enum Mode
{
    /** This mode used for create objects. */
    CREATE,

    /** This mode used for update objects. */
    UPDATE
}
