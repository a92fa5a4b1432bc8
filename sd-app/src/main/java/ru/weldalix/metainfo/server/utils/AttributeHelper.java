package ru.weldalix.metainfo.server.utils;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.formatter.FormatterServiceBean;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.api.metainfo.AttributeTypeWrapper;
import ru.weldalix.core.server.script.api.metainfo.IAttributeTypeWrapper;
import ru.weldalix.core.server.script.api.metainfo.MetaClassWrapper;
import ru.weldalix.core.server.script.spi.AggregateContainerWrapper;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptObjectBase;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.AnyDtObject;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.Presentation;
import ru.weldalix.metainfo.shared.elements.wf.EmployeeStateResponsibleParam;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

@Component
public class AttributeHelper
{
    @Inject
    MetainfoService metainfoService;
    @Inject
    CommonUtils commonUtils;
    @Inject
    IPrefixObjectLoaderService prefixObjectLoaderService;
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    ScriptDtOHelper wrapper;
    @Inject
    MessageFacade messager;
    @Inject
    FormatterServiceBean formatterService;
    @Inject
    Formatters formatters;
    @Inject
    HtmlHelper htmlHelper;
    @Inject
    DaoFactory daoFactory;
    static final Logger LOG = LoggerFactory.getLogger(AttributeHelper.class);
    /**
     * Unchecked cast used to view raw lists as IUUIDIdentifiable; a mismatched element throws
     * ClassCastException when it is read.
     */
    static final Function<Object, IUUIDIdentifiable> IUUIDIdentifiableTransformer = new Function<Object, IUUIDIdentifiable>()
    {
        @Override
        public IUUIDIdentifiable apply(Object input)
        {
            return (IUUIDIdentifiable)input;
        }
    };

    static final List<String> LINKS_TYPES = ImmutableList.of("object", "boLinks", "backBOLinks");
    static final List<String> OBJECT_TYPE = ImmutableList.of("object");
    static final List<String> BO_LINKS_TYPE = ImmutableList.of("boLinks");
    static final List<String> BO_AND_BACK_BO_LINKS_TYPES =
            ImmutableList.of("boLinks", "backBOLinks");
    static final List<String> CATALOG_TYPES = ImmutableList.of("catalogItem", "catalogItemSet");
    static final List<String> CATALOG_ITEM_SET_TYPE = ImmutableList.of("catalogItemSet");
    static final List<String> AGGREGATE = ImmutableList.of("aggregate");

    /**
     * Возвращает значение атрибута в виде HTML для вставки в документ RTF. Простой текст
     * преобразуется в HTML, значения richtext и hyperlink возвращаются как есть.
     *
     * @param subject - объект, атрибут которого отображается
     * @param attrCode - код атрибута
     * @return значение атрибута, готовое для вставки в документ RTF
     */
    public String asRTF(DtObject subject, String attrCode)
    {
        String type = getAttributeType(subject, attrCode);
        String text = getText(subject, attrCode, type);
        // Richtext and hyperlink text from getText is already HTML; all other types are plain text
        // and get converted.
        return !"richtext".equals(type) && !"hyperlink".equals(type) ? htmlHelper.convertPlainTextToHtml(text) : text;
    }

    /**
     * Возвращает строковое представление значения заданного атрибута
     *
     * @param subject - объект, атрибут которого отображается
     * @param attrCode - код атрибута
     * @return значение атрибута в виде строки
     */
    public String asString(DtObject subject, String attrCode)
    {
        // Получаем контекст форматирования
        FormatterContext ctx = getFormatterContext(subject, attrCode);

        // Получаем значение атрибута
        Object value = wrapper.unwrap(subject.getProperty(attrCode));

        // Если значение - коллекция ITitled, то упорядочиваем значение по алфавиту
        value = sortIfCollection(value);

        // Вызываем форматтер
        return formatterService.format(ctx, value);
    }

    /**
     * Возвращает значение заданного атрибута, как простой текст
     *
     * @param subject - объект, атрибут которого отображается
     * @param attrCode - код атрибута
     * @return значение атрибута в виде простого текста
     */
    public String asText(DtObject subject, String attrCode)
    {
        String type = getAttributeType(subject, attrCode);
        String text = getText(subject, attrCode, type);
        // Mirrors asRTF: only the HTML-producing types, richtext and hyperlink, get stripped back
        // to plain text.
        return !"richtext".equals(type) && !"hyperlink".equals(type) ? text : HtmlHelper.convertHtmlToPlainText(text);
    }

    /**
     * Проверяет наличие аттрибута у объекта
     *
     * @param metaClass - метакласс
     * @param attrCode - код аттрибута
     */
    public void checkAttrExisting(MetaClass metaClass, String attrCode)
    {
        checkAttrExisting(new MetaClassWrapper(metaClass), attrCode);
    }

    /**
     * Проверяет наличие аттрибута у объекта
     *
     * @param metaClass - метакласс
     * @param attrCode - код аттрибута
     */
    public void checkAttrExisting(MetaClassWrapper metaClass, String attrCode)
    {
        if(!metaClass.hasAttribute(attrCode))
        {
            throw new FxException(
                    messager.getMessage("AttributeHelper.attrNotExists",
                            metaClass.getFqn(),
                            attrCode),
                    true);
        }
    }

    /**
     * Аналог {@link checkAttrExisting} добавлена проверка типа аттрибута.
     *
     * @param metaClass - метакласс
     * @param attribute - код аттрибута
     * @param possibleTypes - список возможных типов атрибутов
     */
    public void checkAttribute(MetaClass metaClass,
            String attribute,
            List<String> possibleTypes)
    {
        checkAttrExisting(metaClass, attribute);
        checkAttributeType(metaClass, attribute, possibleTypes);
    }

    /**
     * Аналог {@link checkAttrExisting} для коллекции аттрибутов
     *
     * @param metaClass - метакласс
     * @param attributes - коллекция кодов аттрибутов
     * @param possibleTypes - список возможных типов атрибутов
     */
    public void checkAttributes(MetaClass metaClass,
            List<String> attributes,
            List<String> possibleTypes)
    {
        for (String attribute : attributes)
        {
            checkAttribute(metaClass, attribute, possibleTypes);
        }
    }

    /**
     * Аналог {@link checkAttrExisting} для карты аттрибутов <код аттрибута, список возможных типов>
     *
     * @param metaClass - метакласс
     * @param attributes - карта с кодами аттрибутов и их возможными типами
     */
    public void checkAttributes(MetaClass metaClass,
            Map<String, List<String>> attributes)
    {
        for (Map.Entry<String, List<String>> attribute : attributes.entrySet())
        {
            checkAttribute(metaClass, attribute.getKey(), attribute.getValue());
        }
    }

    /**
     * Проверяет соответствие аттрибута переданным типам
     *
     * @param metaClass - метакласс
     * @param attrCode - код аттрибута
     * @param types - список типов
     */
    public void checkAttributeType(MetaClass metaClass, String attrCode, List<String> types)
    {
        checkAttributeType(new MetaClassWrapper(metaClass), attrCode, types);
    }

    /**
     * Проверяет соответствие аттрибута переданным типам
     *
     * @param metaClass - метакласс
     * @param attrCode - код аттрибута
     * @param types - список типов
     */
    public void checkAttributeType(MetaClassWrapper metaClass, String attrCode, List<String> types)
    {
        String attrType = metaClass.getAttribute(attrCode).getType().getCode();
        if(!types.contains(attrType))
        {
            throw new FxException(
                    messager.getMessage("AttributeHelper.attrTypes",
                            attrCode,
                            metaClass.getFqn(),
                            attrType,
                            types),
                    true);
        }
    }

    /**
     * Проверяет наличие метакласса по Fqn
     *
     * @param classId - Fqn метакласса
     */
    public void checkClass(String classId)
    {
        ClassFqn fqn = ClassFqn.parse(classId);
        if(!metainfoService.isMetaclassExists(fqn))
        {
            throw new FxException(messager.getMessage("AttributeHelper.classNotExixts", classId),
                    true);
        }
    }

    /**
     * Проверяет, существуют ли метаклассы с Fqn = classId$types
     *
     * @param classId - обрезанный Fqn метакласса в формате 'classId'
     * @param types - коллекция постфиксов Fqn метакласса в формате '$type'
     */
    public void checkTypes(String classId, List<String> types)
    {
        checkClass(classId);
        // An empty list checks only the base class, since a missing class already throws in
        // checkClass.
        if(!types.isEmpty())
        {
            for (String type : types)
            {
                ClassFqn fqn = ClassFqn.parse(classId, type);
                if(!metainfoService.isMetaclassExists(fqn))
                {
                    throw new FxException(
                            messager.getMessage("AttributeHelper.typeNotExixts",
                                    type,
                                    classId),
                            true);
                }
            }
        }
    }

    /**
     * Проверяет, что целевой аттрибут (attribute1) имеет класс, совпадающий с классом стартового
     * аттрибута (attribute2) или является его суперклассом.
     *
     * @return <tt>true</tt>, если связанный класс первого типа задан и подходит для второго,
     *         иначе <tt>false</tt>
     */
    public boolean compareTargetClassForObjectAttrTypes(IAttributeTypeWrapper attributeType1,
            IAttributeTypeWrapper attributeType2)
    {
        IClassFqn fqn1 = attributeType1.getRelatedMetaClass();
        IClassFqn fqn2 = attributeType2.getRelatedMetaClass();
        // The result is false when the first type has no related class; only fqn1 is null-checked
        // here.
        return null != fqn1 && fqn1.isSomeClass(fqn2);
    }

    /**
     * Возвращает значение атрибута a_...__em, a_...__ou, a_...__te.
     *
     * @param attrCode - код обобщенного атрибута без постфикса.
     * @return - Map со значениями частей атрибута по их постфиксам; для значения с формы
     *         может быть null
     */
    public Map<String, Object> getAggrValueMap(IUUIDIdentifiable obj, String attrCode)
    {
        // Values coming from a form are script wrappers around a DtObject and are read from the
        // form data. Everything else is read from stored attributes, one per postfix.
        if(obj != null && obj instanceof ScriptObjectBase
                && ((ScriptObjectBase)obj).getDelegate() instanceof DtObject)
        {
            return getAggrValueMapFromForm(obj, attrCode);
        }

        Map<String, Object> value = Maps.newHashMap();
        Object object = wrapper.unwrap(obj);

        MetaClass mcls = metainfoService.getMetaClass(object);
        for (String postfix : Constants.AggregateAttributeType.POSTFIXES.values())
        {
            String aggrAttrPartCode = attrCode + postfix;

            // Only postfixes whose part attribute exists on the metaclass get an entry, so the map
            // may hold fewer than three keys or be empty.
            if(mcls.hasAttribute(aggrAttrPartCode))
            {
                value.put(postfix,
                        wrapper.wrap(accessorHelper.getAttributeValueWithoutPermission(object,
                                aggrAttrPartCode)));
            }
        }

        return value;
    }

    /**
     * Возвращает значение атрибута для редактирования.
     *
     * @param obj - объект, для которого нужно вернуть значение
     * @param attrCode - код обобщенного атрибута
     * @return - null, если такой атрибут не найден, иначе значение атрибута для редактирования
     */
    public Object getAggrValueMapForEdit(IUUIDIdentifiable obj, String attrCode)
    {
        Object object = wrapper.unwrap(obj);
        MetaClass mcls = metainfoService.getMetaClass(object);
        if(mcls.hasAttribute(attrCode))
        {
            return wrapper.wrap(accessorHelper.getAttributeValueWithoutPermission(object,
                    attrCode));
        }
        return null;
    }

    /**
     * Возвращает первый связанный объект.
     *
     * @param obj - объект, чьи связанные объекты ищем
     * @param relationAttr - атрибут, в котором лежат связанные объекты.
     * @return - связанный объект
     * @throws FxException - если атрибут не является ссылкой на объект или его значение пусто.
     */
    public IUUIDIdentifiable getOneRelatedObjectOrThrow(IUUIDIdentifiable obj, String relationAttr)
    {
        MetaClass mc = getMetaClass(((IHasMetaInfo)obj).getMetaClass());
        try
        {
            // Any FxException from the existence or type check is rethrown with the "oneRelObj"
            // message wrapped around the original text.
            checkAttribute(mc, relationAttr, Lists.newArrayList(OBJECT_TYPE));
        }
        catch(FxException e)
        {
            throw new FxException(messager.getMessage("AttributeHelper.oneRelObj", e.getMessage()),
                    true);
        }
        // Relies on getRelObjects throwing on a null value; an empty collection value would still
        // make next() throw NoSuchElementException.
        return getRelObjects(obj, relationAttr).iterator().next();
    }

    /**
     * Возвращает все связанные объекты.
     *
     * @param obj - объект, чьи связанные объекты ищем
     * @param relationAttr - атрибут, в котором лежат связанные объекты.
     * @return - связанные объекты
     */
    public List<IUUIDIdentifiable> getRelatedObjects(IUUIDIdentifiable obj, String relationAttr)
    {
        MetaClass mc = getMetaClass(((IHasMetaInfo)obj).getMetaClass());
        // Only the type is checked here, not existence; a missing attribute is not reported
        // through the "attrNotExists" message.
        checkAttributeType(mc, relationAttr, LINKS_TYPES);
        return getRelObjects(obj, relationAttr);
    }

    /**
     * Проверка аттрибутов. Если таргетный аттрибут не имеет тип catalogItemSet,
     * то его тип должен совпадать с начальным; также сравниваются классы аттрибутов
     *
     * @param targetMetaClass - метакласс объекта
     * @param targetAttr - аттрибут, в котором лежат связанные объекты
     */
    void checkAttrsIfCatalogItem(MetaClass targetMetaClass,
            String targetAttr,
            MetaClass sourceMetaClass,
            String sourceAttr)
    {
        String message = messager.getMessage("AttributeHelper.checkCatalogs");
        checkAttrTargetClasses(targetMetaClass,
                targetAttr,
                sourceMetaClass,
                sourceAttr,
                CATALOG_ITEM_SET_TYPE,
                message);
    }

    /**
     * Проверка аттрибутов. Если таргетный аттрибут не имеет тип boLinks или backBOLinks,
     * то его тип должен совпадать с начальным; также сравниваются классы аттрибутов
     *
     * @param targetMetaClass - метакласс объекта
     * @param targetAttr - аттрибут, в котором лежат связанные объекты
     */
    void checkAttrsIfLinks(MetaClass targetMetaClass,
            String targetAttr,
            MetaClass sourceMetaClass,
            String sourceAttr)
    {
        String message = messager.getMessage("AttributeHelper.checkLinks",
                sourceAttr,
                sourceMetaClass.getFqn(),
                targetAttr,
                targetMetaClass.getFqn());
        checkAttrTargetClasses(targetMetaClass,
                targetAttr,
                sourceMetaClass,
                sourceAttr,
                BO_AND_BACK_BO_LINKS_TYPES,
                message);
    }

    /**
     * Проверяет соотвествие типов атрибутов
     *
     * @param initialType - тип начального аттрибута
     * @param targetType - тип конечного аттрибута
     */
    void checkEqualsAttrTypes(String initialType, String targetType)
    {
        if(!initialType.equals(targetType))
        {
            throw new FxException(
                    messager.getMessage("AttributeHelper.equalsTypes", initialType, targetType),
                    true);
        }
    }

    /**
     * Позволяет отредактировать объект
     *
     * @param obj - объект, который необходимо отредоктировать
     * @param attributes - карта с набором аттрибутов для редактирования <код аттрибута, значение>
     * @return обновлённый объект
     */
    IUUIDIdentifiable edit(IUUIDIdentifiable obj, Map<String, Object> attributes)
    {
        // Reloads the object by UUID so the edit applies to the stored instance, not to the
        // passed-in wrapper.
        IUUIDIdentifiable dbObj = prefixObjectLoaderService.get(obj.getUUID());
        return commonUtils.edit(dbObj, new MapProperties(attributes));
    }

    /**
     * Возвращает список дочерних объектов по параметрам
     *
     * @param object - объект, чьи дочерние связанные объекты необходимо получить
     * @param classOfChild - метакласс поиска дочерних объектов
     * @param types - коллекция постфиксов Fqn метакласса в формате '$type'
     * @return список дочерних объектов
     */
    List<IUUIDIdentifiable> getChildObjects(IUUIDIdentifiable object,
            String classOfChild,
            List<String> types)
    {
        checkTypes(classOfChild, types);
        List<IUUIDIdentifiable> objects = Lists.newArrayList();
        @SuppressWarnings("unchecked")
        IDao<IUUIDIdentifiable> dao =
                (IDao<IUUIDIdentifiable>)daoFactory.get(ClassFqn.parse(classOfChild));

        // Assumes the DAO for the class is a DefaultDao; any other IDao fails this cast.
        objects.addAll(((DefaultDao)dao).list(false, types, object));
        // The result is a lazy view over the copied list, and the casts happen on access.
        return Lists.transform(objects, IUUIDIdentifiableTransformer);
    }

    MetaClass getMetaClass(ClassFqn fqn)
    {
        return metainfoService.getMetaClass(fqn);
    }

    /**
     * Возвращает список вложенных объектов по оригинальному BO
     *
     * @param object - начальный объект, по которому будем искать вложенные объекты
     * @param parentAttrCode - код аттрибута на вложенном объекте, в котором лежит ссылочное
     *            значение - начальный объект
     * @param removed - показывает будем ли мы искать удалённый объект или нет
     * @return list nested организованный по аттрибуту parentAttrCode для данного BO object
     */
    List<IUUIDIdentifiable> getNestedObjects(IUUIDIdentifiable object,
            String parentAttrCode,
            boolean removed)
    {
        MetaClass mc = getMetaClass(((IHasMetaInfo)object).getMetaClass());
        checkAttribute(mc, parentAttrCode, Lists.newArrayList(OBJECT_TYPE));
        List<IUUIDIdentifiable> objects = Lists.newArrayList();
        @SuppressWarnings("unchecked")
        IDao<IUUIDIdentifiable> dao =
                (IDao<IUUIDIdentifiable>)daoFactory.get(((IHasMetaInfo)object).getMetaClass()
                        .fqnOfClass());
        // The DAO is taken for the class part of the object's own fqn, so nested objects are
        // looked up in the same class as the parent.
        objects.addAll(((DefaultDao)dao).getChilds(object, parentAttrCode, removed));
        return Lists.transform(objects, IUUIDIdentifiableTransformer);
    }

    List<IUUIDIdentifiable> getRelObjects(IUUIDIdentifiable subject, String relationAttr)
    {
        Object object =
                accessorHelper.getAttributeValueWithoutPermission(subject, relationAttr);

        // A null value is reported as an error. A non-null value is turned into a collection, so a
        // single object becomes a one-element list.
        if(null == object)
        {
            throw new FxException(
                    messager.getMessage("AttributeHelper.getRelObj", subject.getUUID(), relationAttr),
                    true);
        }

        List<Object> objects = Lists.newArrayList();
        objects.addAll(CollectionUtils.asCollection(object));
        // Lists.transform returns a lazy view, and each element is cast to IUUIDIdentifiable only
        // when it is read. A wrong element type therefore fails at read time, not here.
        return Lists.transform(objects, IUUIDIdentifiableTransformer);
    }

    /**
     * Проверяет соответствие аттрибутов переданному типу
     *
     * @param targetMetaClass - метакласс конечного объекта
     * @param targetAttr - код конечного аттрибута
     * @param sourceMetaClass - метакласс начального объекта
     * @param sourceAttr - код начального аттрибута
     * @param types - список возможных типов
     * @param message - сообщение в случае неудачной проверки
     */
    private void checkAttrTargetClasses(MetaClass targetMetaClass,
            String targetAttr,
            MetaClass sourceMetaClass,
            String sourceAttr,
            List<String> types,
            String message)
    {
        String targetType = targetMetaClass.getAttribute(targetAttr).getType().getCode();
        String initialType = sourceMetaClass.getAttribute(sourceAttr).getType().getCode();

        // The types must match exactly unless the target type is one of the allowed types. The
        // related-class check below runs in both cases.
        if(!types.contains(targetType))
        {
            checkEqualsAttrTypes(initialType, targetType);
        }

        if(!compareTargetClassForObjectAttrTypes(targetMetaClass,
                targetAttr,
                sourceMetaClass,
                sourceAttr))
        {
            throw new FxException(message, true);
        }
    }

    /**
     * Сравнение метаклассов конечного и начального аттрибутов
     *
     * @param targetObjMC - метакласс конечного объекта
     * @param targetAttr - код конечного аттрибута
     * @param sourceMetaClass - метакласс начального объекта
     * @param sourceAttr - код начального аттрибута
     * @return <tt>true</tt>, если классы аттрибутов совместимы
     */
    private boolean compareTargetClassForObjectAttrTypes(MetaClass targetObjMC,
            String targetAttr,
            MetaClass sourceMetaClass,
            String sourceAttr)
    {
        AttributeType targetType = targetObjMC.getAttribute(targetAttr).getType();
        AttributeType initialType = sourceMetaClass.getAttribute(sourceAttr).getType();
        IAttributeTypeWrapper attributeType1 = new AttributeTypeWrapper(targetType);
        IAttributeTypeWrapper attributeType2 = new AttributeTypeWrapper(initialType);
        return compareTargetClassForObjectAttrTypes(attributeType1, attributeType2);
    }

    /**
     * Возвращает значение атрибута a_...__em, a_...__ou, a_...__te из формы, где attrCode это код
     * обобщенного атрибута без постфикса.
     *
     * @return - null, если такой атрибут не найден, иначе Map с 1, 2 или 3 элементами.
     */
    private Map<String, Object> getAggrValueMapFromForm(IUUIDIdentifiable obj, String attrCode)
    {
        Map<String, Object> value = Maps.newHashMap();
        Object rawValue = ((DtObject)obj).getProperty(attrCode);

        if(rawValue == null)
        {
            return null;
        }
        else if(rawValue instanceof AggregateContainerWrapper)
        {
            AggregateContainerWrapper container = (AggregateContainerWrapper)rawValue;
            value.put("_em", container.getEmployee());
            value.put("_ou", container.getOu());
            value.put("_te", container.getTeam());
            return value;
        }

        // Any raw value other than null or an AggregateContainerWrapper is assumed to be a
        // ScriptObjectBase wrapping a DtObject; anything else fails here with a
        // ClassCastException.
        DtObject attrValue = (DtObject)((ScriptObjectBase)rawValue).getDelegate();

        // Responsible parameters take precedence over the tree and class checks below: the team is
        // always put under "_te", and the employee under "_em" only when one is set.
        if(attrValue.hasProperty("__responsible_parameters__"))
        {
            StateResponsible responsible =
                    (StateResponsible)attrValue.getProperty("__responsible_parameters__");
            EmployeeStateResponsibleParam responsibleParameter =
                    (EmployeeStateResponsibleParam)responsible.getParam();
            IUUIDIdentifiable team = (IUUIDIdentifiable)wrapper.wrap(
                    prefixObjectLoaderService.load(responsibleParameter.getTeam()));
            value.put("_te", team);

            if(responsibleParameter.getEmployee() != null)
            {
                IUUIDIdentifiable employee = (IUUIDIdentifiable)wrapper.wrap(
                        prefixObjectLoaderService.load(responsibleParameter.getEmployee()));
                value.put("_em", employee);
            }

            return value;
        }

        // An employee picked under its parent in a tree yields two parts: the parent goes under
        // "_ou" or "_te" and the picked object under "_em". An AnyDtObject parent is skipped and
        // falls through to the class checks below.
        if(attrValue instanceof TreeDtObject)
        {
            DtObject parent = ((TreeDtObject)attrValue).getParent();
            if(parent instanceof DtObject && !(parent instanceof AnyDtObject))
            {
                ClassFqn fqn = parent.getMetaClass();
                if(ru.weldalix.core.shared.Constants.OU.FQN.isSomeClass(fqn))
                {
                    value.put("_ou", parent);
                    value.put("_em", attrValue);
                    return value;
                }
                if(ru.weldalix.core.shared.Constants.Team.FQN.isSomeClass(fqn))
                {
                    value.put("_te", parent);
                    value.put("_em", attrValue);
                    return value;
                }
            }
        }
        if(ru.weldalix.core.shared.Constants.OU.FQN.isSomeClass(attrValue.getMetaClass()))
        {
            value.put("_ou", attrValue);
            return value;
        }
        if(ru.weldalix.core.shared.Constants.Team.FQN.isSomeClass(attrValue.getMetaClass()))
        {
            value.put("_te", attrValue);
            return value;
        }
        // A value that is neither an OU nor a Team falls through to here, so the caller gets null
        // rather than an empty map.
        return null;
    }

    private String getAttributeType(DtObject subject, String attrCode)
    {
        MetaClass metaClass = metainfoService.getMetaClass(subject.getMetainfo());
        return metaClass.getAttribute(attrCode).getType().getCode();
    }

    private FormatterContext getFormatterContext(DtObject subject, String attrCode)
    {
        MetaClass metaClass = getMetaClass(subject.getMetainfo());

        Attribute attribute = metaClass.getAttribute(attrCode);
        Presentation prs = attribute.getViewPresentation();

        Object unwrapped = wrapper.unwrap(subject);
        // The view presentation must be non-null, because its code is read directly.
        return new FormatterContext(attribute, unwrapped).setPresentation(prs)
                .setPresentationCode(prs.getCode());
    }

    private String getText(DtObject subject, String attrCode, String type)
    {
        Object unwrapped = wrapper.unwrap(subject.getProperty(attrCode));
        String text;
        // A null value gives an empty string for every type, so the asString branch never sees
        // null.
        if(null == unwrapped)
        {
            text = "";
        }
        else if("richtext".equals(type) || "text".equals(type))
        {
            text = (String)unwrapped;
        }
        else if("hyperlink".equals(type))
        {
            Hyperlink link = (Hyperlink)unwrapped;
            text = formatters.formatHyperlinkAsHtml(link).asString();
        }
        else
        {
            // Other types go through the view presentation formatter. Collections of ITitled are
            // sorted by title first.
            text = asString(subject, attrCode);
        }
        return text;
    }

    private Object sortIfCollection(Object value)
    {
        // Only the first element is inspected, so the whole collection is treated as ITitled when
        // that element is. An empty collection is returned unchanged.
        if(value instanceof Collection && !((Collection<?>)value).isEmpty())
        {
            Object element = ((Collection<?>)value).iterator().next();

            if(element instanceof ITitled)
            {
                return Ordering.from(ITitled.COMPARATOR)
                        .sortedCopy(FunctionalIterables.make((Collection<?>)value)
                                .map(FunctionUtils.newType(ITitled.class)));
            }
        }
        return value;
    }
}
