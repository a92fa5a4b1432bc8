/*
 * Reads LDAP directory entries as import items. prepareDataSource opens a JNDI context and walks
 * each configured root with paged one-level searches. The walk filters entries by tag, postfix and
 * disabled state and buffers every accepted entry in a queue before the first item is read.
 * Iteration peeks at the queue head, and prepareNext removes it. Column resolvers turn an entry
 * into values; the parent resolver relies on an attribute cache filled during the walk. stop
 * closes the context and clears the per-instance queue, cache and tags.
 */
package ru.weldalix.advimport.server.engine.datasource;

import com.google.common.collect.Maps;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import javax.inject.Inject;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.AdvImportException;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.shared.config.datasource.Column;
import ru.weldalix.advimport.shared.config.datasource.LdapDataSource;
import ru.weldalix.advimport.shared.connect.LDAPConnection;
import ru.weldalix.commons.server.utils.FunctionUtils;
import ru.weldalix.commons.server.utils.LdapUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;

/**
 * The bean name matches the registry's lookup key, the LdapDataSource class name plus "Provider";
 * prototype scope gives every lookup a fresh instance, so one run's queue, context and cache are
 * not shared with another.
 */
@Component("LdapDataSourceProvider")
@Scope("prototype")
public class LdapDataSourceProviderBean extends ConnectionDataSourceProvider<LdapDataSource, SearchResult, LDAPConnection>
{
    public static final String TIMEOUT_1M = "60000";

    /**
     * Plain resolver: reads the entry attribute named by the evaluated source key and hands it,
     * with the evaluated default, to LdapUtils.getValue.
     */
    class LdapColumnResolver implements AbstractDataSourceProvider.ColumnResolver<SearchResult>
    {
        private final String attrName;
        private final String columnName;
        protected final String defaultValue;
        
        public LdapColumnResolver(String columnName, String attrName, String defaultValue)
        {
            this.columnName = columnName;
            this.attrName = attrName;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getColumnName()
        {
            return columnName;
        }

        @Override
        public Object getValue(SearchResult from)
        {
            try
            {
                // Attributes.get returns null when the entry lacks the attribute, and that null
                // still goes to LdapUtils.getValue with the default.
                return LdapUtils.getValue(from.getAttributes().get(this.attrName), defaultValue);
            }
            catch (NamingException e)
            {
                throw new AdvImportException(e);
            }
        }
    }

    /**
     * Chosen for a column named "login"; it ignores the attribute name and default and derives the
     * login from the entry's DN and attributes, honouring the full-domain setting.
     */
    class LoginLdapColumnResolver extends LdapColumnResolver
    {
        public LoginLdapColumnResolver(String columnName, String attrName, String defaultValue)
        {
            super(columnName, attrName, defaultValue);
        }

        @Override
        public Object getValue(SearchResult from)
        {
            try
            {
                return LdapUtils.extractLogin(from.getNameInNamespace(),
                    from.getAttributes(), getConfig().isFullDomain());
            }
            catch (NamingException e)
            {
                throw new AdvImportException(e);
            }
        }
    }

    /**
     * Yields a search filter identifying the entry's parent, or the default when the entry has no
     * imported parent.
     */
    class ParentLdapColumnResolver extends LdapColumnResolver
    {
        public ParentLdapColumnResolver(String columnName, String attrName, String defaultValue)
        {
            super(columnName, attrName, defaultValue);
        }

        @Override
        public Object getValue(SearchResult from)
        {
            String dn = from.getNameInNamespace();
            Collection<String> rootElements = getEvaluatedRootElements();
            // Both sides are lowercased, so a root configured as "OU=Staff,DC=example,DC=com"
            // matches the entry "ou=staff,dc=example,dc=com", which then gets the default.
            if (rootElements.contains(dn.toLowerCase()))
                return defaultValue;

            String parentDN = LdapUtils.getParentDN(dn);
            // Without importRoot a root produces no item, so its direct children also get the
            // default; with importRoot they point at the root.
            if (!getConfig().isImportRoot() && rootElements.contains(parentDN.toLowerCase()))
                return defaultValue;

            // Usually answered from the cache filled during the walk; buildQueue does not cache a
            // root's attributes, so a root is first read from the server here.
            Attributes parentAttributes = getAttributesCached(parentDN);
            return LdapUtils.determineElementSearchFilter(parentDN, parentAttributes,
                getLDAPIdAttributeName());
        }

        protected String getLDAPIdAttributeName()
        {
            return "objectGUID";
        }

        private Collection<String> getEvaluatedRootElements()
        {
            Collection<String> rootElements = getContext().evaluate(getConfig().getRootElements());
            return FunctionalIterables.make(rootElements).transform(FunctionUtils.toLowerCase())
                .toSet();
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(LdapDataSourceProviderBean.class);

    /**
     * Filled completely by buildQueue; the head is the current item until prepareNext removes it.
     */
    Queue<SearchResult> queue;
    InitialLdapContext context;

    @Inject
    ResourceLoader resourceLoader;
    
    @Inject
    MetaStorageService metaStorageService;    
    
    /**
     * Keyed by the DN exactly as the server returned it, so a lookup with different casing misses
     * and goes to the server.
     */
    private Map<String, Attributes> attributesCache;
    private Collection<String> preparedImportTags;

    public static final String LDAP_READ_TIMEOUT = "com.sun.jndi.ldap.read.timeout";
    public static final String INITCTX = "com.sun.jndi.ldap.LdapCtxFactory";

    /**
     * Fetches once and stores the result; the cache key is the raw DN while the server request
     * uses the escaped form.
     */
    public Attributes getAttributesCached(String dn)
    {
        try
        {
            Attributes attributes = attributesCache.get(dn);
            if (null == attributes)
            {
                attributes = context.getAttributes(LdapUtils.escapeSpecialCharacters(dn));
                attributesCache.put(dn, attributes);
            }
            return attributes;
        }
        catch (NamingException e)
        {
            throw new AdvImportException(e);
        }
    }

    @Override
    protected void afterInit()
    {
    }

    @Override
    public boolean hasNext()
    {
        return !queue.isEmpty();
    }
    
    @Override
    public void stop()
    {
        // The LDAP context is closed and the fields are dropped.
        if (context != null)
        {
            try
            {
                context.close();
            }
            catch (NamingException e)
            {
                // A close failure is only logged, so stop still clears every field; the registry
                // also calls stop after a failed start, when context may still be null.
                LOG.debug(e.getMessage(), e);
            }
        }
        queue = null;
        context = null;
        preparedImportTags = null;
        attributesCache = null;
    }
    
    /**
     * The LDAP timeout, counted in minutes, must lie between 1 and 60, so 0 or 61 records
     * advimport.validation.wrongConnectionTimeout; at most 60 keeps the later multiplication by
     * 60000 at 3,600,000.
     */
    @Override
    public void validate(ImportContext ctx, LdapDataSource config, ValidationContext vctx)
    {
        super.validate(ctx, config, vctx);
        
        Object connection = config.getConnection();
        if (connection instanceof LDAPConnection) 
        {
            LDAPConnection ldapConnection = (LDAPConnection) connection;
            
            Integer connectionTimeout = ldapConnection.getConnectionTimeoutMin();
            vctx.assertTrue(connectionTimeout >= 1 && connectionTimeout <= 60, "advimport.validation.wrongConnectionTimeout");
        }
    }

    /**
     * Lists the direct children of dn in pages of 1000 and caches each child's attributes.
     * Children passing the tag, postfix and disabled checks are queued. The method then recurses
     * into every child that passes the postfix check, even one whose tag is not imported.
     */
    protected void addChildrenToQueue(String dn)
        throws NamingException
    {
        byte[] cookie = null;
        Collection<String> subContainers = new ArrayList<String>();
        try
        {
            // The first request is non-critical, so a server without paging support still answers.
            context.setRequestControls(new Control[] {new PagedResultsControl(1000, false)});
        }
        catch (IOException e)
        {
            throw new AdvImportException(e.getMessage(), e);
        }
        
        SearchControls searchControls = new SearchControls();
        searchControls.setSearchScope(javax.naming.directory.SearchControls.ONELEVEL_SCOPE);

        do
        {
            NamingEnumeration<SearchResult> res;
            try
            {
                res = context.search(LdapUtils.escapeSpecialCharacters(dn),
                    getConfig().getSearchFilter(), searchControls);
            }
            catch (NameNotFoundException e)
            {
                // A missing container is skipped without error, and nothing below it is searched.
                LOG.debug(e.getMessage(), e);
                return;
            }

            try
            {
                while (res.hasMore())
                {
                    SearchResult sr = res.next();
                    String dn1 = sr.getNameInNamespace();
                    // сам исходный элемент пропускаем
                    if (dn.equals(dn1))
                        continue;

                    Attributes attributes = sr.getAttributes();
                    // Every child is cached whether or not it is queued, so the parent resolver
                    // normally finds parent attributes in memory.
                    attributesCache.put(dn1, attributes);

                    // With import tag "cn=", "cn=user1,ou=staff,dc=example,dc=com" can be queued,
                    // while "ou=staff,dc=example,dc=com" is not queued but is still descended
                    // into.
                    if (isAllowedElementTag(dn1) && isAllowedDNPostfix(dn1) && !isUserDisabled(attributes))
                    {
                        queue.add(sr);
                    }

                    if (isAllowedDNPostfix(dn1))
                    {
                        // Descent waits until the paged search of this container is done.
                        subContainers.add(dn1);
                    }
                }
            }
            catch (NamingException e)
            {
                handleNamingException(e, dn);
            }
            // The cookie for the next page is read only after the current page has been enumerated
            // in full.
            Control[] controls = context.getResponseControls();
            if (controls != null)
            {
                for (int i = 0; i < controls.length; i++)
                {
                    if (controls[i] instanceof PagedResultsResponseControl)
                    {
                        PagedResultsResponseControl prrc = (PagedResultsResponseControl)controls[i];
                        cookie = prrc.getCookie();
                    }
                }
            }
            try
            {
                context.setRequestControls(new Control[] {
                    new PagedResultsControl(1000, cookie, true)
                });
            }
            catch (IOException e)
            {
                throw new AdvImportException(e.getMessage(), e);
            }
        }
        while (cookie != null);

        for (String subContainer : subContainers)
        {
            try
            {
                // Recursion runs after the paged search of this container has finished, so it
                // does not disturb its controls; depth grows with the tree depth.
                addChildrenToQueue(subContainer);
            }
            catch (AdvImportException e)
            {
                // AdvImportException from deeper levels passes through unchanged; other errors
                // from the recursion are wrapped with an "Error: " message.
                throw e;
            }
            catch (Exception e)
            {
                throw new AdvImportException("Error: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Rebuilds the queue for every configured root, evaluating each root expression first. A root
     * is queued only when importRoot is set and it passes the tag and postfix checks; its children
     * are searched in any case.
     */
    protected void buildQueue()
    {
        queue = new LinkedList<SearchResult>();
        try
        {
            // Roots are walked in configured order, so queue order follows roots, then each
            // container's entries ahead of those of its subcontainers.
            for (String rootDN : getConfig().getRootElements())
            {
                rootDN = getContext().evaluate(rootDN);
                if (getConfig().isImportRoot() && isAllowedElementTag(rootDN) && isAllowedDNPostfix(rootDN))
                {
                    // The root's attributes are read directly and not cached; setting the name in
                    // namespace lets resolvers read its DN the same way as for search results.
                    SearchResult sr = new SearchResult(rootDN, null, context.getAttributes(rootDN));
                    sr.setNameInNamespace(rootDN);
                    queue.add(sr);
                }
                addChildrenToQueue(rootDN);
            }
        }
        catch (NamingException e)
        {
            throw new AdvImportException(e);
        }
    }

    /**
     * srcKey "parent" is checked before the column name, so a column named "login" with srcKey
     * "parent" gets the parent resolver.
     */
    @Override
    protected AbstractDataSourceProvider.ColumnResolver<SearchResult> createResolver(Column column)
    {
        String defValue = getContext().evaluate(column.getDefaultValue());
        String srcKey = getContext().evaluate(column.getSrcKey());
        
        if ("parent".equals(srcKey))
            return new ParentLdapColumnResolver(column.getName(), srcKey, defValue);
        
        if ("login".equals(column.getName()))
            return new LoginLdapColumnResolver(column.getName(), srcKey, defValue);
        
        return new LdapColumnResolver(column.getName(), srcKey, defValue);
    }
    
    @Override
    protected LDAPConnection getConnection()
    {
        return getConfig().getLDAPConnection();
    }

    /**
     * An ignored DN is rejected first, and an empty allowed list admits everything else. Otherwise
     * a match in either direction passes: ancestors on the way down, or anything inside the
     * subtree. With postfix "ou=sales,dc=example,dc=com", "dc=example,dc=com" and
     * "cn=a,ou=sales,dc=example,dc=com" pass, but "ou=hr,dc=example,dc=com" fails.
     */
    protected boolean isAllowedDNPostfix(String dn)
        throws NamingException
    {
        // Postfixes are compared lowercased with the lowercased DN.
        final String dn_lower = dn.toLowerCase();
        if (isIgnoredElement(dn))
            return false;
            
        Collection<String> allowedDNPostfixes = getConfig()
            .getAllowedPostfixes();
        if (allowedDNPostfixes.isEmpty())
            return true;
        for (String rootDN : allowedDNPostfixes)
        {
            String postfix = rootDN.toLowerCase();
            if (postfix.endsWith(dn_lower) || dn_lower.endsWith(postfix))
                return true;
        }
        return false;
    }

    /**
     * With no tags configured nothing matches, so the tree is still walked but the queue stays
     * empty.
     */
    protected boolean isAllowedElementTag(String dn)
        throws NamingException
    {
        String dn_lower = dn.toLowerCase();
        for (String tag : preparedImportTags)
        {
            if (dn_lower.startsWith(tag))
                return true;
        }
        return false;
    }

    /**
     * Ignored postfixes are evaluated on each call and matched as lowercased suffixes, so
     * "ou=archive,dc=example,dc=com" excludes that container and, through the postfix check,
     * everything beneath it.
     */
    protected boolean isIgnoredElement(String dn)
    {
        Collection<String> ignoredDNPostfixes = getContext().evaluate(getConfig()
            .getIgnoredPostfixes());
        if (ignoredDNPostfixes.isEmpty())
            return false;

        String dn_lower = dn.toLowerCase();
        for (String ignoredDN : ignoredDNPostfixes)
        {
            if (dn_lower.endsWith(ignoredDN.toLowerCase()))
                return true;
        }
        return false;
    }

    protected boolean isUserDisabled(Attributes attributes)
            throws NamingException
    {
        if (!getConfig().isCheckUserDisabled())
            return false;
        
        return LdapUtils.isUserDisabled(attributes);
    }
    
    /**
     * Peeks without removing, so repeated calls return the same entry until prepareNext;
     * Queue.element throws NoSuchElementException on an empty queue.
     */
    @Override
    protected SearchResult nextInt()
    {
        return queue.element();
    }

    /**
     * Order matters: searches need the context, and the walk needs the prepared tags and writes
     * into the cache, so all three exist before buildQueue reads the tree.
     */
    @Override
    protected void prepareDataSource()
    {
        initContext();
        prepareImportTags();
        attributesCache = Maps.newHashMap();
        buildQueue();
    }

    protected void prepareImportTags()
    {
        preparedImportTags = new ArrayList<String>(getConfig().getImportTags().size());
        for (String tag : getConfig().getImportTags())
        {
            preparedImportTags.add(getContext().evaluate(tag).toLowerCase());
        }
    }

    @Override
    protected void prepareNext()
    {
        queue.remove();
    }
    
    /**
     * Only PartialResultException is tolerated, logged with the DN whose results were incomplete;
     * the paging then continues.
     */
    private void handleNamingException(NamingException e, String dn)
        throws AdvImportException
    {
        if (e instanceof PartialResultException)
        {
            LOG.error("Communication exception. Make sure you have full access to " + dn, e);
            return;
        }
        throw new AdvImportException(e);
    }

    /**
     * Builds the JNDI environment from evaluated settings and opens the context; authentication
     * defaults to "simple" when empty, and a security protocol is set only when given.
     */
    private void initContext()
    {
        LDAPConnection connectionParams = getConnectionParams();
        try
        {
            String url = getContext().evaluate(connectionParams.getUrl());
            String user = getContext().evaluate(connectionParams.getUsername());
            String passwd = getContext().evaluate(connectionParams.getPassword());
            String authType = getContext().evaluate(connectionParams.getAuthType());
            authType = StringUtilities.isEmpty(authType) ? "simple" : authType;
            String secProtocol = getContext().evaluate(connectionParams.getSecProtocol());

            // считаем введеное значение в минутах
            int connectionTimeoutMs = connectionParams.getConnectionTimeoutMin() * 60000;

            LOG.info("Opening connection: " + url);
            // Hashtable rejects null values, so an evaluated URL, user or password that is null
            // makes put throw NullPointerException instead of AdvImportException.
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put(Context.INITIAL_CONTEXT_FACTORY, INITCTX);
            // A timeout of 5 minutes becomes 300000 ms and is passed as the read timeout.
            params.put(LDAP_READ_TIMEOUT, String.valueOf(connectionTimeoutMs));
            params.put("java.naming.referral", "follow");
            params.put(Context.SECURITY_AUTHENTICATION, authType);
            params.put(Context.SECURITY_PRINCIPAL, user);
            params.put(Context.SECURITY_CREDENTIALS, passwd);
            params.put(Context.PROVIDER_URL, url);
            if (!StringUtilities.isEmpty(secProtocol))
            {
                params.put(Context.SECURITY_PROTOCOL, secProtocol);
            }

            // objectGUID получаем в бинарном виде
            params.put("java.naming.ldap.attributes.binary", "objectGUID");
            // Constructing the context connects and binds, so an unreachable server or rejected
            // credentials surface here as NamingException.
            context = new InitialLdapContext(params, null);
        }
        catch (NamingException e)
        {
            throw new AdvImportException(e);
        }
    }
}
