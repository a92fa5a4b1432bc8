package ru.weldalix.objectlist.shared.advlist;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Получение доступных настроек списка
 */
public class GetAdvlistSettingsSetAction implements Action<GetAdvlistSettingsSetResponseAbstract<?>>
{
    /** класс, для которого ищутся настройки */
    private ClassFqn fqn;

    /** идентификатор контента (например, идентификатор контента на странице), если ищутся настройки для вложенного списка */
    private String contentUuid;

    /** класс карточки, которая посылает запрос */
    private ClassFqn cardFqn;

    /** Флаг "короткий набор данных" */
    private boolean isShort;

    /**
     * Top-level list: empty content UUID and a card FQN parsed from an empty string stand for "no
     * embedding content".
     */
    public GetAdvlistSettingsSetAction(ClassFqn fqn)
    {
        super();
        setFqn(fqn);
        setContentUuid("");
        setCardFqn(ClassFqn.parse(""));
    }

    /**
     * @param fqn класс, для которого ищутся настройки
     * @param contentUuid идентификатор контента страницы, если ищутся настройки для вложенного списка
     * @param cardFqn класс карточки, которая посылает запрос
     */
    public GetAdvlistSettingsSetAction(ClassFqn fqn, String contentUuid, ClassFqn cardFqn)
    {
        super();
        setFqn(fqn);
        setContentUuid(contentUuid);
        setCardFqn(cardFqn);
    }

    /**
     * For serialization only.
     */
    protected GetAdvlistSettingsSetAction()
    {
    }

    public ClassFqn getCardFqn()
    {
        return cardFqn;
    }

    public String getContentUuid()
    {
        return contentUuid;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public boolean isShort()
    {
        return isShort;
    }

    public void setCardFqn(ClassFqn cardFqn)
    {
        this.cardFqn = cardFqn;
    }

    public void setContentUuid(String contentUuid)
    {
        this.contentUuid = contentUuid;
    }

    public void setFqn(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    /**
     * Requests the short form of the data.
     */
    public void setShort(boolean isShort)
    {
        this.isShort = isShort;
    }
}
