package ru.weldalix.core.server.templates;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Класс с хелпер методами для работы с композитными атрибутами
 * 
 */
@Component
public class CompositeAttrHelper
{
    /**
     * Type codes allowed as template dependencies; metaClass and state are allowed by code through
     * PERMITTED_SYSTEM_ATTRS.
     */
    private static final Set<String> PERMITTED_TYPES = Sets.newHashSet("double", "dtInterval",
            "date", "dateTime", "object", "aggregate",
            "string", "integer", "catalogItem");

    private static final Set<String> PERMITTED_SYSTEM_ATTRS = Sets.newHashSet("metaClass",
            "state");

    /**
     * The whole string must be plain text with no braces around ${code} placeholders whose codes
     * start with a letter or underscore, e.g. "a ${title} b". Stray braces or "${1x}" fail.
     */
    private static final String TEMPLATE_FORMAT_REGEXP = "^[^{}]*(\\$\\{[^\\d\\W]\\w*\\}[^{}]*)*$";

    /**
     * Holds title, code, class title and type title, e.g. "Name" (name) (Employee:Engineer).
     */
    private static final String ATTR_DESCRIPTION_TEMPLATE = "\"%s\" (%s) (%s:%s)";

    /**
     * Composite values are cut to this many characters, so a 300-character result keeps its first
     * 255.
     */
    private static final int MAX_VALUE_LENGTH = 255;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private MessageFacade messages;

    @Inject
    private ScriptService scriptService;

    @Inject
    private ScriptDtOHelper scriptDtOHelper;

    /**
     * Рассчитать значение для композитного атрибута
     * 
     * @param object
     *            - объект, значение для которого вычисляем
     * @param attribute
     *            - атрибут, значение для которого вычисляем
     * @return композитное значение
     */
    public String calculateCompositeValue(IHasMetaInfo object, Attribute attribute)
    {
        // The cast assumes the metainfo implementation class; any other Attribute implementation
        // throws ClassCastException.
        Collection<String> dependencies = ((AttributeImpl)attribute).getTemplateDependencies();
        String template = ((AttributeImpl)attribute).getPreparedTemplate();
        String value = calculateTemplate(object, template, dependencies);
        return value.length() > MAX_VALUE_LENGTH ? value.substring(0, MAX_VALUE_LENGTH) : value;
    }

    /**
     * Проверить является ли заданный атрибут зависимостью для другого композитного атрибута
     * 
     * @param attribute
     *            - проверяемый атрибут
     * @throws ClassMetainfoServiceException
     *             если какой-то композитный атрибут зависит от переданного атрибута
     */
    public void checkIfAttrIsUsedByAnotherCompositeAttr(Attribute attribute)
    {
        Collection<String> compositeAttrs = Lists.newArrayList();
        // Checks the attribute's class and all its descendants, because subtypes can declare
        // composites that use inherited attributes.
        Collection<ClassFqn> fqns = metainfoService.getMetaClassDescendants(attribute.getMetaClass().getFqn(), true);
        for(ClassFqn fqn : fqns)
        {
            MetaClass metaClass = metainfoService.getMetaClass(fqn);
            for(Attribute attr : metaClass.getAttributes())
            {
                // Only composites declared in or overridden on a class are counted, so inherited
                // copies in subtypes are not reported twice.
                if(attr.isComposite()
                        && (attr.isOverrided() || attr.getMetaClass().getFqn().equals(attr.getDeclaredMetaClass()))
                        && ((AttributeImpl)attr).getTemplateDependencies().contains(attribute.getCode()))
                {
                    compositeAttrs.add(String.format(ATTR_DESCRIPTION_TEMPLATE, attr.getTitle(), attr.getCode(),
                            metaClass.getTitle(),
                            metainfoService.getMetaClass(metaClass.getFqn().getId()).getTitle()));
                }
            }
        }

        // All conflicts are gathered first so that one message lists every dependent attribute.
        if(!compositeAttrs.isEmpty())
        {
            throw new ClassMetainfoServiceException(messages.getMessage("AttrTemplates.attrCannotBeComposite",
                    attribute.getTitle(), attribute.getCode(), StringUtilities.join(compositeAttrs)));
        }
    }

    /**
     * Проверить, ссылается ли какой-либо композитный атрибут через атрибуты-объекты или агрегаты на заданный класс
     * 
     * @param fqn
     *            - проверяемый класс
     * @throws ClassMetainfoServiceException
     *             если есть композитный атрибут, зависящий от ссылки на заданный класс
     */
    public void checkIfTitleIsUsedInAnotherCompositeAttrs(ClassFqn fqn)
    {
        Collection<String> compositeAttrs = Lists.newArrayList();
        for(MetaClass metaClass : metainfoService.getMetaClasses())
        {
            for(Attribute attr : metaClass.getAttributes())
            {
                // Only composites declared or overridden on their own class are counted, so
                // inherited copies are not reported twice.
                if(attr.isComposite()
                        && (attr.isOverrided() || attr.getMetaClass().getFqn().equals(attr.getDeclaredMetaClass())))
                {
                    checkIfHasLinkWithClass(fqn, attr, compositeAttrs);
                }
            }
        }
        if(!compositeAttrs.isEmpty())
        {
            throw new ClassMetainfoServiceException(
                    messages.getMessage("AttrTemplates.thereIsLinkToClass", StringUtilities.join(compositeAttrs)));
        }
    }

    /**
     * Извлечь код всех атрибутов, использующихся в шаблоне композитного значения
     * 
     * @param template
     *            - шаблон
     * @return коллекцию кодов атрибутов
     */
    public Collection<String> extractAttrCodes(String template)
    {
        Pattern p = Pattern.compile("\\$\\{(\\w*)\\}");
        Matcher m = p.matcher(template);
        Collection<String> result = Lists.newArrayList();
        // Each match adds one entry, so a code used twice appears twice.
        while(m.find()) //NOSONAR
        {
            result.add(m.group(1));
        }
        return result;
    }

    /**
     * Подготовить шаблон для расчета композитных значений: экранировать обратные слэши и одиночные символы '$', а
     * коды атрибутов, начинающиеся с заглавной буквы, привести к нижнему регистру.
     * 
     * @param template
     *            - шаблон
     * @param dependencies
     *            - коды атрибутов, используемых в шаблоне
     * @return подготовленный шаблон
     */
    public String prepareTemplate(String template, Collection<String> dependencies)
    {
        // Doubles backslashes first. If this ran after the '$' escaping, the escapes just added
        // would be doubled too.
        template = template.replaceAll("\\\\", Matcher.quoteReplacement("\\\\"));
        // Escapes every '$' not followed by '{', including one at the very end. So "$5 ${a}"
        // becomes "\$5 ${a}".
        template = template.replaceAll("\\$(([^{])|($))", Matcher.quoteReplacement("\\$") + "$1");
        for(String dependency : dependencies)
        {
            if(startsWithUpperCase(dependency))
            {
                // The code goes into the regex without quoting, which is fine for word characters.
                // For example, ${Name} becomes ${name}; getBindings uses the same lower-case key.
                template = template.replaceAll(String.format("\\$\\{%s\\}", dependency),
                        String.format("\\${%s}", dependency.toLowerCase()));
            }
        }
        return template;
    }

    /**
     * Проверить, что заданный шаблон корректный
     * 
     * @param fqn
     *            - fqn класса, в котором проверяем
     * @param attrCode
     *            - код атрибута, для которого задается шаблон
     * @param template
     *            - проверяемый шаблон
     * @throws ClassMetainfoServiceException
     *             в случае некорректного шаблона
     */
    public void validateTemplate(ClassFqn fqn, String attrCode, String template)
    {
        // Order matters: emptiness, then format, then attribute checks; the first failure is
        // thrown.
        if(StringUtilities.isEmptyTrim(template))
        {
            throw new ClassMetainfoServiceException(messages.getMessage("cantBeEmpty"));
        }

        if(!isValidTemplateFormat(template))
        {
            throw new ClassMetainfoServiceException(messages.getMessage("AttrTemplates.wrongFormat"));
        }

        Collection<String> attrCodes = extractAttrCodes(template);
        // A template with no placeholders is valid and needs no attribute lookup.
        if(attrCodes.isEmpty())
        {
            return;
        }

        validateAttributes(fqn, attrCode, attrCodes);
    }

    /**
     * Рассчитать шаблон на основе данного объекта и коллекции зависимостей. Шаблон должен быть уже {@link
     * #prepareTemplate(String, Collection) подготовлен}.
     * 
     * @param obj
     *            - IHasMetaInfo объект
     * @param template
     *            - подготовленный шаблон
     * @param dependencies
     *            - зависимости шаблона
     * @return полученный результат
     */
    private String calculateTemplate(IHasMetaInfo obj, String template, Collection<String> dependencies)
    {
        Map<String, Object> bindings = getBindings(obj, dependencies);
        // Every dependency has to be bound; the keys must match the placeholders left after
        // prepareTemplate.
        return scriptService.runTemplate(template, bindings);
    }

    /**
     * @param fqn
     *            - класс, наличие ссылки на который мы проверяем
     * @param attr
     *            - композитный атрибут, зависимости которого проверяем
     * @param compositeAttrs
     *            - коллекция, в которую добавляется описание атрибута, если он ссылается на класс
     */
    private void checkIfHasLinkWithClass(ClassFqn fqn, Attribute attr, Collection<String> compositeAttrs)
    {
        Collection<String> dependecies = ((AttributeImpl)attr).getTemplateDependencies();
        for(String attrCode : dependecies)
        {
            // Dependencies are resolved on the attribute's own class. A missing code gives null
            // here and fails on getType.
            Attribute dependency = attr.getMetaClass().getAttribute(attrCode);
            if(!"object".equals(dependency.getType().getCode())
                    && !"aggregate".equals(dependency.getType().getCode()))
            {
                continue;
            }
            Collection<ClassFqn> relatedFqns = getRelatedFqns(dependency);
            for(ClassFqn relatedFqn : relatedFqns)
            {
                if(relatedFqn.isSomeClass(fqn))
                {
                    compositeAttrs.add(String.format(ATTR_DESCRIPTION_TEMPLATE, attr.getTitle(), attr.getCode(),
                            metainfoService.getMetaClass(attr.getMetaClass().getFqn().fqnOfClass()).getTitle(),
                            attr.getMetaClass().getTitle()));
                    // One matching link is enough, so the attribute is added at most once.
                    return;
                }
            }
        }
    }

    /**
     * Для атрибутов типов объект/агрегат получить классы, на которые они ссылаются
     * 
     * @param attr
     *            - атрибут
     * @return {@code Collection<ClassFqn>} - список всех fqn, на которые этот атрибут ссылается, или null для
     *         атрибутов других типов
     */
    private Collection<ClassFqn> getRelatedFqns(Attribute attr)
    {
        String attrType = attr.getType().getCode();
        if("object".equals(attrType))
        {
            // getRelatedFqns is called only for object and aggregate types, so a null return never
            // reaches a loop.
            ObjectAttributeType type = (ObjectAttributeType)attr.getType().cast();
            return metainfoService.getMetaClassDescendants(type.getRelatedMetaClass(), true);
        }
        if("aggregate".equals(attrType))
        {
            MetaClass metaClass = attr.getMetaClass();
            AggregateAttributeType type = (AggregateAttributeType)attr.getType().cast();
            Collection<ClassFqn> result = Lists.newArrayList();
            for(AttributeDescription desc : type.getAttributes())
            {
                Attribute aggrAttr = metaClass.getAttribute(desc.getAttribute());
                // Every part of an aggregate is assumed to be an object-typed attribute on the
                // same class.
                ObjectAttributeType objType = (ObjectAttributeType)aggrAttr.getType().cast();
                result.addAll(metainfoService.getMetaClassDescendants(objType.getRelatedMetaClass(), true));
            }
            return result;
        }
        return null;
    }

    /**
     * Собрать переменные шаблона: коды атрибутов и их значения
     * @param obj
     *            - объект, значение для которого вычисляем
     * @param attrCodes
     *            - коды атрибутов, используемых в шаблоне
     * @return отображение кода атрибута в его значение
     */
    private Map<String, Object> getBindings(IHasMetaInfo obj, Collection<String> attrCodes)
    {
        MetaClass metaClass = metainfoService.getMetaClass(obj);
        Map<String, Object> bindings = Maps.newHashMap();
        for(String attrCode : attrCodes)
        {
            Attribute attribute = metaClass.getAttribute(attrCode);
            // коды, начинающиеся с заглавной буквы, в подготовленном шаблоне приведены к нижнему регистру
            bindings.put(
                    startsWithUpperCase(attrCode) ? attrCode.toLowerCase() : attrCode,
                    scriptDtOHelper.getAttributeValueForAttrTemplate(obj, attribute));
        }

        return bindings;
    }

    /**
     * Проверить формат шаблона
     * 
     * @param template
     *            - проверяемый шаблон
     * @return - соответствует-ли шаблон формату
     */
    private boolean isValidTemplateFormat(String template)
    {
        Pattern p = Pattern.compile(TEMPLATE_FORMAT_REGEXP);
        return p.matcher(template).matches();
    }

    /**
     * @param code
     *            - код
     * @return начинается ли строка с заглавной буквы
     */
    private boolean startsWithUpperCase(String code)
    {
        // Throws on an empty code; extractAttrCodes can return an empty code for "${}".
        return Character.isUpperCase(code.charAt(0));
    }

    /**
     * Проверить, что атрибуты, используемые в шаблоне, допустимы для композитного значения
     * 
     * @param fqn
     *            - fqn класса, в котором проверяем
     * @param attrCode
     *            - код атрибута, для которого задается шаблон
     * @param attrCodes
     *            - коды атрибутов, используемых в шаблоне
     */
    private void validateAttributes(ClassFqn fqn, String attrCode, Collection<String> attrCodes)
    {
        MetaClass metaClass = metainfoService.getMetaClass(fqn);
        for(String code : attrCodes)
        {
            // A template cannot refer to its own attribute.
            if(ObjectUtils.equals(attrCode, code))
            {
                throw new ClassMetainfoServiceException(messages.getMessage("AttrTemplates.sameAttr", attrCode));
            }

            if(!metaClass.hasAttribute(code))
            {
                throw new ClassMetainfoServiceException(
                        messages.getMessage("AttrTemplates.noSuchAttr", code, metaClass.getTitle()));
            }

            Attribute attribute = metaClass.getAttribute(code);
            if(!PERMITTED_TYPES.contains(attribute.getType().getCode())
                    && !PERMITTED_SYSTEM_ATTRS.contains(code))
            {
                throw new ClassMetainfoServiceException(messages.getMessage("AttrTemplates.wrongAttribute", code));
            }

            // On service calls clientLinkName is rejected as if it were computable.
            if(attribute.isComputable() || (Constants.ServiceCall.FQN.isSomeClass(metaClass.getFqn())
                    && "clientLinkName".equals(attribute.getCode())))
            {
                throw new ClassMetainfoServiceException(messages.getMessage("AttrTemplates.isComputable", code));
            }

            if(attribute.isComposite())
            {
                throw new ClassMetainfoServiceException(messages.getMessage("AttrTemplates.isComposite", code));
            }

            // UUID is forbidden in every class, password only for employees.
            if((Constants.Employee.FQN.isSomeClass(fqn) && "password".equals(code))
                    || "UUID".equals(code))
            {
                throw new ClassMetainfoServiceException(messages.getMessage("AttrTemplates.isForbiddenSystem", code,
                        metaClass.getAttribute(code).getTitle()));
            }

            String attrType = attribute.getType().getCode();
            if(!"object".equals(attrType) && !"aggregate".equals(attrType))
            {
                continue;
            }

            Collection<ClassFqn> relatedClassFqns = getRelatedFqns(attribute);
            for(ClassFqn relatedClassFqn : relatedClassFqns)
            {
                // A title template cannot link back to its own class.
                if(relatedClassFqn.isSomeClass(fqn) && "title".equals(attrCode))
                {
                    throw new ClassMetainfoServiceException(
                            messages.getMessage("AttrTemplates.linkToSameClassUsed", code));
                }

                Collection<ClassFqn> relatedFqns = metainfoService.getMetaClassDescendants(relatedClassFqn, true);
                for(ClassFqn relatedFqn : relatedFqns)
                {
                    MetaClass relatedMetaClass = metainfoService.getMetaClass(relatedFqn);
                    // Assumes every related class has a title attribute. A related class whose
                    // title is composite would make values depend on each other.
                    if(relatedMetaClass.getAttribute("title").isComposite())
                    {
                        throw new ClassMetainfoServiceException(
                                messages.getMessage("AttrTemplates.usesObjWithCompositeTitle",
                                        code, relatedMetaClass.getAttribute("title").getTitle(),
                                        metainfoService.getMetaClass(relatedClassFqn).getTitle(),
                                        relatedMetaClass.getTitle()));
                    }
                }
            }
        }
    }
}
