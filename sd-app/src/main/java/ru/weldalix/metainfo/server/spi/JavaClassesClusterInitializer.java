/*
 * Binds metaclasses to Java classes in two passes. First, each class carrying @Metaclass gets its
 * Java class from the same static helpers the hardcoded metaclass initializer uses. Then every
 * other metaclass whose fqn is a class is bound through the helper. Class-level metaclasses with a
 * workflow or a responsible also get their state-responsible-event cluster data built, and a
 * failure on one metaclass is logged without stopping the rest.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Инициализация привязки к классам
 */
@Component
public class JavaClassesClusterInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    /**
     * Логгер
     */
    private static final Logger logger = LoggerFactory.getLogger(JavaClassesClusterInitializer.class);
    /**
     * MetaInfoHelper
     */
    @Inject
    private MetaInfoHelper metainfoHelper;

    @Inject
    private ResourceUtils resourceUtils;

    /**
     * Сначала привязываются java-классы хардкодных метаклассов, затем остальных
     */
    @Override
    public void initialize(MetainfoServiceBean service)
    {
        // Must run before the loop, because the loop skips initJavaClass for hardcoded
        // metaclasses, so their Java class comes only from this step.
        initHardcoded(service);
        
        // Теперь пробегаемся по метаклассам
        for(MetaClass metaClass : service.getMetaClasses())
        {
            try
            {
                if(metaClass.getFqn().isClass())
                {
                    if(!metaClass.isHardcoded())
                    {
                        metainfoHelper.initJavaClass(metaClass);

                    }
                    if(metaClass.isHasWorkflow() || metaClass.isHasResponsible())
                    {
                        metainfoHelper.initStateResponsibleEventCluster((MetaClassImpl)metaClass);
                    }
                    // checkInited only calls getJavaClass; any exception it throws is logged below
                    // with this metaclass's name and fqn, and the loop moves on.
                    checkInited(metaClass);
                }
            }
            catch(Exception e)
            {
                logger.error("Metaclass '" + metaClass + "' with FQN '" + metaClass.getFqn()
                        + "' doesn't initialize");
                logger.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Проверяет настройку связи класса метаинфы и java-класса
     * @param metaClass класс метаинфы, для которого связь должна быть проинициализирована
     */
    private void checkInited(MetaClass metaClass)
    {
        ((MetaClassImpl)metaClass).getJavaClass();
    }

    /**
     * Initializes fields related to java
     * @param service сервис метаинфы
     */
    private void initHardcoded(MetainfoServiceBean service)
    {
        List<Class< ? >> result = resourceUtils.findClassesByAnnotation(Metaclass.class);
        for(Class< ? > cls : result)
        {
            Metaclass metaclassAnno = cls.getAnnotation(Metaclass.class);
            // The class must already be registered under the fqn built from its annotation id; an
            // exception here is outside the per-metaclass catch and stops initialize.
            ClassFqn fqn = ClassFqn.parse(ru.weldalix.metainfo.server.spi.HardcodedMetaClassInitializer.getClassId(cls));
            service.getMetaClass(fqn).setJavaClass(
                    ru.weldalix.metainfo.server.spi.HardcodedMetaClassInitializer.getJavaClass(cls, metaclassAnno));
        }
    }
}
