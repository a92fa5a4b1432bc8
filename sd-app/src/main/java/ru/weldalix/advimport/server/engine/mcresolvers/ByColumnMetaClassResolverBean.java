/*
 * Picks each imported item's class from a case code read in one configured column, joined with a
 * fixed metaclass id. init evaluates the metaclass id, the column name and the default case once
 * through the import context and stores them. resolv then reads the item's property under that
 * column for each item. validate checks the stored values, so init must run before it.
 */
package ru.weldalix.advimport.server.engine.mcresolvers;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.mcresolver.ByColumnMetaClassResolver;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Бин резолвера метаклассов, который получает
 * код дела из имени/кода колонки
 */
@Component("ByColumnMetaClassResolver")
@Scope("prototype")
public class ByColumnMetaClassResolverBean implements MetaClassResolver<ByColumnMetaClassResolver>
{
    String metaClassId;
    String column;
    ClassFqn defaultFqn;

    @Override
    public void init(ImportContext ctx, ByColumnMetaClassResolver config)
    {
        metaClassId = ctx.evaluate(config.getMetaClass());
        column = ctx.evaluate(config.getCaseColumn());
        // The default is built from the same metaclass id, so every item with a blank case cell
        // gets this one object back.
        defaultFqn = ClassFqn.parse(metaClassId, ctx.evaluate(config.getDefaultCase()));
    }

    @Override
    public ClassFqn resolv(Item item)
    {
        // The cast throws ClassCastException if the property under this column holds anything
        // other than a String.
        String caseId = (String)item.getProperties().getProperty(column);
        // Blank case values are not parsed; they fall back to the default prepared in init.
        if (StringUtilities.isEmptyTrim(caseId))
            return defaultFqn;
        return ClassFqn.parse(metaClassId, caseId);
    }

    @Override
    public void validate(ValidationContext ctx)
    {
        ctx.assertFalse(StringUtilities.isEmptyTrim(metaClassId),
                "advimport.validation.byColumnMetaClassResolverMetaClassError", ctx.getClassName(), metaClassId);

        // The column must exist in the source when column is null or lacks the marker string; a
        // column holding that marker skips the check.
        if (null == column || !column.contains("---#GUI_VALUE#--"))
            ctx.assertNotNull(ctx.getColumn(column), "advimport.validation.byColumnMetaClassResolverColumnError",
                    ctx.getClassName(), column);
    }
}
