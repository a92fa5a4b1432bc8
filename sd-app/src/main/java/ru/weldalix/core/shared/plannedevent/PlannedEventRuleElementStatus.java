/*
 * Encodes a rule element's state as an int and, combined with the rule's new enabled flag, decides
 * whether planned events are added, dropped or both.
 */
package ru.weldalix.core.shared.plannedevent;

public class PlannedEventRuleElementStatus
{
    public static final int DISABLE = 0;
    public static final int ENABLE_CHANGED = 1;
    public static final int ENABLE_NOT_CHANGED = 2;

    public static int makeChangedElementStatus(int currentStatus)
    {
        // Only ENABLE_NOT_CHANGED turns into ENABLE_CHANGED; other values pass through unchanged.
        return currentStatus == ENABLE_NOT_CHANGED ? ENABLE_CHANGED : currentStatus;
    }

    public static boolean needToAddNewPlannedEvents(boolean enable, int status)
    {
        return enable && (status == DISABLE || status == ENABLE_CHANGED);
    }

    public static boolean needToDropOldPlannedEvents(boolean enable, int status)
    {
        // With enable=true and ENABLE_CHANGED, both checks return true, so old events are
        // replaced.
        return (!enable && (status == ENABLE_CHANGED || status == ENABLE_NOT_CHANGED))
                || (enable && status == ENABLE_CHANGED);
    }
}
