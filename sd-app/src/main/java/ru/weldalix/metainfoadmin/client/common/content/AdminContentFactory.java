package ru.weldalix.metainfoadmin.client.common.content;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Админская фабрика контента
 */
public interface AdminContentFactory extends ContentFactory<UIContext>
{
    /**
     * Narrows the generic context to UIContext so admin presenters are built only with the admin
     * UI context.
     */
    <C extends Content, T extends ContentPresenter<C, UIContext>> T build(C content, UIContext context);
}
