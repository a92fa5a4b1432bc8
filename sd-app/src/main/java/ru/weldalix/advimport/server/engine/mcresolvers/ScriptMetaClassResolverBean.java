/*
 * Lets a user script choose each item's class. init builds the script from the config's MIME type
 * and body and keeps the import parameters. resolv runs the script once per item, binding
 * "parameters" and "item". The script may return null, a ClassFqn, or any object whose string form
 * parses as a class identifier.
 */
package ru.weldalix.advimport.server.engine.mcresolvers;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.mcresolver.ScriptMetaClassResolver;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component("ScriptMetaClassResolver")
@Scope("prototype")
public class ScriptMetaClassResolverBean implements MetaClassResolver<ScriptMetaClassResolver>
{
    @Inject
    protected ScriptService scriptService;
    private Script script;
    private Map<String, String> parameters;

    @Override
    public void init(ImportContext ctx, ScriptMetaClassResolver config)
    {
        script = new Script(config.getMimeType(), config.getScript());
        // Stores the map the context returns; scripts see it under the name "parameters".
        parameters = ctx.getParameters();
    }

    @Override
    public ClassFqn resolv(Item item)
    {
        // A fresh binding map on every call keeps one item's bindings from carrying over into the
        // next run.
        Map<String, Object> initialBindings = Maps.newHashMap();
        initialBindings.put("parameters", parameters);
        initialBindings.put("item", item);
        Object result = scriptService.execute(script, initialBindings);

        // A null result is passed on as null, not parsed.
        if (result == null)
            return null;

        if (result instanceof ClassFqn)
            return (ClassFqn)result;

        // Any other result goes through toString, so a script may simply return the identifier as
        // text.
        return ClassFqn.parse(result.toString());
    }

    @Override
    public void validate(ValidationContext ctx)
    {
        // Only the script body is checked; the MIME type is not validated.
        ctx.assertFalse(StringUtilities.isEmptyTrim(script.getBody()), "advimport.validation.scriptMetaClassResolverError", ctx.getClassName());
    }
}
