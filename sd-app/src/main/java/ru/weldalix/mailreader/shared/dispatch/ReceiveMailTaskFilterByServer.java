/*
 * Serializable predicate over scheduler tasks that accepts only ReceiveMailTask instances bound to
 * the inbound mail server configuration whose code was given.
 */
package ru.weldalix.mailreader.shared.dispatch;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Фильтр для выборки задач по коду сервера (imap/pop) приема почты.
 *  
 */
public class ReceiveMailTaskFilterByServer implements Predicate<SchedulerTask>, IsSerializable
{
  String mailServerConfigCode;

  public ReceiveMailTaskFilterByServer()
  {
    // для сериализации
  }

  public ReceiveMailTaskFilterByServer(String code)
  {
    mailServerConfigCode = code;
  }

  @Override
  public boolean apply(SchedulerTask input)
  {
    // The instanceof check guards the cast, so other task kinds return false; the stored code must
    // be non-null because it receives the equals call.
    return input instanceof ReceiveMailTask
      && mailServerConfigCode.equals(((ReceiveMailTask)input).getMailServerConfigCode());
  }

  @Override
  public String toString()
  {
    return "ReceiveMailTaskFilterByServer [" + mailServerConfigCode + "]";
  }
}
