/*
 * Rewrites the id and parent id of each item by prefixing them with a value evaluated from the
 * configuration. Every item passes through, one for one.
 */
package ru.weldalix.advimport.server.engine.filters;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.filters.SetIdPrefixFilter;
import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Устанавливает префикс загружаемым идентификаторам
 */
@Component("SetIdPrefixFilterBean")
@Scope("prototype")
public class SetIdPrefixFilterBean extends AbstractFilterBean<SetIdPrefixFilter>
{
    private static final Logger LOG = LoggerFactory.getLogger(SetIdPrefixFilterBean.class);

    private String prefix;
    
    @Override
    public void init(ImportContext ctx, SetIdPrefixFilter config, Iterator<Item> in)
    {
        // Evaluated before super.init, because super.init already fetches the first item.
        this.prefix = ctx.evaluate(config.getPrefix());
        super.init(ctx, config, in);
    }

    @Override
    public Item nextInt()
    {
        if (!getIn().hasNext())
            return null;
        
        Item tmp = getIn().next();
        
        if(LOG.isDebugEnabled())
            LOG.debug("Transforming: " + tmp);
        
        // The item is changed in place. The parent id gets the same prefix, so parent links still
        // match the rewritten ids.
        tmp.getProperties().setProperty(tmp.getIdColumn(), process(tmp.getId()));
        tmp.getProperties().setProperty(tmp.getParentIdColumn(), process(tmp.getParentId()));
                
        if(LOG.isDebugEnabled())
            LOG.debug(" to: " + tmp);
        
        return tmp;
    }
    
    public String process(String id)
    {
        // Empty ids stay as they are. Example: with prefix ext-, id 42 becomes ext-42, and an
        // empty parent id stays empty.
        if (StringUtilities.isEmpty(id))
        {
            return id;
        }
        else
        {
            return this.prefix + id;
        }
    }

    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, SetIdPrefixFilter config)
    {
        // ничего не делаем
    }
}
