/*
 * Result of the outgoing server check, carrying an outgoing mail server configuration; the
 * no-argument constructor leaves the config null.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Ответ проверки доступности сервер отправки почты.
 *  
 */
public class ValidateOutgoingMailServerConfigResponce implements Result
{
  private OutgoingMailServerConfig config;

  public ValidateOutgoingMailServerConfigResponce()
  {
  }

  public ValidateOutgoingMailServerConfigResponce(OutgoingMailServerConfig config)
  {
    this.config = config;
  }

  public OutgoingMailServerConfig getOutgoingMailServerConfig()
  {
    return config;
  }
}
