/*
 * Refresh delegate for the shared-owners tree property. It does not touch the widget. Instead it
 * reports through the callback whether the tree should be shown: true only when the current user
 * is licensed and the commonCheckboxAdvlistSettings value is true.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.singlesettings.props;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Делегат реализующий скрытие/отображение дерево свойства, зависящей от значение чекбокса
 */
@Singleton
public class CommonTreePropertyRefreshImpl
        implements
        PropertyDelegateRefresh<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>>>>
{
    @Inject
    SecurityHelper securityHelper;

    @Override
    public void refreshProperty(
            PropertyContainerContext context,
            PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>>> property,
            AsyncCallback<Boolean> resultCallback)
    {
        // The && short-circuits, so the checkbox value is not read for an unlicensed user. The
        // Boolean is unboxed, so a null checkbox value would throw here.
        resultCallback.onSuccess(
                securityHelper.getCurrentUser().isLicensed() && context.getPropertyValues().<Boolean>getProperty("commonCheckboxAdvlistSettings"));
    }
}
