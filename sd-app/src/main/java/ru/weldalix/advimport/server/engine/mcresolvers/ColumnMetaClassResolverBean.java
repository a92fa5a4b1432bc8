/*
 * Resolves each item's class from a full class identifier stored in one configured column, with an
 * optional fallback class. init evaluates the column name and the default once, resolv parses the
 * item's cell on each call, and validate checks the column that init stored.
 */
package ru.weldalix.advimport.server.engine.mcresolvers;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.mcresolver.ColumnMetaClassResolver;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Бин резолвера метаклассов, который работает с колонками
 */
@Component("ColumnMetaClassResolver")
@Scope("prototype")
public class ColumnMetaClassResolverBean implements MetaClassResolver<ColumnMetaClassResolver>
{
    String column;
    ClassFqn defaultFqn;

    @Override
    public void init(ImportContext ctx, ColumnMetaClassResolver config)
    {
        column = ctx.evaluate(config.getColumn());
        String defaultMetaClass = ctx.evaluate(config.getDefaultMetaClass());
        // When the evaluated default is empty, defaultFqn stays null, so resolv returns null for
        // items with a blank cell.
        if (!StringUtilities.isEmpty(defaultMetaClass))
            defaultFqn = ClassFqn.parse(defaultMetaClass);
    }

    @Override
    public ClassFqn resolv(Item item)
    {
        String metaClass = (String)item.getProperties().getProperty(column);
        if (StringUtilities.isEmptyTrim(metaClass))
            return defaultFqn;
        // Unlike the by-column resolver, the cell is parsed as a whole identifier and is not
        // joined with a metaclass id.
        return ClassFqn.parse(metaClass);
    }

    @Override
    public void validate(ValidationContext ctx)
    {
        // Same rule as the by-column resolver: a column containing the marker string is not looked
        // up.
        if (null == column || !column.contains("---#GUI_VALUE#--"))
            ctx.assertNotNull(ctx.getColumn(column), "advimport.validation.columnMetaClassResolverColumnError",
                    ctx.getClassName(), column);
    }
}
