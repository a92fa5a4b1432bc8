/*
 * Serializable predicate over scheduler tasks that accepts only ReceiveMailTask instances whose
 * mail processor code equals the code given at construction.
 */
package ru.weldalix.mailreader.shared.dispatch;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Фильтр для выборки задач по коду правила обработки писем.
 *  
 */
public class ReceiveMailTaskFilterByProcessor implements Predicate<SchedulerTask>, IsSerializable
{
  String mailProcessorRuleCode;

  public ReceiveMailTaskFilterByProcessor()
  {
    // для сериализации
  }

  /**
   * @param code код правила обработки писем.
   */
  public ReceiveMailTaskFilterByProcessor(String code)
  {
    mailProcessorRuleCode = code;
  }

  @Override
  public boolean apply(SchedulerTask input)
  {
    // Other task types are rejected before the cast; the stored code receives the equals call, so
    // it must be non-null, while a task with a null processor code is simply rejected.
    return input instanceof ReceiveMailTask
      && mailProcessorRuleCode.equals(((ReceiveMailTask)input).getMailProcessorCode());
  }

  @Override
  public String toString()
  {
    return "ReceiveMailTaskFilterByProcessor [" + mailProcessorRuleCode + "]";
  }
}
