/*
 * Request for one advanced-list settings set, identified by the settings id, the content the list
 * is embedded in, and the class of the card that sends the request. The reply is a
 * GetAdvlistSettingsResponse, which may hold no settings. A flag tells whether the list is being
 * opened for the first time; it starts false and changes only through its setter.
 */
package ru.weldalix.objectlist.shared.advlist;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.HasId;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Получение настроек расширенного списка.
 */
public class GetAdvlistSettingsAction implements Action<GetAdvlistSettingsResponse>, HasId
{
    /** uuid контента, куда встроен этот advlist, для которого хранятся настройки */
    private String contentUuid;
    private long id;
    private ClassFqn cardFqn;

    /**
     * Признак первого открытия списка
     */
    private boolean wasOpenedForFirstTime = false;

    public GetAdvlistSettingsAction()
    {
    }

    /**
     * @param id ид объекта-настройки
     * @param contentUuid uuid контента
     * @param cardFqn класс карточки
     */
    public GetAdvlistSettingsAction(long id, String contentUuid, ClassFqn cardFqn)
    {
        setId(id);
        setContentUuid(contentUuid);
        setCardFqn(cardFqn);
    }

    /**
     * Leaves id at 0, the value used for settings that have not been saved.
     */
    public GetAdvlistSettingsAction(String contentUuid, ClassFqn cardFqn)
    {
        setContentUuid(contentUuid);
        setCardFqn(cardFqn);
    }

    public ClassFqn getCardFqn()
    {
        return cardFqn;
    }

    public String getContentUuid()
    {
        return contentUuid;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public boolean isWasOpenedForFirstTime()
    {
        return wasOpenedForFirstTime;
    }

    public void setCardFqn(ClassFqn cardFqn)
    {
        this.cardFqn = cardFqn;
    }

    public void setContentUuid(String contentUuid)
    {
        this.contentUuid = contentUuid;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setWasOpenendForFirstTime(boolean wasOpenedForFirstTime)
    {
        this.wasOpenedForFirstTime = wasOpenedForFirstTime;
    }
}
