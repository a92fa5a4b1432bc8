/*
 * Imports the records of one configured class. run prepares attribute codes, customizers, a
 * fixed-size daemon thread pool, the object searcher and the metaclass resolver. It then reads
 * items from a filtered data source on the calling thread and hands each one to the pool. Each
 * worker authenticates, opens its own new transaction, and creates or edits an object through the
 * business-operations registry, converting every configured attribute and calling customizer hooks
 * before and after. Two semaphore schemes coordinate the threads: one caps the number of items in
 * flight, and a per-id map makes a child item wait until its parent has finished. Shared atomic
 * counters gather the totals for the final log line.
 */
package ru.weldalix.advimport.server.engine;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Maps;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.StopWatch;

import ru.weldalix.advimport.server.AdvImportApiUtils;
import ru.weldalix.advimport.server.AdvImportUtils;
import ru.weldalix.advimport.server.AdvimportTasksState;
import ru.weldalix.advimport.server.engine.converters.Converter;
import ru.weldalix.advimport.server.engine.converters.ConverterFactory;
import ru.weldalix.advimport.server.engine.customizer.Customizer;
import ru.weldalix.advimport.server.engine.customizer.CustomizerFactory;
import ru.weldalix.advimport.server.engine.customizer.RemoveCustomizerBean;
import ru.weldalix.advimport.server.engine.datasource.DataSourceProvider;
import ru.weldalix.advimport.server.engine.datasource.DataSourceProviderRegistry;
import ru.weldalix.advimport.server.engine.filters.DataSourceFilterRegistry;
import ru.weldalix.advimport.server.engine.mcresolvers.MetaClassResolver;
import ru.weldalix.advimport.server.engine.mcresolvers.MetaClassResolverFactory;
import ru.weldalix.advimport.shared.config.Attribute;
import ru.weldalix.advimport.shared.config.ClassConfig;
import ru.weldalix.advimport.shared.config.Config;
import ru.weldalix.advimport.shared.config.MetaClassAttributes;
import ru.weldalix.advimport.shared.config.Mode;
import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.customizers.CustomizerConfig;
import ru.weldalix.advimport.shared.config.filters.AbstractFilter;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.dispatch.EditObjectServiceUtils;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик данных объектов одного класса
 */
public class ClassProcessor
{
    /**
     * Key under which getParameters exposes the run start time, in milliseconds, to evaluated
     * expressions and components.
     */
    private static final String IMPORT_START_TIME = "importStartTime";

    @Inject
    private MessageFacade messages;
    @Inject
    private DataSourceProviderRegistry providerFactory;
    @Inject
    private ConverterFactory convertorRegistry;
    @Inject
    private IBusinessOperationsRegistry boRegistry;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MetaClassResolverFactory metaClassResolverFactory;
    @Inject
    private DataSourceFilterRegistry dataSourceFilterRegistry;
    @Inject
    private CustomizerFactory customizerFactory;
    @Inject
    private FormatterService formatterService;
    @Inject
    private AdvImportUtils advImportHelper;
    @Inject
    private AdvImportApiUtils advImportApiUtils;
    @Inject
    private PlatformTransactionManager txManager;
    @Inject
    private OperationHelper operationHelper;
    @Inject
    private IPrefixObjectLoaderService loaderService;
    @Inject
    private AdvimportTasksState tasksState;
    @Inject
    private EditObjectServiceUtils editObjectService;

    private final ClassConfig classConfig;
    private final Engine engine;
    /**
     * These counters are updated from the reading thread and from pool workers, so they are
     * atomic. totalLines counts every item read successfully, including items later skipped or
     * failed.
     */
    private final AtomicLong totalLines = new AtomicLong(0);
    /**
     * Also incremented through ctx.incrementErrors, so components built with ctx add to the same
     * total as read and processing failures.
     */
    final AtomicLong totalErrors = new AtomicLong(0);
    private final AtomicLong importedObjects = new AtomicLong(0);
    private final AtomicLong updatedObjects = new AtomicLong(0);
    private final AtomicLong skippedObjects = new AtomicLong(0);
    
    /**
     * Created by initThreadPool and set back to null by stopThreadPool, so a second stop call does
     * nothing.
     */
    private ThreadPoolExecutor threadPool;
    /**
     * One permit is taken per submitted item in processItems and returned in the finally block of
     * processItem, which bounds the work waiting in the pool queue.
     */
    private Semaphore threadSemaphore;
    /**
     * Written by getNextItemSafe and read by processItems, both on the reading thread, to decide
     * whether a read failure ends the import.
     */
    private Exception lastException;
    /**
     * Read once at the start of run. When true, processItems loads every item up front so that
     * itemsCount is known.
     */
    private boolean statusbar;
    /**
     * Total item count stamped on each item for status output. It stays 0 unless statusbar is on.
     */
    private long itemsCount = 0;
    /**
     * Shared by workers and stamped onto each item as its progress position.
     */
    private AtomicLong itemsProcessed = new AtomicLong(0);
    
    /**
     * Контекст импорта для классов, на которые возложена инициализация компонентов
     */
    private final ImportContext ctx = new ImportContext()
    {
        // Adapter that lets a collection be evaluated element by element through evaluate(String).
        final class EvaluateFunction implements Function<String, String>
        {
            @Override
            public String apply(@Nullable String value)
            {
                return evaluate(value);
            }
        }

        @Override
        public Collection<String> evaluate(Collection<String> values)
        {
            // The result is a set, so two inputs that evaluate to the same string collapse into
            // one entry.
            return FunctionalIterables.make(values).transform(new EvaluateFunction()).toSet();
        }

        @Override
        public String evaluate(@Nullable String value)
        {
            // Delegates to evalute, so null stays null and variables are taken from
            // getRawParameters.
            return evalute(value);
        }

        @Override
        public Logger getLogger()
        {
            return ClassProcessor.this.getLogger();
        }

        @Override
        public List<Mode> getModes()
        {
            return ClassProcessor.this.getModes();
        }

        @Override
        public Map<String, String> getParameters()
        {
            return ClassProcessor.this.getParameters();
        }

        @Override
        public void incrementErrors()
        {
            // Components report errors into the same counter that the final log line prints.
            totalErrors.incrementAndGet();
        }
    };
    
    /**
     * Maps an item id to a one-permit semaphore that stays taken while that item is queued or
     * running. processItems waits on it before submitting a child of that id.
     */
    private Map<String, Semaphore> processingIds;
    /**
     * Stays null when no searcher is configured. In that case no item is looked up, and every item
     * is treated as new.
     */
    private Converter<IUUIDIdentifiable> objectSearcher;
    /**
     * Stays null unless configured. It is used only for items in CREATE mode, and
     * initMetaClassResolver refuses a missing resolver when CREATE is enabled.
     */
    private MetaClassResolver<?> metaClassResolver;
    private List<Customizer<CustomizerConfig>> customizers;
    /**
     * Holds the first non-null converted default for each attribute. That value is reused for
     * every later item, so a default is evaluated and converted only once per run.
     */
    private Map<Attribute, Object> defaultValuesCache;
    /**
     * Keyed by metaclass as well as attribute, because one attribute code may have a different
     * type in different metaclasses.
     */
    private Map<Pair<ClassFqn, Attribute>, Converter<?>> convertorsCache;
    /**
     * Maps each attribute to its code after iScript evaluation of its name. It is filled by
     * initAttributes before any item is processed and only read afterwards.
     */
    private Map<Attribute, String> resolvedAttributeCodes;
    private final List<Parameter> runParameters;

    /**
     * Set at the start of run. Until then getParameters reports 0.
     */
    private long importStartTime;

    /**
     * Конструктор
     * @param engine - AdvImport движок
     * @param classConfig - конфиг импорта класса
     * @param params - параметры запуска
     */
    public ClassProcessor( Engine engine, ClassConfig classConfig, List<Parameter> params )
    {
        this.engine = engine;
        this.classConfig = classConfig;
        this.runParameters = params;
    }

    /**
     * Замена iScript-переменных на их значения из параметров
     * @param value - исходное значение с переменными iscript
     * @return значение с подставленными параметрами
     */
    public String evalute( @CheckForNull String value )
    {
        if( null == value )
            return null;

        // Variables are resolved against the concatenated run, config and class parameters.
        return advImportHelper.evaluate( value, getRawParameters() );
    }

    public ClassConfig getClassConfig()
    {
        return classConfig;
    }
    
    public Config getConfig()
    {
        return engine.getConfig();
    }
    
    public Engine getEngine()
    {
        return engine;
    }
    
    public Queue<Throwable> getErrors()
    {
        return engine.getErrors();
    }
    
    public Logger getLogger()
    {
        return engine.getLogger();
    }
    
    public Map<String, String> getParameters()
    {
        // The start time entry is put after the helper builds the map, so it replaces any
        // parameter with the same key.
        Map<String, String> result = advImportHelper.getParameters( getRawParameters() );
        // Время начала импорта
        result.put( IMPORT_START_TIME, String.valueOf( importStartTime ) );

        return result;

    }

    /**
     * Запуск импорта класса
     */
    public void run()
    {
        statusbar = advImportApiUtils.isStatusbarEnabled();
        importStartTime = System.currentTimeMillis();
        getLogger().info( messages.getMessage( "advimport.classEngine.start", classConfig.getName() ) );
        // The caches are recreated on every run, so nothing converted in a previous run is reused.
        processingIds = new ConcurrentHashMap<>();
        defaultValuesCache = new ConcurrentHashMap<>();
        convertorsCache = new ConcurrentHashMap<>();
        
        DataSourceProvider<?> dataSource = null;
        try
        {
            try
            {
                // Order matters: attribute codes must exist before converters are looked up, and
                // the pool must exist before processItems submits work. The searcher and resolver
                // checks fail here, before any item is read, when an enabled mode lacks its
                // component.
                initAttributes();
                initCustomizers();
                initThreadPool();
                initObjectSearcher();
                initMetaClassResolver();

                dataSource = providerFactory.create( ctx, getClassConfig().getDataSource() );

                processItems( getFilteredDataSource( dataSource ) );
            }
            finally
            {
                // Stopping the pool waits for submitted items to finish, up to one hour. Only
                // after that is the data source stopped, and afterImport is reached only if
                // nothing above threw.
                stopThreadPool();
                if( null != dataSource )
                    try
                    {
                        dataSource.stop();
                    }
                    catch( RuntimeException e )
                    {
                        // A failing stop is only logged, so it cannot replace an exception already
                        // thrown by processing.
                        getLogger().error( e.getMessage() );
                    }
            }
            afterImport();
        }
        catch( Exception e )
        {
            // Failures of setup or processing are logged and queued in the engine's error list
            // instead of being rethrown to the caller.
            getLogger().error( getClassConfig().getName() + ": " + e.getMessage(), e );
            getErrors().add( e );
        }
        finally
        {
            // isStopped is true while the task may continue; then the end message with the class
            // name is logged, otherwise the stop message with the import title. Duration is in
            // whole seconds, so 12500 ms gives 12.
            boolean isStopped = tasksState.isContinueExecution( engine.getImportUuid() );
            String msg = isStopped ? "advimport.classEngine.end" : "advimport.classEngine.stop";
            String name = isStopped ? classConfig.getName() : engine.getImportTitle();
            long duration = ( System.currentTimeMillis() - importStartTime ) / 1000;
            getLogger().info( messages.getMessage( 
                    msg, name, duration, 
                    totalLines.get(),
                    importedObjects.get(), 
                    updatedObjects.get(), 
                    skippedObjects.get(), 
                    totalErrors.get()
                )
            );
        }
    }

    /**
     * Действия после импорта
     */
    protected void afterImport()
    {
        // Returns without action when the customizers were never initialized.
        if( null == customizers )
            return;

        // A RemoveCustomizerBean runs its afterImport only when the task was not stopped. Every
        // other customizer runs either way.
        for( Customizer<?> c : customizers )
            if( tasksState.isContinueExecution( engine.getImportUuid() ) || !( c instanceof RemoveCustomizerBean ) )
                c.afterImport();
    }

    /**
     * Действия после импорта 1 объекта. 
     * Может быть переопределен при добавлении кастомных действий
     * @param item - входящая запись
     * @param object - полученный объект
     */
    protected void afterProcess( Item item, IUUIDIdentifiable object )
    {
        // Called on a worker thread inside the item's transaction, so customizer work here is
        // committed or rolled back together with the object.
        for( Customizer<?> c : customizers )
            c.afterProcess( item, object );
    }

    /**
     * Действия перед импортом 1 объекта. 
     * Может быть переопределен при добавлении кастомных действий
     * @param item - входящая запись
     * @param processProperties - аттрибуты для импорта
     */
    protected void beforeProcess( Item item, IProperties processProperties )
    {
        // Called after all attribute values are converted. The property names present after these
        // calls are the ones passed as operations to the business process.
        for( Customizer<?> c : customizers )
            c.beforeProcess( item, processProperties );
    }
    
    /**
     * Действия перед импортом 1 элемента. 
     * Может быть переопределен при добавлении кастомных действий
     * @param item - входящая запись
     */
    protected void beforeProcessItem( Item item )
    {
        // Runs after the mode check and before the metaclass is resolved or any value is
        // converted.
        for( Customizer<?> c : customizers )
            c.beforeProcessItem( item );
    }

    /**
     * Получение конвертора для аттрибута
     * @param metaClass - класс
     * @param attr - аттрибут
     * @return конвертор
     */
    protected Converter<?> getAttributeConvertor( MetaClass metaClass, Attribute attr )
    {
        // For example, the same attribute used for two metaclasses gives two keys and may get two
        // converters.
        Pair<ClassFqn, Attribute> cacheKey = Pair.create( metaClass.getFqn(), attr );
        Converter<?> conv = convertorsCache.get( cacheKey );
        if( null == conv )
        {
            // An explicit converter config on the attribute wins. Otherwise the converter is
            // chosen by the type of the metaclass attribute whose code is the evaluated name,
            // which must exist in that metaclass.
            ConverterConfig conf = attr.getConvertor();
            if( null != conf )
                conv = convertorRegistry.get( ctx, conf );
            else
            {
                String resolvedName = resolvedAttributeCodes.get( attr );
                conv = convertorRegistry.get( ctx, metaClass.getAttribute( resolvedName ).getType() );
            }
            convertorsCache.put( cacheKey, conv );
        }
        return conv;
    }

    /**
     * Конвертирует значение для аттрибута
     * @param obj - существующий объект, если есть
     * @param metaClass - класс
     * @param attr - аттрибут
     * @param item - входящая запись
     * @return значение
     */
    @CheckForNull
    protected Object getAttrValue( @Nullable IUUIDIdentifiable obj, MetaClass metaClass, Attribute attr, Item item )
    {
        // The converter is fetched even when no column is set, because it also converts the
        // default value.
        Converter<?> convertor = getAttributeConvertor( metaClass, attr );
        Object convertValue = null; 

        // Если в секции attribute не указана column - попытка вычислить свойство не производится
        if ( null != attr.getColumn() )
        {
            Object rawValue = item.getProperties().getProperty( attr.getColumn() );

            try
            {
                convertValue = convertor.convert( rawValue, item, obj, attr );
            }
            catch( FxException e )
            {
                // The message names the raw value, attribute and column, and the FxException is
                // kept as the cause.
                throw new AdvImportException( "Can't convert value '" + rawValue + "' for attr '" + attr.getName() + "' column '" + attr.getColumn() + "'", e );
            }
        }

        // A default applies when conversion gave null, an empty string or an empty collection. The
        // default is iScript-evaluated first and then converted with the two-argument convert,
        // without the existing object.
        if( isEmpty( convertValue ) && null != attr.getDefaultValue() )
        {
            convertValue = defaultValuesCache.get( attr );
            if( null == convertValue )
            {
                try
                {
                    convertValue = convertor.convert( ctx.evaluate( attr.getDefaultValue() ), item );
                    // A null result is not cached, so the default is evaluated and converted again
                    // for the next item.
                    if( null != convertValue )
                        defaultValuesCache.put( attr, convertValue );
                }
                catch( AdvImportException e )
                {
                    // The new exception carries the item id in its message.
                    throw new AdvImportException( "ID='" + item.getId()+ "'. Can't convert default value '" + attr.getDefaultValue() + "' for attr '" + attr.getName() + "'" );
                }
            }
        }

        // This check runs after the default is applied, so a required attribute only fails when
        // both the column and the default yield an empty value.
        if( isEmpty( convertValue ) && attr.isRequired() )
            throw new AdvImportException( "Attribute '" + attr.getName() + "' is required but not set." );

        return convertValue;
    }

    /**
     * @param dataSource - датасорс
     * @return датасорс с фильтрами
     */
    @SuppressWarnings( "unchecked" )
    protected Iterator<Item> getFilteredDataSource( DataSourceProvider<?> dataSource )
    {
        // Each filter wraps the previous iterator. The first configured filter reads the raw
        // source and the last one is what processItems iterates.
        Iterator<Item> filtered = dataSource;
        for( AbstractFilter filterConfig : getClassConfig().getFilters() )
            filtered = dataSourceFilterRegistry.get( ctx, filterConfig, filtered );

        return filtered;
    }

    /**
     * Если не задано режимы для класса - будут использованы из конфига.
     * @return список режимов импорта класса
     */
    protected List<Mode> getModes()
    {
        // Class-level modes replace the config modes entirely; they are not merged.
        if( getClassConfig().getModes().isEmpty() )
            return getConfig().getModes();

        return getClassConfig().getModes();
    }

    /**
     * Чтение следующей записи
     * @param dataSource - источник данных
     * @return следующая запись или null если вылетела ошибка
     */
    @CheckForNull
    protected Item getNextItemSafe( Iterator<Item> dataSource )
    {
        try
        {
            // Any exception from next() is counted and recorded, and null is returned instead of
            // ending the loop. processItems then checks lastException to decide whether to
            // continue.
            Item nextItem = dataSource.next(); 
            // itemsCount is stamped here, so it is only non-zero when processItems preloaded the
            // items for the status bar.
            nextItem.setItemsCount( itemsCount );
            return nextItem;
        }
        catch( Exception e )
        {
            lastException = e;
            getLogger().error( "Can't get object from source:" + e.getMessage(), e );
            getErrors().add( e );
            totalErrors.incrementAndGet();
            return null;
        }
    }

    /**
     * @return настроечные параметры (из запуска, конфига и класа)
     */
    protected Iterable<Parameter> getRawParameters()
    {
        // Run parameters come first, then config parameters, then class parameters.
        return Iterables.concat( runParameters, getConfig().getParameters(), getClassConfig().getParameters() );
    }

    /**
     * Инициализация аттрибутов класса
     */
    protected void initAttributes()
    {
        // A concurrent map is used because worker threads read it while items are processed.
        resolvedAttributeCodes = Maps.newConcurrentMap();

        for( Attribute attr : getClassConfig().getAttributes() )
            resolvedAttributeCodes.put( attr, evalute( attr.getName() ) );

        // Codes for the metaclass-specific attribute lists are resolved too, because
        // processItemInTx may add those lists for a matching metaclass.
        for( MetaClassAttributes attrs : getClassConfig().getMetaClassAttributes() )
            for( Attribute attr : attrs.getAttributes() )
                resolvedAttributeCodes.put( attr, evalute( attr.getName() ) );
    }

    /**
     * Инициализация кастомайзеров класса
     */
    protected void initCustomizers()
    {
        customizers = new ArrayList<>();
        // Customizers keep the configured order, and every hook calls them in that order.
        for( CustomizerConfig config : getClassConfig().getCustomizers() )
            customizers.add( customizerFactory.get( ctx, config ) );
    }

    /**
     * Инициализация определения метакласса
     */
    protected void initMetaClassResolver()
    {
        // A resolver is only mandatory when CREATE is an enabled mode, since only created objects
        // need their metaclass resolved from the item.
        if( null != getClassConfig().getMetaClassResolver() )
            metaClassResolver = metaClassResolverFactory.get( ctx, getClassConfig().getMetaClassResolver() );
        else if( getModes().contains( Mode.CREATE ) )
            throw new AdvImportException( "Mode CREATE configured, but metaClassResolver isn't set" );
    }

    /**
     * Инициализация поиска объектов
     */
    @SuppressWarnings( "unchecked" )
    protected void initObjectSearcher()
    {
        // The searcher is only mandatory when UPDATE is enabled, since without it no existing
        // object can be found.
        if( null != getClassConfig().getObjectSearcher() )
            objectSearcher = ( Converter<IUUIDIdentifiable> ) convertorRegistry.get( ctx, getClassConfig().getObjectSearcher() );
        else if( getModes().contains( Mode.UPDATE ) )
            throw new AdvImportException( "Mode UPDATE configured, but objectSearcher isn't set" );
    }

    /**
     * Создание пула потоков
     */
    protected void initThreadPool()
    {
        // A class thread count of 0 means the global count from the config is used.
        int threadNumber = getClassConfig().getThreadsNumber();
        if( 0 == threadNumber )
            threadNumber = getConfig().getThreadsNumber();

        // daemon-потоки
        final CustomizableThreadFactory threadFactory = new CustomizableThreadFactory( getClassConfig().getName() );
        // Daemon threads do not keep the JVM alive if the import is abandoned.
        threadFactory.setDaemon( true );

        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past threadNumber. The 60-second keep-alive does not shrink core threads, because core
        // timeout is not enabled.
        threadPool = new ThreadPoolExecutor( threadNumber, 
                threadNumber, 
                60, 
                TimeUnit.SECONDS, 
                new LinkedBlockingQueue<Runnable>(), 
                threadFactory
        );
        // For example, 4 threads give 8 permits: 4 items run, 4 wait in the queue, and the reader
        // blocks on the ninth.
        threadSemaphore = new Semaphore( threadNumber * 2 );
    }

    /**
     * Проверка, что переданное значение - null, "", {}
     * @param value - значение
     * @return true, если пустое
     */
    protected boolean isEmpty( @Nullable Object value )
    {
        // For example, null, "" and an empty list count as empty, while 0 or a blank " " do not.
        if( null == value )
            return true;
        else if( value instanceof String )
            return ( ( String ) value ).isEmpty();
        else if( value instanceof Collection<?> )
            return ( ( Collection<?> ) value ).isEmpty();
        else
            return false;
    }

    /**
     * Загрузка объекта
     * @param item - входящая запись
     */
    protected void processItem( final Item item )
    {
        try
        {
            // Authentication happens on the worker thread, before the transaction is opened.
            advImportHelper.authenticateAsImport();
            
            TransactionTemplate template = new TransactionTemplate( txManager );
            // REQUIRES_NEW gives every item its own transaction, so a runtime exception rolls back
            // only that item's changes.
            template.setPropagationBehavior( TransactionDefinition.PROPAGATION_REQUIRES_NEW );
            template.execute( new TransactionCallback<Void>()
            {
                @Override
                @SuppressWarnings("synthetic-access")
                public Void doInTransaction( TransactionStatus status )
                {
                    processItemInTx( item );
                    return null;
                }
            } );
        }
        catch( Throwable e )
        {
            // Any failure of one item is counted, queued and logged, and the worker moves on. The
            // full stack trace goes only to debug.
            totalErrors.incrementAndGet();
            getErrors().add(e);
            item.setItemsProcessed( itemsProcessed.incrementAndGet() );
            getLogger().error( item.getStatusBar( statusbar ) + "Error ID=" + item.getId() + ": " + e.toString() );
            getLogger().debug( item.getStatusBar( statusbar ) + "Error ID=" + item.getId(), e );
        }
        finally
        {
            // Releasing the id semaphore unblocks a reader waiting on this item as a parent.
            // Removing the entry means items read later with this parent do not wait at all.
            if(null != item.getId())
            {
                Semaphore semaphore = processingIds.remove( item.getId() );
                if( null != semaphore )
                    semaphore.release();
            }            
            // Returned last, whatever the outcome, so the reader can submit another item.
            threadSemaphore.release();
        }
    }

    /**
     * Загрузка объекта в транзакции (будет запускаться в отдельной транзакции)
     * @param item - запись
     */
    protected void processItemInTx( final Item item )
    {
        if (getLogger().isDebugEnabled())
        {
            getLogger().debug( "Processing item : " + item );
        }
        final String id = item.getId();

        try
        {
            // Despite its name, needSearch is true when no lookup is made. Without an id or a
            // searcher, foundObj is null and the item goes the CREATE way.
            boolean needSearch = null == id || null == objectSearcher;
            IUUIDIdentifiable foundObj = needSearch
                    ? null
                    : objectSearcher.convert( id, item );
            // A DtObject found by the searcher is reloaded by UUID, so the rest of the method
            // works with the loaded object.
            IUUIDIdentifiable obj = foundObj instanceof DtObject
                    ? loaderService.get( foundObj.getUUID() )
                    : foundObj;
            // The mode is derived, not configured: no existing object means CREATE, a found one
            // means UPDATE.
            Mode mode = null == obj
                    ? Mode.CREATE
                    : Mode.UPDATE;

            // An item whose derived mode is disabled is only logged. The return ends the
            // transaction normally, and the semaphores are still released by processItem.
            if( !getModes().contains( mode ) )
            {
                getLogger().info( "Skipping " + item + ". Mode " + mode + " not configured. Available modes: " + getModes() );
                return;
            }

            beforeProcessItem( item );

            // New objects get their class from the resolver applied to the item. Existing ones
            // keep the class of the stored object.
            ClassFqn fqn = Mode.CREATE.equals( mode ) ? metaClassResolver.resolv( item ) : metainfoService.getClassFqn( obj );
            MetaClass metaClass = metainfoService.getMetaClass( fqn );

            // Names the business process to build: AddObject for new objects, EditObject for found
            // ones.
            String processId = null == obj ? "AddObject" : "EditObject";
            IBOProcess process = boRegistry.createProcess( processId );
            
            IProperties properties = new MapProperties();
            // Only creation passes the metaclass as a property. An edit uses the class of the
            // found object instead.
            if( Mode.CREATE.equals( mode ) )
                properties.setProperty( "metaClass", fqn );

            Iterable<Attribute> attributes = getClassConfig().getAttributes();
            // Metaclass-specific attribute lists are appended only when their metaclass list
            // contains this fqn's string form.
            for( MetaClassAttributes mcas : getClassConfig().getMetaClassAttributes() )
                if( mcas.getMetaClasses().contains( fqn.toString() ) )
                    attributes = Iterables.concat( attributes, mcas.getAttributes() );

            for( Attribute attr : attributes )
            {
                // && binds tighter than ||. An attribute is skipped when it has include modes that
                // lack this mode, or when it excludes this mode. For example, include [CREATE]
                // skips it on UPDATE.
                if( !attr.getIncludeModes().isEmpty() && !attr.getIncludeModes().contains( mode ) || attr.getExcludeModes().contains( mode ) )
                    continue;

                String resolvedName = resolvedAttributeCodes.get( attr );
                // Every kept attribute becomes a property, even when its value is null, so it also
                // becomes an operation.
                properties.setProperty( resolvedName, getAttrValue( obj, metaClass, attr, item ) );
            }
            // Counted only for items that passed the mode check and got all values converted.
            item.setItemsProcessed( itemsProcessed.incrementAndGet() );
            // Действия перед созданием объекта
            beforeProcess( item, properties );

            if (getLogger().isDebugEnabled())
            {
                getLogger().debug( "Operations: " + properties );
            }

            IHasObjectBOContext<IUUIDIdentifiable> opContext = null;
            IUUIDIdentifiable importedObject = null;
            // An update whose converted properties would not change the stored object runs no
            // operation. It counts as skipped, not as updated.
            if ( Mode.UPDATE.equals(mode) && foundObj != null && !editObjectService.isObjectChanged((MapProperties) properties, obj) )
            {
                // Объект не изменился - пропускаем
                getLogger().info( item.getStatusBar( statusbar ) + "ID=" + item.getId() + " skipped: Object " + obj.getUUID() + " is immutable." );
                importedObject = obj;
                skippedObjects.incrementAndGet();
            }
            else
            {
                // The context carries the existing object, or null for creation, and receives the
                // resulting object after perform.
                opContext = new HasObjectBOContext<>(obj, fqn, properties );
                // Если настройка присутствует - необходимо пропустить воркфлоу
                opContext.setProperty( "skipWorkflowOperations", getConfig().isSkipWorkflow() );
                opContext.setProperty( "isAdvimportProcess", true );           
                // One operation is added per property name, so the properties decide which
                // attributes are written.
                process.init( fqn.toString(), opContext ).addOperations( properties.propertyNames() ).perform();
                importedObject = opContext.getObject();
    
                // Throwing here rolls back this item's transaction and counts it as an error.
                if( null == importedObject )
                    throw new AdvImportException( "Object was not created by import" );
            } 
            // Обработка после импорта
            afterProcess( item, importedObject );

            // opContext is null for skipped items, so they increment neither the updated nor the
            // created counter.
            if(Mode.UPDATE.equals(mode) && null != opContext)
            {
                // Обновленные объекты
                getLogger().info( item.getStatusBar( statusbar ) + "ID=" + item.getId() + " updated: uuid=" + importedObject.getUUID() + ", " + operationHelper.getChangesString( opContext, ";" ) );
                updatedObjects.incrementAndGet();
            }
            else if (Mode.CREATE.equals(mode) && null != opContext)
            {
                // Созданные объекты
                getLogger().info( item.getStatusBar( statusbar ) + "ID=" + item.getId() + " created: uuid=" + importedObject.getUUID() + ", " + formatterService.format( null, "boRreference", importedObject ) );
                importedObjects.incrementAndGet();
            }
        }
        catch( AdvImportException e )
        {
            // AdvImportException passes through unchanged. Any other exception is wrapped, so the
            // template rolls back and processItem logs one exception type.
            throw e;
        }
        catch( Exception e )
        {
            throw new AdvImportException( e );
        }
    }
    
    /** 
     * Запуск обработки элементов
     * @param dataSource - все элементы иерархии
     */
    protected void processItems( Iterator<Item> dataSource )
    {
        // The whole source is read into memory here just to know itemsCount for the status bar.
        // The loop then iterates over that list.
        if(statusbar)
        {
            StopWatch sw = new StopWatch("ConvertAdvImportDataSource");
            sw.start();
            final List<Item> childIterators = new ArrayList<>();
            Iterators.addAll( childIterators, dataSource );
            itemsCount = childIterators.size(); 
            dataSource = childIterators.iterator();
            sw.stop();
            if (getLogger().isDebugEnabled())
            {
                getLogger().debug("Source data conversion time: {} ms", sw.getLastTaskTimeMillis());
            }
        }
        try
        {
            // The label lets the SQL connection branch leave the loop outright.
            data:
            // Прекращение импорта при остановке задачи или при потере соединения с БД
            while( dataSource.hasNext() && tasksState.isContinueExecution( engine.getImportUuid() ) )
            {
                final Item item = getNextItemSafe( dataSource );
    
                if( null == item )//Ошибка при взятии объекта
                {
                    // A read failure caused by an SQLException with an SQLSTATE outside class 08
                    // skips only that item. Class 08 or a missing SQLSTATE ends the import, and
                    // other failures are skipped.
                    if(null != lastException && lastException.getCause() instanceof SQLException)
                    {
                        SQLException se = ((SQLException)lastException.getCause());
                        if ((null != se.getSQLState()) && !se.getSQLState().startsWith("08"))
                        {
                            continue;
                        }
                        getLogger().error("Import has stopped due to SQL connection problem: ",se);
                        lastException = null;
                        break data;
                    }
                    continue;
                }
                // Общее количество обработки объектов
                totalLines.incrementAndGet();
                // Ограничение количества одновременно обрабатываемых записей
                threadSemaphore.acquire();
                // Ожидание завершения обработки родительского объекта
                if(null != item.getParentId())
                {
                    // Waits on the reading thread until the parent item finishes: acquire blocks
                    // while the worker holds the permit, and the immediate release leaves the
                    // semaphore free for other children.
                    Semaphore parentSemaphore = processingIds.get( item.getParentId() );
                    if(null != parentSemaphore)
                    {
                        parentSemaphore.acquire();
                        parentSemaphore.release();
                    }
                }
                if(null != item.getId())
                {
                    // The permit is taken before the item is published, so any child read later
                    // blocks until processItem releases it. A later item with the same id replaces
                    // the map entry.
                    Semaphore semaphore = new Semaphore( 1 );
                    semaphore.acquire();
                    processingIds.put( item.getId(), semaphore );
                }
                if (getLogger().isDebugEnabled())
                {
                    getLogger().debug( "Sending item : " + item );
                }
                // Once all the semaphore waits have passed, the item is handed to the pool, and
                // the reader goes on to the next item.
                threadPool.submit( new Runnable()
                {
                    @Override
                    @SuppressWarnings("synthetic-access")
                    public void run()
                    {
                        processItem( item );
                    }
                } );
            }
        }
        catch( InterruptedException e )
        {
            // An interruption while waiting on a semaphore ends reading, and run logs it as a
            // failure.
            throw new FxException( e );
        }
    }

    /**
     * Остановка пула потоков
     */
    protected void stopThreadPool()
    {
        if( null != threadPool )
        {
            // shutdown accepts no new tasks but still runs those already queued.
            threadPool.shutdown();
            try
            {
                // The wait ends after an hour even if tasks are still running. run then continues
                // to stop the data source and call afterImport.
                threadPool.awaitTermination( 1, TimeUnit.HOURS );
            }
            catch( InterruptedException e )
            {
                getLogger().error( "Await error", e );
            }
            // Cleared so that a second call skips the shutdown.
            threadPool = null;
        }
    }
    
}
