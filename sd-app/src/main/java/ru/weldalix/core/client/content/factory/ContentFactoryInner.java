package ru.weldalix.core.client.content.factory;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Интерфейс фабрики 
 *
 */
public interface ContentFactoryInner<C extends Content, R extends Context>
{
    /**
     * Создает экземпляр типа {@link ContentPresenter} 
     * 
     * @param content контент, соответствующий экземпляру
     * @param context контекст, в котором создается экземпляр
     * @return рабочий компонент
     */
public ContentPresenter<C, ? extends R> create(Content content, Context context);
}
