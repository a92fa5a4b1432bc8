package ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs;

import ru.weldalix.metainfoadmin.client.wf.profile.parts.WfProfilePart;

/**
 * Часть профиля WF с перечислением реквизитов, учавствующих в оповещении об изменении
 */
public interface WfProfilePartAttrs extends WfProfilePart
{

}
