/*
 * Decides which contents in a UI tree the current user may see, and writes the results into the
 * PermissionHolder of a UiSecurityContext. check first hands a content to every registered
 * SecurityContentHandler that accepts it. Only when none accepts does it fall back to the profile
 * test in isVisible, and then it walks down into the children of a visible content. The handler
 * list is loaded from the Spring context on first use and reused after that.
 */
package ru.weldalix.metainfo.server.spi.ui;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.ui.Content;

@Component
public class UiSecurityCheckerBean implements UiSecurityChecker
{
    private static final Logger LOG = LoggerFactory.getLogger(UiSecurityCheckerBean.class);

    @Inject
    protected SpringContext springContext;

    @Inject
    protected AuthorizationService authorize;

    /**
     * Null until the first ensureInitialized call fills it; later calls reuse the same list.
     */
    private List<SecurityContentHandler<?>> handlers;

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public UiSecurityContext check(Content content, UiSecurityContext context)
    {
        // Must run before filtering, because handlers is still null on the very first call.
        ensureInitialized();
        // Collections2.filter returns a lazy view, so isPossible is evaluated for each handler
        // while the loop below iterates it.
        Collection<SecurityContentHandler<?>> possible = Collections2.filter(handlers,
                new Predicate<SecurityContentHandler<?>>()
                {
                    @Override
                    public boolean apply(SecurityContentHandler<?> input)
                    {
                        return input.isPossible(content, context);
                    }
                });
        // Once any handler has processed the content, the profile fallback and the recursion into
        // children are both skipped.
        boolean processed = false;
        for (SecurityContentHandler handler : possible)
        {
            handler.process(content, context);
            processed = true;
        }
        if (!processed)
        {
            boolean isVisible = isVisible(content, context);
            // The visibility flag is stored on the content under this key; WorkflowContentHandler
            // writes the same key.
            context.setPermission(content, "___content_visible__", isVisible);
            if (isVisible)
            {
                // Children reuse the same context and permission holder. Children of a hidden
                // content are not visited, so they get no entry at all.
                for (Content child : content.getChilds())
                    check(child, context);
            }
        }
        return context;
    }

    @Override
    public boolean isVisible(Content content, UiSecurityContext context)
    {
        boolean debug = LOG.isDebugEnabled();

        // A content with no profiles is visible to everyone.
        if (content.getProfiles().isEmpty())
        {
            if (debug)
                LOG.debug("Content '" + content.getClass().getName() + ":" + content.getUuid() + "' is visible");
            return true;
        }
        IHasMetaInfo object = context.getObject();
        boolean hasObject = null != object;
        for (String profile : content.getProfiles())
            try
            {
                // One matching profile is enough. Without an object, the profile is checked
                // against the class code and properties, and a match falls through to return true.
                // With an object, only the check against the object itself counts. For example,
                // with profiles [a, b], no object and only b matching, a hits continue and b
                // returns true.
                if (hasObject || !authorize.hasProfile(context.getFqn(), profile, context.getProperties()))
                {
                    if (!hasObject || !authorize.hasProfile(object, profile))
                        continue;
                }
                if (debug)
                    LOG.debug("Content '" + content.getClass().getName() + ":" + content.getUuid() + "' is visible");
                return true;
            }
            catch (ClassMetainfoServiceException e)
            {
                // A failed lookup for one profile is only logged, and the loop moves on to the
                // next profile.
                LOG.debug(e.getMessage(), e);
            }
        if (debug)
            LOG.debug("Content '" + content.getClass().getName() + ":" + content.getUuid() + "' isn't visible");
        return false;
    }

    @SuppressWarnings({"rawtypes"})
    protected void ensureInitialized()
    {
        // Collects every SecurityContentHandler bean once; the raw cast turns the map values into
        // the wildcard list type.
        if (null == handlers)
        {
            Map<String, SecurityContentHandler> beans = springContext.getBeans(SecurityContentHandler.class);
            handlers = (List)Lists.newArrayList(beans.values());
        }
    }
}
