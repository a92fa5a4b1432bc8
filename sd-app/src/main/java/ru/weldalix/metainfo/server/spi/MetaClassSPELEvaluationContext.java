/*
 * Lets SpEL expressions reach a meta class by using its FQN as a variable name, asking
 * MetainfoService only when the name is not a regular variable.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Позволяет обращаться из SPEL кода по FQN-у класса
 */
@Component
public class MetaClassSPELEvaluationContext extends StandardEvaluationContext
{
    @Inject
    MetainfoService metainfoService;
	
    private static final Logger logger = LoggerFactory.getLogger(MetaClassSPELEvaluationContext.class);
    
    @Override
    public Object lookupVariable(String name)
    {
        Object variable = super.lookupVariable(name);
        if (variable != null)
            return variable;

        // Any failure to parse or resolve the name is logged at debug level and yields null, the
        // same result as an undefined variable.
        try
        {
			return metainfoService.getMetaClass(ClassFqn.parse(name));
        }
        catch (Exception e)
        {
            logger.debug(e.getMessage(), e);
            return null;
        }
    }
}
