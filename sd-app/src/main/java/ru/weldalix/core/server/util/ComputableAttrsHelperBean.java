/*
 * Computes values of computable attributes by running each attribute's script and writing the
 * result onto a DtObject. Two paths choose the attributes: a list of attribute FQN strings, or a
 * form whose visible, non-editable property lists name attribute groups of the object's metaclass.
 * Both paths keep only attributes whose current value is empty or equal to the default. Each kept
 * attribute then goes through calculateComputableValue, which runs the script through the
 * authorization runner, resolves and transforms the result, and falls back to the default value on
 * a runtime error.
 */
package ru.weldalix.core.server.util;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.common.DefaultValueHelper;
import ru.weldalix.core.server.script.ScriptHelper;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.LazyCollection;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.ui.UiSecurityChecker;
import ru.weldalix.metainfo.server.spi.ui.UiSecurityContext;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.EditablePropertyList;
import ru.weldalix.metainfo.shared.ui.PropertyList;

@Component
public class ComputableAttrsHelperBean implements ComputableAttrsHelper
{
    /**
     * The logger is named after the interface, not this class, so its output appears under that
     * category.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ComputableAttrsHelper.class);
    @Inject
    private ScriptService scriptService;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private ScriptHelper scriptHelper;
    @Inject
    private SpringContext springContext;
    @Inject
    private UiSecurityChecker uiSecurityChecker;
    @Inject
    private AuthorizationRunnerService authorizeRunner;
    @Inject
    private DefaultValueHelper defaultValueHelper;
    @Inject
    private ResolverUtils resolverUtils;

    @Override
    public void calculateAllValues(DtObject object, Collection<Attribute> attrs)
    {
        if (object == null || CollectionUtils.isEmpty(attrs))
        {
            return;
        }
        // Each value is written under the attribute code and replaces whatever the object held;
        // attributes are processed in the iteration order of the given collection.
        for (Attribute attr : attrs)
        {
            Object value = calculateComputableValue(attr, object);
            object.setProperty(attr.getCode(), value);
        }
    }

    @Override
    public Object calculateComputableValue(Attribute attr, Object subject)
    {
        // Stays null, and is returned as is, when the attribute has no script.
        Object value = null;
        final String script = attr.getScript();
        final ScriptInfo info = attr.getScriptInfo();

        if (script == null)
        {
            return value;
        }

        try
        {
            // The script sees the object as "subject" and the current employee as "user".
            Map<String, Object> bindings = Maps.newHashMap();
            bindings.put("subject", subject);
            bindings.put("user", springContext.getCurrentEmployee());

            // The script call is wrapped in callWithAllPermission. Its result then goes through
            // resolving and validation and a transform by attribute type code, in that order, each
            // step taking the previous output.
            value = authorizeRunner.callWithAllPermission(new Callable<Object>()
            {

                @Override
                public Object call() throws Exception
                {
                    return scriptService.execute(new Script(script, info), bindings);
                }
            });
            value = resolverUtils.resolvAndValidate(new ResolverContext(attr, value));

            value = scriptHelper.transformValueForCompAttrAndCompOnFormAttr(value, attr.getType().getCode(), true);
        }
        catch (RuntimeException e)
        {
            // Any RuntimeException from the script, resolving or transforming is logged with the
            // attribute and its metaclass and replaced by the attribute's default value, so a
            // failing script does not propagate to the caller.
            LOG.warn("Error in calculation of computable attribute '" + attr.getCode() + "' of metaclass '"
                    + attr.getDeclaredMetaClass() + "'", e);
            value = defaultValueHelper.getDefaultValue(attr, IProperties.EMPTY);
        }
        return value;
    }

    @Override
    public void calculateValues(DtObject object, Collection<String> attrFqns)
    {
        if (object == null || CollectionUtils.isEmpty(attrFqns))
        {
            return;
        }

        // A HashSet merges an attribute named twice in attrFqns, and the calculation order follows
        // the set rather than the input list.
        Collection<Attribute> computableAttributes = new HashSet<Attribute>();
        for (String attrFqn : attrFqns)
        {
            try
            {
                // A string that AttributeFqn.parse rejects, or a ClassMetainfoServiceException
                // from the lookup, lands in the catch below; it is logged at trace level and the
                // loop moves on to the next FQN.
                final Attribute attribute = metainfoService.getAttribute(AttributeFqn.parse(attrFqn));

                // Attributes that are not computable or have no script are skipped, so
                // calculateAllValues only receives attributes with a script.
                if (!attribute.isComputable() || attribute.getScript() == null)
                {
                    continue;
                }

                // A value that is already set and differs from the default is kept rather than
                // recomputed.
                if (isNeededToBeComputed(object, attribute))
                {
                    computableAttributes.add(attribute);
                }
            }
            catch (ClassMetainfoServiceException | IllegalArgumentException e)
            {
                LOG.trace(e.getMessage());
            }
        }

        calculateAllValues(object, computableAttributes);
    }

    @Override
    public void calculateValues(DtObject object, String formCode)
    {
        calculateValues(object, formCode, new MapProperties());
    }

    @Override
    public void calculateValues(DtObject object, String formCode, MapProperties contextProperties)
    {
        // The form is looked up by the object's metainfo and the form code. Its content tree is
        // walked to collect attribute group UUIDs, and those groups then choose the attributes.
        Content form = metainfoService.getUiForm(object.getMetainfo(), formCode).getContent();
        Set<String> attrGroups = getAttrGroupsOnForm(form, object);
        calculateComputableAttrValuesOnForm(object, attrGroups);
    }

    /**
     * Рассчитывает все вычисляемые атрибуты на форме согласно переданной группе атрибутов
     *
     * @param object
     *            объект, для которого рассчитываются вычисляемые атрибуты
     * @param attrGroups
     *            список групп атрибутов, в которые входят вычисляемые аттрибуты
     */
    private void calculateComputableAttrValuesOnForm(DtObject object, Collection<String> attrGroups)
    {
        Set<Attribute> computableAttributes = getComputableAttributes(object, attrGroups);

        if (CollectionUtils.isEmpty(computableAttributes))
        {
            return;
        }

        // Same write pattern as calculateAllValues: each result overwrites the property under the
        // attribute code.
        for (Attribute attr : computableAttributes)
        {
            Object value = calculateComputableValue(attr, object);
            object.setProperty(attr.getCode(), value);
        }
    }

    /**
     * Возвращает UUID всех групп аттрибутов на форме
     */
    private Set<String> getAttrGroupsOnForm(Content form, DtObject object)
    {
        // An explicit stack walks the content tree depth first without recursion.
        Stack<Content> stack = new Stack<Content>();
        stack.push(form);

        Set<String> attrGroups = Sets.newHashSet();
        UiSecurityContext context = new UiSecurityContext(object);

        while (!stack.isEmpty())
        {
            Content content = stack.pop();

            // Invisible content is skipped together with its whole subtree, since its children are
            // never pushed.
            if (!uiSecurityChecker.isVisible(content, context))
            {
                continue;
            }

            // Checked before the PropertyList branch. Because of the continue, an editable list
            // adds no group and its children are not walked.
            if (content instanceof EditablePropertyList)
            {
                // редактируемые списки свойств пропускаются
                continue;
            }

            // A property list is a leaf for this walk: its group is recorded and its children are
            // not pushed. The set keeps each group once even when several lists show it.
            if (content instanceof PropertyList)
            {
                PropertyList editablePropertyList = (PropertyList)content;
                attrGroups.add(editablePropertyList.getAttributeGroup());
            }
            else
            {
                for (Content child : content.getChilds())
                {
                    stack.push(child);
                }
            }
        }

        return attrGroups;
    }

    /**
     * Возвращает список атрибутов класса, которые являются вычисляемыми
     */
    private Set<Attribute> getComputableAttributes(DtObject object, Collection<String> attrGroupUuids)
    {
        Set<Attribute> computableAttributes = new HashSet<Attribute>();
        // All groups are resolved against the object's own metaclass.
        MetaClass metaClass = metainfoService.getMetaClass(object.getMetainfo());

        for (String groupUuid : attrGroupUuids)
        {
            try
            {
                // A group lookup that raises ClassMetainfoServiceException is logged at trace
                // level, and the remaining groups are still processed.
                AttributeGroup attrGroup = metaClass.getAttributeGroup(groupUuid);
                for (Attribute attr : attrGroup.getAttributes())
                {
                    // An attribute found in several groups is added once, by Set equality. Only
                    // isComputable is tested here; an attribute without a script gets null from
                    // calculateComputableValue.
                    if (attr.isComputable() && isNeededToBeComputed(object, attr))
                    {
                        computableAttributes.add(attr);
                    }
                }
            }
            catch (ClassMetainfoServiceException e)
            {
                LOG.trace(e.getMessage());
            }
        }

        return computableAttributes;
    }

    /**
     * Определяет, нуждается ли вычисляемый атрибут в пересчете на форме
     *
     * @param object
     *            объект, для которого рассчитывается вычисляемый атрибут
     * @param attr
     *            атрибут
     * @return true, если текущее значение атрибута пусто или совпадает со значением по умолчанию
     */
    private boolean isNeededToBeComputed(DtObject object, Attribute attr)
    {
        Object currentValue = object.getProperty(attr.getCode());

        // A value that ObjectUtils.isEmpty treats as empty is always recomputed.
        if (ObjectUtils.isEmpty(currentValue))
        {
            return true;
        }

        Object defaultValue = attr.getDefaultValue();

        // LazyCollection сравнивается со списком по умолчанию через делегат
        if (currentValue instanceof LazyCollection && defaultValue instanceof List)
        {
            // Example: a default of [a, b] and a current LazyCollection whose delegate equals [a,
            // b] compare equal, so the attribute is recomputed. Without unwrapping, the collection
            // wrapper itself would be compared with the list.
            currentValue = ((LazyCollection)currentValue).getDelegate();
        }

        // A current value "x" against a default "y" gives false, so the existing value is kept.
        return ObjectUtils.equals(currentValue, defaultValue);
    }
}
