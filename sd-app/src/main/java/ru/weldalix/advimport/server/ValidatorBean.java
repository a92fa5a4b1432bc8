/*
 * Checks an import configuration and collects its problems instead of stopping at the first one.
 * validate checks config-wide settings. Then, for each class, it builds a ValidationContext and a
 * validation-only ImportContext and hands them to the data-source, converter, meta-class-resolver
 * and filter validators. All of these add messages to this bean's errors set, and any collected
 * messages end in one AdvImportException.
 */
package ru.weldalix.advimport.server;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.converters.ConverterFactory;
import ru.weldalix.advimport.server.engine.datasource.DataSourceProviderRegistry;
import ru.weldalix.advimport.server.engine.filters.DataSourceFilterRegistry;
import ru.weldalix.advimport.server.engine.mcresolvers.MetaClassResolverFactory;
import ru.weldalix.advimport.shared.config.Attribute;
import ru.weldalix.advimport.shared.config.ClassConfig;
import ru.weldalix.advimport.shared.config.Config;
import ru.weldalix.advimport.shared.config.GuiParameter;
import ru.weldalix.advimport.shared.config.Mode;
import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.datasource.AbstractDataSource;
import ru.weldalix.advimport.shared.config.filters.AbstractFilter;
import ru.weldalix.advimport.shared.config.mcresolver.AbstractMetaClassResolver;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Prototype scope gives a new instance, with its own errors set, each time the bean is requested.
 */
@Component
@Scope("prototype")
public class ValidatorBean implements Validator
{
    /**
     * Value given to every GUI parameter name in the parameter map that createImportCtx builds.
     */
    public static final String GUI_VALUE = "---#GUI_VALUE#--";
    
    /**
     * ImportContext used while validating: it evaluates values against the merged parameter map,
     * logs to this class's logger, and ignores error counting.
     */
    private class ValidationImportContext implements ImportContext
    {   
        private final Map<String, String> parameters;
        private final List<Mode> modes;
        
        public ValidationImportContext(Map<String, String> parameters, List<Mode> modes)
        {
            this.parameters = parameters;
            this.modes = modes;
        }

        @Override
        public Collection<String> evaluate(Collection<String> values)
        {
            final List<String> result = Lists.newArrayListWithCapacity(values.size());
            for (String value : values)
                result.add(evaluate(value));
            return result;
        }
        
        @Override
        public String evaluate(String value)
        {
            return advImportUtils.evaluate(value, parameters);
        }

        @Override
        public Logger getLogger()
        {
            return LOG;
        }

        @Override
        public List<Mode> getModes()
        {
            return modes;
        }

        @Override
        public Map<String, String> getParameters()
        {
            return parameters;
        }

        @Override
        public void incrementErrors()
        {
            // do nothing now
        }      
    }
    
    private static final Joiner JOINER = Joiner.on(";\n");
    private static final Logger LOG = LoggerFactory.getLogger(ValidatorBean.class);
    @Inject
    protected MessageFacade messages;
    @Inject
    protected ConverterFactory converterFactory;
    @Inject
    protected MetaClassResolverFactory metaClassResolverFactory;
    @Inject
    protected DataSourceProviderRegistry dataSourceProviderRegistry;
    @Inject
    protected AdvImportUtils advImportUtils;
    @Inject
    protected DataSourceFilterRegistry dataSourceFilterRegistry;
    
    /**
     * A HashSet, so identical messages appear once and the exception text does not follow
     * insertion order. validate only adds to the set and never clears it.
     */
    private final Set<String> errors = Sets.newHashSet();

    @Override
    public void validate(Config config)
    {       
        // The config-level thread count must be at least 1, and the value is passed to the
        // message; for example, 0 produces the threadNumber error with argument 0.
        assertTrue(config.getThreadsNumber() > 0, 
                   "advimport.validation.threadNumber",
                   config.getThreadsNumber());

        List<ClassConfig> classes = config.getClasses();
        assertTrue(!classes.isEmpty(), "advimport.validation.noClasses");
        for (int i = 0; i < classes.size(); i++)
        {
            ClassConfig classConfig = classes.get(i);
            // Unnamed classes are identified by position; for example, the third class with an
            // empty name is reported as "2".
            String name = Strings.isNullOrEmpty(classConfig.getName()) 
                    ? String.valueOf(i) 
                    : classConfig.getName();
            validateClassConfig(config, classConfig, name);
        }

        // Throwing only after every class has been checked lets one exception list the problems of
        // all classes.
        if (!errors.isEmpty())
        {
            throw new AdvImportException(JOINER.join(errors));
        }
    }

    private void assertTrue(boolean expr, String message, Object... args)
    {
        if (!expr)
        {
            errors.add(messages.getMessage(message, args));
        }
    }

    private ValidationImportContext createImportCtx(Config config, ClassConfig classConfig)
    {
        // GUI, config-level and class-level parameters are concatenated in that order and turned
        // into one map by advImportUtils.getParameters.
        List<Parameter> guiParameters = Lists.newArrayListWithCapacity(config.getGuiParameters()
                .size());
        for (GuiParameter guiParameter : config.getGuiParameters())
        {
            String name = guiParameter.getName();
            guiParameters.add(new Parameter(name, GUI_VALUE));
        }
        Iterable<Parameter> rawParameters = Iterables.concat(guiParameters,
                config.getParameters(),
                classConfig.getParameters());
        // Only the class's own modes go into the context, even when they are empty and hasMode
        // would fall back to the config's modes.
        List<Mode> modes = classConfig.getModes();
        return new ValidationImportContext(advImportUtils.getParameters(rawParameters), modes);
    }
    
    /**
     * Class modes take precedence when non-empty; for example, empty class modes with config modes
     * [CREATE] give true for CREATE and false for UPDATE.
     */
    private boolean hasMode(Config config, ClassConfig classConfig, Mode mode)
    {
        List<Mode> modes = classConfig.getModes();
        if (modes.isEmpty())
        {
            modes = config.getModes();
        }
        
        return modes.contains(mode);
    }
    
    private void validateAttribute(Attribute attribute, ValidationContext ctx, 
            ImportContext importCtx)
    {
        // The class name is passed so the message identifies which class has the unnamed
        // attribute.
        assertTrue(!StringUtilities.isEmptyTrim(attribute.getName()), 
                "advimport.validation.attributeNameEmpty", ctx.getClassName());
        ConverterConfig convertor = attribute.getConvertor();
        if (null != convertor)
        {
            converterFactory.validate(ctx, importCtx, convertor);
        }
    }

    private void validateClassConfig(Config config,
        ClassConfig classConfig,
        String name)
    {
        // The context writes into this bean's errors set, so the registries and factories called
        // below report into the same result.
        ValidationContext ctx = new ValidationContext(messages, classConfig, name, errors);
        ValidationImportContext importCtx = createImportCtx(config, classConfig);
        boolean isUpdate = hasMode(config, classConfig, Mode.UPDATE);
        boolean isCreate = hasMode(config, classConfig, Mode.CREATE);
        AbstractDataSource dataSource = classConfig.getDataSource();
        // A missing data source is recorded and its provider check is skipped, but the remaining
        // checks still run.
        assertTrue(null != dataSource, "advimport.validation.noDataSource", name);
        if (null != dataSource)
            dataSourceProviderRegistry.validate(ctx, importCtx, dataSource);
        assertTrue(isUpdate || isCreate, "advimport.validation.noMode", name);
        // Unlike the config-level check, 0 is allowed here.
        assertTrue(classConfig.getThreadsNumber() >= 0,
            "advimport.validation.classThreadNumber",
            name,
            classConfig.getThreadsNumber());
        ConverterConfig objectSearcher = classConfig.getObjectSearcher();
        // A searcher is required only with UPDATE, and a resolver only with CREATE; for example,
        // [CREATE] without a searcher passes this check.
        assertTrue(isUpdate ? null != objectSearcher : true, 
            "advimport.validation.noObjectSearcher", name);
        AbstractMetaClassResolver metaClassResolver = classConfig.getMetaClassResolver();
        assertTrue(isCreate ? null != metaClassResolver : true, 
                "advimport.validation.noMetaClassResolver", name);

        // Components that are present are validated even when the mode does not require them.
        if (null != objectSearcher)
            converterFactory.validate(ctx, importCtx, objectSearcher);
        // The resolver implementation is obtained from the factory with the import context, then
        // validates itself against ctx.
        if (null != metaClassResolver)
            metaClassResolverFactory.get(importCtx, metaClassResolver).validate(ctx);
        for (Attribute attribute : classConfig.getAttributes())
            validateAttribute(attribute, ctx, importCtx);
        for (AbstractFilter filter : classConfig.getFilters())
            dataSourceFilterRegistry.validate(ctx, importCtx, filter);
    }
}
