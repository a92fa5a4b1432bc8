/*
 * Dispatch request asking for the inbound mail server configuration with the given code to be
 * checked for reachability, answered with a ValidateInboundMailServerConfigResponce.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Проверяет доступность сервера получения почты.
 *  
 */
public class ValidateInboundMailServerConfigAction
  implements
    Action<ValidateInboundMailServerConfigResponce>
{
  private String code;

  public ValidateInboundMailServerConfigAction()
  {
  }

  public ValidateInboundMailServerConfigAction(String code)
  {
    this.code = code;
  }

  public String getCode()
  {
    return code;
  }
}
