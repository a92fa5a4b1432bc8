package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/** Action для получения настроек исходящего почтового сервера. */
public class GetOutgoingMailServerConfigAction implements Action<SimpleResult<OutgoingMailServerConfig>>
{
}
