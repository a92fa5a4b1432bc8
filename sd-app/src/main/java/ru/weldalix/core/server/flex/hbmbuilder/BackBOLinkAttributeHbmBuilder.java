/*
 * Strategy for "backBOLinks" attributes, the reverse side of a link stored by another class. It
 * reports no columns of its own and no unique support. It delegates the mapping to one of two
 * injected builders, chosen by the type of the related attribute that FlexHelper resolves.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Построитель hbm-описания для обратных ссылок.
 */
@AttrStrategyComponent(types = "backBOLinks")
public class BackBOLinkAttributeHbmBuilder implements AttributeHbmBuilder
{
    @Inject
    BackManyBOLinkPropertyBuilder many;

    @Inject
    BackSingleBOLinkPropertyBuilder single;

    @Inject
    FlexHelper flexHelper;

    @Override
    public void appendProperty(StringBuilder sb, Attribute attribute)
    {
        getPropertyBuilder(attribute).appendProperty(sb, attribute);
    }

    @Override
    public String getAccessor()
    {
        return "backBOLinksAccessor";
    }

    @Override
    public List<String> getColumnNames(Attribute attribute)
    {
        return Collections.emptyList();
    }

    @Override
    public boolean isSupportUnique()
    {
        return false;
    }

    /**
     * Возвращает построитель hbm-представления бэк-ссылки. Бэк-ссылкой может быть many-to-many или one-to-...
     */
    private AttributeHbmPropertyBuilder getPropertyBuilder(Attribute attribute)
    {
        final Attribute relatedAttribute = this.flexHelper.getBackLinkRelatedAttribute(attribute);
        // If the related attribute's type code is in SINGLE_UUIDIDENTIFIABLE_TYPES, the reverse
        // side is a one-to-many set keyed by that attribute's column. Otherwise it is a
        // many-to-many set over the link table.
        if(Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(relatedAttribute.getType().getCode()))
        {
            return this.single;
        }
        else
        {
            return this.many;
        }
    }
}
