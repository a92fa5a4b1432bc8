/*
 * Dispatch request that switches one inbound POP/IMAP server configuration, identified by its
 * code, on when enable is true and off when it is false; the result is empty.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Включает/выключает POP/IMAP сервер.
 *  
 */
public class EnableInboundMailServerConfigAction implements Action<EmptyResult>
{
  private String configCode;
  private boolean enable;

  public EnableInboundMailServerConfigAction(String configCode, boolean enable)
  {
    this.configCode = configCode;
    this.enable = enable;
  }

  /**
   * Для сериализации
   */
  @SuppressWarnings("unused")
  protected EnableInboundMailServerConfigAction()
  {
    // для сериализации
  }

  public String getConfigCode()
  {
    return configCode;
  }

  public boolean isEnable()
  {
    return enable;
  }
}
