package ru.weldalix.core.server.cluster;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.cache.CacheAdapter;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Определение названия класс мета-информации,
 * инетегрированного с кластерной системой
 */
@Component
public class ClusteredClassNameGenerator
{
    private static final Logger LOG = LoggerFactory.getLogger(ClusteredClassNameGenerator.class);

    @SuppressWarnings("SpringJavaAutowiredFieldsWarningInspection")
    @Inject
    @Named("jbCache")
    CacheAdapter cache;

    @SuppressWarnings("SpringJavaAutowiredFieldsWarningInspection")
    @Inject
    MetainfoService metainfoService;

    /**
     * Генерирует имя класса с текущим значением общего для кластера счетчика
     *
     * @param superClassName базовый
     * @param fqn системный
     * @return имя класса
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public String getClassName(String superClassName, ClassFqn fqn)
    {
        String clsId = fqn.getId();
        // For example superclass "a.B" and id "emp" give "a.B$emp", and with counter 3 the result
        // is "a.B$emp$3".
        String className = superClassName + "$" + clsId;
        return className + "$" + getCounter(className);
    }

    /**
     * Увеличивает шетчик занчением
     *
     * @param mc для которого надо увеличить
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void needNewClassNameForStateResponsible(MetaClassImpl mc)
    {
        String clsId = mc.getFqn().getId();
        String className = AbstractStateResponsibleEvent.class.getName() + "$" + clsId;
        // Read and write are separate steps, so two nodes bumping the same name concurrently can
        // both write the same value.
        long counter = getCounter(className) + 1;
        // Raising the counter makes the next getClassName call produce a new, unused name.
        cache.putMultiProperty("ENTITY_COUNTER", className, counter);
    }

    /**
     * Увеличивает шетчик занчением
     *
     * @param mc для которого надо увеличить
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void needNewClassNameForUserEntity(MetaClass mc)
    {
        needNewClassNameForUserEntity(mc.getParent(), mc.getFqn());
    }
    
    /**
     * Увеличивает шетчик занчением
     *
     * @param mc для которого надо увеличить
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void needNewClassNameForUserEntity(MetaClassImpl mc)
    {
        needNewClassNameForUserEntity(mc.getParent(), mc.getFqn());
    }

    /**
     * Возвращает текущее значени счетчика через данное имя
     *
     * @param name имя счетчика
     * @return накрученой значени
     */
    private long getCounter(final String name)
    {
        // Read in its own new transaction so the value comes from the shared cache, not from the
        // caller's transaction.
        return TransactionRunner.call(TransactionRunner.TransactionType.NEW, new Callable<Long>()
        {

            @Override
            public Long call() throws Exception
            {
                Object cached = cache.getMultiProperty("ENTITY_COUNTER", name);
                // A missing or non-numeric entry counts as 0, so the first name ends with "$0" and
                // the first increment gives 1.
                if (cached instanceof Number)
                {
                    return ((Number)cached).longValue();
                }
                return 0L;
            }
        }).longValue();
    }

    /**
     * Увеличивает счетчик класса
     *
     * @param mcParent родитель класа
     * @param mcFqn fqn класса
     */
    private void needNewClassNameForUserEntity(ClassFqn mcParent, ClassFqn mcFqn)
    {
        String clsId = mcFqn.getId();
        // Used when the Java class cannot be found, so all such classes share a single counter.
        String className = "UnkownEntity";
        try
        {
            // Named after the parent's Java class when there is a parent, otherwise after the
            // class itself, matching the name getClassName is later asked for.
            className = metainfoService.getJavaClass(mcParent == null ? mcFqn : mcParent).getName() + "$" + clsId;
        }
        catch (ClassMetainfoServiceException ex)
        {
            LOG.error("Generating class name for unkonw metaClass " + mcFqn);
        }
        long counter = getCounter(className) + 1;
        cache.putMultiProperty("ENTITY_COUNTER", className, counter);
    }
}
