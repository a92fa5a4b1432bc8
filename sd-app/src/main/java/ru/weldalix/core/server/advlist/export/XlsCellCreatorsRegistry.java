/*
 * Maps attribute codes and type codes to cell creators, filled at startup from every
 * XlsCellCreator bean.
 */
package ru.weldalix.core.server.advlist.export;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;

/**
 * Реестр классов типа XlsCellCreater, отвечающих за установку значений для ячейки xls.
 *
 *
 */
@Component
public class XlsCellCreatorsRegistry implements IXlsCellCreatorsRegistry
{
@Inject
SpringContext ctx;
Map<String, XlsCellCreator> creators = Maps.newHashMap();

@Override
public XlsCellCreator getCellCreator(String attrCode, String attrTypeCode)
{

    // Lookup order is attribute code, then type code, then the default creator: an attribute coded
    // title of type integer with no creator of its own gets the integer creator.
    XlsCellCreator creator = (creators.containsKey(attrCode)) ? creators.get(attrCode) : creators.get(attrTypeCode);
    if (null == creator)
    {
        return creators.get(IXlsCellCreatorsRegistry.DEFAULT_CREATOR);
    }
    return creator;
}

@PostConstruct
void init()
{
    // Each creator bean is registered under every code listed in its CellCreatorComponent
    // annotation.
    for (XlsCellCreator creator : ctx.getBeans(XlsCellCreator.class).values())
    {
        CellCreatorComponent cmp = creator.getClass().getAnnotation(CellCreatorComponent.class);
        if (null == cmp)
        {
            // A creator without the annotation stops initialization with an error.
            throw new FxException("Illegal cellCreator: " + creator.getClass());
        }
        for (String code : cmp.codes())
        {
            // A code claimed by two creators keeps the one put last.
            creators.put(code, creator);
        }
    }
}
}
