/*
 * Keeps only the source items for which a configured script returns Boolean.TRUE. The script and
 * the import parameters are captured at init. For each item the script runs with the parameters,
 * the item and the import context bound as "parameters", "item" and "ctx".
 */
package ru.weldalix.advimport.server.engine.filters;

import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.filters.ScriptFilter;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;

/**
 * Строковый фильтр на основе скрипта
 */
@Component("ScriptFilterBean")
@Scope("prototype")
public class ScriptFilterBean extends AbstractFilterBean<ScriptFilter>
{
    private static final Logger LOG = LoggerFactory.getLogger(ScriptFilterBean.class);

    @Inject
    protected ScriptService scriptService;
    
    private Script script;

    private Map<String, String> parameters;
    
    @Override
    public void init(ImportContext ctx, ScriptFilter config, Iterator<Item> in)
    {
        // Both values are set before super.init, because super.init already calls nextInt.
        script = new Script(config.getMimeType(), config.getScript());
        parameters = ctx.getParameters();
        super.init(ctx, config, in);
    }

    @Override
    public Item nextInt()
    {
        while(getIn().hasNext())
        {
            Item tmp = getIn().next();
            
            if(LOG.isDebugEnabled())
                LOG.debug("Processing: " + tmp);
            
            // A fresh bindings map is built for each item.
            Map<String, Object> bindings = Maps.<String, Object>newHashMap();
            
            bindings.put("parameters", parameters);
            bindings.put("item", tmp);
            bindings.put("ctx", this.getContext());
            
            Object result = scriptService.execute(script, bindings);
            
            // Only Boolean.TRUE keeps the item. Null, the string "true" or any other result drops
            // it, with nothing logged beyond the debug message.
            if(Boolean.TRUE.equals(result))
                return tmp;

            if(LOG.isDebugEnabled())
                LOG.debug("Skipping " + tmp);
        }
        
        return null;
    }

    @Override
    public void validate(ValidationContext vctx, ImportContext ctx, ScriptFilter config)
    {
        // Fails validation when StringUtilities.isEmptyTrim judges the configured script text
        // empty.
        vctx.assertFalse(StringUtilities.isEmptyTrim(config.getScript()), "advimport.validation.scriptFilterError",
                                                                                                  vctx.getClassName());
    }
}
