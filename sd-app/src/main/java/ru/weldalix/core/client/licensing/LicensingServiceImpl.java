/*
 * Keeps a client-side cache of license groups and the licensing policy. The group list is first
 * built lazily from a JavaScript array on the host page, the first time getLicenseGroup or
 * getLicenses() is called. Any later successful GetLicensingGroupAction response, from updateCache
 * or from the filtered getLicenses, replaces the whole list. The policy is assigned only in init's
 * success callback, so getPolicy returns null until that callback has run. isExtendedWorkflow
 * delegates to the current user obtained through SecurityHelper.
 */
package ru.weldalix.core.client.licensing;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.licensing.GetLicensingGroupAction;
import ru.weldalix.core.shared.licensing.GetLicensingGroupResult;
import ru.weldalix.core.shared.licensing.GetLicensingPolicyAction;
import ru.weldalix.core.shared.licensing.GetLicensingPolicyResult;
import ru.weldalix.core.shared.licensing.LicenseGroupDto;
import ru.weldalix.core.shared.licensing.policy.LicensingPolicy;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Реализация клиентской части сервиса лицензирования. Данные предзагружаются
 * вместе с основным клиентским кодом.
 */
@Singleton
public class LicensingServiceImpl implements LicensingService
{
    @Inject
    private DispatchAsync dispatch;

    @Inject
    private SecurityHelper securityHelper;
    
    /**
     * Null means not loaded yet, which is what enshureInitialised checks; both dispatch callbacks
     * replace the whole list rather than merging into it.
     */
    private ArrayList<LicenseGroupDto> groups;

    /**
     * Stays null until the GetLicensingPolicyAction callback started by init succeeds.
     */
    private LicensingPolicy licensingPolicy;
    
    // Предзагруженные данные
    private static class Group extends JavaScriptObject
    {
        /**
         * An overlay type needs a protected empty constructor; instances exist only as objects
         * handed over from JavaScript.
         */
        protected Group()
        {
        }
        
        public final native String getCode()
        /*-{
            return this.code;
        }-*/;
        
        public final native String getTitle()
        /*-{
            return this.title;
        }-*/;
    } 
    
    /**
     * The && chain gives a falsy value if any level of window.ru.weldalix.licensing.groups is
     * missing, and (objs || []) then makes the loop run zero times, giving an empty array. The
     * for-in loop pushes every property value, so the source can be an array or a plain object.
     */
    private static native JsArray<Group> getPreloadedGroups()
    /*-{
        var r = [];
        var objs = $wnd.ru && $wnd.ru.weldalix && $wnd.ru.weldalix.licensing && $wnd.ru.weldalix.licensing.groups;
        for (var i in (objs || [])) 
        {
            r.push (objs[i]);
        }
        return r;
    }-*/;        
     
    @Override
    public LicenseGroupDto getLicenseGroup(String code)
    {
        // A linear scan that returns the first group whose code matches, or null if none does. A
        // group with a null code never matches, because equals is called on the argument.
        enshureInitialised();
        for (LicenseGroupDto grp : groups)
        {
            if (code.equals(grp.getCode()))
            {
                return grp;
            }
        }
        return null;
    }

    @Override
    public Collection<LicenseGroupDto> getLicenses()
    {
        enshureInitialised();
        // Returns the cached list itself, not a copy, so changes made by a caller alter the cache.
        return groups;
    }

    @Override
    public void getLicenses(boolean availableOnly, boolean limited, AsyncCallback<List<LicenseGroupDto>> callback)
    {
        // Always asks the server, and overwrites the cache with the full unfiltered result as a
        // side effect. Flag mapping: (true, true) gives available and limited, (true, false) gives
        // available, (false, true) gives limited, and (false, false) passes everything.
        dispatch.execute(new GetLicensingGroupAction(),
                new CallbackDecorator<GetLicensingGroupResult, List<LicenseGroupDto>>(callback)
                {
                    @Override
                    protected List<LicenseGroupDto> apply(GetLicensingGroupResult from)
                    {
                        // The result's list must really be an ArrayList, or this cast throws
                        // inside the callback.
                        groups = (ArrayList<LicenseGroupDto>)from.get();
                        Predicate<LicenseGroupDto> filter = availableOnly
                            ? limited ? Predicates.and(LicenseGroupDto.AVAILABLE_FILTER, LicenseGroupDto.LIMITED_FILTER)
                                      : LicenseGroupDto.AVAILABLE_FILTER
                            : limited ? LicenseGroupDto.LIMITED_FILTER : Predicates.<LicenseGroupDto> alwaysTrue();

                        // Builds a fresh list, so the list passed to the caller is separate from
                        // the cache.
                        return Lists.newArrayList(Iterables.filter(from.get(), filter));
                    }
                });
    }

    @Override
    public LicensingPolicy getPolicy()
    {
        return licensingPolicy;
    }

    /**
     * Инициализация кэша лицензионной политики
     */
    public void init(ReadyState readyState)
    {
        dispatch.execute(new GetLicensingPolicyAction(), new BasicCallback<GetLicensingPolicyResult>(readyState)
        {
            @Override
            protected void handleSuccess(GetLicensingPolicyResult value)
            {
                // Runs only on success, so a failed request leaves the policy null.
                licensingPolicy = value.get();
            }
        });
    }

    /**
     * Возвращает true, если текущий пользователь использует расширенный
     * вариант workflow, иначе false.
     */
    @Override
    public boolean isExtendedWorkflow()
    {
        // Requires a logged-in user, since getCurrentUser is dereferenced without a check.
        return securityHelper.getCurrentUser().isExtendedWorkflow();
    }

    @Override
    public void updateCache()
    {
        dispatch.execute(new GetLicensingGroupAction(), new BasicCallback<GetLicensingGroupResult>()
        {
            @Override
            protected void handleSuccess(GetLicensingGroupResult value)
            {
                // Replaces the cache only on success. After this, enshureInitialised no longer
                // reads the preloaded page data.
                groups = (ArrayList<LicenseGroupDto>)value.get();
            }
        });
    }

    /**
     * Works only while groups is null. Once any list has been set, even an empty one, the page
     * data is never read again.
     */
    protected void enshureInitialised()
    {
        if (null != groups)
        {
            return;
        }
        
        groups = Lists.newArrayList();
        JsArray<Group> preloadedGroups = getPreloadedGroups();
        for (int i = 0; i < preloadedGroups.length(); i++)
        {
            Group grp = preloadedGroups.get(i);
            // Null entries in the page array are skipped instead of producing a group.
            if (null != grp)
            {
                groups.add(new LicenseGroupDto(grp.getCode(), grp.getTitle(), false, true));
            }
        }
    }
}
