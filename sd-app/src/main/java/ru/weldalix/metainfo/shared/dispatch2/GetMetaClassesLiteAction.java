package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.base.Predicate;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/** Получение списка метаклассов, удовлетворяющих заданному набору фильтров. */
public class GetMetaClassesLiteAction implements Action<GetMetaClassesLiteResponse>
{
    /** Набор фильтров */
    private Predicate<? extends MetaClassLite> filter;

    /**
     * Профиль для которого берутся данные
     * <p>
     * Если не надо класть в хранилище и получение части данных (метаклассов если нет прав, стандартных, обязательных
     * полей при создании, сортировки и сообщений без доставки не у всех)
     */
    private String profile = "admin";

    /** Конструктор без параметров. */
    public GetMetaClassesLiteAction()
    {
    }

    /**
     * Конструктор с заданным набором фильтров.
     * 
     * @param filter набор фильтров, по которым возвращаются метаклассы.
     */
    public GetMetaClassesLiteAction(Predicate<? extends MetaClassLite> filter)
    {
        // Profile is not set here, so it stays "admin" unless setProfile is called.
        this.filter = filter;
    }

    /** Возвращает фильтр */
    public Predicate<? extends MetaClassLite> getFilter()
    {
        return filter;
    }

    /** Возвращает профиль для которого берутся данные. */
    public String getProfile()
    {
        return profile;
    }

    /** Устанавливает название профиля, для которого берутся данные. */
    public void setProfile(String profile)
    {
        // Overrides the "admin" default; null is not checked.
        this.profile = profile;
    }
}
