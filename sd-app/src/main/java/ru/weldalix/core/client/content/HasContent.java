package ru.weldalix.core.client.content;

import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Контент имеющий контекст. Контекст предоставляет информацию о родительском
 * объекте, в контексте которого нужно отображать контент
 */
public interface HasContent<C extends Content, R extends Context>
{
    /**
     * Возвращает содержимое если оно было задано
     */
    public C getContent();

    /**
     * Возвращает контекст если он был задан
     */
    public R getContext();

    /**
     * Отображает текущее содержимое в заданном контексте
     */
    public void init(C content, R context);

}
