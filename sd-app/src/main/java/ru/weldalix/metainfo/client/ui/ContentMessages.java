/*
 * Base localized messages for a flow content; T appears in no method and only serves to give each
 * content type its own binding key.
 */
package ru.weldalix.metainfo.client.ui;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 * Базовые переводимые параметры для всех flow-контентов
 */
@LocalizableResource.DefaultLocale("ru")
public interface ContentMessages<T extends FlowContent> extends Messages
{
    String contentTitle();
}
