/*
 * Implements the client-side metainfo service by sending dispatch actions through the injected
 * DispatchAsync and adapting each response to the type the caller's callback expects. Most remote
 * methods wrap the caller's callback in an anonymous CallbackDecorator whose apply pulls one value
 * out of the response. getDescendantClasses and getForm build on getMetaClasses and
 * getContentInfo, which this abstract class calls but does not define, so a concrete subclass
 * supplies them. getApplicationInfo, getMetaClassTitle and isHidden answer synchronously without
 * the dispatcher. The dispatch field must be injected before any remote method runs.
 */
package ru.weldalix.metainfo.client;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.Version;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesAction;
import ru.weldalix.core.shared.dispatch.GetPermittedRelatedTypesResponse;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetNavigationSettingsAction;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ClassFqnHierarchy;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetAllAttibutesResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetAllAttributesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoVersionAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSettingsAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogAction;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetCatalogResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Content;

public abstract class AbstractMetainfoServiceAsync implements MetainfoServiceAsync
{
    /**
     * Dispatcher behind every remote call here; it stays null until injection runs, so remote
     * calls on a hand-built instance throw NullPointerException.
     */
    @Inject
    protected DispatchAsync dispatch;

    /** {@inheritDoc} */
    @Override
    public void getAllAttributes(ClassFqn fqn, AsyncCallback<Collection<Attribute>> callback)
    {
        // The decorator hands the caller only the attribute collection from the response, not the
        // response object.
        dispatch.execute(new GetAllAttributesAction(fqn), 
                new CallbackDecorator<GetAllAttibutesResponse, Collection<Attribute>>(callback)
                {
                    @Override
                    public Collection<Attribute> apply(GetAllAttibutesResponse response)
                    {
                        return response.getAttributes();
                    }
                });
    }

    /** {@inheritDoc} */
    @Override
    public native Version getApplicationInfo()
    /*-{
        return window.$APP_VERSION;
    }-*/;

    /** {@inheritDoc} */
    @Override
    public void getCatalog(ClassFqn fqn, AsyncCallback<Catalog> callback)
    {
        dispatch.execute(new GetCatalogAction(fqn),
                new CallbackDecorator<GetCatalogResponse, Catalog>(callback)
                {
                    @Override
                    protected Catalog apply(GetCatalogResponse from)
                    {
                        return from.getCatalog();
                    }
                });
    }

    /** {@inheritDoc} */
    @Override
    public void getDescendantClasses(final ClassFqn fqn, final boolean incAncestor,
            final AsyncCallback<List<MetaClassLite>> callback)
    {
        // Fetches the complete class list first, then filters it locally with the protected
        // overload; fqn and incAncestor are final so the anonymous decorator can capture them.
        getMetaClasses(new CallbackDecorator<List<MetaClassLite>, List<MetaClassLite>>(callback)
        {
            @Override
            protected List<MetaClassLite> apply(List<MetaClassLite> allMetaClasses)
            {
                return getDescendantClasses(fqn, incAncestor, allMetaClasses);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void getForm(ClassFqn fqn, String code, final AsyncCallback<Content> callback)
    {
        // Loads the content info for the class and code, then passes on only its Content.
        getContentInfo(fqn, code, new CallbackDecorator<ContentInfo, Content>(callback)
        {
            @Override
            protected Content apply(ContentInfo from)
            {
                return from.getContent();
            }
        });
    }

    /**
     * Synchronous fallback that uses the fqn's string form as the title; the method is not final,
     * so subclasses may override it.
     */
    @Override
    public String getMetaClassTitle(ClassFqn fqn)
    {
        return fqn.toString();
    }
    
    /** {@inheritDoc} */
    @Override
    public void getMetainfoVersion(AsyncCallback<Long> callback)
    {
        dispatch.execute(new GetMetainfoVersionAction(),
                new CallbackDecorator<SimpleResult<Long>, Long>(callback)
                {
                    @Override
                    protected Long apply(SimpleResult<Long> from)
                    {
                        return from.get();
                    }
                });
    }

    @Override
    public void getNavigationSettings(AsyncCallback<NavigationSettings> callback)
    {
        GetNavigationSettingsAction action = new GetNavigationSettingsAction();
        dispatch.execute(action, new CallbackDecorator<SimpleResult<NavigationSettings>, NavigationSettings>(
                callback)
        {
            @Override
            protected NavigationSettings apply(SimpleResult<NavigationSettings> from)
            {
                return from.get();
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void getPermittedTypes(Attribute attr, AsyncCallback<GetPermittedRelatedTypesResponse> callback)
    {
        // Builds the action from the attribute's owning metaclass fqn and the attribute code, so
        // getMetaClassLite must not return null; the caller's callback receives the whole response
        // unchanged.
        GetPermittedRelatedTypesAction action = new GetPermittedRelatedTypesAction(
                attr.getMetaClassLite().getFqn(), attr.getCode());
        dispatch.execute(action, callback);
    }

    @Override
    public void getPermittedTypes(ClassFqn fqn, String attr, final AsyncCallback<Collection<MetaClassLite>> callback)
    {
        GetPermittedRelatedTypesAction action = new GetPermittedRelatedTypesAction(fqn, attr);
        // Unlike the decorated calls, this BasicCallback overrides only onSuccess, so just the
        // permitted-types collection reaches the caller's callback and failures are left to
        // BasicCallback's own handling.
        dispatch.execute(action, new BasicCallback<GetPermittedRelatedTypesResponse>()
        {
            @Override
            public void onSuccess(GetPermittedRelatedTypesResponse response)
            {
                callback.onSuccess(response.getPermittedTypes());
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void getSettings(AsyncCallback<Settings> callback)
    {
        // Uses the shared SimpleResultCallbackDecorator in place of an anonymous decorator to
        // deliver the Settings result.
        dispatch.execute(new GetSettingsAction(), new SimpleResultCallbackDecorator<Settings>(callback));
    }

    /** {@inheritDoc} */
    @Override
    public boolean isHidden(ClassFqn fqn)
    {
        // Only the abstract user entity class counts as hidden; calling equals on the constant
        // means a null fqn yields false under the equals contract instead of throwing.
        return Constants.AbstractUserEntity.FQN.equals(fqn);
    }

    /**
     * Orders the result with the requested class first when incAncestor is true, followed by
     * descendants in the order ClassFqnHierarchy reports them. Example: a list holding A and its
     * only child B, with fqn A, gives [A, B] when incAncestor is true and [B] when it is false.
     */
    protected List<MetaClassLite> getDescendantClasses(final ClassFqn fqn, final boolean incAncestor,
            List<MetaClassLite> allMetaClasses)
    {
        // Guava's uniqueIndex throws IllegalArgumentException if two entries share an fqn, so the
        // input list must hold each class once.
        Map<ClassFqn, MetaClassLite> map = Maps.uniqueIndex(allMetaClasses, MetaClassLite.FQN_EXTRACTOR);
        List<MetaClassLite> result = Lists.newArrayList();
        if (incAncestor)
        {
            // If fqn is not in allMetaClasses, map.get returns null and that null is added to the
            // result.
            result.add(map.get(fqn));
        }

        for (ClassFqn dFqn : new ClassFqnHierarchy(allMetaClasses).getDescendants(fqn))
        {
            // A descendant fqn with no matching entry in the list likewise contributes a null
            // element.
            result.add(map.get(dFqn));
        }
        return result;
    }
}
