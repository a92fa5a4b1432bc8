/*
 * Compiles, caches and runs Groovy scripts and Groovy text templates for the server, and answers
 * questions about them: validity, call info, declared methods and named modules. Every run builds
 * a bindings map from the caller's values, each wrapped by the DTO helper, then adds shared
 * objects: API beans, modules, bean factory, version, dispatcher and utils. Plain scripts are not
 * evaluated directly; a wrapper script runs with the user script instance bound as "wrapped", and
 * templates get the wrapper template prepended. Dependencies and modules are looked up lazily on
 * first use, compiled scripts and templates are kept in bounded local caches keyed by their text,
 * and an optional JMX statistics bean can be switched on and off at runtime. Cluster events
 * carrying a script make every receiving node run it as super user in a new transaction.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.collect.Maps;

import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import groovy.text.SimpleTemplateEngine;
import groovy.text.Template;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleBindings;
import javax.script.SimpleScriptContext;
import javax.transaction.RollbackException;

import net.customware.gwt.dispatch.server.Dispatch;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.MultipleCompilationErrorsException;
import org.codehaus.groovy.control.customizers.ASTTransformationCustomizer;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.jsr223.GroovyScriptEngineImpl;
import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.EventStatus;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.Version;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.ExecScriptEvent;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.script.AfterExecuteEvent;
import ru.weldalix.core.server.script.BeforeExecuteEvent;
import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.server.script.ScriptHelper;
import ru.weldalix.core.server.script.ScriptModulesService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.script.spi.limits.CallsASTTransform;
import ru.weldalix.core.server.script.spi.limits.NSDGroovyValidator;
import ru.weldalix.core.server.script.spi.limits.ScriptImportTemplate;
import ru.weldalix.core.server.script.spi.limits.ScriptInfo;
import ru.weldalix.core.server.script.spi.limits.ScriptMethodCallTemplate;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.util.SQLExceptionUtils;
import ru.weldalix.core.shared.Script;

@Component
public class ScriptServiceImpl implements ScriptService, ClusteredService
{
    /**
     * Used as the "type" key of the JMX ObjectName built in init.
     */
    public static final String SCRIPT_SERVICE = "ScriptService";

    /**
     * Имя кеша скомпилированных скриптов
     */
    private static final String COMPILED_SCRIPTS_CACHE_NAME = "CompiledScriptsCache";

    /**
     * Имя кеша шаблонных скриптов
     */
    private static final String SCRIPT_TEMPLATES_CACHE_NAME = "ScriptTemplatesCache";

    private static final String STATISTIC_ENABLED_MSG = "Script execution statistics enabled";
    private static final String STATISTIC_DISABLED_MSG = "Script execution statistics disabled";

    /**
     * Окончание и начало тега генерации (закрывающая/открывающая)
     */
    private static final String END_TEMPLATE = "%>";
    /**
     * prepareTemplate puts the wrapper template between these markers, so it runs as a Groovy
     * scriptlet ahead of the caller's template text.
     */
    private static final String BEGIN_TEMPLATE = "<%";

    // в 2-х байтах может быть максимум 65535 символов
    public static final int MAX_SCRIPT_SIZE = 65535;

    private static final Logger LOG = LoggerFactory.getLogger(ScriptServiceImpl.class);

    /**
     * Default "logger" binding for scripts, so script log output goes under the Script class
     * category rather than this service's.
     */
    private static final Logger SCRIPT_LOGGER = LoggerFactory.getLogger(Script.class);

    /**
     * Не более 1000 заготовок на скрипты создается
     */
    private static final int MAX_TEMPLATE_CACHE_SIZE = 1000;

    /**
     * Не более 2000 скомпилированных скриптов в кеше
     */
    private static final int MAX_LOCAL_SCRIPT_CACHE_SIZE = 2000;

    /**
     * A single shared no-op instance; isStatisticEnabled tells the two modes apart only by whether
     * the current statistic is a ScriptServiceStatisticImpl.
     */
    private static final NoOpScriptServiceStatistic NOOP_STATISTIC = new NoOpScriptServiceStatistic();

    /**
     * Keyed by the full prepared template text, wrapper prefix included; local to this node and
     * bounded to 1000 entries.
     */
    private final Map<String, Template> templateCache = CacheBuilder.newBuilder(SCRIPT_TEMPLATES_CACHE_NAME)
            .clustered(false).maximumSize(MAX_TEMPLATE_CACHE_SIZE).<String, Template>build().asMap();
    /**
     * Keyed by the script body text alone, so the mime type plays no part in a lookup; local to
     * this node and bounded to 2000 entries.
     */
    private final Map<String, CompiledScript> scriptCache = CacheBuilder.newBuilder(COMPILED_SCRIPTS_CACHE_NAME)
            .clustered(false).maximumSize(MAX_LOCAL_SCRIPT_CACHE_SIZE).<String, CompiledScript>build().asMap();

    /**
     * Source of script engines by mime type; compile, extractScriptInfo and isScriptValid all ask
     * it for an engine on each call.
     */
    private final ScriptEngineManager factory = new ScriptEngineManager();

    @Inject
    private BeanFactory beanFactory;

    @Inject
    private ScriptDtOHelper scriptDtOHelper;

    @Inject
    private SpringContext springContext;

    @Inject
    private ScriptModulesService scriptModules;

    @Inject
    private ScriptWrapper scriptWrapper;

    @Inject
    private MessageFacade messages;

    @Inject
    private ApplicationEventPublisher eventPublisher;

    @Inject
    ScriptServiceScriptCollector scriptServiceScriptCollector;

    @Inject
    ClusterServiceSynchronization clusterServiceSynch;

    @Inject
    protected AuthorizationRunnerService authorizeRunner;

    /**
     * Включено ли логгирование времени выполнения скрипта.
     */
    @Value("${enable.script.statistic}")
    private Boolean scriptLogginEnabled;

    /**
     * Looked up from the bean factory on first use by ensureInitialized and exposed to scripts as
     * the "dispatch" binding.
     */
    private Dispatch dispatch;

    private ScriptHelper scriptHelper;
    
    /**
     * Exposed to scripts as "utils" and added to the API map under its own code; if not set
     * through setScriptUtils it is fetched lazily by getScriptUtilsClass.
     */
    protected IScriptUtils scriptUtils;

    // Те же сущности на которые ссылаются модули.
    // Подготовлены к обращению в скриптах
    private Map<String, ScriptApi> api;
    // модули по коду
    private Map<String, groovy.lang.Script> modules;
    // Лок для сброса кешей
    private final Lock lock = new ReentrantLock();
    /**
     * Built in init and used for every register and unregister of the statistics bean.
     */
    private ObjectName mBeanName;
    /**
     * Volatile because enableStatistic and disableStatistic swap it while scripts run; each
     * execution copies it once into a local so start, endCompile and success or fail go to the
     * same object.
     */
    private volatile ScriptServiceStatistic statistic;

    /**
     * Reentrant, which matters: reloadModules can be entered again through createBindings,
     * prepareBindings and ensureInitialized on the same thread.
     */
    private final ReentrantLock modulesLock = new ReentrantLock();

    /**
     * Holds the allowed method calls and import whitelist given through the two setters, and
     * checks ScriptInfo collected at compile time in isScriptValid.
     */
    private final NSDGroovyValidator validator = new NSDGroovyValidator();

    /**
     * Always the same object, whether or not statistics are on; enabling only points statistic at
     * it and registers it with JMX.
     */
    private final ScriptServiceStatisticImpl scriptStatisticImpl = new ScriptServiceStatisticImpl(this);

    /**
     * Exposes scriptStatisticImpl to JMX through the ScriptServiceStatistic interface.
     */
    private StandardMBean statisticBean;

    /**
     * Метод привязки к кластеру.
     *
     * @param bus - шина событий
     */
    @Override
    public void bindToCluster(ClusterEventHelper bus)
    {
        // Every node that gets an ExecScriptEvent runs its script; the selfEvent flag is not
        // checked, so self-sent events run too, and the result is discarded.
        bus.registerEventHandler(ExecScriptEvent.class, new ClusterEventHandler<ExecScriptEvent>()
        {
            @Override
            public void handleEvent(final ExecScriptEvent event, Address eventSource, boolean selfEvent)
            {
                LOG.info("Cluster: Receiving message to run script.");

                final Runnable task = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The script runs under super-user authorization, inside the new
                        // transaction opened below.
                        authorizeRunner.runAsSuperUser("script", "script", new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                execute(event.getScript());
                            }
                        });
                    }
                };

                // The run is wrapped in a fresh transaction, so it does not join any transaction
                // active on the event handling thread.
                TransactionRunner.run(TransactionRunner.TransactionType.NEW, task);
            }
        });
    }

    @Override
    public ScriptServiceImpl clone() throws CloneNotSupportedException
    {
        // Object.clone makes a shallow copy, so a clone shares caches, locks, validator, statistic
        // and injected beans with this instance.
        return (ScriptServiceImpl)super.clone();
    }

    /**
     * выключить статистику
     *
     * @throws Exception если произошла ошибка
     */
    public void disableStatistic() throws Exception
    {
        if (isStatisticEnabled())
        {
            // The statistic is swapped before the MBean is removed; if unregisterMBean throws,
            // statistics are already off and the exception reaches the caller.
            statistic = NOOP_STATISTIC;
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(mBeanName);
            LOG.info(STATISTIC_DISABLED_MSG);
        }
    }

    /**
     * включить статистику
     *
     * @throws Exception если произошла ошибка
     */
    public void enableStatistic() throws Exception
    {
        if (!isStatisticEnabled())
        {
            // Same order as in disableStatistic: if registerMBean throws, scripts already report
            // to scriptStatisticImpl.
            statistic = scriptStatisticImpl;

            // регистрируем MBean
            ManagementFactory.getPlatformMBeanServer().registerMBean(statisticBean, mBeanName);
            LOG.info(STATISTIC_ENABLED_MSG);
        }
    }

    @Override
    public <T> T execute(Script script)
    {
        // No caller bindings, and the compiled-script cache is used.
        return execute(script, Collections.<String, Object> emptyMap());
    }

    @Override
    public <T> T execute(Script script, Map<String, Object> initialBindings)
    {
        // Defaults to using the compiled-script cache.
        return execute(script, initialBindings, true);
    }

    @Override
    public <T> T execute(Script script, Map<String, Object> initialBindings, boolean cache)
    {
        LOG.debug("Executing script: {}", script);
        // Taking the statistic once means a concurrent enable or disable cannot split one run's
        // timing across two statistic objects.
        ScriptServiceStatistic stat = statistic; // в случае вкл/выкл статистики получится, что для одного скрипта используется
        // разные статистики
        ScriptServiceStatistic.Sync sync = stat.start(script);
        Object result;
        try
        {
            // With cache false the user script is compiled afresh and not stored; the wrapper is
            // always cached, since its text rarely changes.
            CompiledScript cs = compile(script, cache);
            CompiledScript ws = compile(new Script(scriptWrapper.getScript()), true);

            // createBindings already calls prepareBindings, so the shared entries are set before
            // "wrapped" is added.
            Bindings bindings = createBindings(initialBindings, false);
            prepareBindings(bindings);
            // A new instance of the user script class gets these same bindings; the wrapper script
            // can then reach it through the "wrapped" variable.
            bindings.put("wrapped", extractScript(cs, bindings));
            // Time up to here counts as compilation, including binding preparation and script
            // instantiation.
            sync.endCompile();

            // Listeners see the bindings before the run and can add or change entries;
            // AfterExecuteEvent is published with OK or FAIL on both paths.
            eventPublisher.publishEvent(new BeforeExecuteEvent(bindings));
            try
            {
                SimpleScriptContext context = new SimpleScriptContext();
                context.setBindings(bindings, ScriptContext.ENGINE_SCOPE);

                sync.beforeRun();

                // The value returned is whatever the wrapper script evaluates to; the user
                // script's own result reaches the caller only if the wrapper returns it.
                @SuppressWarnings("unchecked")
                T res = (T) ws.eval(context);
                sync.success();
                eventPublisher.publishEvent(new AfterExecuteEvent(bindings, EventStatus.OK));
                result = res;
            }
            catch (Throwable e)
            {
                eventPublisher.publishEvent(new AfterExecuteEvent(bindings, EventStatus.FAIL));
                // Rethrown so the outer handlers below record the failure and translate it.
                throw e;
            }
        }
        catch (OutOfMemoryError | ThreadDeath e)
        {
            // OutOfMemoryError and ThreadDeath are recorded but passed on unchanged, not wrapped
            // in ScriptServiceException.
            sync.fail(e.getMessage());
            throw e;
        }
        catch (Throwable e)
        {
            // Any other failure, from compilation, binding or the run, becomes a
            // ScriptServiceException whose message createScriptException chooses from the cause
            // chain.
            ScriptServiceException error = createScriptException(script, e);
            sync.fail(error.getMessage());
            throw error;
        }
        finally
        {
            // Runs on success and failure alike, so the collector also gets runs that failed.
            if (scriptServiceScriptCollector.isCollectScripts())
            {
                scriptServiceScriptCollector.addExecutedScripts(sync);
            }
        }
        return (T)result;
    }

    @Override
    public <T> T executeFunction(Script script, String name)
    {
        // Passes an empty argument array, so Groovy looks for a method that takes no arguments.
        return executeFunction(script, name, ArrayUtils.EMPTY_OBJECT_ARRAY);
    }

    @Override
    public <T> T executeFunction(Script script, String name, Object args)
    {
        return executeFunction(script, name, args, null);
    }

    @Override
    public <T> T executeFunction(Script script, String name, Object... args)
    {
        // The array is passed as one Object; Groovy's invokeMethod spreads an Object[] into
        // separate arguments, so f(1, 2) reaches a two-argument method.
        return executeFunction(script, name, (Object)args, null);
    }

    @Override
    public <T> T executeFunction(Script script, String name, Object args,
            @Nullable Map<String, Object> initialBindings)
    {
        LOG.debug("Executing function: {}, script: {}", name, script);
        ScriptServiceStatistic stat = statistic;// в случае вкл/выкл статистики получится, что для одного скрипта используется
        // разные статистики
        ScriptServiceStatistic.Sync sync = stat.start(script);
        try
        {
            // Always uses the cache, unlike execute, and runs no wrapper: the named method is
            // called directly on a fresh script instance.
            CompiledScript cs = compile(script, true);

            Bindings bindings = createBindings(initialBindings, false);

            // The script body is not run; only the named method is invoked, with these bindings
            // visible as script variables.
            groovy.lang.Script scriptObject = extractScript(cs, bindings);
            sync.endCompile();

            eventPublisher.publishEvent(new BeforeExecuteEvent(bindings));
            try
            {
                @SuppressWarnings("unchecked")
                T res = (T) scriptObject.invokeMethod(name, args);
                sync.success();
                eventPublisher.publishEvent(new AfterExecuteEvent(bindings, EventStatus.OK));
                return res;
            }
            catch (Throwable e)
            {
                eventPublisher.publishEvent(new AfterExecuteEvent(bindings, EventStatus.FAIL));
                throw e;
            }
        }
        catch (Throwable e)
        {
            // Unlike execute, every Throwable here, OutOfMemoryError included, is wrapped by
            // createScriptException.
            sync.fail(e.getMessage());
            throw createScriptException(script, e);
        }
    }

    @Override
    public ScriptInfo extractScriptInfo(Script script)
    {
        // A null script or empty body yields null rather than empty info.
        if (script == null || StringUtilities.isEmpty(script.getBody()))
        {
            return null;
        }
        String body = script.getBody();
        CompiledScript cs = null;
        // The engine's class loader gets a CallsASTTransform customizer, so compiling also fills
        // the transform's ScriptInfo with the calls the script makes.
        ScriptEngine engine = factory.getEngineByMimeType(script.getMimeType());
        CompilerConfiguration config = new CompilerConfiguration();
        CallsASTTransform transformation = new CallsASTTransform();
        config.addCompilationCustomizers(new CompilationCustomizer[] { new ASTTransformationCustomizer(transformation) });
        ((GroovyScriptEngineImpl)engine).setClassLoader(new GroovyClassLoader(getClass().getClassLoader(), config));
        try
        {
            cs = ((Compilable)engine).compile(body);
        }
        catch (ScriptException | SecurityException | VerifyError e)
        {
            // A compile failure is logged with the body and turned into null; exceptions of other
            // types still propagate.
            LOG.error("Script validation failed " + e.getMessage() + ": " + script.getBody());
            return null;
        }
        // заносим захэшированное значение скрипта, чтобы в дальнейшем не пришлось делать лишней компиляции
        if (!scriptCache.containsKey(body))
        {
            // Stored only if absent, so a compiled script already cached under this body is kept;
            // the stored one was built by the transform's class loader.
            scriptCache.put(body, cs);
        }
        // Valid only after the compile above, since the transform collects the info while the
        // script is compiled.
        return transformation.getScriptInfo();
    }

    public ObjectName getMBeanName()
    {
        return mBeanName;
    }

    public ScriptServiceStatistic getStatistic()
    {
        return statistic;
    }

    public Map<String, Template> getTemplateCache()
    {
        return templateCache;
    }

    @Override
    public boolean hasMethod(Script script, String name)
    {
        return hasMethod(script, name, ArrayUtils.EMPTY_OBJECT_ARRAY);
    }

    @Override
    public boolean hasMethod(Script script, String name, Object... args)
    {
        // Blank bodies, whitespace only included, report no method without compiling; execute and
        // extractScriptInfo treat only empty bodies this way.
        if (script == null || StringUtilities.isEmptyTrim(script.getBody()))
        {
            return false;
        }
        LOG.debug("Has method: {}, script: {}", name, script);
        ScriptServiceStatistic stat = statistic;// в случае вкл/выкл статистики получится, что для одного скрипта используется
        // разные статистики
        ScriptServiceStatistic.Sync sync = stat.start(script);
        try
        {
            CompiledScript cs = compile(script, true);

            // createBindings with null still adds the shared bindings and runs lazy initialization
            // before the instance is built.
            groovy.lang.Script scriptObject = extractScript(cs, createBindings(null, false));
            sync.endCompile();

            // Groovy matches by name and the argument values' types; a method that takes different
            // parameter types is not found.
            return scriptObject.getMetaClass().getMetaMethod(name, args) != null;
        }
        catch (Throwable e)
        {
            sync.fail(e.getMessage());
            throw createScriptException(script, e);
        }
    }

    @Override
    public boolean hasModule(String moduleCode)
    {
        // The first call builds the modules, which may also build the API map and dependencies
        // through ensureInitialized.
        if (modules == null)
        {
            reloadModules();
        }
        return modules.containsKey(moduleCode);
    }

    @PostConstruct
    public void init() throws Exception
    {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        // The resulting name is "ru.weldalix.script:type=ScriptService".
        mBeanName = new ObjectName("ru.weldalix.script:type=" + SCRIPT_SERVICE);
        // The MBean is created even when statistics start disabled, so enableStatistic can
        // register it later.
        statisticBean = new StandardMBean(scriptStatisticImpl, ScriptServiceStatistic.class);
        // регистрируем MBean, если надо, в противном случае используем NOOP реализацию
        if (scriptLogginEnabled)
        {
            // The enable.script.statistic property decides the starting mode; disabled mode
            // registers no MBean.
            statistic = scriptStatisticImpl;
            mbs.registerMBean(statisticBean, mBeanName);
            LOG.info(STATISTIC_ENABLED_MSG);
        }
        else
        {
            statistic = NOOP_STATISTIC;
            LOG.info(STATISTIC_DISABLED_MSG);
        }
    }

    @Override
    public boolean isScriptValid(@Nullable Script script)
    {
        // Null or empty scripts count as valid.
        if (script == null || StringUtilities.isEmpty(script.getBody()))
        {
            return true;
        }
        String body = script.getBody();
        CompiledScript cs = null;
        ScriptEngine engine = factory.getEngineByMimeType(script.getMimeType());
        CompilerConfiguration config = new CompilerConfiguration();
        CallsASTTransform transformation = new CallsASTTransform();
        config.addCompilationCustomizers(new CompilationCustomizer[] { new ASTTransformationCustomizer(transformation) });
        ((GroovyScriptEngineImpl)engine).setClassLoader(new GroovyClassLoader(getClass().getClassLoader(), config));
        try
        {
            cs = ((Compilable)engine).compile(body);
            // Runs on the info the transform gathered during compilation, so a script that
            // compiles can still fail here against the whitelists.
            validator.validate(transformation.getScriptInfo());
        }
        catch (ScriptException | SecurityException | VerifyError e)
        {
            LOG.error("Script validation failed " + e.getMessage() + ": " + script.getBody());
            // Any ScriptException, SecurityException or VerifyError, from compiling or validating,
            // yields false after logging; other exceptions propagate.
            return false;
        }
        // заносим захэшированное значение скрипта, чтобы в дальнейшем не пришлось делать лишней компиляции
        if (!scriptCache.containsKey(body))
        {
            // Only a script that passed validation is cached, and an entry already present is left
            // alone.
            scriptCache.put(body, cs);
        }
        return true;
    }

    public boolean isStatisticEnabled()
    {
        // The type test works because the no-op statistic is a different class from
        // ScriptServiceStatisticImpl.
        return statistic instanceof ScriptServiceStatisticImpl;
    }

    @Override
    public void reloadModules()
    {
        // Guards the rebuild so two threads cannot build modules at once; readers of the modules
        // field do not take this lock.
        modulesLock.lock();
        try
        {
            // Modules are built into a fresh map and the field is assigned only after all of them
            // load; if one module fails, the previous modules stay published.
            Map<String, groovy.lang.Script> scriptApiTmp = Maps.newHashMap();
            // A read-only view of the map being filled, so each module's "modules" binding sees
            // the modules added later in the loop by the time it calls them.
            Map<String, groovy.lang.Script> modulesTmp = Collections.unmodifiableMap(scriptApiTmp);

            Bindings bindings = createBindings(null, false);
            // Overrides the "modules" entry that prepareBindings put from the old field, so
            // modules refer to the new set.
            bindings.put("modules", modulesTmp);

            // строим модули
            for (ModuleConf module : scriptModules.getModules())
            {
                LOG.debug("Initializing modules. {}:{}", module.getCode(), module.getScript());
                try
                {
                    // Module code is compiled through the shared cache, keyed by its text like any
                    // script.
                    CompiledScript compiled = compile(new Script(module.getScript()), true);
                    groovy.lang.Script scriptObject = extractScript(compiled, bindings);
                    // Keys are trimmed, so a module configured as " core " is found by
                    // hasModule("core").
                    scriptApiTmp.put(module.getCode().trim(), scriptObject);
                }
                catch (Exception e) // не смогли проинициализировать модуль.
                {
                    // The first failing module stops the loop; its code and the cause's message go
                    // into the FxException.
                    throw new FxException("Error loading modules." + module.getCode() + " : " + e.getMessage(), e);
                }
            }
            // все модули проинициализированы - публикуем их
            modules = modulesTmp;
        }
        finally
        {
            modulesLock.unlock();
        }
    }

    @Override
    public String runTemplate(String template, Map<String, Object> initialBindings)
    {
        return runTemplate(template, initialBindings, null);
    }

    @Override
    public String runTemplate(String template, Map<String, Object> initialBindings,
            @Nullable ru.weldalix.core.shared.ScriptInfo info)
    {
        LOG.debug("Executing template: {}", template);
        try
        {
            Bindings bindings = createBindings(initialBindings, true);
            prepareBindings(bindings);

            // For example, wrapper template "x" and template "Hi ${a}" give "<%x%>Hi ${a}", so the
            // wrapper code runs before the text is rendered.
            String prepareTemplate = prepareTemplate(template);

            // The length limit applies to the prepared text, so the wrapper prefix counts toward
            // the 65535 characters.
            checkTemplate(prepareTemplate);

            // кэшируем шаблон
            Template scriptTemplate = templateCache.get(prepareTemplate);
            // A get followed by a put is not atomic; two threads missing together may both build
            // the template, and the later put replaces the earlier.
            if (null == scriptTemplate)
            {
                scriptTemplate = new SimpleTemplateEngine().createTemplate(prepareTemplate);
                templateCache.put(prepareTemplate, scriptTemplate);
            }

            // Bindings is a Map, so it serves directly as the template's variable map.
            return scriptTemplate.make(bindings).toString();
        }
        catch (FxException e)
        {
            // FxExceptions, the length error from checkTemplate included, pass through unchanged
            // and are not logged here.
            throw e;
        }
        catch (OutOfMemoryError | ThreadDeath e)
        {
            // Logged with the template's script number, then rethrown unwrapped.
            logTemplateError(template, info);
            throw e;
        }
        catch (Throwable e)
        {
            // Other failures are logged and wrapped in ScriptServiceException with the cause's
            // message.
            logTemplateError(template, info);
            throw new ScriptServiceException(e.getMessage(), e);
        }
    }

    @Override
    public void setAllowedClassMethods(Collection<ScriptMethodCallTemplate> acmc)
    {
        // Takes effect in later isScriptValid calls; execute and the other runners do not consult
        // the validator.
        validator.setAllowedClassMethods(acmc);
    }

    @Override
    public void setImportsWhiteList(Collection<ScriptImportTemplate> imports)
    {
        validator.setImportsWhiteList(imports);
    }

    /**
     * Устанавливает начинку апи, через которое происходит доступ к объектам ядра.
     *
     * @param api
     *            карта, где ключ - это код API, а значение само API
     */
    public void setScriptApi(Map<String, ScriptApi> api)
    {
        // Setting a map here stops ensureInitialized from building the API map, and from the
        // module reload that building triggers.
        this.api = api;
    }

    /**
     * Устанавливает класс для биндинга utils
     *
     * @param scriptUtils
     *            - объект для биндинга utils
     */
    public void setScriptUtils(ScriptUtils scriptUtils)
    {
        // Set here, it keeps ensureInitialized from fetching a ScriptUtils bean.
        this.scriptUtils = scriptUtils;
    }

    protected Class<? extends ScriptUtils> getScriptUtilsClass()
    {
        // Subclasses can override this to make ensureInitialized fetch a different ScriptUtils
        // bean type.
        return ScriptUtils.class;
    }

    @PreDestroy
    void destroy() throws Exception
    {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        // Unregisters by name on shutdown, independent of the current statistic mode.
        mbs.unregisterMBean(mBeanName);
    }

    /**
     * Очистить кеши шаблонов и скомпилированных скриптов
     */
    void resetCache()
    {
        // Only this method takes the lock, so it just keeps two resets apart; cache reads and
        // writes elsewhere go on without it.
        lock.lock();
        try
        {
            templateCache.clear();
            scriptCache.clear();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Проверить шаблон на допустимые значения. Выбрасывает ошибку.
     *
     * @param template - шаблон
     */
    private void checkTemplate(String template)
    {
        // Empty templates pass without a length check.
        if (StringUtilities.isEmpty(template))
        {
            return;
        }
        // проверка длины шаблона
        if (template.length() > MAX_SCRIPT_SIZE)
        {
            // The message is looked up by key from the message facade; the FxException then passes
            // through runTemplate unwrapped.
            final String message = messages.getMessage("ScriptService.MaxLength");
            throw new FxException(message, true);
        }
    }

    /**
     * Компилирует скрипт, при необходимости используя кеш
     *
     * @param script - скрипт
     * @param cache - флаг использования кеша
     * @return скомпилированный скрипт
     * @throws ScriptException при ошибке компиляции
     */
    private CompiledScript compile(Script script, boolean cache) throws ScriptException
    {
        String body = script.getBody();
        CompiledScript cs = null;

        // сначала в кеше посмотрим
        if (cache)
        {
            // The lookup is by body alone; with cache false the cache is neither read nor written.
            cs = scriptCache.get(body);

            // Вот. Нашли - возвращаем
            if (null != cs)
            {
                return cs;
            }
        }

        // не нашли - компилируем.
        ScriptEngine engine = factory.getEngineByMimeType(script.getMimeType());
        try
        {
            // No AST customizer is set here, unlike extractScriptInfo and isScriptValid.
            cs = ((Compilable)engine).compile(body);
        }
        catch (VerifyError ex)
        {
            // A VerifyError becomes an FxException carrying its message; a ScriptException
            // propagates to the caller as is.
            throw new FxException(ex.getMessage());
        }

        // заносим захэшированное значение скрипта, чтобы в дальнейшем не пришлось делать лишней компиляции
        if (cache)
        {
            // The put overwrites any entry another thread stored for the same body meanwhile.
            scriptCache.put(body, cs);
        }
        return cs;
    }

    /**
     * Создание биндингов для скрипта
     *
     * @param initialBindings биндинги скрипта
     * @param isScriptTemplate обернуть значения для шаблона
     * @return биндинги для скрипта, дополненные биндингами по умолчанию.
     */
    private Bindings createBindings(Map<String, Object> initialBindings, boolean isScriptTemplate)
    {
        Bindings bindings = new SimpleBindings();
        // Null or empty input gives plain bindings holding only the shared entries.
        boolean hasInitialBindings = null != initialBindings && !initialBindings.isEmpty();
        if (hasInitialBindings)
        {
            Map<String, Object> processed = Maps.newHashMap();

            for (Map.Entry<String, Object> e : initialBindings.entrySet())
            {
                // Each caller value is wrapped by the DTO helper, the template variant for
                // templates; keys are kept as given.
                Object wrapObj = isScriptTemplate ? scriptDtOHelper.wrapForTemplate(e.getValue())
                        : scriptDtOHelper.wrap(e.getValue());
                processed.put(e.getKey(), wrapObj);
            }

            bindings = new SimpleBindings(processed);
        }
        // Shared entries are added after the caller's, so the caller cannot supply api, modules,
        // beanFactory, appVersion, dispatch or utils; only "logger" can be overridden.
        prepareBindings(bindings);

        return bindings;
    }

    private ScriptServiceException createScriptException(Script script, Throwable cause)
    {
        // This local logger hides the class one, so the cause is logged under the
        // ScriptServiceException category.
        final Logger LOG = LoggerFactory.getLogger(ScriptServiceException.class);
        LOG.debug(cause.getMessage(), cause);

        final String scriptValue = script.getBody();
        final String scriptNumber = scriptHelper.getScriptNumberAsLink(script);

        // когда скрипт не скомпилировался
        Throwable t = null;
        // First case: a MultipleCompilationErrorsException anywhere in the cause chain gives a
        // compilation error message with the script number.
        t = ExceptionsUtil.getException(cause, MultipleCompilationErrorsException.class);

        if (t instanceof MultipleCompilationErrorsException)
        {
            final String msg = ((MultipleCompilationErrorsException)t).getMessage();
            return new ScriptServiceException("Script " + scriptNumber + " compilation error \n" + msg, cause);
        }

        // во время ошибки выполнения
        t = ExceptionsUtil.getException(cause, ScriptException.class);
        // Second case needs both a ScriptException and an ArithmeticException in the chain; a
        // ScriptException alone falls through to the general cases.
        if (t instanceof ScriptException)
        {
            t = ExceptionsUtil.getException(cause, ArithmeticException.class);
            if (t instanceof ArithmeticException)
            {
                final String msg = t.getMessage();
                return new ScriptServiceException("Script " + scriptNumber + " runtime error \n" + msg
                        + ". Hashcode: "
                        + scriptValue.hashCode(),
                        cause);
            }
        }

        // Third case: a readable FxException found in the chain is logged at info level, and its
        // message alone is shown to the caller.
        FxException readableException = (FxException)ExceptionsUtil.getException(cause, true);

        final String errorMessage = "Error " + cause.getClass().getSimpleName() + ". Message " + cause.getMessage()
                + " in script " + scriptNumber + " with hashcode " + scriptValue.hashCode() + " \n\n" + scriptValue
                + "\n";

        if (readableException != null)
        {
            LOG.info(errorMessage);
            return new ScriptServiceException("Script error: " + readableException.getMessage(), cause);
        }

        // Otherwise the full script body and its hash code are logged at error level before the
        // message is chosen.
        LOG.error(errorMessage);

        // A RollbackException in the chain is reported with the localized transaction timeout
        // message.
        if (ExceptionsUtil.getException(cause, RollbackException.class) != null)
        {
            return new ScriptServiceException(messages.getMessage("ScriptServiceException.transactionTimeout"), cause);
        }

        // A database connection failure becomes an FxException with the same message, used as the
        // cause of the result.
        if (SQLExceptionUtils.isDatabaseConnectionException(cause))
        {
            cause = new FxException(cause.getMessage(), true);
        }

        // Fallback message: only the hash code of the body and the cause's message, without the
        // body text.
        return new ScriptServiceException("Error in script. Hashcode: " + scriptValue.hashCode() + ", error: \n:"
                + cause.getMessage(), cause);
    }

    private void ensureInitialized()
    {
        // Each dependency is fetched from the bean factory only while its field is still null, so
        // values set through the setters are kept.
        if (null == scriptUtils)
        {
            scriptUtils = beanFactory.getBean(getScriptUtilsClass());
        }
        
        if (null == dispatch)
        {
            dispatch = beanFactory.getBean(Dispatch.class);
        }

        if (null == scriptHelper)
        {
            scriptHelper = beanFactory.getBean(ScriptHelper.class);
        }

        // ленивая инициализация модулей.
        if (null == api)
        {
            // One entry per ScriptApi bean, keyed by code(); if two beans share a code, the one
            // iterated later wins.
            Map<String, ScriptApi> apisMap = Maps.newHashMap();
            Map<String, ScriptApi> apis = springContext.getBeans(ScriptApi.class);
            for (ScriptApi scriptApi : apis.values())
            {
                // The raw Map cast lets scriptUtils go into a map typed for ScriptApi values.
                apisMap.put(scriptApi.code(), scriptApi);
            }
            if (scriptUtils != null)
            {
                // обеспечение доступа к методам ScriptUtils из модулей
                ((Map)apisMap).put(scriptUtils.code(), scriptUtils);
            }
            // api is assigned before reloadModules, so the nested prepareBindings call inside the
            // reload finds api set and does not start another reload.
            api = Collections.unmodifiableMap(apisMap);
            reloadModules();
        }
    }

    private groovy.lang.Script extractScript(CompiledScript compiledScript, Bindings bindings)
            throws IllegalAccessException, InstantiationException
    {
        // получаем класс скомпилированного скрипта, чтобы создать его экземпляр со своими биндингами
        // и затем вызывать методы, объявленные в скрипте
        Field field = FieldUtils.getField(compiledScript.getClass(), "clasz", true);

        // The private "clasz" field of the engine's compiled script object holds the generated
        // script class; forceAccess makes it readable.
        @SuppressWarnings("unchecked")
        Class<groovy.lang.Script> clasz = (Class<groovy.lang.Script>)FieldUtils.readField(field, compiledScript);

        // A new instance per call, so concurrent runs of the same compiled script do not share a
        // Binding.
        groovy.lang.Script scriptObject = clasz.newInstance();
        // The Binding is built on the bindings map, so script variables read and write those same
        // entries.
        scriptObject.setBinding(new Binding(bindings));
        return scriptObject;
    }

    private void logTemplateError(String template, ru.weldalix.core.shared.ScriptInfo info)
    {
        // The script number comes from the optional ScriptInfo passed to runTemplate, which may be
        // null.
        final String scriptNumber = scriptHelper.getScriptNumberAsLink(info);
        final String errorMessage = "Error in scriptTemplate " + scriptNumber + ": \"" + template + "\"\n";

        LOG.error(errorMessage);
    }

    private void prepareBindings(Bindings bindings)
    {
        // ленивая инициализация зависимостей
        ensureInitialized();

        // Only added when absent, so a caller-supplied "logger" is kept.
        if (!bindings.containsKey("logger"))
        {
            bindings.put("logger", SCRIPT_LOGGER);
        }

        // The remaining entries are put on every call and replace any caller values under these
        // keys; "modules" is whatever the field holds at this moment.
        bindings.put("api", api);
        bindings.put("modules", modules);
        bindings.put("beanFactory", beanFactory);
        bindings.put("appVersion", Version.getVersion());
        bindings.put("dispatch", dispatch);
        bindings.put("utils", scriptUtils);
    }

    private String prepareTemplate(String template)
    {
        // The wrapper template is read on every call, so changes to it affect the next template
        // run.
        return BEGIN_TEMPLATE + scriptWrapper.getTemplate() + END_TEMPLATE + template;
    }

}
