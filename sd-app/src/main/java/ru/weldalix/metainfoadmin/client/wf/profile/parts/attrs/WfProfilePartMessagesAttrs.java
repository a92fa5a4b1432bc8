/*
 * Localized strings for the attribute part of a workflow profile, Russian by default; adds a form
 * title to the inherited part title.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.metainfoadmin.client.wf.profile.parts.WfProfilePartMessages;

/**
 * Сообщения для набора реквизитов
 * 
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface WfProfilePartMessagesAttrs extends WfProfilePartMessages<WfProfilePartAttrs>
{

  @Override
  String title();
  
  String formTitle();
}
