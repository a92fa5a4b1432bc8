package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие, которое возвращает общий для списка метаклассов метакласс
 */
public class GetCommonMetaClassAction implements Action<GetMetaClassResponse>
{
    private ArrayList<ClassFqn> fqns;

    /**
     * Конструктор для получения общего метакласса
     */
    public GetCommonMetaClassAction(ArrayList<ClassFqn> fqns)
    {
        // The list is stored as given, with no copy and no null check.
        this.fqns = fqns;
    }

    protected GetCommonMetaClassAction()
    {
    }

    /**
     * Коды метаклассов, для которых необходимо получить общий класс
     */
    public ArrayList<ClassFqn> getFqns()
    {
        return fqns;
    }
}
