/*
 * Provides shared helpers for the export trees: choosing and ordering the classes to show,
 * building tree nodes, grouping leaf nodes under an aggregate parent, and testing selection codes.
 * createAggregateDtObject marks group nodes with an "aggregate" flag, createElementsWithCode
 * builds prefixed leaves for one parent, and isSelected treats "#allSettings" as selecting every
 * code.
 */
package ru.weldalix.core.server.export.tree.element;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.VisibleMetaClassHierarchy;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Вспомогательные методы для деревьев экспорта.
 *
 */
@Component
public class MetainfoTreeExportUtils
{
    /**
     * Keeps classes that are not catalog items and are either concrete or one of the three
     * abstract roots AbstractBO, AbstractSystemObject and AbstractStateResponsibleEvent. It then
     * sorts them with METACLASSLITE_COMPARATOR and wraps the list in a VisibleMetaClassHierarchy.
     * The sort runs on a copied list, so the input collection keeps its order.
     */
    public static VisibleMetaClassHierarchy<MetaClass> getHierarchyMetaClass(Collection<MetaClass> mc)
    {
        Collection<MetaClass> metaClasses = Collections2.filter(mc, Predicates.not(MetaClassLite.MetaClassLitePredicates
                .catalogItem()));
        ArrayList<MetaClass> metaClassesFiltred = Lists.newArrayList(Collections2.filter(metaClasses,
                new Predicate<MetaClass>()
                {
                    @Override
                    public boolean apply(MetaClass input)
                    {
                        return !input.isAbstract() || input.getFqn().equals(Constants.AbstractBO.FQN)
                                || input.getFqn().equals(Constants.AbstractSystemObject.FQN)
                                || input.getFqn().equals(Constants.AbstractStateResponsibleEvent.FQN);
                    }
                }));
        Collections.sort(metaClassesFiltred, CommonUtils.METACLASSLITE_COMPARATOR);
        VisibleMetaClassHierarchy<MetaClass> hierarchy = new VisibleMetaClassHierarchy<MetaClass>(metaClassesFiltred);

        return hierarchy;
    }

    /**
     * Group nodes made here differ from plain SimpleDtObject leaves only by the "aggregate"=true
     * property.
     */
    public DtObject createAggregateDtObject(String uuid, String title)
    {
        DtObject obj = new SimpleDtObject(uuid, title);
        // признак сборного узла
        obj.put("aggregate", true);
        return obj;

    }

    /**
     * Формирование сборных узлов(заголовки ui, движков и тд.. ), к которым принадлежат  определённые элементы
     *
     * @param group
     *            - контейнер в который надо положить все директории
     * @param parent
     *            - определенный узел
     * @param collectionCodeElem
     *            - коды элементов, которые принадлежат определённому узлу
     * @param collectionTitleElem
     *            - наименование узлов, которые принадлежат определенному узлу
     */
    public HashMap<DtObject, List<DtObject>> createElementsWithCode(List<DtObject> group, DtObject parent,
                                                                    Collection<String> collectionCodeElem,
                                                                    Collection<String> collectionTitleElem)
    {
        // Codes and titles are read in step, so collectionTitleElem must hold at least as many
        // items as collectionCodeElem, or next() throws NoSuchElementException. Example: parent
        // "x$#contents" with codes u1 and u2 gives leaves "x$#contents$u1" and "x$#contents$u2".
        HashMap<DtObject, List<DtObject>> map = Maps.newHashMap();
        Iterator<String> iteratorCodeElem = collectionCodeElem.iterator();
        Iterator<String> iteratorTitleElem = collectionTitleElem.iterator();
        // With no codes, the map stays empty and group is unchanged; otherwise parent is appended
        // to group and becomes the only key of the result.
        if (iteratorCodeElem.hasNext())
        {
            group.add(parent);
            ArrayList<DtObject> elements = new ArrayList<>();
            while (iteratorCodeElem.hasNext())
            {
                String elemCode = iteratorCodeElem.next();
                String elemTitle = iteratorTitleElem.next();
                elements.add(new SimpleDtObject(parent.getUUID() +"$"+ elemCode, elemTitle));
            }
            // Leaves end up ordered by ITITLED_COMPARATOR, not in input order.
            elements = sort(elements);
            map.put(parent, elements);
        }
        return map;
    }

    /**
     * Выбран ли элемент сам по себе или выбраны все настройки
     */
    public boolean isSelected(String code, Set<String> selected)
    {
        // Once "#allSettings" is in the set, every code counts as selected.
        return selected.contains(code) || selected.contains("#allSettings");
    }

    /**
     * Returns a sorted copy and leaves the given list unchanged.
     */
    private ArrayList<DtObject> sort(ArrayList<DtObject> collection)
    {
        ArrayList<DtObject> elements = new ArrayList<>(collection);
        Collections.sort(elements, CommonUtils.ITITLED_COMPARATOR);
        return elements;

    }
}
