/*
 * Dispatch request that names one inbound mail server configuration by its code for deletion and
 * expects an EmptyResult; only the code travels, built either from a config object or from a raw
 * code string.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Удаляет сервер из настроек почты
 *  
 */
public class DeleteInboundMailServerConfigAction implements Action<EmptyResult>
{
  String code;

  public DeleteInboundMailServerConfigAction(InboundMailServerConfig mailServerConfig)
  {
    // Only the code string is kept; the config object passed in is not held by the action.
    code = mailServerConfig.getCode();
  }

  public DeleteInboundMailServerConfigAction(String code)
  {
    this.code = code;
  }

  /**
   * Для сериализации
   */
  @SuppressWarnings("unused")
  protected DeleteInboundMailServerConfigAction()
  {
    // для сериализации
  }

  public String getCode()
  {
    return code;
  }

  @Override
  public String toString()
  {
    return "DeleteInboundMailServerConfigAction [" + code + "]";
  }
}
