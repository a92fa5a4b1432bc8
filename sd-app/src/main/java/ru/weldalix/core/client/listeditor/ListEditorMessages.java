/*
 * Localized list editor texts with Russian as the default locale; ListEditorPresenter shows this
 * one when an empty list is applied.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface ListEditorMessages extends Messages
{
    public String listMustNotBeEmpty(String valueTypeTitle, String valueContextTitle);
}
