/*
 * Dispatch request that carries a whole mail processing rule to be deleted and is answered with an
 * EmptyResult; the protected no-argument constructor exists for serialization.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Удаляет правило обработки почты.
 *  
 */
public class DeleteMailProcessorRuleAction implements Action<EmptyResult>
{
  MailProcessorRule mailProcessorRule;

  public DeleteMailProcessorRuleAction(MailProcessorRule mailProcessorRule)
  {
    this.mailProcessorRule = mailProcessorRule;
  }

  /**
   * Для сериализации
   */
  @SuppressWarnings("unused")
  protected DeleteMailProcessorRuleAction()
  {
    // для сериализации
  }

  public MailProcessorRule getMailProcessorRule()
  {
    return mailProcessorRule;
  }

  @Override
  public String toString()
  {
    // Reads the rule's code, so the rule must be non-null whenever toString runs.
    return "DeleteMailProcessorRuleAction [" + mailProcessorRule.getCode() + "]";
  }
}
