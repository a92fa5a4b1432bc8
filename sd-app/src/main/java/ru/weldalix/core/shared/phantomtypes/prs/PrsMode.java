package ru.weldalix.core.shared.phantomtypes.prs;

/**
 * Common marker for PRS modes with no members, used only as a type argument.
 */
public interface PrsMode
{
    // generic only
}
