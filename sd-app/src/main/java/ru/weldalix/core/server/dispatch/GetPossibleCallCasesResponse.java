package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Ответ на действие, возвращающее список возможных типов заявок у родителя
 * 
 *
 */
public class GetPossibleCallCasesResponse implements Result
{
    /** Доступные типы заявок */
    private ArrayList<MetaClassLite> cases = Lists.newArrayList();

    /**
     * Конструктор. Для gwt-сериализации
     */
    public GetPossibleCallCasesResponse()
    {

    }

    /**
     * Конструктор
     * @param cases доступные типы заявок
     */
    public GetPossibleCallCasesResponse(ArrayList<MetaClassLite> cases)
    {
        // The list is stored as given, without a copy; null is accepted.
        this.cases = cases;
    }

    /**
     * Получение типов заявок
     */
    public ArrayList<MetaClassLite> getCases()
    {
        return cases;
    }
}
