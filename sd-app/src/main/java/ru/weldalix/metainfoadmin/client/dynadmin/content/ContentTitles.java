/*
 * Gives a content kind's localized title, with the GWT message variant chosen by the code passed
 * in.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface ContentTitles extends Messages
{
    String content(@Optional @Select String code);
}
