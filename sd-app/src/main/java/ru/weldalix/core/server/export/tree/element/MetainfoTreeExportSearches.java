package ru.weldalix.core.server.export.tree.element;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * класс, формирующий дерево для метаинформации классов (настройки поиска для класса)
 *
 */
@Component
public class MetainfoTreeExportSearches implements MetainfoTreeExportElement
{
    /**
     * Сервис метаинформации
     */
    @Inject
    private MetainfoService metainfoService;
    /**
     * класс для работы с деревом экспорта метаинформации
     */
    @Inject
    private MetainfoTreeExportUtils exportUtils;
    /**
     * Сервис для получения локализации
     */
    @Inject
    private MessageFacade messages;
    /**
     * Сервис для получения данных из metastorage
     */
    @Inject
    private MetaStorageService metaStorage;

    /**
     * Возвращает код настроек поиска по классу
     * @param fqn - fqn класса
     * @return строка вида fqn$#search
     * */
    public static String getSearchCode(ClassFqn fqn)
    {
        // The "$" separator and "#search" suffix make up the node code that processContainer later
        // rebuilds and looks up in the selected and indeterminate sets, so both sides must stay in
        // step.
        return fqn + "$" + "#search";
    }

    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        HashMap<DtObject, List<DtObject>> search = Maps.newHashMap();
        for(MetaClass mc : MetainfoTreeExportUtils.getHierarchyMetaClass(metainfoService.getMetaClasses()))
        {
            // Search settings appear in the tree only for classes, not for their types.
            if(!mc.getFqn().isClass())
            {
                // обрабатываем только классы
                continue;
            }
            List<DtObject> child = new ArrayList<DtObject>();
            // The settings node is added both as a key with its own children and as the single
            // entry in child, so child must be filled before it is put under the class settings
            // node.
            search.putAll(exportUtils.createElementsWithCode(child,
                    exportUtils.createAggregateDtObject(getSearchCode(mc.getFqn()),
                            messages.getMessage("search")),
                    Collections2.transform(mc.getSearchSettings(), HasCode.CODE_EXTRACTOR),
                    Collections2.transform(mc.getSearchSettings(), ObjectUtils.TITLE_EXTRACTOR)));
            // для настроек класса вставить путь в виде настроек поиска для класса
            search.put(
                    exportUtils.createAggregateDtObject(MetainfoTreeExportMetaClasses.getClassSettingsCode(mc.getFqn()),
                            messages.getMessage("classSettings")),
                    child);
        }

        return search;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void processContainer(Set<String> selected, Set<String> indeterminate, MetainfoContainer container)
    {
        // отфильтруем цепочки настроек поиска, которые не выбраны
        Collection<ru.weldalix.metainfo.server.spi.store.MetaClass> classes = Collections2.filter(
                container.getMetaClasses(), new Predicate<ru.weldalix.metainfo.server.spi.store.MetaClass>()
        {
            @Override
            public boolean apply(ru.weldalix.metainfo.server.spi.store.MetaClass input)
            {
                // A class passes when its search node is partly checked (indeterminate) or checked
                // as a whole, since either way some of its settings may have to be exported.
                String fqn = getSearchCode(input.getFqn());
                return indeterminate.contains(fqn) || exportUtils.isSelected(fqn, selected);
            }
        });

        Collection<ru.weldalix.metainfo.server.spi.store.MetaClass> classesAll = Collections2.transform(
                metaStorage.get("metaClass"), MetainfoClass.EXTRACTOR);
        // uniqueIndex throws if two stored metaclasses share an fqn, so the storage is expected to
        // hold one record per fqn.
        Map<ClassFqn, ru.weldalix.metainfo.server.spi.store.MetaClass> index = Maps.uniqueIndex(classesAll,
                ru.weldalix.metainfo.server.spi.store.MetaClass.FQN_EXTRACTOR);

        for(ru.weldalix.metainfo.server.spi.store.MetaClass classInfo : classes)
        {
            // метакласс из хранилища, к которому относится настройка поиска
            ru.weldalix.metainfo.server.spi.store.MetaClass mc = index.get(classInfo.getFqn());
            // класс, к которому относится настройка поиска
            ru.weldalix.metainfo.shared.elements.MetaClass mc1 = metainfoService.isMetaclassExists(classInfo.getFqn())
                    ? metainfoService.getMetaClass(classInfo.getFqn())
                    : null;
            // игнорируем случай, когда класс удален
            if(mc1 == null)
            {
                continue;
            }
            // пропускаем элементы справочников, кроме самого класса catalogItem
            if(mc1.isCatalogItem() && !mc1.getFqn().asString().equals("catalogItem"))
            {
                continue;
            }
            for(SearchSetting searchNew : mc.getSearchSetting())
            {
                // добавляем только выбранные в дереве настройки поиска класса
                String code = searchNew.getCode();
                String fqn = getSearchElemCode(classInfo.getFqn(), code);
                // Every setting is checked one by one against its full code, for example
                // fqn$#search$code, even when the parent node was fully selected.
                if(!exportUtils.isSelected(fqn, selected))
                {
                    continue;
                }
                classInfo.getSearchSetting().add(searchNew);
            }
        }
    }

    /**
     * Возвращает код настройки поиска
     * @param fqn - fqn класса
     * @param searchCode - код настройки поиска
     * @return строка вида fqn$#search$searchCode
     * */
    private String getSearchElemCode(ClassFqn fqn, String searchCode)
    {
        return getSearchCode(fqn) + "$" + searchCode;
    }
}
