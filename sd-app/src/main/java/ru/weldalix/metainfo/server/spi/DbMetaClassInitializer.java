/*
 * Loads stored metaclass definitions from the meta-storage into the metainfo service bean.
 * getSorted reads every "metaClass" entry, drops folder-catalog cases and orders the rest so that
 * a parent comes before its children. initialize then passes each entry, in that order, to
 * initializeMetaClass. For a system metaclass, the stored data is mapped onto the metaclass the
 * service already holds; any other metaclass is first added to the service and then mapped. After
 * mapping, the helper recalculates the metaclass, and any failure other than
 * ClassMetainfoServiceException is wrapped into one that names the fqn.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.DependencySorter;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.SystemMetaClass;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Инициализатор MetaInfoService данными из БД
 */
@Component("dbMetaClassInitializer")
public class DbMetaClassInitializer implements IServiceInitializer<MetainfoServiceBean>
{
	/** Логгер */
	private static final Logger LOG = LoggerFactory.getLogger(DbMetaClassInitializer.class);

    /** Сервис работы с мета-хранилищем */
	@Inject
    MetaStorageService metaStorage;

    /**
     * Used to transform the stored class into the metaclass object held by the service.
     */
    @Inject
	MappingService mappingService;
	
	@Inject
	MetaInfoHelper metainfoHelper;
	
	@Override
	public void initialize(final MetainfoServiceBean service)
	{
		// Reading from storage and all per-class updates happen inside this single
		// TransactionRunner call.
		TransactionRunner.run(new Runnable()
		{
		    /**
		     * {@inheritDoc}
		     */
			@Override
			public void run()
			{
				// Parents precede their children in this list, so a child is processed only after
				// its parent has been added and mapped.
				List<MetainfoClass> sorted = getSorted();
				
				for (MetainfoClass cls : sorted)
				{
					// An exception for one class ends the loop, and it propagates out of the
					// runner.
					initializeMetaClass(service, cls);
				}
			}
		});
	}

	/**
	 * Инициализация метакласса данными из БД
	 * @param metainfoService - сервис работы с метаинформацией
	 * @param cls - хранимый вариант метакласса
	 */
	public void initializeMetaClass(MetainfoServiceBean metainfoService, MetainfoClass cls)
	{
		ClassFqn fqn = cls.getClazz().getFqn();
		
		try
		{
			LOG.info("Loading {}", fqn);
			// System metaclasses are not created here; they must already exist in the service.
			if (cls.getClazz() instanceof SystemMetaClass)
			{
				if (!metainfoService.isMetaclassExists(fqn))
				{
					LOG.debug("System metaclass not exists: {}", fqn);
					// A missing system metaclass is skipped with only a debug log, and no
					// recalculation is done for it.
					return;
				}
				mappingService.transform(cls.getClazz(), metainfoService.getMetaClass(fqn));
			}
			else
			{
				// addMetaClass creates the metaclass in the service, and its result is the target
				// of the mapping.
				mappingService.transform(cls.getClazz(), metainfoService.addMetaClass(fqn));
			}
			// Runs for both branches, using the service's metaclass after the mapping.
			metainfoHelper.recalcAfterInitMetaClass(metainfoService.getMetaClass(fqn));
		}
		catch (ClassMetainfoServiceException e)
		{
			// Rethrown unchanged so that an already specific error is not wrapped a second time.
			throw e;
		}
		catch (Exception e)
		{
			// The message has the form "Error initializing <fqn>: <cause message>", and the cause
			// is kept.
			throw new ClassMetainfoServiceException("Error initializing " + fqn + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Возвращает список классов мета-хранилища, отсортированный в соответствии с наследованием:<br>
	 * родительский класс идет раньше своих потомков.
	 * @return метаинформация по классам, отсортированная по наследованию
	 */
	protected List<MetainfoClass> getSorted()
    {
        // Fetches every stored entry of the "metaClass" type.
        Collection<MetainfoClass> collection = metaStorage.get("metaClass");
        // исключаем кейс "Папки"
        collection = CollectionUtils.select(collection, new Predicate<MetainfoClass>()
        {
            @Override
            public boolean apply(MetainfoClass input)
            {
                ClassFqn fqn = input.getClazz().getFqn();
                // Non-case fqns always pass; a case fqn is dropped only when it belongs to the
                // folder catalog class.
                return !fqn.isCase() || !Constants.FolderCatalog.FQN.isSomeClass(fqn);
            }
        });

        // Maps each fqn to its entry so that getBefores can find a parent's entry; for a duplicate
        // fqn, the later entry replaces the earlier one.
        final Map<ClassFqn, MetainfoClass> index = Maps.newHashMap();
        for (MetainfoClass cls : collection)
        {
            index.put(cls.getClazz().getFqn(), cls);
        }

        DependencySorter<MetainfoClass> sorter = new DependencySorter<MetainfoClass>()
        {
            @Override
            protected Collection<MetainfoClass> getAfters(MetainfoClass node)
            {
                // There are no "after" constraints, so the order comes only from parent links.
                return Collections.emptyList();
            }

            @Override
            protected Collection<MetainfoClass> getBefores(MetainfoClass node)
            {
                if (null != node && null != node.getClazz() && null != node.getClazz().getParent())
                {
                    // The only prerequisite of a node is the stored entry of its parent, looked up
                    // by the parent fqn.
                    return Collections.singleton(index.get(node.getClazz().getParent()));
                }
                else
                {
                    // A class without a parent has no prerequisites.
                    return Collections.emptyList();
                }
            }
        };

        // Example: for stored C(parent B), A(no parent), B(parent A) in any order, the result is
        // A, B, C.
        return sorter.sort(collection);
    }
}
