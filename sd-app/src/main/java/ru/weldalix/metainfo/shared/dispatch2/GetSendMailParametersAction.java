package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

/**
 * Запрос на получение параметров отправки почты для диалогового окна отправки писем.
 */
public class GetSendMailParametersAction implements Action<SimpleResult<SendMailParameters>>
{

}
