/*
 * Dispatch request that carries a mail processing rule to create or edit and gets a rule back in a
 * SimpleResult; the protected no-argument constructor is for serialization.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Создание и редактирование правил обработки писем.
 *  
 */
public class SaveMailProcessorRuleAction implements Action<SimpleResult<MailProcessorRule>>
{
  MailProcessorRule mailProcessorRule;

  public SaveMailProcessorRuleAction(MailProcessorRule mailProcessorRule)
  {
    this.mailProcessorRule = mailProcessorRule;
  }

  /**
   * Для сериализации
   */
  @SuppressWarnings("unused")
  protected SaveMailProcessorRuleAction()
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
    // Reads the rule's title, so the rule must be non-null when toString runs.
    return "SaveMailProcessorRuleAction [" + mailProcessorRule.getTitle_2() + "]";
  }
}
