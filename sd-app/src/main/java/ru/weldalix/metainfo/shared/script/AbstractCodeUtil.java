package ru.weldalix.metainfo.shared.script;

import ru.weldalix.commons.shared.FxException;

/**
 * Абстрактный класс для вынесения одинаковых методов из
 * {@link WorkflowLocationUtils}, {@link PermissionCodeUtils} и {@link ActionConditionCodeUtils}
 */
public abstract class AbstractCodeUtil
{
    /**
     * Splits by a regular expression and requires exactly two parts. "a@b" with "@" gives "b" for
     * part 1. "a@b@c" and "a@" both throw, because split drops the trailing empty string and "a@"
     * yields one part.
     */
    protected static String extractPart(String location, int part, String splitter)
    {
        String[] locationParts = location.split(splitter);
        if (locationParts.length == 2)
        {
            return locationParts[part];
        }
        throw new FxException("Unknown location format.");
    }
}
