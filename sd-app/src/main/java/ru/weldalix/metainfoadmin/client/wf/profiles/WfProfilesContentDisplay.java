/*
 * View contract that hands the presenter the grouped workflow profile table.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import ru.weldalix.core.client.mvp.Display;

public interface WfProfilesContentDisplay extends Display
{
    WfProfilesList getTable();
}
