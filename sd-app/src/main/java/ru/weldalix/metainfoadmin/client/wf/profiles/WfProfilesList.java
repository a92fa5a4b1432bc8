/*
 * Group list of workflow profiles keyed by class FQN, plus access to the folder-to-profiles map it
 * draws from.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;

public interface WfProfilesList extends GroupList<WfProfile, ClassFqn>
{
    Map<ClassFqn, ? extends List<WfProfile>> getProfiles();

    void setProfiles(Map<ClassFqn, ? extends List<WfProfile>> profiles);
}
