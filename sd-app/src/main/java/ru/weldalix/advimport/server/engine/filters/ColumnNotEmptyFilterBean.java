/*
 * Passes on only the items whose configured column holds a value, dropping the rest and logging an
 * error for each item dropped. The column name comes from evaluating the configured column through
 * the import context.
 */
package ru.weldalix.advimport.server.engine.filters;

import java.util.Iterator;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.filters.ColumnNotEmptyFilter;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Пропускает все объекты у которых нет значений для указанного пользователем атрибута
 */
@Component("ColumnNotEmptyFilterBean")
@Scope("prototype")
public class ColumnNotEmptyFilterBean extends AbstractFilterBean<ColumnNotEmptyFilter>
{
    @Inject
    MessageFacade messages;
    
    private String column;
    
    @Override
    public void init(ImportContext ctx, ColumnNotEmptyFilter config, Iterator<Item> in)
    {
        // Set before super.init, because super.init already calls nextInt and nextInt needs the
        // column.
        this.column = ctx.evaluate(config.getColumn());
        super.init(ctx, config, in);
    }

    @Override
    public Item nextInt()
    {
        while (getIn().hasNext())
        {
            Item tmp = getIn().next();
            Object value = tmp.getProperties().getProperty(this.column);

            // A value passes when it is non-null and StringUtilities.isEmpty does not judge its
            // toString empty; the number 0, for example, passes as "0".
            if (null != value && !StringUtilities.isEmpty(value.toString()))
            {
                return tmp;
            }

            // The message names the column as configured, not as evaluated.
            this.getContext().getLogger().error(messages.getMessage("advImport.ColumnNotEmptyFilter", this.getConfig().getColumn(), tmp.toString()));
        }

        // Returning null ends the filtered stream once the source is used up.
        return null;
    }

    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, ColumnNotEmptyFilter config)
    {
        // Validation may run on a bean that was never initialised, so the column is evaluated here
        // as well. A column that contains the GUI value marker is not checked against the class
        // columns.
        this.column = ctx.evaluate(config.getColumn());
        if (null != this.column && this.column.contains("---#GUI_VALUE#--"))
            return;
        vctx.assertNotNull(vctx.getColumn(this.column), "advimport.validation.columnNotEmptyFilterError",
                                                                                                  vctx.getClassName(),
                                                                                                  this.column);
    }
}
