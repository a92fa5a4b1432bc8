/*
 * Holds the shared Lucene plumbing for full-text search: it opens one index Directory lazily,
 * JDBC-backed when useLuceneDbStorage is set and a file-system one under dir otherwise, and
 * creates IndexWriters over it. It also turns user text into simple-search filters and prefix
 * query strings, and tracks per-class reindex flags. The directory field is guarded by
 * directoryLock: creation and closing take the write lock, and getDirectory takes the read lock,
 * falling back to createLuceneDirectory when nothing is open yet. Search text goes through escape,
 * then extractAliases, extractFields and extractTerms, and the pieces are matched against the
 * search settings of each metaclass returned by metainfoService. statusByFQN is shared by
 * getReindexStatus, setReindexInProcess and setReindexIdle.
 */
package ru.weldalix.fts.server.lucene;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockFactory;
import org.apache.lucene.store.jdbc.JdbcDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.scheduler.QuartzSchedulingService;
import ru.weldalix.fts.server.lucene.analyzers.MetaClassAttributeAnalyzer;
import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Набор полезных методов, используемых в нескольких местах и/или не вписывающихся ни в какой другой класс.
 */
@Component
public class LuceneUtils
{
    /**
     * Name under which the cache backing statusByFQN is built.
     */
    private static final String INDEX_QUEUE_MAP_CACHE = "indexQueueMapCache";

    private static final Logger LOG = LoggerFactory.getLogger(LuceneUtils.class);

    public static final String FINAL_BATCH = "FINAL_BATCH";

    /**
     * Both maps are filled only in the static block from LUCENE_ESCAPE_ARRAY and are then read by
     * escape and drop.
     */
    private static Map<Character, String> LUCENE_ESCAPE_MAP = Maps.newHashMap();
    private static Map<Character, String> LUCENE_DROP_MAP = Maps.newHashMap();
    /**
     * The 19 characters treated as query syntax; each one gets an entry in both maps.
     */
    private static char[] LUCENE_ESCAPE_ARRAY = new char[] {'+', '-', '&', '|', '!', '^', '(', ')', '{', '}', '[', ']',
            '"', '~', '*', '?', ':', '\\', '/'};

    /**
     * Guards directory: the write lock covers opening and closing, the read lock covers handing it
     * out in getDirectory.
     */
    private final ReadWriteLock directoryLock = new ReentrantReadWriteLock();

    /**
     * путь к папке для хранения индекса используется для LUCENE_FS
     */
    @Value("${data.dir}/lucene")
    String dir;

    @Inject
    private SpringContext springContext;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private CommonUtils commonUtils;

    @Inject
    private LuceneConfiguration configuration;

    @Inject
    private ClusterServiceSynchronization initSync;

    @Inject
    private QuartzSchedulingService schedulingService;

    /**
     * Decides between JDBC storage and the file directory, both in init and in
     * createLuceneDirectory; false when the property is absent.
     */
    @Value("${ru.weldalix.lucene.use.db.storage:false}")
    volatile boolean useLuceneDbStorage;

    /**
     * Read only when a file-system directory is opened, so setLockFactory has effect only before
     * that.
     */
    private LockFactory lockFactory = new ReentrantLockFactory();

    /**
     * Reindex flag per fqn string, true meaning a reindex is in progress; entries appear on the
     * first getReindexStatus query (as false) or through the setReindex methods.
     */
    private ConcurrentMap<String, Boolean> statusByFQN = CacheBuilder.newBuilder(INDEX_QUEUE_MAP_CACHE).<String, Boolean> build().asMap();

    /**
     * Null until createLuceneDirectory runs and again after closeDirectory; read and written under
     * directoryLock.
     */
    private volatile Directory directory;

    static
    {
        for (char ch : LUCENE_ESCAPE_ARRAY)
        {
            // For example '(' maps to "\(" in the escape map and to a single space in the drop
            // map.
            LUCENE_ESCAPE_MAP.put(ch, "\\" + ch);
            LUCENE_DROP_MAP.put(ch, " ");
        }
    }

    /**
     * Возвращает настроенные индекс-райтеры
     * 
     * @param analyzer - требуемый анализатор
     */
    public IndexWriter createIndexWriter(NauAnalyzer analyzer) throws IOException
    {
        IndexWriterConfig conf = new IndexWriterConfig(LuceneConfiguration.LUCENE_VERSION, analyzer.cast());
        // CREATE_OR_APPEND makes the writer start a new index when the directory holds none and
        // add to the existing one otherwise.
        conf.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
        // getDirectory opens the directory first if it is not open yet.
        return new IndexWriter(getDirectory(), conf);
    }

    /**
     * Заменяет в тексте спец-символы пробелами.
     */
    public String drop(String text)
    {
        // Each character of LUCENE_ESCAPE_ARRAY becomes a space, so "a+b" gives "a b".
        return StringUtilities.replace(text, LUCENE_DROP_MAP);
    }

    /**
     * Экранирует в тексте спец-символы обратной косой чертой.
     */
    public String escape(String text)
    {
        // "a:b" becomes "a\:b"; the backslash is itself in the set, so an existing backslash is
        // doubled.
        return StringUtilities.replace(text, LUCENE_ESCAPE_MAP);
    }

    /**
     * Возвращает анализатор.
     */
    public NauAnalyzer getAnalyzer()
    {
        // The bean is fetched from the Spring context on every call rather than injected.
        return springContext.getBean("metaClassAttributeAnalyzer", MetaClassAttributeAnalyzer.class);
    }

    /**
     * Возвращает код поля документа.
     */
    public String getFieldCode(Attribute attribute)
    {
        ClassFqn declaredMetaClass = attribute.getDeclaredMetaClass();
        ClassFqn metaClass = attribute.getMetaClass().getFqn();
        // The declaring class's full fqn string is used when isSomeClass holds between it and the
        // attribute's metaclass fqn, otherwise only the id of the attribute's own metaclass. A
        // prefix X and code title give "X@title"; parseFieldCode rewrites user-typed field names
        // into this form.
        String metaClassForIndex = declaredMetaClass.isSomeClass(metaClass) ? declaredMetaClass.toString() : metaClass.getId();

        return metaClassForIndex + "@" + attribute.getCode();
    }

    /**
     * Проверяет, идёт ли переиндексация объекта
     * 
     * @param fqn - fqn объекта, статус переиндексации которого нужно проверить
     */
    public boolean getReindexStatus(String fqn)
    {
        // A missing entry is stored as false so later calls find it; a stored true comes only from
        // setReindexInProcess.
        if (statusByFQN.containsKey(fqn))
        {
            return statusByFQN.get(fqn);
        }

        statusByFQN.put(fqn, false);
        return false;
    }

    /**
     * Возвращает фильтр для простого поиска.
     * 
     * @param analyzer - анализатор
     */
    public Filters.Filter getSearchFilter(String text, ClassFqn fqnForTreeSearch, NauAnalyzer analyzer)
    {
        // Any non-empty fqn string means tree search, which forces escaping whatever the
        // configuration says.
        boolean treeSearch = !fqnForTreeSearch.toString().isEmpty();
        String field = "";

        if (configuration.isEscapeLuceneSymbols() || treeSearch)
        {
            text = escape(text);
        }

        // Words containing ':' are aliases and the rest are free terms; for unescaped text
        // "title:abc foo", terms is [foo] and map is {title=abc}.
        List<String> terms = extractTerms(text);

        // Terms are rejoined with single spaces, so every eligible setting gets the same string.
        String termsString = FunctionalIterables.make(terms).join(" ");
        Map<String, String> map = extractFields(extractAliases(text));
        Set<String> aliases = map.keySet();

        List<Filters.Filter> filters = Lists.newArrayList();

        // Within each metaclass, attribute settings match an alias key by their alias or field
        // name, and every eligible setting also receives the free terms.
        for (MetaClassSearchWrapper mc : metainfoService.getSimpleSearchMetainfo())
        {
            for (SearchSettingWrapper ss : mc.getAttributeSettings())
            {
                Boolean isSearchable = isSimpleSearchableForCurrentUser(
                        commonUtils.isCurrentUserLicensedOrSuperUser(mc.getFqn()), ss);
                // A setting is used only when it is searchable for the current user and its fqn
                // is a class or the setting is declared.
                if (isSearchable && (mc.getFqn().isClass() || ss.isDeclared()))
                {
                    if (aliases.contains(ss.getAlias()))
                    {
                        filters.add(Filters.eq(mc.getFqn(), ss.getAttrCode(), map.get(ss.getAlias())));
                    }
                    if (aliases.contains(ss.getField()))
                    {
                        filters.add(Filters.eq(mc.getFqn(), ss.getAttrCode(), map.get(ss.getField())));
                    }
                    // Terms are added independently of alias matches, so one setting can
                    // contribute up to three filters.
                    if (!terms.isEmpty())
                    {
                        filters.add(Filters.eq(mc.getFqn(), ss.getAttrCode(), termsString));
                    }
                }
            }

            for (SearchSettingWrapper ss : mc.getMetaClassSettings())
            {
                Boolean isSearchable = isSimpleSearchableForCurrentUser(
                        commonUtils.isCurrentUserLicensedOrSuperUser(mc.getFqn()), ss);
                if (isSearchable)
                {
                    // Takes the first source context whose class id matches the setting's declared
                    // metaclass, with null as the default when none matches.
                    LuceneIndexSourceMetaClassContext indexDesc = Iterables.find(LuceneConstants.SOURCE_METACLASS_CONTEXTS,
                            new LuceneIndexSourceMetaClassContext.LuceneSourceIndexContextFilterByClassId(ss.getDeclaredMetaClass()), null);
                    // Settings whose declared metaclass has no source context are skipped
                    // entirely.
                    if (indexDesc == null)
                    {
                        continue;
                    }
                    // The field name joins the metaclass id, the context's postfix and the
                    // attribute code, and is matched against the alias keys the user typed.
                    field = mc.getFqn().getId() + indexDesc.getAttrPostfix() + "@" + ss.getAttrCode();
                    if (aliases.contains(ss.getAlias()))
                    {
                        // Unlike the attribute-setting filters, these also carry the declared
                        // metaclass.
                        filters.add(
                                Filters.eq(mc.getFqn(), ss.getAttrCode(), map.get(ss.getAlias()), ss.getDeclaredMetaClass()));
                    }
                    if (aliases.contains(field))
                    {
                        filters.add(Filters.eq(mc.getFqn(), ss.getAttrCode(), map.get(field), ss.getDeclaredMetaClass()));
                    }
                    if (!terms.isEmpty())
                    {
                        filters.add(Filters.eq(mc.getFqn(), ss.getAttrCode(), termsString, ss.getDeclaredMetaClass()));
                    }
                }
            }

        }

        // All collected filters are OR-ed; with no alias or term matches the list passed is empty.
        return Filters.or(filters);
    }

    /**
     * Возвращает код поля дерева, полученный из метакласса
     */
    public String getTreeSearchFieldCode(ClassFqn fqn)
    {
        // Uses the fqn of the class (fqnOfClass) with the fixed attribute code
        // treeSearchAttribute.
        return fqn.fqnOfClass() + "@" + "treeSearchAttribute";
    }

    /**
     * Initialization which is executed after application context is set up
     */
    @PostConstruct
    public void init()
    {
        // With DB storage the JDBC cleanup job is registered and the directory is opened inside
        // the cluster section, where the callback learns whether any node has already initialized
        // the service; that flag goes to JdbcDirectory.create.
        if (useLuceneDbStorage)
        {
            this.schedulingService.registerSystemJob(JdbcCleanerJob.class);
            // инициализация выполняется в критической секции кластера
            this.initSync.sync("luceneUtils", new ClusterServiceSynchronization.Initializer()
            {
                @Override
                public void initialize(boolean isServiceInitializedOnAnyNode)
                {
                    createLuceneDirectory(isServiceInitializedOnAnyNode);
                }
            });
        }
        else
        {
            // The file-system branch ignores the flag, so false is passed.
            createLuceneDirectory(false);
        }
    }

    /**
     * Проверяет может ли текущий пользователь искать по данному атрибуту
     * 
     * @param mc метакласс
     * @param attr объект с настройками поиска (простого и расширенного)
     */
    public Boolean isSearchableForCurrentUser(MetaClass mc, HasSearchable attr)
    {
        // Licensed users and superusers are checked against the licensed flags, others against the
        // not-licensed ones; either simple or extended search suffices.
        return commonUtils.isCurrentUserLicensedOrSuperUser(mc.getFqn()) ? attr.isSimpleSearchableForLicensed()
                                                                              || attr.isExtendedSearchableForLicensed()
                                                                              : attr.isSimpleSearchableForNotLicensed()
                                                                                      || attr.isExtendedSearchableForNotLicensed();
    }

    public Boolean isSimpleSearchableForCurrentUser(boolean currentUserLicensedOrSuperUser, SearchSettingWrapper ss)
    {
        // Only simple-search flags count here, and the licence check result is supplied by the
        // caller.
        return currentUserLicensedOrSuperUser ? ss.isSimpleSearchableForLicensed() : ss.isSimpleSearchableForNotLicensed();
    }

    /**
     * Возвращает исходный текст, обработанный анализатором. Каждое слово дополнено * в конце. Это позволяет получить
     * все слова, начинающиеся на данную последовательность букв. Например, введено слово "тест", в результате обработки
     * запрос будет иметь вид "тест*", что позволит найти слова "тестирование", "тестит" и подобное.
     * 
     * @param analyzer - анализатор, который используется для предварительной обработки запроса
     * @param field - атрибут, из которого получен даннный запрос
     * @param queryText - текст запроса
     * @return - строка, подготовленная для ранжирования
     */
    public String normalize(String field, String queryText, NauAnalyzer analyzer)
    {
        StringBuilder sb = new StringBuilder();
        Reader reader = new StringReader(queryText);

        try
        {
            boolean hasTokens = false;

            String analyzerCode = analyzer.getAnalyzerCode(field);
            // Three cases by analyzer code: ftsNoAnalyzer escapes each token and adds no '*';
            // ftsNoMorphNoStrictAnalyzer escapes and then adds '*'; any other analyzer adds '*'
            // without escaping.
            final boolean isNoStrict = !"ftsNoAnalyzer".equals(analyzerCode);
            final boolean isNoAnalyzer = "ftsNoAnalyzer".equals(analyzerCode)
                                         || "ftsNoMorphNoStrictAnalyzer".equals(analyzerCode);

            // Tokens come from the analyzer for this field, so they may differ from the typed
            // words; reset must precede incrementToken, and end then close finish the stream.
            final TokenStream tokenStream = analyzer.cast().tokenStream(field, reader);
            tokenStream.reset();
            while (tokenStream.incrementToken())
            {
                CharTermAttribute attr = tokenStream.getAttribute(CharTermAttribute.class);
                String original = attr.toString().trim();

                if (isNoAnalyzer)
                    original = escape(original);
                
                if (isNoStrict) // если анализатор не ftsNoAnalyzer
                	original = normalize(original);
                
                // Tokens are joined by single spaces; the trailing space is trimmed afterwards.
                sb.append(original).append(" ");
                hasTokens = true;
            }

            // When the analyzer yields no tokens, the raw text is used unescaped with one '*'
            // appended.
            if (!hasTokens)
            {
                sb.append(queryText).append('*');
            }

            tokenStream.end();
            tokenStream.close();
        }
        catch (IOException e)
        {
            // The method declares no checked exception, so IO errors leave wrapped in FxException.
            throw new FxException(e);
        }

        String normalized = sb.toString().trim();
        // Empty only when every token trimmed to nothing; then the original query text is returned
        // as is.
        if (normalized.isEmpty())
        {
            return queryText;
        }
        return normalized;
    }
    
    /**
     * Устанавливает используемый lock factory перед
     * созданием a lucene directory.
     */
    public void setLockFactory(LockFactory lockFactory)
    {
        // Affects only a file-system directory opened after this call; an already open directory
        // keeps its factory.
        this.lockFactory = lockFactory;
    }

    /**
     * Снимает статус переиндексации с метакласса и его потомков
     * 
     * @param sfqn - fqn объекта в строковом виде
     */
    public void setReindexIdle(String sfqn)
    {
        final ClassFqn fqn = ClassFqn.parse(sfqn);
        // Clears the flag for each class returned by getMetaClassDescendants for the parsed fqn,
        // using the same asString keys as setReindexInProcess.
        for (ClassFqn tmp : metainfoService.getMetaClassDescendants(fqn, true))
        {
            statusByFQN.put(tmp.asString(), false);
        }
    }

    /**
     * Помещает в статус 'переиндексация, который возвращается через getReindexStatus()
     * 
     * @param fqn - fqn объекта, переиндексация которого в работе
     * @return <code>true</code> если статус был изменен
     */
    public boolean setReindexInProcess(ClassFqn fqn)
    {
        String fqnString = fqn.asString();
        // Returns false without changes only when the fqn itself is already flagged; a flagged
        // descendant does not block the call.
        if (statusByFQN.containsKey(fqnString) && statusByFQN.get(fqnString))
        {
            return false;
        }

        // Marks every class in the returned list so getReindexStatus reports true for each of
        // them.
        for (ClassFqn cfqn : metainfoService.getMetaClassDescendants(fqn, true))
        {
            statusByFQN.put(cfqn.asString(), true);
        }

        return true;
    }

    protected void closeDirectory()
    {
        // The write lock keeps getDirectory from handing out the directory while it is being
        // closed.
        this.directoryLock.writeLock().lock();
        try
        {
            if (directory == null)
            {
                return;
            }
            try
            {
                directory.close();
            }
            catch (IOException e)
            {
                // If close throws, directory stays set, since the null assignment below is
                // skipped.
                throw new FxException(e);
            }
            directory = null;
        }
        finally
        {
            this.directoryLock.writeLock().unlock();
        }
    }

    protected void createLuceneDirectory(boolean isServiceInitializedOnAnyNode)
    {
        this.directoryLock.writeLock().lock();
        try
        {
            // Makes the method idempotent, so callers that both saw null open the directory only
            // once.
            if (directory != null)
            {
                // уже открыто
                return;
            }
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Opening dir " + dir);
            }
            try
            {
                // JdbcDirectory.create receives the cluster flag, while FSDirectory.open uses dir
                // and the configured lockFactory.
                directory = this.useLuceneDbStorage
                    ? JdbcDirectory.create(isServiceInitializedOnAnyNode)
                    : FSDirectory.open(new File(dir), lockFactory);
                LOG.info("Use " + directory.getClass().getName() + " for Lucene indexes");
            }
            catch (IOException e)
            {
                throw new FxException(e);
            }
        }
        finally
        {
            this.directoryLock.writeLock().unlock();
        }

    }

    protected Directory getDirectory()
    {
        // если директория ещё не открыта, она создаётся под блокировкой на запись
        this.directoryLock.readLock().lock();
        // A ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so the read lock is
        // dropped before createLuceneDirectory takes the write lock and is taken again afterwards.
        if (directory == null)
        {
            this.directoryLock.readLock().unlock();
            createLuceneDirectory(false);
            this.directoryLock.readLock().lock();
        }
        try
        {
            return directory;
        }
        finally
        {
            this.directoryLock.readLock().unlock();
        }
    }

    Map<String, String> extractAliases(String text)
    {
        // Splits on single spaces and keeps words containing ':', so "a:b c" gives {a=b}.
        return FunctionalIterables.make(text.split(" ")).filter(isAlias())
                .inject(createInitialMap(), injectAlias());
    }

    Map<String, String> extractFields(Map<String, String> originalAliasMap)
    {
        // Keys without '@' are copied unchanged; each key with '@' is rewritten by parseFieldCode
        // and keeps its value, so {x=1, cls@attr=2} becomes x=1 plus the attribute's field code
        // mapped to 2.
        return FunctionalIterables.make(originalAliasMap.keySet()).filter(isField())
                .inject(Maps.newHashMap(Maps.filterKeys(originalAliasMap, Predicates.not(isField())))
                        , injectFields(originalAliasMap));
    }

    List<String> extractTerms(String text)
    {
        // Keeps every word without ':', including empty words produced by repeated spaces.
        return FunctionalIterables.make(text.split(" "))
                .filter(Predicates.and(Predicates.not(isAlias()), Predicates.not(Predicates.and(isAlias(), isField())))).toList();
    }

    Predicate<String> isAlias()
    {
        return isDelimitedBy(":");
    }

    Predicate<String> isField()
    {
        return isDelimitedBy("@");
    }

    private HashMap<String, String> createInitialMap()
    {
        return Maps.newHashMap();
    }

    private Injector<Map<String, String>, String> injectAlias()
    {
        return new Injector<Map<String, String>, String>()
        {
            @Override
            public Map<String, String> apply(Map<String, String> memo, String input)
            {
                // Words that do not split into exactly two parts, such as "a:b:c" or "a:", are
                // dropped.
                String[] pair = input.split(":");
                if (pair.length == 2)
                {
                    memo.put(pair[0], pair[1]);
                }
                return memo;
            }
        };
    }

    private Injector<Map<String, String>, String> injectFields(final Map<String, String> map)
    {
        return new Injector<Map<String, String>, String>()
        {
            @Override
            public Map<String, String> apply(Map<String, String> memo, String input)
            {
                // The value is read from the original alias map, because memo is keyed by the
                // rewritten code.
                memo.put(parseFieldCode(input), map.get(input));
                return memo;
            }
        };
    }

    private Predicate<String> isDelimitedBy(final String delimetr)
    {
        return new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                // A plain substring test, so the delimiter may appear anywhere in the word.
                return input.contains(delimetr);
            }
        };
    }

    private String normalize(String original)
    {
        // Appends '*' for prefix matching unless the token is empty or already ends in '*', so
        // "test" becomes "test*" and "test*" stays.
        if (StringUtilities.isNotEmpty(original) && !original.endsWith("*"))
        {
            return original + "*";
        }
        return original;
    }

    private String parseFieldCode(String input)
    {
        String[] parts = input.split("@");
        // The part before '@' is parsed as a class fqn; when no metaclass or attribute is found,
        // the input is returned unchanged.
        MetaClass metaClass = metainfoService.getMetaClass(ClassFqn.parse(parts[0]));
        if (metaClass != null && parts.length > 1)
        {
            // With no text after '@', parts has one element and the input is kept as it is.
            Attribute attribute = metaClass.getAttribute(parts[1]);
            if (attribute != null)
            {
                return getFieldCode(attribute);
            }
        }
        return input;
    }

}
