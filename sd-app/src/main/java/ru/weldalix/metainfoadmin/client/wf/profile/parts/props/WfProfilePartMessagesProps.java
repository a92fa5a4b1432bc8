/*
 * Localized strings for the properties part of a workflow profile, Russian by default; it only
 * redeclares the part title.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts.props;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.metainfoadmin.client.wf.profile.parts.WfProfilePartMessages;

/**
 * Ключи локализации для части свойств профиля WF.
 * 
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface WfProfilePartMessagesProps extends WfProfilePartMessages<WfProfilePartProps>
{

  @Override
  String title();

}
