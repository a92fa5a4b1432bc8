/*
 * Loads every stored event-action container and, for each whose action is a notification, strips
 * runs of &nbsp; that sit directly between tags in its message. Each such container is then saved
 * back under its event action's code. A MetaStorageException is logged as a warning instead of
 * failing the migration.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.eventaction.NotificationEventAction;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_5_0_5__nsdprd4259 extends JavaMigrationScript
{
  @Inject
  private MetaStorageService metaStorageService;

  @Override
  public void migrate(Connection connection) throws Exception
  {
    final String type = "eventAction";
    try
    {
      Collection<EventActionContainer> eventActions = metaStorageService.get(type);
      for (EventActionContainer eventActionContainer : eventActions)
      {
        EventAction eventAction = eventActionContainer.getEventAction();
        Action action = eventAction.getAction();
        if (action instanceof NotificationEventAction)
        {
          NotificationEventAction notificationAction = (NotificationEventAction)action;
          String message = notificationAction.getMessage();
          // Removes runs of &nbsp; that are the only content between a closing > and the next <;
          // the lazy group still matches the whole run because it must reach the <.
          String fixedMessage = message.replaceAll(">(\\&nbsp;)+?<", "><");
          // For example, "<p>&nbsp;&nbsp;</p>" becomes "<p></p>", while "a&nbsp;b" is left as is.
          notificationAction.setMessage(fixedMessage);
          // Saved for every notification action, even when its message did not change.
          metaStorageService.save(eventActionContainer, type, eventAction.getCode());
        }
      }
    }
    catch (MetaStorageException e)
    {
      LOG.warn("Event actions are missing.", e);
    }
  }
}
