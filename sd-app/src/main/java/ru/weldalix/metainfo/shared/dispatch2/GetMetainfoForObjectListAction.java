package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/** Получение данных для заданного объектного списка. */
public class GetMetainfoForObjectListAction implements Action<GetMetainfoForObjectListResponse>
{
    /** содержимое объектного списка. */
    private ObjectListBase content;
    /** тип объектов, для которых строим список */
    private ClassFqn cardFqn;
    /** Имя профиля */
    private String profile;

    /**
     * Конструктор.
     * 
     * @param content объектный список
     * @param cardFqn Fqn объекта, на котором открыт список
     * @param profile имя профиля
     */
    public GetMetainfoForObjectListAction(ObjectListBase content, ClassFqn cardFqn, String profile)
    {
        // Fields are stored as given; none are checked for null.
        this.content = content;
        this.cardFqn = cardFqn;
        this.profile = profile;
    }

    /**
     * Конструктор для сериализации.
     */
    protected GetMetainfoForObjectListAction()
    { // конструктор для сериализации
    }

    public ClassFqn getCardFqn()
    {
        // Fqn of the object on which the list is open.
        return cardFqn;
    }

    /** содержимое объектного списка. */
    public ObjectListBase getContent()
    {
        return content;
    }

    /** Возвращает имя профиля. */
    public String getProfile()
    {
        return profile;
    }
}
