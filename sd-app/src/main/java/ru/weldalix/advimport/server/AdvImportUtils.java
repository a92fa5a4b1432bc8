/*
 * Server helpers for imports: authentication as the import superuser, XSD-validated parsing of
 * configuration XML, and Velocity substitution in parameter values. getParameters resolves
 * parameters in iteration order, and each value can see the ones already resolved. So a later
 * parameter may reference an earlier one, but not the reverse. The evaluate overloads all end in
 * the Context variant, which renders only strings that look like templates. initialize sets up the
 * global Velocity engine after construction, before these evaluations run.
 */
package ru.weldalix.advimport.server;

import com.google.common.collect.Maps;

import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.config.Config;
import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.advimport.shared.config.parameters.ScriptParameter;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.script.ScriptService;

/**
 * Сервис с некоторыми вспомогательными методами.
 */
@Component
public class AdvImportUtils
{
    private final Logger LOG = LoggerFactory.getLogger(AdvImportUtils.class);

    @Inject
    private XmlUtils xmlUtils;
    @Inject
    private CoreSecurityUtils securityUtils;
    @Inject
    private SpringContext springContext;

    /**
     * Аутентифицироваться как импорт.
     */
    public void authenticateAsImport()
    {
        securityUtils.authAsSuperUser("advimport");
    }

    /**
     * Returns null for null, the input unchanged when it has no template markers, and otherwise
     * the rendered string; the value itself also serves as Velocity's log tag.
     */
    public String evaluate(Context ctx, String value)
    {
        if(null == value)
        {
            return null;
        }

        if(needEvaluation(value))
        {
            StringWriter w = new StringWriter();
            Velocity.evaluate(ctx, w, value, value);
            return w.toString();
        }
        return value;
    }

    public String evaluate(String value, Iterable<Parameter> parameters)
    {
        if(null == value)
        {
            return null;
        }
        // The parameters are resolved first with getParameters, and their results become the
        // context for rendering value.
        return evaluate(value, getParameters(parameters));
    }

    public String evaluate(String value, Map<String, String> parameters)
    {
        if(null == value)
        {
            return null;
        }
        VelocityContext ctx = new VelocityContext(parameters);
        return evaluate(ctx, value);
    }

    public Map<String, String> getParameters(Iterable<Parameter> parameters)
    {
        final boolean debugEnabled = LOG.isDebugEnabled();
        final Map<String, String> result = Maps.newHashMap();
        final VelocityContext ctx = new VelocityContext();
        // Example: with a=1 followed by b=${a}x, a resolves to 1 and is put into ctx, so b
        // resolves to 1x; in the reverse order a is not yet defined when b is rendered.
        for(Parameter p: parameters)
        {
            String processedValue;
            if(p instanceof ScriptParameter)
            {
                // A script parameter gets the map of values resolved so far under the binding name
                // "parameters" and is not rendered by Velocity.
                processedValue = processScriptParameter((ScriptParameter)p, result);
            }
            else
            {
                processedValue = evaluate(ctx, p.getValue());
            }
            final String name = p.getName();
            // Both ctx and result are updated, so later parameters and the caller see the same
            // value.
            ctx.put(name, processedValue);
            result.put(name, processedValue);

            if(debugEnabled)
            {
                LOG.debug("Parameter {}:{}=>{}", name, p.getValue(), processedValue);
            }
        }
        return result;
    }

    @PostConstruct
    public void initialize()
    {
        Properties p = new Properties();
        p.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
        p.setProperty("runtime.log.logsystem.log4j.logger", "org.apache.velocity.app.Velocity");
        Velocity.init(p);
    }

    public Config parseConfig(String config)
    {
        // The configuration is validated against the advimport.xsd schema while it is parsed.
        return xmlUtils.parseXml(config, Config.class, new String[] { "/xsd/advimport.xsd" });
    }

    private boolean needEvaluation(String value)
    {
        // Examples: "$x" and "a ${x} b" are rendered while "price 5" is returned as is; "${" and
        // "}" only need to occur somewhere in the string, in any order.
        return value.startsWith("$") || value.contains("${") && value.contains("}");
    }

    private String processScriptParameter(ScriptParameter parameter, Map<String, String> processedParameters)
    {
        try
        {
            ScriptService scriptService = springContext.getBean("scriptServiceImpl", ScriptService.class);

            Map<String, Object> bindings = Maps.newHashMap();
            bindings.put("parameters", processedParameters);

            // The script result is cast to String, so a script must return a String or null.
            return (String) scriptService.execute(parameter.getScript(), bindings);
        }
        catch(Throwable e)
        {
            String message = "Error in processing script-parameter with name=" + parameter.getName() + ".\nDetails: "
                             + e.getMessage();
            throw new FxException(message, e);
        }
    }
}
