package ru.weldalix.metainfo.server.spi.ui;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.server.utils.GenericUtils;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Базовый класс для обработчиков контента в {@link UiSecurityChecker}
 *
 * @param <T>
 */
public abstract class AbstractSecurityContentHandler<T extends Content>
    implements SecurityContentHandler<T>
{

    /**
     * Checks the same fixed permission list for every object and content.
     */
    public static class ConstantPermissionSource<T extends Content>
        implements PermissionSource<T>
    {
        private final Collection<String> permissions;


        public ConstantPermissionSource(Collection<String> permissions)
        {
            this.permissions = permissions;
        }

        @Override
        public Collection<String> getPermissions(IHasMetaInfo obj, T content)
        {
            return permissions;
        }
    }


    private static final Logger LOG = LoggerFactory.getLogger(AbstractSecurityContentHandler.class);
    @Inject
    protected AuthorizationService authorize;
    @Inject
    protected UiSecurityChecker uiSecurityChecker;
    @Inject
    protected MetainfoService metainfoService;
    private final Class<?> possibleClass;
    private PermissionSource<T> permissionSource;

    protected AbstractSecurityContentHandler()
    {
        // Takes T from the concrete subclass so isPossible can accept only that content type; a
        // subclass that does not bind T directly may leave this unusable.
        possibleClass = GenericUtils.getFirstTypeParameterDeclaredOnSuperclass(getClass());
    }

    /**
     * @param permissions
     *            список разрешений, проверяемых.
     */
    protected AbstractSecurityContentHandler(Collection<String> permissions)
    {
        // The permission collection is kept by reference, not copied.
        this(new ConstantPermissionSource<T>(permissions));
    }

    /**
     * @param permissionSource
     *            источник разрешений для проверки
     */
    protected AbstractSecurityContentHandler(PermissionSource<T> permissionSource)
    {
        // The no-argument constructor is chained first so possibleClass is set for every handler.
        this();
        this.permissionSource = permissionSource;
    }

    /**
     * @param permissions
     *            список разрешений, проверяемых.
     */
    protected AbstractSecurityContentHandler(String... permissions)
    {
        this(Lists.newArrayList(permissions));
    }

    @Override
    public boolean isPossible(Content content, UiSecurityContext context)
    {
        return possibleClass.isInstance(content);
    }

    @Override
    public final void process(T content, UiSecurityContext context)
    {
        boolean isVisible = uiSecurityChecker.isVisible(content, context);
        // Visibility is stored before the early return, so hidden content still has an explicit
        // false entry.
        context.setPermission(content, "___content_visible__", isVisible);
        if (!isVisible)
            return; // нет смысла спускаться в поддеревья недоступных элементов

        // Проверяем разрешения по источнику разрешений если есть
        if (null != permissionSource)
        {
            // A null permission collection skips the source check, while an empty one is skipped
            // in checkPermissions.
            Collection<String> permissions = permissionSource.getPermissions(context.getObject(), content);

            if (null != permissions)
            {
                checkPermissions(content, context, permissions);
            }
        }

        // Проверяем разрешения по реализации
        doProcess(content, context);

        // Children are checked after this content's own permissions and doProcess, so subclasses
        // can rely on them being set first.
        processChild(content, context);
    }

    protected void checkPermissions(T content, UiSecurityContext context, Collection<String> permissions)
    {
        // With no permissions nothing is stored, and no authorization contexts are built.
        if (permissions.isEmpty())
            return;
        boolean debug = LOG.isDebugEnabled();
        // Built once and reused for every permission of this content.
        Collection<AuthorizationContext> ctxs = getAuthorizationContexts(context, content);
        for (String permission : permissions)
        {
            // A permission is granted if any one context allows it; with no contexts, and not
            // always permitted, it is stored as false.
            boolean value = alwaysPermit(context, permission);
            if (!value)
            {
                for (AuthorizationContext ctx : ctxs)
                {
                    if (debug)
                    {
                        LOG.debug("Checking permission '" + permission
                                + "' for '" + ctx.getObject() + "':'" + ctx.getFqn() + "' for " + content);
                    }
                    if (doCheck(ctx, permission))
                    {
                        value = true;
                        break;
                    }
                }
            }
            if (debug)
            {
                LOG.debug("Checking permission '" + permission
                        + "' for '" + context.getObject() + "' for " + content + " is " + value);
            }
            setPermission(context, content, permission, value);
        }
    }

    /**
     * Выполняет проверку разрешения в рамках ядра
     *
     * @param ctx
     *            контекст, в рамках которого осуществляется проверка
     * @param permission
     *            проверяемое разрешение
     * @return {@code true}, если разрешение есть, иначе - {@code false}
     */
    protected boolean doCheck(AuthorizationContext ctx, String permission)
    {
        return authorize.hasPermission(ctx, permission);
    }

    /**
     * Выполняет дополнительную обработку контента, если необходимо
     *
     * @param content
     * @param context
     */
    protected void doProcess(T content, UiSecurityContext context)
    {
        // nop implementation
    }

    /**
     * Возвращает контекст, в рамках которого осуществляется проверка разрешений
     *
     * @param context
     * @param content
     * @return
     */
    protected Collection<AuthorizationContext> getAuthorizationContexts(UiSecurityContext context, T content)
    {
        // One context built from the current object, the prepared initial values and the context
        // fqn.
        SimpleAuthorizationContext ctx = new SimpleAuthorizationContext(context.getObject(),
                prepareInitialValues(context), context.getFqn());
        // Если объекта нет, проверка ведётся по свойствам контекста
        if (null == context.getObject())
        {
            ctx.setProperties(context.getProperties());
        }
        return Collections.singleton((AuthorizationContext)ctx);
    }

    /**
     * Позволяет выполнить дополнительную обработку начальных значений
     * для подготовки контекста авторизации при проверке
     *
     * @param context
     * @return
     */
    protected IProperties prepareInitialValues(UiSecurityContext context)
    {
        return context.getProperties();
    }

    /**
     * Позволяет обработать дочерние элементы
     *
     * @param content
     * @param context
     */
    protected void processChild(T content, UiSecurityContext context)
    {
        for (Content child : content.getChilds())
        {
            uiSecurityChecker.check(child, context);
        }
    }

    /**
     * Выполняет установку полученного статуса разрешения в переданный контекст
     *
     * @param context
     * @param content
     * @param permission
     * @param value
     */
    protected void setPermission(UiSecurityContext context, T content, String permission, boolean value)
    {
        context.setPermission(content, permission, value);
    }

    /**
     * Проверяет, считается ли разрешение на форме добавления всегда выданным
     *
     * @param context
     * @param permission
     * @return
     */
    private boolean alwaysPermit(UiSecurityContext context, String permission)
    {
        // On the add form, permissions listed in FILE_LIST_ON_ADD_FORM_ALWAYS_TRUE are granted
        // without asking the authorization service.
        return ObjectUtils.equals("newEntryForm", context.getFormCode())
            && SecConstants.FILE_LIST_ON_ADD_FORM_ALWAYS_TRUE.contains(permission);
    }
}
