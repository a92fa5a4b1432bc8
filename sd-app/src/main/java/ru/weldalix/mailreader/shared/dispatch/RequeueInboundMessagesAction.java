/*
 * Reuses the delete request's shape, message UUIDs or a task id, under its own type; each
 * constructor forwards to the matching parent constructor.
 */
package ru.weldalix.mailreader.shared.dispatch;

import java.util.Collection;

/**
 * Повторно обрабатывает указанные письма.
 *  
 */
public class RequeueInboundMessagesAction extends DeleteInboundMessagesAction
{
  public RequeueInboundMessagesAction()
  {
    super();
  }

  public RequeueInboundMessagesAction(Collection<String> messageUuids)
  {
    super(messageUuids);
  }

  public RequeueInboundMessagesAction(String taskId)
  {
    super(taskId);
  }
}
