/*
 * Builds, for each language, a JavaScript snippet of `var` declarations that carries
 * operator-facing metainfo: lite and full metaclasses, version, relations with their indexes,
 * group data, permitted types, settings, licensing policy and localized strings. It caches that
 * snippet as text and as GZIP bytes in a concurrent map keyed by language. refreshLocale builds
 * one language under the shared lock with the thread locale switched to it, and repeats the build
 * until the metainfo version read before and after it matches. getContent serves from the map and
 * builds a missing language on demand, while init fills the preset languages at startup.
 * resetCache empties the map and broadcasts an event that makes other cluster nodes empty theirs
 * without echoing it back.
 */
package ru.weldalix.metainfo.server.pageinfo;

import com.google.common.base.Charsets;
import com.google.common.base.Functions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.google.gwt.user.client.rpc.SerializationException;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPOutputStream;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.cluster.synchronization.ClusterEventHelper;
import ru.weldalix.core.server.cluster.synchronization.ClusteredService;
import ru.weldalix.core.server.cluster.synchronization.events.ClusterEventHandler;
import ru.weldalix.core.server.cluster.synchronization.events.InvalidateCacheEntryEvent;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.settings.SettingsStorage;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.licensing.policy.LicensingPolicy;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.inline.DefaultObjectEncoder;
import ru.weldalix.metainfo.server.inline.ObjectEncoder;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.GetMetaClassesLiteActionHandler;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.HasFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassForOperator;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.elements.SearchSetting_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.pageinfo.PrecalculatedMetainfoForClass;

/**
 * Object responsible for providing client's metainfo as JSON encoded JavaScript code that gets inlined into main page
 * for rapid bootstrap. This also caches generated JavaScript code in GZIPped form
 *
 */
@Component("pageContentProvider")
public class PageMetaInfoContentProviderImpl implements PageMetaInfoContentProvider, ClusteredService
{
    /**
     * Name of the snapshot-object method that indexProperty invokes reflectively to replace a
     * title with its position in the localized strings list.
     */
    private static final String SNAPSHOT_TITLE_SETTER = "__init__title";

    /**
     * Reflectively invoked no-arg getter that supplies the title text to be indexed.
     */
    private static final String SNAPSHOT_TITLE_GETTER = "getTitle";

    /**
     * Setter and getter names for descriptions; extractLocalizedStrings uses this pair only for
     * attributes.
     */
    private static final String SNAPSHOT_DESCRIPTION_SETTER = "__init__description";

    private static final String SNAPSHOT_DESCRIPTION_GETTER = "getDescription";

    public static final Logger LOG = LoggerFactory.getLogger(PageMetaInfoContentProviderImpl.class);

    /**
     * Идентификатор кэша контента метаинформации.
     */
    public static final String CACHE_ID = "PageMetaInfoContentProvider";

    /**
     * Имя переменной, в которой записываем всю метаинформацию о типах в состав левых страниц
     */
    public static final String META_INFO_INLINE_CONTENT_NAME = "metaclasses";

    /**
     * Имя переменной, в которой записываем данные о группировке свойств в странице
     */
    public static final String META_INFO_INLINE_GROUP_INFO = "groups";

    /**
     * Список всех локализованных строк для возможности подстановки индексов в класс
     */
    public static final String META_INFO_INLINE_LOCALIZED_STRINGS = "localizedStrings";

    /**
     * Имя переменной, в которой записываем данные облегченной метаинформации о типах в состав левых страниц
     */
    public static final String META_INFO_LITE_INLINE_CONTENT_NAME = "metaclasseslite";

    /**
     * Имя переменной, в которой хранится версия метаинформации
     */
    public static final String META_INFO_INLINE_CONTENT_VERSION = "metaVersion";

    /**
     * Имя переменной настроек системы
     */
    public static final String SETTINGS = "$SETTINGS";

    /**
     * Имя переменной, в которой хранится политика лицензирования
     */
    public static final String LICENSING_POLICY = "licensingPolicy";
    
    /**
     * метаинформация по связям
     */
    public static final String META_INFO_INLINE_RELATION = "metaRelations";

    /**
     * индекс связей
     */
    public static final String META_INFO_RELATION_INDEX_INCOMING = "metaRelationIndexIncoming";

    /**
     * индекс связей
     */
    public static final String META_INFO_RELATION_INDEX_OUTGOING = "metaRelationIndexOutgoing";

    /**
     * разрешенные типы
     */
    public static final String META_INFO_INLINE_PERMITTED_TYPES = "permittedTypes";

    /**
     * индексы изменений динамических разрешенных типов, чтобы не дублировать в разрешенных типах
     */
    public static final String META_INFO_INLINE_PERMITTED_TYPE_CHANGES_INDEX = "permittedTypesChangesIndex";

    /**
     * Languages that refreshCache rebuilds. The constructor seeds it and getContent appends
     * requested languages that are not yet cached. A copy-on-write list lets refreshCache iterate
     * a snapshot while getContent appends under the lock.
     */
    private final Collection<String> langs = Lists.newCopyOnWriteArrayList();
    /**
     * Обработчик метода "Получение набора упрощенных метаклассов" (getMetaClassesLite).
     */
    @Inject
    private GetMetaClassesLiteActionHandler metaClassLiteHandler;

    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private SettingsStorage settingsStorage;

    @Inject
    private LicensingService licensingService;

    @Inject
    private AuthorizationRunnerService runner;

    @Inject
    private ClusterServiceSynchronization clusterSync;

    @Inject
    private SnapshotService snapshotService;

    /**
     * Guards every content build and the reset. Being reentrant lets getContent call
     * refreshLocale, which locks again, while it already holds the lock.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Language code to last built content. Lock-free reads in getContent and refreshLocale rely on
     * this being a concurrent map; each build replaces an entry as a whole.
     */
    private Map<String, PageMetaInfoContentUtils.JavaScriptMetaInfoWithId> langToResult = Maps.newConcurrentMap();

    /**
     * Сериализатор метаинформации.
     */
    private final ObjectEncoder encoder = new DefaultObjectEncoder();

    /**
     * Each seeded entry, "client" included, is later passed to new Locale by refreshLocale and
     * becomes a key of langToResult.
     */
    public PageMetaInfoContentProviderImpl()
    {
        langs.add("client");
        langs.add("ru");
        langs.add("en");
    }

    /**
     * Invalidation events from this node are ignored because resetCache has already cleared the
     * local map before sending. Only events whose cache id equals CACHE_ID clear the map, and they
     * use resetCacheWithoutSync so that no new event is broadcast.
     */
    @Override
    public void bindToCluster(ClusterEventHelper bus)
    {
        bus.registerEventHandler(InvalidateCacheEntryEvent.class, new ClusterEventHandler<InvalidateCacheEntryEvent>()
        {
            @Override
            public void handleEvent(InvalidateCacheEntryEvent event, Address eventSource, boolean selfEvent)
            {
                if (selfEvent)
                {
                    LOG.debug("Skipping self event");
                    return;
                }

                if (event.getCacheId().equals(CACHE_ID))
                {
                    resetCacheWithoutSync();
                }
            }
        });
    }

    @Override
    @Transactional
    public PageMetaInfoContentUtils.JavaScriptMetaInfoWithId getContent()
    {
        // Only the language part of the locale is the key, so locales "ru_RU" and "ru" share the
        // entry "ru".
        String lang = LocaleContextHolder.getLocale().getLanguage();

        PageMetaInfoContentUtils.JavaScriptMetaInfoWithId result = langToResult.get(lang);
        // Double-checked lookup: the first read is lock-free, and on a miss the read is repeated
        // under the lock because another thread may have built the entry while this one waited.
        if (result == null)
        {
            lock.lock();
            try
            {
                result = langToResult.get(lang);
                if (result == null)
                {
                    LOG.warn("Locale {} has not been cached. Please decide to add it to "
                            + "ru.weldalix.metainfo.server.pageinfo.PageMetaInfoContentProvider.LANGS.", lang);

                    // Registering the language before building it means later refreshCache calls
                    // rebuild it as well. If refreshLocale throws, the FxException propagates out
                    // of getContent.
                    langs.add(lang);
                    refreshLocale(lang);
                    result = langToResult.get(lang);
                }
            }
            finally
            {
                lock.unlock();
            }
        }
        return result;
    }

    /**
     * Fills the cache once the bean is constructed, inside a transaction and under the super user
     * context provided by runner, by delegating to refreshCache.
     */
    @PostConstruct
    public void init()
    {
        TransactionRunner.run(new Runnable()
        {
            @Override
            public void run()
            {
                runner.runAsSuperUser("PageMetaInfoContentProviderImpl", "PageMetaInfoContentProviderImpl",
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                refreshCache();
                            }
                        });
            }
        });
    }

    /**
     * Runs in a new transaction and calls refreshLocale for each registered language.
     * refreshLocale returns early when the cached version equals the current metainfo version, so
     * only missing or stale languages are actually rebuilt. An exception for one language stops
     * the loop for the languages after it.
     */
    @Override
    public void refreshCache()
    {
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                LOG.info("Refreshing metainfo cache for inlining into client's page.");
                for (String lang : langs)
                {
                    refreshLocale(lang);
                }

                LOG.info("Metainfo cache for inlining into client's page refresh is complete.");
            }
        });
    }

    /**
     * Clears the local map first, then notifies other nodes with CACHE_ID. Later getContent calls
     * rebuild entries on demand.
     */
    @Override
    public void resetCache()
    {
        resetCacheWithoutSync();
        clusterSync.sendInvalidateCacheEntryEvent(new InvalidateCacheEntryEvent(null, CACHE_ID));
    }

    /**
     * Current metainfo version. It is compared with the version stored in a cached entry to detect
     * stale content, and read again after a build to detect changes made during it.
     */
    private long actualVersion()
    {
        return metainfoService.getMetainfoVersion();
    }

    /**
     * Emits `var licensingPolicy = "...";`, where encodeAndEscape makes the encoded policy fit
     * inside a double-quoted JavaScript string.
     */
    private void addLicensingPolicy(ObjectEncoder encoder, StringBuilder result) throws SerializationException
    {
        LicensingPolicy policy = licensingService.getPolicy();
        result.append("\nvar ").append(LICENSING_POLICY).append(" = \"");
        result.append(encoder.encodeAndEscape(policy, LicensingPolicy.class)).append("\";");

    }

    /**
     * Returns the body, without braces, of a JSON object that maps each attribute code of child to
     * an index in permTypesChangePatterns. If the parent has permitted types for the same code,
     * the pattern holds only differences: "+" for types the child adds and "-" for types it drops.
     * Otherwise it holds all the child's types with "+". Example: parent {a,b} and child {b,c} for
     * code "x" give pattern ["+c","-a"] and output "x":N. An attribute identical to the parent
     * produces nothing, so the result can be empty.
     */
    private String addMetaClassPermittedTypes(ClassFqn child, ClassFqn parent,
            Map<ClassFqn, HashMultimap<String, ClassFqn>> permittedTypes, List<String> permTypesChangePatterns)
    {
        StringBuilder metaClassJSON = new StringBuilder();

        List<String> attrCodes = Lists.newArrayList(permittedTypes.get(child).keySet());
        // отсортируем, чтобы метаинфа для клиента всегда была одинаковая для однотипных данных (отображение как запроса)
        Collections.sort(attrCodes);

        for (int j = 0; j < attrCodes.size(); ++j)
        {
            String attrCode = attrCodes.get(j);
            StringBuilder permittedTypeChanges = new StringBuilder();

            // Delta case: removedTypes is parent minus child, and addedTypes is child minus
            // parent, both as sorted strings.
            if ((permittedTypes.containsKey(parent)) && (permittedTypes.get(parent).containsKey(attrCode)))
            {
                List<String> removedTypes = Lists.newArrayList(Collections2.transform(Sets.difference(
                        permittedTypes.get(parent).get(attrCode), permittedTypes.get(child).get(attrCode)),
                        Functions.toStringFunction()));
                List<String> addedTypes = Lists.newArrayList(Collections2.transform(
                        Sets.difference(permittedTypes.get(child).get(attrCode), permittedTypes.get(parent).get(attrCode)),
                        Functions.toStringFunction()));

                // отсортируем, чтобы метаинфа для клиента всегда была одинаковая для однотипных данных (отображение как
                // запроса)
                Collections.sort(removedTypes);
                Collections.sort(addedTypes);

                if (!addedTypes.isEmpty())
                {
                    // Joining with `","+` between items and wrapping the result in `"+` and `"`
                    // turns [c,d] into `"+c","+d"`.
                    permittedTypeChanges.append("\"+").append(StringUtilities.join(addedTypes, "\",\"+")).append('"');
                }
                if (!removedTypes.isEmpty())
                {
                    if (!addedTypes.isEmpty())
                    {
                        // The comma goes between the added part and the removed part only when
                        // both are present.
                        permittedTypeChanges.append(',');
                    }
                    permittedTypeChanges.append("\"-").append(StringUtilities.join(removedTypes, "\",\"-")).append('"');
                }
            }
            else
            {
                // The parent has no entry for this code, so every type of the child is listed as
                // added.
                List<String> permittedTypeChangesList = Lists.newArrayList();
                for (ClassFqn permType : permittedTypes.get(child).get(attrCode))
                {
                    permittedTypeChangesList.add("\"+" + permType.toString() + "\"");
                }
                // отсортируем, чтобы метаинфа для клиента всегда была одинаковая для однотипных данных (отображение как
                // запроса)
                Collections.sort(permittedTypeChangesList);
                if (!permittedTypeChangesList.isEmpty())
                {
                    permittedTypeChanges.append(StringUtilities.join(permittedTypeChangesList, ","));
                }
            }

            // Attributes whose sets equal the parent's leave permittedTypeChanges empty and are
            // omitted. A comma precedes every entry except the first.
            if (permittedTypeChanges.length() > 0)
            {
                if (metaClassJSON.length() > 0)
                {
                    metaClassJSON.append(',');
                }
                String permTypeChangesStr = "[" + permittedTypeChanges.toString() + "]";
                // The same list is passed for every child by addPermittedTypes, so equal patterns
                // are shared across all metaclasses. A new pattern gets the next position, for
                // example 0 when the list is empty.
                int pos = permTypesChangePatterns.indexOf(permTypeChangesStr);
                if (pos == -1)
                {
                    permTypesChangePatterns.add(permTypeChangesStr);
                    pos = permTypesChangePatterns.size() - 1;
                }
                metaClassJSON.append('"').append(attrCode).append('"').append(':').append(pos);
            }
        }
        return metaClassJSON.toString();
    }

    /**
     * Every class is passed through RESET_ATTRS before encoding. The classes are then written as
     * `var metaclasses =` followed by a JSON map from fqn string to the encoded class.
     * Maps.uniqueIndex throws IllegalArgumentException if two classes share an fqn, and
     * refreshLocale wraps that in FxException.
     */
    private void addMetaInfoClassesInline(ObjectEncoder encoder, StringBuilder result, List<MetaClassForOperator> classes,
            Class<?> resultClass) throws SerializationException
    {
        // сбрасываем все ненужные значения перед сериализацией
        FunctionalIterables.make(classes).each(PageMetaInfoContentUtils.RESET_ATTRS);

        result.append(addNewVariable(META_INFO_INLINE_CONTENT_NAME));

        // здесь сами метаклассы
        Map<ClassFqn, MetaClassForOperator> fqnToMetaClasses = Maps.uniqueIndex(classes, MetaClassLite.FQN_EXTRACTOR);

        result.append(PageMetaInfoContentUtils.mapToJsonString(fqnToMetaClasses, Functions.<ClassFqn> toStringFunction(),
                new PageMetaInfoContentUtils.ObjectEncoderFunction<Object>(encoder, resultClass)));

        result.append(';');
    }

    /**
     * The whole lite list is encoded as one ArrayList and escaped into a single quoted string, for
     * example `var metaclasseslite ="...";`.
     */
    private void addMetaInfoClassesLiteInline(ObjectEncoder encoder, StringBuilder result,
            List<MetaClassLite> metaClassesLite) throws SerializationException
    {
        result.append(addNewVariable(META_INFO_LITE_INLINE_CONTENT_NAME));

        result.append('"');
        result.append(encoder.encodeAndEscape(metaClassesLite, ArrayList.class));
        result.append("\";");
    }

    /**
     * Emits the relations as one quoted encoded list, then indexes them by their position in that
     * list. Relation i goes under its right class when that class's incoming relations contain it,
     * and under its left class when that class's outgoing relations contain it. Example: relation
     * 3 from A to B, listed by both classes, yields incoming "B":[3] and outgoing "A":[3].
     */
    private void addMetaInfoRelations(ObjectEncoder encoder, StringBuilder result, List<Relation> relations)
            throws SerializationException
    {
        result.append(addNewVariable(META_INFO_INLINE_RELATION));
        result.append('"' + encoder.encodeAndEscape(relations, ArrayList.class) + "\";");
        // строим индексы входящих и исходящих связей по метаклассам
        ArrayListMultimap<ClassFqn, Integer> incomingRelationIndex = ArrayListMultimap.create();
        ArrayListMultimap<ClassFqn, Integer> outgoingRelationIndex = ArrayListMultimap.create();
        for (int i = 0; i < relations.size(); i++)
        {
            // Each endpoint is looked up through metainfoService for every relation, so the work
            // grows linearly with the number of relations.
            if (metainfoService.getMetaClass(relations.get(i).getRight()).getIncomingRelations()
                    .contains(relations.get(i)))
            {
                incomingRelationIndex.put(relations.get(i).getRight(), i);
            }
            if (metainfoService.getMetaClass(relations.get(i).getLeft()).getOutgoingRelation().contains(relations.get(i)))
            {
                outgoingRelationIndex.put(relations.get(i).getLeft(), i);
            }
        }
        addRelationIndex(incomingRelationIndex, result, META_INFO_RELATION_INDEX_INCOMING);
        addRelationIndex(outgoingRelationIndex, result, META_INFO_RELATION_INDEX_OUTGOING);
    }

    /**
     * The version is written as a quoted string: version 42 gives `var metaVersion ="42";`.
     */
    private void addMetaInfoVersionInline(StringBuilder result, long version)
    {
        result.append(addNewVariable(META_INFO_INLINE_CONTENT_VERSION));

        result.append('"').append(version).append("\";");
    }

    /**
     * Common prefix for declarations: each starts on a new line and has no space after "=", so
     * callers append their value directly.
     */
    private String addNewVariable(String name)
    {
        return "\nvar " + name + " =";
    }

    /**
     * Walks the class tree from the two root classes and collects, per class, the permitted types
     * of attributes whose type code is in WITH_PERMITTED_TYPES_ATTR_TYPES, along with the visit
     * order and a parent-to-children multimap. It then writes permittedTypes as per-child deltas
     * against each parent, followed by permittedTypesChangesIndex, which holds the shared patterns
     * those deltas point to. Only classes reached as a child of a visited class are written.
     */
    private void addPermittedTypes(StringBuilder result)
    {
        // воссоздаем разрешенные типы
        Map<ClassFqn, HashMultimap<String, ClassFqn>> permittedTypes = Maps.newHashMap();
        LinkedList<ClassFqn> fqns = Lists.newLinkedList();
        List<ClassFqn> orderedHierarchy = Lists.newArrayList();
        Multimap<ClassFqn, ClassFqn> children = HashMultimap.create();
        fqns.add(Constants.AbstractSystemObject.FQN);
        fqns.add(Constants.AbstractBO.FQN);

        // строим дерево (хешику: родитель - дети)
        while (!fqns.isEmpty())
        {
            // pollLast takes the most recently added class, which makes the walk depth-first.
            // Children are queued only after their parent is recorded, so each parent precedes its
            // descendants in orderedHierarchy.
            ClassFqn fqn = fqns.pollLast();
            MetaClassImpl metaClass = metainfoService.getMetaClass(fqn);
            // получаем разрешенные типы атрибутов
            for (Attribute attribute : metaClass.getAttributes())
            {

                // The cast to ObjectAttributeType happens only after the type code is found in the
                // list.
                if (!ru.weldalix.metainfo.shared.Constants.WITH_PERMITTED_TYPES_ATTR_TYPES.contains(attribute.getType()
                        .getCode()))
                {
                    continue;
                }
                Set<ClassFqn> permTypes = attribute.getType().<ObjectAttributeType> cast().getPermittedTypes();
                if (permTypes != null)
                {
                    // Per-class entries are created lazily, so classes without qualifying
                    // attributes have no entry and are skipped later as children.
                    if (!permittedTypes.containsKey(fqn))
                    {
                        permittedTypes.put(fqn, HashMultimap.<String, ClassFqn> create());
                    }
                    permittedTypes.get(fqn).putAll(
                            attribute.getCode(),
                            Sets.newHashSet(attribute.getType().<ObjectAttributeType> cast().getPermittedTypes()));
                }
            }

            orderedHierarchy.add(fqn);
            // помещаем данные о детях метакласса, для построения хеш-мапы
            children.putAll(fqn, metaClass.getChildren());
            // кидаем всех детей в переборный список
            fqns.addAll(metaClass.getChildren());
        }

        List<String> permTypesChangePatterns = Lists.newArrayList();

        result.append(addNewVariable(META_INFO_INLINE_PERMITTED_TYPES)).append("{\n");
        boolean first = true;
        // обходим иерархию в порядке, обратном обходу при построении
        for (int i = orderedHierarchy.size() - 1; i >= 0; --i)
        {
            ClassFqn parent = orderedHierarchy.get(i);
            for (ClassFqn child : children.get(parent))
            {
                // Children without collected types, and children whose delta string is empty, add
                // no entry.
                if (!permittedTypes.containsKey(child))
                {
                    continue;
                }
                String metaClassJSON = addMetaClassPermittedTypes(child, parent, permittedTypes, permTypesChangePatterns);
                if (metaClassJSON.isEmpty())
                {
                    continue;
                }
                if (!first)
                {
                    result.append(",\n");
                }
                else
                {
                    first = false;
                }
                // Entry format, for example `  "X":{"attr":0}`.
                result.append("  \"").append(child).append("\":{").append(metaClassJSON).append('}');
            }
        }

        result.append("\n };");

        // в этой переменной лежат шаблоны для разрешенных типов. В разрешенных типах хранится их номер
        result.append(addNewVariable(META_INFO_INLINE_PERMITTED_TYPE_CHANGES_INDEX)).append("[\n");
        for (int i = 0; i < permTypesChangePatterns.size(); ++i)
        {
            if (i > 0)
            {
                result.append(',');
            }
            result.append(permTypesChangePatterns.get(i));
        }
        result.append("\n ];");
    }

    /**
     * For each metaclass that passes isClass, collects the metaclasses that pass caseOf for its
     * fqn, adds the class itself, and builds PrecalculatedMetainfoForClass from them. The result
     * is emitted as `var groups =` with a JSON map keyed by fqn string. The full metaclass list is
     * filtered once per class, so the work grows with the number of classes times the number of
     * metaclasses.
     */
    private void addPrecalculatedMetainfoForLists(ObjectEncoder encoder, StringBuilder result)
    {
        result.append(addNewVariable(META_INFO_INLINE_GROUP_INFO));

        Collection<? extends MetaClass> classes = Collections2.filter(metainfoService.getMetaClasses(),
                MetaClassFilters.isClass());

        Map<MetaClass, PrecalculatedMetainfoForClass> metaClassToGroups = Maps.newHashMap();
        for (MetaClass metaClass : classes)
        {
            Collection<? extends MetaClass> metaClassesForClass = Collections2.filter(metainfoService.getMetaClasses(),
                    MetaClassFilters.caseOf(metaClass.getFqn()));

            List<MetaClass> list = Lists.newArrayList(metaClassesForClass);

            // добавляем в этот список и сам класс.
            list.add(metaClass);

            PrecalculatedMetainfoForClass info = PrecalculatedMetainfoForClass.create(metaClass, list);
            metaClassToGroups.put(metaClass, info);
        }

        result.append(PageMetaInfoContentUtils.mapToJsonString(metaClassToGroups, HasFqn.FQN_STRING_EXTRACTOR,
                new PageMetaInfoContentUtils.ObjectEncoderFunction<Object>(encoder, PrecalculatedMetainfoForClass.class)));

        result.append(';');
    }

    /**
     * Keys are sorted with SIMPLE_COMPARATOR and ids ascending, so the output depends only on
     * content and not on multimap order. Example: {B:[5,2], A:[1]} gives `"A":[1],` then
     * `"B":[2,5]`. An empty multimap still writes an empty object.
     */
    private void addRelationIndex(ArrayListMultimap<ClassFqn, Integer> relationIndex, StringBuilder result, String varName)
    {
        List<ClassFqn> fqns = Lists.newArrayList(relationIndex.keySet());
        Collections.sort(fqns, ClassFqn.SIMPLE_COMPARATOR);
        result.append(addNewVariable(varName));
        result.append(" {\n");
        for (int i = 0; i < fqns.size(); ++i)
        {
            ClassFqn fqn = fqns.get(i);
            List<Integer> relationIds = relationIndex.get(fqn);
            // отсортируем, чтобы метаинфа для клиента всегда была одинаковая для однотипных данных (отображение как
            // запроса)
            Collections.sort(relationIds);
            if (i > 0)
            {
                result.append(",\n");
            }
            result.append("  \"").append(fqn).append("\":[")
                    .append(StringUtilities.join(relationIds, ",", Functions.<Integer> toStringFunction()))
                    .append(']');
        }
        result.append("\n };");
    }

    /**
     * Settings are read at each build, so a changed setting reaches the cache only when
     * refreshLocale actually rebuilds, which happens when the entry is missing or the metainfo
     * version changed.
     */
    private void addSettings(ObjectEncoder encoder, StringBuilder result) throws SerializationException
    {
        // настройки системы для интерфейса оператора
        Settings settings = settingsStorage.getSettings();
        // массив потока RPC без кавычек: клиент читает его через JSON.stringify
        result.append("\nvar ").append(SETTINGS).append(" = ");
        result.append(encoder.encode(settings, Settings.class)).append(';');
    }

    /**
     * Replaces the titles of metaclasses, groups, attributes, search settings, workflow states,
     * state settings and transitions, attribute descriptions and search alias values with the
     * string form of their position in a shared list. The list is then written as `var
     * localizedStrings =` with a Gson JSON array. Example: titles "Name", "Date", "Name" give the
     * list ["Name","Date"] and the titles "0", "1", "0". It must run before
     * addMetaInfoClassesInline, which encodes the rewritten objects.
     */
    private void extractLocalizedStrings(List<MetaClassForOperator> mcs, StringBuilder result)
    {
        List<String> index = Lists.newArrayList();

        for(MetaClassForOperator mc : mcs)
        {
            indexProperty(index, mc, SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);

            for (AttributeGroup attrGroup : mc.getAttributeGroups())
            {
                indexProperty(index, attrGroup, SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);

            }

            for (Attribute attr : mc.getAttributesWithoutParentAttr())
            {
                indexProperty(index, attr, SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);
                // The search setting may be null, and indexProperty returns immediately for null.
                indexProperty(index, attr.getSearchSetting(), SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);

                indexProperty(index, attr, SNAPSHOT_DESCRIPTION_GETTER, SNAPSHOT_DESCRIPTION_SETTER);

                if(null != attr.getSearchSetting())
                {
                    Map<String, String> indexedAliasMap = Maps.newHashMap();
                    for (Map.Entry<String, String> alias : attr.getSearchSetting().getSearchAliasMap().entrySet())
                    {
                        indexedAliasMap.put(alias.getKey(), indexString(index, alias.getValue()));
                    }

                    ((SearchSetting_SnapshotObject) attr.getSearchSetting()).__init__searchAliasMap(indexedAliasMap);

                    // The names are copied into a new set first, so removing properties does not
                    // change the collection being iterated.
                    Set<String> properties = Sets.newHashSet(attr.getSearchSetting().propertyNames());
                    for (String property : properties)
                    {
                        attr.getSearchSetting().removeProperty(property);
                    }
                }
            }

            for(SearchSetting ss : mc.getSearchSettings())
            {
                indexProperty(index, ss, SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);
                Map<String, String> indexedAliasMap = Maps.newHashMap();
                for (Map.Entry<String, String> alias : ss.getSearchAliasMap().entrySet())
                {
                    indexedAliasMap.put(alias.getKey(), indexString(index, alias.getValue()));
                }

                ((SearchSetting_SnapshotObject) ss).__init__searchAliasMap(indexedAliasMap);

                Set<String> properties = Sets.newHashSet(ss.propertyNames());
                for (String property : properties)
                {
                    ss.removeProperty(property);
                }
            }

            // Classes without a workflow end here, after their attributes and search settings have
            // been indexed.
            if(!mc.isHasWorkflow())
            {
                continue;
            }

            Workflow wf = mc.getWorkflow();
            indexProperty(index, wf.getOriginalState(), SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);
            indexProperty(index, wf.getEndState(), SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);
            for (State state : wf.getStates())
            {
                indexProperty(index, state, SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);

                for (StateSetting stateSetting : state.getStateSettings())
                {
                    indexProperty(index, stateSetting, SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);
                }
            }

            for (Transition transition : wf.getTransitions())
            {
                indexProperty(index, transition, SNAPSHOT_TITLE_GETTER, SNAPSHOT_TITLE_SETTER);
            }
        }

        result.append(addNewVariable(META_INFO_INLINE_LOCALIZED_STRINGS));
        result.append(new Gson().toJson(index));
    }

    /**
     * Преобразует метаклассы в потребляемый оператором формат.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private List<MetaClassForOperator> getMetaClassesForOperator()
    {
        // Each MetaClassImpl is transformed with METACLASS_TO_MC_FOR_OPERATOR and processed by
        // snapshotService in the "operator" context. The resulting objects are the snapshot
        // objects whose __init__ setters extractLocalizedStrings calls.
        List<MetaClassImpl> metaClassesImpl = (List) metainfoService.getMetaClasses();

        SnapshotContext ctx = new SnapshotContext("operator");
        List<MetaClassForOperator> result = (List) snapshotService.processCollection(
                CollectionUtils.transform(metaClassesImpl, PageMetaInfoContentUtils.METACLASS_TO_MC_FOR_OPERATOR),
                MetaClassForOperator.class, ctx);
        return result;
    }

    /**
     * Looks up the named String setter and no-arg getter on the runtime class, reads the value and
     * writes back its index string. Any failure, such as a missing method, a non-String result or
     * an invocation error, becomes a RuntimeException that aborts the build in refreshLocale. A
     * null value gets its own index, because ArrayList.indexOf accepts null.
     */
    private void indexProperty(List<String> index, Object obj, String getter, String setter)
    {
        if(null == obj)
        {
            return;
        }
        try
        {
            Method setterMethod = obj.getClass().getMethod(setter, String.class);
            Method getterMethod = obj.getClass().getMethod(getter);

            String value = (String) getterMethod.invoke(obj);
            String indexPos = indexString(index, value);

            setterMethod.invoke(obj, indexPos);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Linear search that returns the existing position or appends the value. With the list ["a"],
     * value "b" is appended and yields "1", while value "a" yields "0".
     */
    private String indexString(List<String> index, String value)
    {
        int pos = index.indexOf(value);
        if(pos == -1)
        {
            index.add(value);
            return String.valueOf(index.size() - 1);
        }
        else
        {
            return String.valueOf(pos);
        }
    }

    /**
     * The cached entry is stale if it is missing or its version differs in either direction.
     */
    private boolean isActualVersion(long version, PageMetaInfoContentUtils.JavaScriptMetaInfoWithId cachedResult)
    {
        return null != cachedResult && version == cachedResult.version;
    }

    /**
     * Удаляет из метаклассов все группы, аттрибуты которых дублируют группу родительского метакласса
     */
    private void minimizeAttrGroup(List<MetaClassForOperator> mcs)
    {
        // Groups are compared only when the parent has a group with the same code, by deep
        // equality of attribute code lists, and matches are collected and removed after the loop.
        // Running before extractLocalizedStrings keeps the titles of removed groups out of the
        // string index.
        for (MetaClassForOperator metaClass : mcs)
        {
            if (metaClass.getParent() != null)
            {
                MetaClass parent = metainfoService.getMetaClass(metaClass.getParent());

                Collection<String> parentAttrGroupCodes = parent.getAttributeGroupCodes();
                Set<AttributeGroup> groupsToRemove = Sets.newHashSet();
                for (String attrGroupCode : metaClass.getAttributeGroupCodes())
                {
                    if (!parentAttrGroupCodes.contains(attrGroupCode))
                    {
                        continue;
                    }
                    AttributeGroup parentGroup = parent.getAttributeGroup(attrGroupCode);
                    AttributeGroup currentGroup = metaClass.getAttributeGroup(attrGroupCode);

                    if (ObjectUtils.equalsDeep(currentGroup.getAttributeCodes(), parentGroup.getAttributeCodes()))
                    {
                        groupsToRemove.add(currentGroup);
                    }
                }

                metaClass.getAttributeGroups().removeAll(groupsToRemove);
            }
        }
    }

    /**
     * Switches the thread locale to lang for the build and restores the caller's locale context in
     * finally. The version check is done once without the lock and again under it, so concurrent
     * callers build a language only once per version. Any exception is logged at debug and
     * rethrown as FxException("Error metainfo content loading").
     */
    private void refreshLocale(String lang)
    {
        // содержимое языка строится на этом языке, а не на языке потока (при старте - языке JVM)
        LocaleContext callerLocale = LocaleContextHolder.getLocaleContext();
        LocaleContextHolder.setLocale(new Locale(lang));
        try
        {
            long version = actualVersion();

            PageMetaInfoContentUtils.JavaScriptMetaInfoWithId cachedResult = langToResult.get(lang);
            if (isActualVersion(version, cachedResult))
            {
                return;
            }

            lock.lock();
            try
            {
                version = actualVersion();

                cachedResult = langToResult.get(lang);
                if (isActualVersion(version, cachedResult))
                {
                    return;
                }

                // Проверка, что версия метаинформации не изменилась в процессе обновления кэша
                long versionAfterUpdate;
                // The version is read at the start of each pass and compared after the entry is
                // stored. Example: version 7 at start and 8 after gives an entry tagged 7 and
                // another pass that tags the next entry with 8.
                do
                {
                    // JavaScript-код с объявлениями переменных
                    StringBuilder result = new StringBuilder();

                    version = actualVersion();

                    GetMetaClassesLiteAction mcLiteAction = new GetMetaClassesLiteAction();
                    mcLiteAction.setProfile("operator");
                    // Lite metaclasses come from the action handler for the "operator" profile,
                    // with null passed as its second argument.
                    GetMetaClassesLiteResponse metaClassesLite = metaClassLiteHandler.execute(mcLiteAction, null);

                    addMetaInfoClassesLiteInline(encoder, result, metaClassesLite.getMetaClasses());

                    addMetaInfoVersionInline(result, version);

                    List<Relation> relations = Lists.newArrayList(metainfoService.getRelations());
                    addMetaInfoRelations(encoder, result, relations);

                    addPrecalculatedMetainfoForLists(encoder, result);

                    addPermittedTypes(result);

                    addSettings(encoder, result);

                    addLicensingPolicy(encoder, result);

                    // minimizeAttrGroup, extractLocalizedStrings and addMetaInfoClassesInline
                    // operate on the same list in this order, because each step works on objects
                    // the previous one already modified.
                    List<MetaClassForOperator> mcs = getMetaClassesForOperator();

                    minimizeAttrGroup(mcs);

                    extractLocalizedStrings(mcs, result);

                    addMetaInfoClassesInline(encoder, result, mcs, MetaClassForOperator.class);

                    PageMetaInfoContentUtils.JavaScriptMetaInfoWithId resultData;
                    // gos.finish() writes the GZIP trailer into baos before toByteArray is read.
                    // Without it the bytes would be an incomplete stream, since the stream is
                    // closed only after the entry is created.
                    try (ByteArrayInputStream bais = new ByteArrayInputStream(result.toString().getBytes(Charsets.UTF_8)))
                    {
                        try (ByteArrayOutputStream baos = new ByteArrayOutputStream())
                        {
                            try (GZIPOutputStream gos = new GZIPOutputStream(baos))
                            {
                                IOUtils.copy(bais, gos);
                                gos.finish();

                                // The id joins the version and the language as a string: version 7
                                // and "ru" give "7ru".
                                resultData = new PageMetaInfoContentUtils.JavaScriptMetaInfoWithId(version + lang,
                                        result.toString(), baos.toByteArray(), version);
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        throw new FxException(e);
                    }

                    // The entry is replaced even on a pass that will be repeated, so readers may
                    // receive that intermediate build until the next pass stores a newer one.
                    langToResult.put(lang, resultData);

                    versionAfterUpdate = actualVersion();
                }
                while(versionAfterUpdate != version);
            }
            finally
            {
                lock.unlock();
            }
        }
        catch (Exception e)
        {
            LOG.debug(e.getMessage(), e);
            throw new FxException("Error metainfo content loading", e);
        }
        finally
        {
            LocaleContextHolder.setLocaleContext(callerLocale);
        }
    }

    /**
     * Removes every key while holding the lock, so the removal cannot interleave with a build in
     * refreshLocale. The keySet is a live view of the concurrent map, which permits removal during
     * iteration.
     */
    private void resetCacheWithoutSync()
    {
        lock.lock();
        try
        {
            Set<String> keys = langToResult.keySet();
            for (String key : keys)
            {
                langToResult.remove(key);
            }
        }
        finally
        {
            lock.unlock();
        }
    }
}
