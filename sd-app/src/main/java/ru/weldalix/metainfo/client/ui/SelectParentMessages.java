package ru.weldalix.metainfo.client.ui;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.metainfo.shared.ui.SelectParent;

/**
 * Label for SelectParent flow content
 */
@LocalizableResource.DefaultLocale("ru")
public interface SelectParentMessages extends ContentMessages<SelectParent>
{
}
