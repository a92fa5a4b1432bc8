/*
 * Result of the inbound server check, carrying an inbound mail server configuration; the
 * no-argument constructor leaves the config null.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Ответ проверки доступности сервера получения почта
 *  
 */
public class ValidateInboundMailServerConfigResponce implements Result
{
  private InboundMailServerConfig config;

  public ValidateInboundMailServerConfigResponce()
  {
  }

  public ValidateInboundMailServerConfigResponce(InboundMailServerConfig config)
  {
    this.config = config;
  }

  public InboundMailServerConfig getInboundMailServerConfig()
  {
    return config;
  }
}
