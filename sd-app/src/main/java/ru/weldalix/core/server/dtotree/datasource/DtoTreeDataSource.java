package ru.weldalix.core.server.dtotree.datasource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Источник данных для DtoTree
 */
public interface DtoTreeDataSource
{
    /** Получить DtObject для ANY */
    DtObject getAnyOption();

    /**
     * Получить класс дочерних дто элемента
     */
    List<ClassFqn> getChildClasses(DtoTreeServiceContext context);

    /**
     * Получить список из datasource
     */
    ArrayList<DtObject> getChilds(DtoTreeServiceContext collectedContext);

    /** Получить DtObject для EMPTY */
    DtObject getEmptyOption();

    /**
     * Получить иерархию для указанных объектов
     */
    HashMap<String, ArrayList<DtObject>> getHierarchy(DtoTreeServiceContext context,
            Collection<IUUIDIdentifiable> collectedParents);

    /**
     * Получить fqn связанного класса
     */
    ClassFqn getRelatedFqn(DtoTreeServiceContext collectedContext);

    /**
     * Является ли источник агрегатом
     */
    boolean isAggregate();

    /**
     * Вложен ли класс сам в себя
     */
    boolean isNestedInSelf(DtoTreeServiceContext collectedContext,
            ClassFqn childFqn);

    /**
     * Нужно ли добавить опцию ANY
     */
    boolean isWithAny(DtoTreeServiceContext collectedContext,
            ArrayList<DtObject> result);

    /**
     * Нужно ли добавить опцию EMPTY
     */
    boolean isWithEmpty(DtoTreeServiceContext collectedContext,
            ArrayList<DtObject> result);
}
