package ru.weldalix.core.shared.phantomtypes.prs;

/**
 * Режим просмотра (на форме просмотра PRS)
 *
 */
public interface PrsView extends PrsMode
{
    // just generic
}
