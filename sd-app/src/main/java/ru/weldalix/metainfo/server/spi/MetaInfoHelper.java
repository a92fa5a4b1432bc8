package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Functions;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.lucene.analysis.Analyzer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.servicecall.ActiveCondition;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.common.Accessor;
import ru.weldalix.core.server.dependencies.AlwaysTrueCondition;
import ru.weldalix.core.server.dependencies.DeleteWithoutPermissionsAction;
import ru.weldalix.core.server.dependencies.ForbidResponsibleAction;
import ru.weldalix.core.server.dependencies.ICondition;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.flex.attr.AttrStrategyFactory;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderRegistryImpl;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.PresentationRegistry;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.AfterMetaClassAddEvent;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.DependenceImpl;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.PresentationImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.store.MetaClassPart;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.RelationImpl;
import ru.weldalix.metainfo.shared.elements.ResponsibilityTransferItem;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Вспомогательный сервис для работы с мета информацией.
 *
 */
@Component
public class MetaInfoHelper
{
    /**
     * Отбирает связи наследников ICatalogItem по атрибуту parent.
     *
     */
    private class CatalogItemParentPredicate implements Predicate<Relation>
    {
        /** @see Predicate */
        @Override
        public boolean apply(Relation rel)
        {
            // Matches relations whose left side maps to a Java class implementing ICatalogItem and
            // whose attribute code is parent.
            return ICatalogItem.class.isAssignableFrom(metainfoService.getJavaClass(rel.getLeft())) &&
                   metainfoUtils.getAttrCode(rel).equals("parent");
        }
    }

    /**
     * Отбирает связи по атрибуту folders у классов с папками.
     *
     */
    private class FoldersPredicate implements Predicate<Relation>
    {
        /** @see #folder() */
        @Override
        public boolean apply(Relation rel)
        {
            // The left metaclass must have folders enabled, and the relation must come from its
            // folders attribute.
            return metainfoService.getMetaClass(rel.getLeft()).isHasFolders() &&
                   metainfoUtils.getAttrCode(rel).equals("folders");
        }
    }

    /**
     * Logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MetaInfoHelper.class);
    /**
     * Возможные значения буста текстового поиска.
     */
    private static final List<Float> POSSIBLE_BOOSTS = ImmutableList.of(
        Float.valueOf(0.2F),
        Float.valueOf(0.5F),
        Float.valueOf(1F),
        Float.valueOf(1.5F),
        Float.valueOf(2F));
    /**
     * Сервис для инициализации java класса.
     */
    @Inject
    private FlexHelper flexHelper;
    /**
     * Сервис для инициализации принудительных связей.
     */
    @Inject
    private HardcodedMetaClassInitializer hardcodedMetaClassInitializer;
    /**
     * Сервис данных метаинформации.
     */
    @Inject
    private MetainfoServiceBean metainfoService;
    /**
     * Сервис трансформации.
     */
    @Inject
    private MappingService mappingService;
    /**
     * Сервис для работы с xml.
     */
    @Inject
    private XmlUtils xmlUtils;
    /**
     * Зарегистрированные спец. загрузчики BO.
     */
    @Inject
    private PrefixObjectLoaderRegistryImpl prefixObjectLoaderRegistry;
    /**
     * Spring контекст.
     */
    @Inject
    private SpringContext springContext;
    /**
     * Инициализация системных составных атрибутов.
     */
    @Inject
    private AggregateAttributeInitializer aggregateAttributeInitializer;
    /**
     * Инициализация системных отношений.
     */
    @Inject
    private RelationsInitializer relationsInitializer;
    /**
     * Сервис для работы с локализацией.
     */
    @Inject
    private MessageFacade messages;

    /**
     * Публикация событий.
     */
    @Inject
    private ApplicationEventPublisher eventPublisher;

    /**
     * Утилиты для работы с метаинформацией.
     */
    @Inject
    private MetainfoUtils metainfoUtils;

    /**
     * Свойства преобразования жестко описанных частей метаинформации.
     */
    private final DtoProperties transformContext = new DtoProperties("", ImmutableSet.of("hardcoded", "part"));
    /**
     * Шаблон workflow.
     */
    MetaClassPart hasStateTemplate;
    /**
     * Шаблон hasResponsible.
     */
    MetaClassPart hasResponsibleTemplate;
    /**
     * Шаблон hasFolders.
     */
    MetaClassPart hasFoldersTemplate;
    /**
     * Реестр представлений.
     */
    @Inject PresentationRegistry presentationRegistry;
    /**
     * Фабрика стратегий различных типов.
     */
    @Inject AttrStrategyFactory attrStrategyFactory;

    /**
     * Метод для добавления в названия полям поиска для комментариев и файлов актуальных локализованных названий.
     * @param metaClass доабавляемый элемент метаинформации.
     */
    public void addExtendedSearchSettings(MetaClassImpl metaClass)
    {
        ClassFqn commentFqn = Constants.Comment.FQN;
        // Each search setting gets its titles in "ru" and "en", read from the message bundles when
        // the setting is added.
        metaClass.addSearchSetting(
            "@commentAuthor",
            commentFqn,
            getLocalizedTitles(Constants.Comment.SEARCH_SETTINGS_TITLES.get("author"), "ru", "en"),
            "author");
        metaClass.addSearchSetting(
            "@commentText",
            commentFqn,
            getLocalizedTitles(Constants.Comment.SEARCH_SETTINGS_TITLES.get("text"), "ru", "en"),
            "text");

        ClassFqn fileFqn = Constants.File.FQN;
        metaClass.addSearchSetting(
            "@fileAuthor",
            fileFqn,
            getLocalizedTitles(Constants.File.SEARCH_SETTINGS_TITLES.get("author"), "ru", "en"),
            "author");
        metaClass.addSearchSetting(
            "@fileContent",
            fileFqn,
            getLocalizedTitles(Constants.File.SEARCH_SETTINGS_TITLES.get("content"), "ru", "en"),
            "content");
        metaClass.addSearchSetting(
            "@fileDescription",
            fileFqn,
            getLocalizedTitles(Constants.File.SEARCH_SETTINGS_TITLES.get("description"), "ru", "en"),
            "description");
        metaClass.addSearchSetting(
            "@fileTitle",
            fileFqn,
            getLocalizedTitles(Constants.File.SEARCH_SETTINGS_TITLES.get("title"), "ru", "en"),
            "title");
    }

    /**
     * {@link com.google.common.base.Predicate} для фильтрации "коробочных" обратных ссылок между наследниками ICatalogItem по полю parent.
     * @return связь.
     */
    public Predicate<Relation> catalogItemParent()
    {
        return new CatalogItemParentPredicate();
    }

    /**
     * {@link com.google.common.base.Predicate} для фильтрации "коробочных" обратных ссылок на метакласс у классов в которых есть атибут folders.
     * @return связь.
     */
    public Predicate<Relation> folder()
    {
        return new FoldersPredicate();
    }

    /**
     * Определить атрибуты обратных ссылок на атрибуты из указанного списка.
     * @param attributeList - список атрибутов.
     * @return Список атрибутов обратных ссылок на указанные атрибуты.
     */
    public Iterable<AttributeImpl> getBackLinksAttributes(List<Attribute> attributeList)
    {
        // Attribute codes are grouped by declaring class, so a backlink matches only when both its
        // target class and target attribute are in the given list.
        Multimap<ClassFqn, String> attributeMap = HashMultimap.create();
        for(Attribute attr : attributeList)
        {
            attributeMap.put(attr.getDeclaredMetaClass(), attr.getCode());
        }
        List<AttributeImpl> result = Lists.newArrayList();
        for(MetaClass metaClass : metainfoService.getMetaClasses())
        {
            for(Attribute attribute : metaClass.getAttributes())
            {
                 AttributeType attributeType = attribute.getType();
                 if(!"backBOLinks".equals(attributeType.getCode()))
                 {
                     continue;
                 }
                 // The backBOLinks type is expected to hold metaClassFqn and backLinkAttr as
                 // strings; other attribute types are skipped above.
                 ClassFqn directMetaClass = ClassFqn.parse((String) attributeType
                         .getProperty("metaClassFqn"));
                 String directAttribute = (String) attributeType
                         .getProperty("backLinkAttr");
                 if(attributeMap.containsKey(directMetaClass)
                         && attributeMap.get(directMetaClass).contains(directAttribute))
                 {
                     // The cast assumes every attribute returned by the metainfo service is an
                     // AttributeImpl.
                     result.add((AttributeImpl)attribute);
                 }
            }
        }
        return result;
    }

    /**
     * Иницйализация сервиса.
     */
    @Inject
    public void init(
        @Value("classpath:/ru/weldalix/core/server/bo/hasState.template.xml")
        Resource hasStateTemplate,
        @Value("classpath:/ru/weldalix/core/server/bo/hasResponsible.template.xml")
        Resource hasResponsibleTemplate,
        @Value("classpath:/ru/weldalix/core/server/bo/hasFolders.template.xml")
        Resource hasFoldersTemplate)
    {
        // The three templates are parsed once at startup; a read failure is rethrown as
        // FxException, which stops this bean from being created.
        this.hasStateTemplate = getMetaClassPart(hasStateTemplate);
        this.hasResponsibleTemplate = getMetaClassPart(hasResponsibleTemplate);
        this.hasFoldersTemplate = getMetaClassPart(hasFoldersTemplate);
    }

    /**
     * Сформировать сущность и папки для класса.
     * @param metaClass - класс, по которому формируется сущность.
     */
    public void initFolders(MetaClassImpl metaClass, boolean init)
    {
        if (!init || !metaClass.getFqn().isClass())
        {
            return;
        }
        initMetaClassPart(metaClass, hasFoldersTemplate);
        // The declared attribute is looked up right after the template added it; if the template
        // did not declare folders, this throws a NullPointerException.
        metaClass.getDeclaredAttribute("folders").setSystemEditable(true);
        ClassFqn fqn = metaClass.getFqn();
        // Each class gets its own folder class; for a class with id "abc" the folders attribute
        // points at "folder$abc".
        metaClass.getAttribute("folders").getType()
            .setProperty("metaClassFqn", "folder$" + fqn.getId());
    }

    /**
     * Проинициализировать java класс. Можно переопределить, чтобы наложить собственную реализацию.
     * @param metaClass - класс, по которому формируется сущность.
     * @return java класс.
     */
    public Class<? extends IUUIDIdentifiable> initJavaClass(MetaClass metaClass)
    {
        // Hardcoded metaclasses and non-class fqns (cases) get no generated user entity class, and
        // the caller receives null.
        if (metaClass.isHardcoded() || !metaClass.getFqn().isClass())
        {
            return null;
        }
        Class<?> parentRelJavaClass = null;

        if (metaClass.hasAttribute("parent"))
        {
            Attribute parentAttr = metaClass.getAttribute("parent");
            ObjectAttributeType type = (ObjectAttributeType)parentAttr.getType().cast();
            parentRelJavaClass = metainfoService.getJavaClass(type.getRelatedMetaClass());
        }

        // The parent's Java class must already be registered, because the generated class extends
        // it.
        Class<? extends IUUIDIdentifiable> superClass = (Class<? extends IUUIDIdentifiable>)metainfoService
            .getJavaClass(metaClass.getParent());
        Class<? extends IUUIDIdentifiable> userEntityClass = flexHelper
            .getUserEntityClass(metaClass, superClass, parentRelJavaClass);
        metainfoService.setJavaClass(metaClass.getFqn(), userEntityClass);
        return userEntityClass;
    }

    /**
     * Проинициализировать отношения для системных мсостов.
     * @param metaClass - класс, по которому формируется сущность.
     */
    public void initRelations(MetaClassImpl metaClass)
    {
        hardcodedMetaClassInitializer.initRelations(metainfoService, metaClass);
    }

    /**
     * Инициализация/наследование таблицы передачи ответственности от родителей.
     * @param metaClass - класс, по которому формируется сущность.
     */
    public void initResponsibilityTransferTable(MetaClassImpl metaClass)
    {
        if (!metaClass.isHasResponsible())
        {
            return;
        }
        // The default table is reset to empty here; only the effective table is copied from the
        // parent below, so a new class starts with no own overrides.
        metaClass.setResponsibilityTransferDef(Lists.<ResponsibilityTransferItem>newArrayList());

        metaClass.setResponsibilityTransferTable(Collections.unmodifiableCollection(Lists.<ResponsibilityTransferItem> newArrayList()));

        if (null != metaClass.getParentMetaClass() && metaClass.getParentMetaClass().isHasResponsible())
        {
           // Collections2.transform returns a lazy view, and Sets.newHashSet below copies it, so
           // the stored table does not track later changes to the parent.
           Collection<ResponsibilityTransferItem> table = Collections2.transform(metaClass.getParentMetaClass()
                        .getResponsibilityTransferTable(),
                ResponsibilityTransferItem.INHERIT_FUNCTION);

           metaClass.setResponsibilityTransferTable(Collections.unmodifiableCollection(Sets.newHashSet(table)));
           return;
        }
    }

    /**
     * Инициализация атрибута ответственного и связанных с ним системных отношений.
     * @param metaClass - класс, по которому формируется сущность.
     * @param init флаг инициализации.
     */
    public void initResponsible(MetaClassImpl metaClass, boolean init)
    {
        if (!init)
        {
            return;
        }
        if (metaClass.getFqn().isClass())
        {
            initMetaClassPart(metaClass, hasResponsibleTemplate);

            Attribute attribute = metaClass.getAttribute("responsible");
            AggregateAttributeType type = (AggregateAttributeType)attribute.getType().cast();
            aggregateAttributeInitializer.initializeAttribute(metainfoService, metaClass, attribute, type);
            initSystemRelations(metaClass);
        }
    }

    /**
     * Инициализация security domain.
     * @param metaClass - класс, по которому формируется сущность.
     * @param domain security domain.
     */
    public void initSecDomain(MetaClass metaClass, SecDomainImpl domain)
    {
        if (metaClass.getFqn().isCase())
        {
            return;
        }

        if (metaClass.isHasWorkflow())
        {
            initSecDomain(domain, hasStateTemplate);
        }
        if (metaClass.isHasResponsible())
        {
            initSecDomain(domain, hasResponsibleTemplate);
        }
    }

    /**
     * Если в классе есть workflow или responsible, то добавление метакласса событий смены состояния и ответственного.
     * @param metaClass - класс, по которому формируется сущность.
     */
    public void initStateResponsibleEvent(MetaClassImpl metaClass)
    {
        ClassFqn eventFqn = MetainfoUtils.getStateResponsibleEventFqn(metaClass.getFqn());
        // The event metaclass is created only once per class and only for classes with a workflow
        // or a responsible; an existing one is left as is.
        if ((!metaClass.isHasWorkflow() && !metaClass.isHasResponsible())
            || metainfoService.isMetaclassExists(eventFqn))
        {
            return;
        }
        Class<? extends IUUIDIdentifiable> javaClass = flexHelper
            .getStateResponsibleEventClass(metaClass);

        LOG.debug("Creating StateResponsibleEvent for {}", javaClass);
        // The event metaclass must be registered before it is looked up by eventFqn below, or
        // getMetaClass would not find it.
        hardcodedMetaClassInitializer.initMetaClass(metainfoService, javaClass);

        List<DependenceImpl> dependencies = Lists.newArrayList();
        dependencies.add(new DependenceImpl("delete",
            AlwaysTrueCondition.class,
            DeleteWithoutPermissionsAction.class));
        MetaClassImpl evtMetaClass = metainfoService.getMetaClass(eventFqn);
        setDependencies(evtMetaClass, "parent", dependencies);

        prefixObjectLoaderRegistry.addDefaultLoader(javaClass, eventFqn);

        // Listeners are notified only after the delete dependency and the default loader are in
        // place, so they see a fully set up event metaclass.
        eventPublisher.publishEvent(new AfterMetaClassAddEvent(
            evtMetaClass));
    }

    /**
     * При синхронизации кластера устанавливаются только Java классы событий
     * для уже существующих мета классов.
     * @param metaClass - класс, по которому формируется сущность.
     */
    public void initStateResponsibleEventCluster(MetaClassImpl metaClass)
    {
        ClassFqn eventFqn = MetainfoUtils.getStateResponsibleEventFqn(metaClass.getFqn());
        // Unlike initStateResponsibleEvent, this continues for any class with a workflow even when
        // the event metaclass is missing, and for a responsible-only class only when it already
        // exists.
        if (!metaClass.isHasWorkflow() && !(metaClass.isHasResponsible() && metainfoService.isMetaclassExists(eventFqn)))
        {
            return;
        }
        Class<? extends IUUIDIdentifiable> javaClass = flexHelper
            .getStateResponsibleEventClass(metaClass);

        LOG.debug("Creating StateResponsibleEvent for {}", javaClass);
        MetaClassImpl evtMetaClass = metainfoService.getMetaClass(eventFqn);
        evtMetaClass.setJavaClass(javaClass);

        prefixObjectLoaderRegistry.addDefaultLoader(javaClass, eventFqn);
    }

    /**
     * Проассоциировать системные отношения.
     * @param metaClass - класс, по которому формируется сущность.
     */
    public void initSystemRelations(MetaClassImpl metaClass)
    {
        if (metaClass.getFqn().isCase())
        {
            return;
        }
        if (metaClass.isHasResponsible())
        {
            List<DependenceImpl> dependencies = Lists.newArrayList();
            // With a workflow, removing the responsible employee or team is forbidden only under
            // ActiveCondition; without a workflow the condition always holds.
            Class<? extends ICondition> condition = metaClass.isHasWorkflow() ?
                ActiveCondition.class : AlwaysTrueCondition.class;
            dependencies.add(new DependenceImpl("remove",
                condition,
                ForbidResponsibleAction.class));
            // The same list instance is shared by both relations, so changing one relation's
            // dependencies later in place also changes the other's.
            setDependencies(metaClass, "responsibleEmployee", dependencies);
            setDependencies(metaClass, "responsibleTeam", dependencies);
        }
    }

    /**
     * Инициализация workflow для класса.
     * @param metaClass - класс, по которому формируется сущность.
     * @param init флаг инициализации.
     */
    public void initWorkflow(MetaClassImpl metaClass, boolean init)
    {
        if (!init || !metaClass.getFqn().isClass())
        {
            return;
        }
        initMetaClassPart(metaClass, hasStateTemplate);
    }

    /**
     * Сделать обработку представлений атрибута.
     * @param fqn - (может быть null)
     * @param attribute код атрибута, либо системного
     * @param presentation элемент, который прорабатывается
     * @param typeCode код типа атрибута
     * @param view это show или edit
     * @param code код текущего значения
     */
    public void processAttributePresentation(
        @Nullable ClassFqn fqn,
        @Nullable String attribute, PresentationImpl presentation,
        String typeCode, boolean view, String code)
    {
        // An invalid or missing presentation code is not rejected: a warning is logged and the
        // default show or edit code for the type is used instead.
        String[] possiblePresentations = view
            ? presentationRegistry.getShow(typeCode)
            : presentationRegistry.getEdit(typeCode);
        List<String> possibleList = Arrays.asList(possiblePresentations);

        if (!possibleList.contains(code))
        {
            LOG.warn("Presentation '" + code + "' isn't valid for attribute " + fqn + ":" + attribute
                     + ". Valid values is: " + possibleList);
            code = view
                ? presentationRegistry.getShowDef(typeCode)
                : presentationRegistry.getEditDef(typeCode);
        }
        presentation.setCode(code);
    }

    /**
     * Расчитать кэши после добавления класса.
     * @param parent родитель.
     * @param metaClass - класс, по которому формируется сущность.
     */
    public void recalcAfterAddMetaClass(MetaClassImpl parent, MetaClassImpl metaClass)
    {
        // The new class starts with copies of the parent's attribute and group code sets, so
        // adding codes to the child does not change the parent.
        metaClass.setAttributeCodes(Sets.newHashSet(parent.getAttributeCodes()));
        metaClass.setAttributeGroupCodes(Sets.newHashSet(parent.getAttributeGroupCodes()));
    }

    /**
     * Расчитать кэши после инициализации класса.
     * @param metaClass - класс, по которому формируется сущность.
     */
    public void recalcAfterInitMetaClass(MetaClassImpl metaClass)
    {
        // Each attribute is recalculated after the class is fully initialised, since its cached
        // values may depend on the rest of the class.
        for (Attribute attribute : metaClass.getAttributes())
        {
            ((AttributeImpl)attribute).recalc();
        }
    }

    /**
     * Наследование рекурсивно таблицы передачи ответственности.
     * @param metaClass - класс, по которому формируется сущность.
     * @param items изначальная таблица.
     * @param updateDef признак заполнения дефолтной таблицы.
     */
    public void recalcResponsibleTransferTable(MetaClassImpl metaClass,
        Collection<ResponsibilityTransferItem> items, boolean updateDef)
    {
        boolean debug = LOG.isDebugEnabled();
        if (debug)
        {
            LOG.debug("Process metaclass {}", metaClass.getFqn());
        }
        // With no parent, or a parent without a responsible, nothing is inherited and the table is
        // built from the given items alone.
        Collection<ResponsibilityTransferItem> parentItems = Collections.emptySet();

        MetaClassImpl parentMetaClass = metaClass.getParentMetaClass();
        if (null != parentMetaClass && parentMetaClass.isHasResponsible())
        {
            parentItems = Collections2.transform(
                parentMetaClass.getResponsibilityTransferTable(),
                ResponsibilityTransferItem.INHERIT_FUNCTION);
        }

        Collection<ResponsibilityTransferItem> def = Lists.newArrayListWithCapacity(items.size());

        Map<ResponsibilityTransferItem, ResponsibilityTransferItem> table = Maps.newHashMap();
        // The parent's items, already passed through INHERIT_FUNCTION, seed the table; uniqueIndex
        // throws if two of them are equal, so the parent table must hold no duplicates.
        table.putAll(Maps.<ResponsibilityTransferItem, ResponsibilityTransferItem>uniqueIndex(parentItems, Functions.<ResponsibilityTransferItem>identity()));

        for (ResponsibilityTransferItem i : items)
        {
            // The map is keyed by the item itself, so an item equal to one inherited from the
            // parent replaces it, and the previous value is returned to tell inheritance from a
            // new entry.
            ResponsibilityTransferItem old = table.put(i, i);

            // An inactive item with no matching parent entry carries no information, so it is
            // dropped from the table and is not recorded in the default table either.
            if (null == old && !i.isActive())
            {
                table.remove(i);
                continue;
            }

            // A matching parent entry with the same active flag means the item only repeats the
            // inherited setting: it is marked inherited and left out of the default table.
            if (null != old && Objects.equal(i.isActive(), old.isActive()))
            {
                if (Objects.equal(i.isActive(), old.isActive()))
                {
                    i.setInherit(true);
                    if (debug)
                    {
                        LOG.debug("Inherit {} to {} : {}", new Object[] { i.getFrom(), i.getTo(), i.isActive() });
                    }
                }
                else
                {
                    i.setInherit(false);
                    if (debug)
                    {
                        LOG.debug("Override {} to {} : {}", new Object[] { i.getFrom(), i.getTo(), i.isActive() });
                    }
                }
                continue;
            }

            // Reaching this point means the item is new and active, or it changes the active flag
            // of an inherited entry; both count as overrides and go into the default table.
            i.setInherit(false);
            def.add(i);

            if (debug)
            {
                LOG.debug("Override {} to {} : {}", new Object[] { i.getFrom(), i.getTo(), i.isActive() });
            }
        }

        // The recursive calls for children pass updateDef false, so only the top-level call
        // replaces the class's default table; each child is recomputed from its own stored default
        // table against the parent's freshly set table.
        if (updateDef)
        {
            metaClass.setResponsibilityTransferDef(Collections.unmodifiableCollection(def));
        }
        // The values are copied into a fresh set before being wrapped, so later changes to the
        // working map do not show through the stored table.
        Collection<ResponsibilityTransferItem> newTable = Sets.newHashSet(table.values());
        metaClass.setResponsibilityTransferTable(Collections.unmodifiableCollection(newTable));

        // The recursion walks the whole subtree below this class, so every descendant's table is
        // rebuilt from the one just set here.
        for (ClassFqn child : metaClass.getChildren())
        {
            MetaClassImpl childMetaClass = metainfoService.getMetaClass(child);
            recalcResponsibleTransferTable(childMetaClass, childMetaClass.getResponsibilityTransferDef(), false);
        }
    }

    /**
     * Валидация аксесора.
     * @param fqn - fqn в студии. Может быть null.
     * @param code код атрибута, либо системного
     * @param accessor тип аксесора.
     */
    public void validateAccessor(ClassFqn fqn, String code, String accessor)
    {
        validateBeanExists(fqn, code, accessor, Accessor.class, "metainfoValidation.attributeAccessorError");
    }

    /**
     * Валидация кода атрибута.
     * @param fqn - fqn в студии. Может быть null.
     * @param code код атрибута, либо системного
     * @param msgEmpty id сообщения об ошибке, если код пустой.
     * @param msg id сообщения об ошибке.
     */
    public void validateAttributeCode(ClassFqn fqn, String code, String msgEmpty, String msg)
    {
        // A null code has its own message; the empty string is passed as the code argument to fill
        // the message.
        if (null == code)
        {
            throw new ClassMetainfoServiceException(
                messages.getMessage(msgEmpty, fqn, ""));
        }
        // A code that fails the general code check is still accepted when it ends with "_ou",
        // "_te" or "_em", but any code listed in NOT_ALLOWED_CODES, compared without case, is
        // rejected.
        if ((!MetainfoUtils.isValideCode(code)
             && !code.endsWith("_ou")
            && !code.endsWith("_te")
            && !code.endsWith("_em"))
            || ElementHelper.containsIgnoreCase(ru.weldalix.metainfo.shared.Constants.NOT_ALLOWED_CODES, code))
        {
            throw new ClassMetainfoServiceException(messages.getMessage(msg, fqn, code));
        }
    }

    /**
     * Валидация атрибутов в группе. Проверяется, чтоб эти атрибуты существовали на этом классе.
     * @param metaClass класс
     * @param groupCode код группы атрибутов.
     * @param attributes список кодов атрибутов принадлежащих данной группе.
     */
    public void validateAttributeGroups(MetaClass metaClass, String groupCode, Collection<String> attributes)
    {
        for (String attribute : attributes)
        {
            if (!metaClass.hasAttribute(attribute))
            {
                String message = messages.getMessage("metainfoValidation.attributeGroupError", metaClass.getFqn(),
                    groupCode, attribute);
                throw new ClassMetainfoServiceException(message);
            }
        }
    }

    /**
     * Валидация локализованных названий группы атрибутов.
     * @param fqn - fqn в студии. Может быть null.
     * @param code код группы атрибутов
     * @param titles названия.
     */
    public void validateAttributeGroupTitle(ClassFqn fqn, String code, List<LocalizedString> titles)
    {
        validateTitle(fqn, code, titles, "metainfoValidation.attributeGroupTitleEmptyError",
            "metainfoValidation.attributeGroupTitleError");
    }

    /**
     * Валидация локализованных названий атрибута.
     * @param fqn - fqn в студии. Может быть null.
     * @param code код атрибута, либо системного
     * @param titles названия.
     */
    public void validateAttributeTitle(ClassFqn fqn, String code, List<LocalizedString> titles)
    {
        validateTitle(fqn, code, titles, "metainfoValidation.attributeTitleEmptyError",
            "metainfoValidation.attributeTitleError");
    }

    /**
     * Проверка типа атрибута.
     * @param fqn - fqn в студии. Может быть null.
     * @param code код атрибута, либо системного
     * @param type тип.
     */
    public void validateAttributeType(ClassFqn fqn, String code, String type)
    {
        if (null == type)
        {
            String message = messages.getMessage("metainfoValidation.attributeTypeEmptyError", fqn, code);
            throw new ClassMetainfoServiceException(message);
        }

        // A type code is valid only when the strategy factory has a strategy registered for it.
        if (null == attrStrategyFactory.getStrategy(type))
        {
            String message = messages.getMessage("metainfoValidation.attributeTypeError", fqn, code, type);
            throw new ClassMetainfoServiceException(message);
        }
    }

    /**
     * Проверка скрипта. Проверка на то, что включили признак вычислимости атрибута, а скрипт отсутствует.
     * @param fqn - fqn в студии. Может быть null.
     * @param code код атрибута, либо системного
     * @param computable признак вычислимости.
     * @param script код скрипта.
     */
    public void validateComputable(ClassFqn fqn, String code, boolean computable, String script)
    {
        // Whitespace-only script text counts as missing when the attribute is computable.
        if (computable && StringUtilities.isEmptyTrim(script))
        {
            String message = messages.getMessage("metainfoValidation.attributeComputableError", fqn, code);
            throw new ClassMetainfoServiceException(message);
        }
    }

    /**
     * Валидация алиасов для поля, так чтоб они были не больше 64 символов.
     * @param fqn - fqn в студии. Может быть null.
     * @param code код атрибута, либо системного
     * @param aliases алиасы.
     */
    public void validateSearchAlias(ClassFqn fqn, String code, Collection<LocalizedString> aliases)
    {
        for (LocalizedString alias : aliases)
        {
            String value = alias.getValue();
            // A null alias value is allowed; only values longer than 64 characters fail.
            if(null != value && value.length() > 64)
            {
                String message = messages.getMessage("metainfoValidation.attributeAliasError", fqn, code, value);
                throw new ClassMetainfoServiceException(message);
            }
        }
    }

    /**
     * Валидация анализатора из контекста.
     * @param fqn - fqn в студии. Может быть null.
     * @param code код атрибута, либо системного
     * @param analizer код анализатора.
     */
    public void validateSearchAnalyzer(ClassFqn fqn, String code, String analizer)
    {
        validateBeanExists(fqn, code, analizer, Analyzer.class, "metainfoValidation.attributeAnalizerError");
    }

    /**
     * Проверка значений буста. Значения захардкожены и могут быть только фиксированными.
     * @param fqn - fqn в студии. Может быть null.
     * @param code код атрибута, либо системного
     * @param boost значение буста.
     */
    public void validateSearchBoost(ClassFqn fqn, String code, Float boost)
    {
        if (null == boost)
        {
            return;
        }
        // Only the five listed values are allowed; the match is by Float.equals, so for example
        // 0.3 or 1.25 is rejected, and a null boost means no boost is set.
        if (!POSSIBLE_BOOSTS.contains(boost))
        {
            String message = messages.getMessage("metainfoValidation.attributeBoostError", fqn, code, boost);
            throw new ClassMetainfoServiceException(message);
        }
    }
    
    /**
     *Применить в класс жестко описанные параметры класса.
     *@param metaClass класс
     *@param part жесткая настройка
     */
    protected void initMetaClassPart(MetaClassImpl metaClass, MetaClassPart part)
    {
        LOG.debug("Initializing attributes for {}", metaClass.getFqn());
        mappingService.transform(part.getAttribute(),
            new MappingService.ObjectCreator<UserAttribute, DeclaredAttributeImpl>()
            {
                @Override
                public DeclaredAttributeImpl create(UserAttribute from)
                {
                    String code = from.getCode();
                    // Attributes the class already declares are reused and overwritten by the
                    // template; only missing ones are added.
                    return metaClass.getDeclaredAttribute(code) != null ?
                            metaClass.getDeclaredAttribute(code):metaClass.addDeclaredAttribute(code);
                }
            }, transformContext);

        // A template may have no workflow section, in which case only its attributes are applied.
        if (null != part.getWorkflow())
        {
            LOG.debug("Initializing Workflow for {}", metaClass.getFqn());
            mappingService.transform(part.getWorkflow(), metaClass.getWorkflow(), transformContext);
        }
    }

    /**
     * Проверить, что такой бин существует.
     * @param fqn класс
     * @param code код
     * @param beanName имя бина
     * @param beanType тип бина
     * @param msg код локализации ошибки
     */
    protected void validateBeanExists(ClassFqn fqn,
        String code, String beanName, Class<?> beanType, String msg)
    {
        // A null bean name means no accessor or analyzer was set, which is allowed.
        if (null == beanName)
        {
            return;
        }
        try
        {
            // Only the exception matters here: isTypeMatch throws when no bean with this name
            // exists, while a bean of another type does not fail the check. The boolean result is
            // ignored.
            springContext.isTypeMatch(beanName, beanType);
        }
        catch (BeansException e)
        {
            // The error lists the names of all beans of the required type, so the user can see
            // which values are valid.
            String possible = StringUtilities.join(springContext.getBeans(beanType).keySet());
            throw new ClassMetainfoServiceException(messages.getMessage(msg, fqn, code, beanName, possible));
        }
    }

    /**
     * Проверить название.
     * @param fqn fqn
     * @param code код
     * @param titles локализованные заголовки
     * @param msgNoTag код локализации ошибки, если нет тэга
     * @param msgErrorTag код локализации ошибки, если некорректный тэг
     */
    protected void validateTitle(ClassFqn fqn, String code, List<LocalizedString> titles, String msgNoTag,
        String msgErrorTag)
    {
        // An empty title list and a blank title use different messages; for a blank title the
        // message receives the blank value itself.
        if (titles.isEmpty())
        {
            String message = messages.getMessage(msgNoTag, fqn, code);
            throw new ClassMetainfoServiceException(message);
        }
        for (LocalizedString title : titles)
        {
            String value = title.getValue();
            if (StringUtilities.isEmptyTrim(value))
            {
                String message = messages.getMessage(msgErrorTag, fqn,
                    code, value);
                throw new ClassMetainfoServiceException(message);
            }
        }
    }

    /**
     * Возвращает список локализованных строк на указанных локалях.
     * @param code код локализованной строки.
     * @param locales список локалей.
     * @return список локализованных строк на указанных локалях.
     */
    private List<LocalizedString> getLocalizedTitles(String code, String... locales)
    {
        // An empty list is returned when no locales are given; otherwise the titles follow the
        // order of the locales.
        if(locales.length == 0)
        {
            return Lists.newArrayList();
        }
        List<LocalizedString> titles = Lists.newArrayList();
        for(String locale : locales)
        {
            titles.add(new LocalizedString(locale, messages.getMessage(code, new Locale(locale))));
        }
        return titles;
    }
    
    /**
     *Получить жесткие свойства мета класса из файла.
     *@param resource файл, в котором опичсанны свойства
     */
    private MetaClassPart getMetaClassPart(Resource resource)
    {
        try
        {
            return xmlUtils.parseXml(resource.getInputStream(), MetaClassPart.class);
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }
    
    /**
     *Применить security domain.
     *@param domain доменная область безопасности
     *@param part жесткая настройка
     */
    private void initSecDomain(SecDomainImpl domain, MetaClassPart part)
    {
        mappingService.transform(part.getDomain(), domain, transformContext);
    }
    
    /**
     *Установить ассоциативные действия для отношения по атрибуту.
     *@param metaClass класс
     *@param attribute код атрибута
     *@param dependencies список дейтсвий
     */
    private void setDependencies(MetaClassImpl metaClass, String attribute, List<DependenceImpl> dependencies)
    {
        RelationImpl relation = relationsInitializer.getExistedManyToOneRelationOrCreate(metaClass, attribute);
        relation.setDepends(dependencies);
    }
}
