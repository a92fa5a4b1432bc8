/*
 * Batch form of reprocessing: a list of message UUIDs plus one rule code to apply to them,
 * answered with an empty result.
 */
package ru.weldalix.mailreader.shared.dispatch;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

public class ReprocessMailsAction implements Action<EmptyResult>
{
  private ArrayList<String> mailUuids;
  private String ruleCode;

  public ReprocessMailsAction()
  {
    //for GWT
  }

  public ReprocessMailsAction(ArrayList<String> mailUuids, String ruleCode)
  {
    // Stores the caller's list itself, not a copy, so later changes to it show through
    // getMailUuids.
    this.mailUuids = mailUuids;
    this.ruleCode = ruleCode;
  }

  public ArrayList<String> getMailUuids()
  {
    return mailUuids;
  }

  public String getRuleCode()
  {
    return ruleCode;
  }
}
