package ru.weldalix.core.client.content.factory;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Базовый класс для создания фабрик
 */
public abstract class ContentFactoryBase<C extends Content, R extends Context> implements ContentFactoryInner<C, R>
{

    /**
     * Создание презентера, заточенного под контент
     * 
     * @param content
     *            Контент, для которого создается
     * @return рабочий компонент
     */
    protected abstract ContentPresenter<C, R> create(Content content);

    /**
     * {@inheritDoc} Создание контента и его стилей
     */
    @Override
    public ContentPresenter<C, R> create(Content content, Context context)
    {
        // Order matters: init must supply content and context before bind wires the presenter up.
        ContentPresenter<C, R> contentPresenter = create(content);
        // Unchecked casts; a content or context of the wrong type fails later, at first use.
        contentPresenter.init((C) content, (R) context);
        contentPresenter.bind();
        return contentPresenter;
    }
}
