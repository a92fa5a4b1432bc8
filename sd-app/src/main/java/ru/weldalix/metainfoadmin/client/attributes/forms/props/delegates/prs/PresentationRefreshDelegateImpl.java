package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.prs;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.AttrService;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Base class for the edit and show presentation refresh delegates; it picks presentation settings
 * for link types and fills the select list.
 */
public abstract class PresentationRefreshDelegateImpl<F extends ObjectForm>
        implements AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty>
{
    @Inject protected PresentationFactories prsFactories;
    @Inject protected AttrService attrService;

    /**
     * Возвращает настройки представлений для ссылочного атрибута в зависимости от наличия атрибута
     * <b>parent</b><br>
     * Также настройки могут определяться тем, является ли ссылка вложенной в себя (<b>self_nested</b>), то есть
     * ссылкой на этот же класс
     *
     * @param type - тип атрибута, может не быть ссылкой, тогда метод вернёт <b>null</b>
     * @param context - контекст объекта
     */
    protected Map<String, Object> getPrsSettings(String type, PropertyContainerContext context)
    {
        // Only link types get settings; every other type gets null, and that null is passed on to
        // the presentation lookups as is.
        if (Constants.LINK_ATTRIBUTE_TYPES.contains(type))
        {
            // The self-nested check comes first and applies only to "boLinks" and "backBOLinks";
            // the other link types go straight to the nested or flat choice.
            return ("boLinks".equals(type) || "backBOLinks".equals(type)) && isSelfNested(context) ?
                    Constants.Presentations.SELF_NESTED_LINK :
                    isWithParent(context) ? Constants.Presentations.NESTED_LINK : Constants.Presentations.FLAT_LINK;
        }
        return null;
    }

    /**
     * Заполняет переданный список кодами и названиями представлений, полученными для переданных кодов.
     * <br>
     * <b>Note:</b> Метод не гарантирует тот ли код был выбран сейчас пользователем или в {@code property} записан
     * дефолтный -- контролируйте.
     *
     * @param prsSettings - настройки представлений
     */
    protected void initPrsSelectList(IStringSelectList<?> selectList, String[] prsCodes,
            @Nullable Map<String, Object> prsSettings)
    {
        // The list is cleared first, so items from an earlier attribute type never remain.
        selectList.clear();
        for (String[] pair : prsFactories.getPresentations(prsCodes, prsSettings))
        {
            // Each pair holds the presentation code first and its title second.
            selectList.addItem(pair[0], pair[1]);
        }
    }

    /**
     * True only when the related metaclass has a "parent" attribute that points to its own class;
     * a missing metaclass or a missing "parent" gives false.
     */
    private boolean isSelfNested(PropertyContainerContext context)
    {
        MetaClass metaClass = context.getContextValues().getProperty("relatedMetainfo");
        if (metaClass == null)
        {
            return false;
        }
        if (!metaClass.hasAttribute("parent"))
        {
            return false;
        }
        ObjectAttributeType parentType = metaClass.getAttribute("parent").getType().cast();
        ClassFqn classFqn = parentType.getRelatedMetaClass();
        if (metaClass.getFqn().isSomeClass(classFqn))
        {
            return true;
        }
        return false;
    }

    private boolean isWithParent(PropertyContainerContext context)
    {
        MetaClassLite metainfo = context.getContextValues().getProperty("relatedMetainfo");
        // With no related metainfo the code list is empty, so the flat link settings are chosen.
        Collection<String> codes = metainfo != null ? CollectionUtils.transform(metainfo.getAttributeFqns(),
                HasCode.CODE_EXTRACTOR) : Collections.<String>emptyList();
        return codes.contains("parent");
    }
}
