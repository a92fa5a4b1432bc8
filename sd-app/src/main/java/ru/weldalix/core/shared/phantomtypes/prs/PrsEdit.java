package ru.weldalix.core.shared.phantomtypes.prs;

/**
 * Режим редактирования (на форме редактирования PRS)
 *
 */
public interface PrsEdit extends PrsMode
{
    // just generic
}
