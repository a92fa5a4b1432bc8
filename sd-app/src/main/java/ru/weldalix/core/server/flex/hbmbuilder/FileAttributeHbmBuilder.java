/*
 * Strategy for "file" attributes: adds no fragment to the class mapping, reports no columns and no
 * unique support, and names fileAccessor as its accessor.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Построитель hbm-описания для файлового атрибута.
 */
@AttrStrategyComponent(types = "file")
public class FileAttributeHbmBuilder extends EmptyPropertyAttributeHbmBuilder
{
    @Override
    public String getAccessor()
    {
        return "fileAccessor";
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
}
