package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Ответ на {@link SaveUiAndGetSavedContentAction}
 */
public class SaveUiAndGetSavedContentResponse implements Result
{

    /**
     * Null after the no-argument constructor.
     */
    private Content content;

    /**
     * Конструктор (for serialization)
     */
    public SaveUiAndGetSavedContentResponse()
    {
        //default
    }

    /**
     * Конструктор
     * @param content - сохранённое типовая форма
     */
    public SaveUiAndGetSavedContentResponse(Content content)
    {
        // Stored as given; no copy of the content is made.
        this.content = content;
    }

    /**
     * Сохранённая типовая форма
     */
    public Content getContent()
    {
        return content;
    }

}
