package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Проверяет доступность сервера отправки почты.
 *  
 */
public class ValidateOutgoingMailServerConfigAction
  implements
    Action<ValidateOutgoingMailServerConfigResponce>
{

}
