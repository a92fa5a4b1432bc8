package ru.weldalix.metainfo.client.ui;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.metainfo.shared.ui.SelectScCase;

/**
 * Label for SelectScCase flow content
 */
@LocalizableResource.DefaultLocale("ru")
public interface SelectScCaseMessages extends ContentMessages<SelectScCase>
{
}
