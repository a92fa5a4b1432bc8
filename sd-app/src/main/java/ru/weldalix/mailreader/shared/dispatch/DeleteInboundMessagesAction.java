/*
 * Dispatch request for deleting inbound messages, chosen either by a set of message UUIDs or by a
 * task id; each argument-taking constructor fills only one of the two fields and leaves the other
 * null.
 */
package ru.weldalix.mailreader.shared.dispatch;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Удаляет указанные письма.
 *  
 */
public class DeleteInboundMessagesAction implements Action<EmptyResult>
{
  private HashSet<String> uuids;
  private String taskId;

  public DeleteInboundMessagesAction()
  {
    // Для GWT
  }

  public DeleteInboundMessagesAction(Collection<String> messageUuids)
  {
    // Copies into a HashSet, so duplicate UUIDs collapse to one and later changes to the caller's
    // collection do not reach the action.
    this.uuids = new HashSet<String>(messageUuids);
  }

  public DeleteInboundMessagesAction(String taskId)
  {
    this.taskId = taskId;
  }

  public Set<String> getMessageUuids()
  {
    return uuids;
  }

  public String getTaskId()
  {
    return taskId;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("DeleteInboundEMailsAction {");
    // Only the criteria that are set get printed; with neither set, the text is just the prefix
    // and the closing brace.
    if (!StringUtilities.isEmpty(getTaskId()))
    {
      sb.append("task=").append(getTaskId());
    }
    if (!ObjectUtils.isEmpty(getMessageUuids()))
    {
      sb.append("email uuids=").append(getMessageUuids());
    }
    sb.append('}');
    return sb.toString();
  }
}
