/*
 * Formats one object reference for the listed link and catalog-item presentations as its title
 * when it implements ITitled, otherwise as its UUID.
 */
package ru.weldalix.core.shared.attr.formatters;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;

/**
 * Форматтер для отображения ссылки на ИЕ. В качестве текста выводится заголовок, если он определен, или идентификатор.
 */
@FormatterComponent(presentations = {
        "boRreference", "boSelect", "catItemView", "catItemImgView", "catItemImgTitleView", "catItemColorCircleView",
        "catItemColWithTitleView", "catItemColTitleView"})
public class BOLinkFormatter extends AbstractFormatter<IUUIDIdentifiable>
{
    @Override
    protected String formatNotNull(FormatterContext context, IUUIDIdentifiable value)
    {
        // A titled object's title is returned even when empty, and the UUID is used only for
        // untitled types.
        if (value instanceof ITitled)
            return ((ITitled)value).getTitle();
        return value.getUUID();
    }
}
