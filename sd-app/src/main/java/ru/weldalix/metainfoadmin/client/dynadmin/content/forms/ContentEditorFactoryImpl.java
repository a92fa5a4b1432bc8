/*
 * Builds content editors by looking up a presenter provider keyed by the content's runtime class.
 * It gets a fresh presenter from that provider and initializes it with the content and context
 * before returning it; an unregistered class fails the null check with a NullPointerException.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.forms;

import com.google.common.base.Preconditions;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.EditContentPresenter;

@Singleton
public class ContentEditorFactoryImpl implements ContentEditorFactory
{
    @Override
    public <T extends Content> Presenter create(T content, UIContext context)
    {
        // The key is the exact runtime class, so a subclass of a registered type finds no
        // provider.
        Provider<EditContentPresenter> presenterProvider = factories.get(content.getClass());
        Preconditions.checkNotNull(presenterProvider, "Editing isn't possible for %s", content.getClass());
        EditContentPresenter presenter = presenterProvider.get();
        presenter.init(content, context);
        return presenter;
    }

    @Inject
    private Map<Class, Provider<EditContentPresenter>> factories;
}
