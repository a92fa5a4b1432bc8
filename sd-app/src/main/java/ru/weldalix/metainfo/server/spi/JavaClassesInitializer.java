/*
 * Walks every registered metaclass and, for those whose fqn is a class, binds a Java class through
 * the helper unless the metaclass is hardcoded, then builds state-responsible-event data when it
 * has a workflow or a responsible.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Incializatsiya java classov
 */
@Component
public class JavaClassesInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    /**
     * Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(JavaClassesInitializer.class);

    /**
     * MetaInfoHelper
     */
    @Inject
    private MetaInfoHelper metainfoHelper;

    /**
     * Unlike the cluster initializer, this has no per-metaclass catch and no pass over annotated
     * classes, so an exception from the helper ends the walk, and hardcoded metaclasses keep the
     * Java class set when they were registered.
     */
    @Override
    public void initialize(MetainfoServiceBean service)
    {
        // Пробегаемся по метаклассам
        for(MetaClass metaClass : service.getMetaClasses())
        {
            if(metaClass.getFqn().isClass())
            {
                if(!metaClass.isHardcoded())
                {
                    LOG.debug("Init java class {}", metaClass);
                    metainfoHelper.initJavaClass(metaClass);
                }
                if(metaClass.isHasWorkflow() || metaClass.isHasResponsible())
                {
                    LOG.debug("Init state responsible event {}", metaClass);
                    metainfoHelper.initStateResponsibleEvent((MetaClassImpl)metaClass);
                }
            }
        }
    }
}
