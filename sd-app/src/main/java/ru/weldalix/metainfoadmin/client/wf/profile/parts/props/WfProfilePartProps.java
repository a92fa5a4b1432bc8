package ru.weldalix.metainfoadmin.client.wf.profile.parts.props;

import ru.weldalix.metainfoadmin.client.wf.profile.parts.WfProfilePart;

/**
 * Часть профиля WF со свойствами (заголовок, enabled и т.д.)
 * 
 *
 */
public interface WfProfilePartProps extends WfProfilePart
{

}
