package ru.weldalix.core.server.flex.hbmbuilder;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Строитель hbm-описания для тех свойств, которые кроме как в маппинг класса не попадают.
 */
public abstract class EmptyPropertyAttributeHbmBuilder implements AttributeHbmBuilder
{
    /**
     * Writes nothing, so the attribute has no property in the generated mapping.
     */
    @Override
    public void appendProperty(StringBuilder sb, Attribute attribute)
    {
    }

}
