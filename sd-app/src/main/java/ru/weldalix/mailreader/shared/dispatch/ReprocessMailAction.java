/*
 * Dispatch request to process one inbound message again, naming the message by UUID and the
 * processing rule by code, answered with an empty result.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

public class ReprocessMailAction implements Action<EmptyResult>
{
  private String processingRuleCode;
  private String mailUuid;

  public ReprocessMailAction()
  {
    //needed for GWT
  }

  public ReprocessMailAction(String mailUuid, String processingRuleCode)
  {
    // The constructor takes the mail UUID first and the rule code second.
    this.processingRuleCode = processingRuleCode;
    this.mailUuid = mailUuid;
  }

  public String getMailUuid()
  {
    return mailUuid;
  }

  public String getProcessingRuleCode()
  {
    return processingRuleCode;
  }
}
