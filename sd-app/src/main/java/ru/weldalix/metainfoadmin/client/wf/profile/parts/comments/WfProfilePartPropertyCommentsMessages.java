package ru.weldalix.metainfoadmin.client.wf.profile.parts.comments;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс для локализации сообщений части профиля WF для комментариев.
 * 
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface WfProfilePartPropertyCommentsMessages extends Messages
{
  /**
   * Message shown when comments are copied from the master object to the slave.
   */
  String commentsCopiedFromMaster();

  /**
   * Message shown when comments are copied from the slave object to the master.
   */
  String commentsCopiedFromSlave();
}
