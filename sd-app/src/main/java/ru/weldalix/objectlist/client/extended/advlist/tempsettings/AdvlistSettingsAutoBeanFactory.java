/*
 * AutoBean factory that the session settings helper uses to encode and decode temporary list
 * settings as JSON. Methods that take an argument wrap an existing object in a bean; the
 * no-argument ones create empty beans. Declaring the wrapper types here makes them known to the
 * factory, which the codec needs for the column, sort and filter wrappers held inside the
 * settings.
 */
package ru.weldalix.objectlist.client.extended.advlist.tempsettings;

import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanFactory;

import ru.weldalix.core.shared.autobean.wrappers.IBackTimerWrapper;
import ru.weldalix.core.shared.autobean.wrappers.IDtObjectWrapper;
import ru.weldalix.core.shared.autobean.wrappers.IHyperlinkWrapper;
import ru.weldalix.core.shared.autobean.wrappers.IListColumn;
import ru.weldalix.core.shared.autobean.wrappers.IListFilterOrWrapper;
import ru.weldalix.core.shared.autobean.wrappers.IListSortItem;
import ru.weldalix.core.shared.autobean.wrappers.ITimerWrapper;
import ru.weldalix.core.shared.autobean.wrappers.ITreeDtObjectWrapper;
import ru.weldalix.metainfo.shared.IClassFqn;

public interface AdvlistSettingsAutoBeanFactory extends AutoBeanFactory
{
    AutoBean<ITempListSettings> advlistSettings(ITempListSettings settings);

    AutoBean<IBackTimerWrapper> backTimer(IBackTimerWrapper wrapper);

    AutoBean<IClassFqn> classFqn(IClassFqn ifq);

    AutoBean<IDtObjectWrapper> dtObjectWrapper();

    AutoBean<IDtObjectWrapper> dtObjectWrapper(IDtObjectWrapper wrapper);

    AutoBean<IHyperlinkWrapper> hyperlink(IHyperlinkWrapper wrapper);

    AutoBean<IListColumn> listColumn();

    AutoBean<IListColumn> listColumn(IListColumn wrapper);

    AutoBean<IListFilterOrWrapper> listFilterOr();

    AutoBean<IListFilterOrWrapper> listFilterOr(IListFilterOrWrapper wrapper);

    AutoBean<IListSortItem> listSortItem();

    AutoBean<IListSortItem> listSortItem(IListSortItem wrapper);

    AutoBean<ITimerWrapper> timer(ITimerWrapper wrapper);

    AutoBean<ITreeDtObjectWrapper> treeDtObject(ITreeDtObjectWrapper wrapper);

}
