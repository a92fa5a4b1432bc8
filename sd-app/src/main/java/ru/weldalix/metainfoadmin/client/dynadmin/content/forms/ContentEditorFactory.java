/*
 * Creates an editor presenter for a content element and initializes it with the given UI context;
 * Guice binds it to ContentEditorFactoryImpl unless configured otherwise.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.forms;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

@ImplementedBy(ContentEditorFactoryImpl.class)
public interface ContentEditorFactory
{
    <T extends Content> Presenter create(T content, UIContext context);
}
