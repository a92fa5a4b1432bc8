package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

import javax.annotation.Nullable;
import javax.inject.Named;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;

/**
 * Сервис для внедрения зависимостей в подсистеме безопасности.
 */
@GinModules(SecGinModule.class)
public interface SecGinjector extends Ginjector
{
    /**
     * Фабрика для создания команды по запуску стандартного диалога в виде Dialog Picker.
     * 
     * @param <T>
     *            тип задействованного диалога
     */
    static interface DialogFactory<T extends ITitled & HasCode>
    {
        /**
         * Add, delete and edit share these names with MarkerDialogFactory, so both factories
         * resolve to the same named command implementations.
         */
        @Named("secDialogAdd")
        DialogCommand<T> createAddDialogCommand();

        /**
         * The item may be null, so the delete command must cope with no selected element.
         */
        @Named("secDialogDelete")
        DialogCommand<T> createDelDialogCommand(@Nullable T item);

        @Named("secDialogEdit")
        DialogCommand<T> createEditDialogCommand(SecDomainCommandParam<T> param);
    }

    /**
     * Фабрика для создания команд для работы с признаками ролей.
     */
    static interface MarkerDialogFactory
    {
        @Named("secDialogDelete")
        DialogCommand<Marker> createDelDialogCommand(Context context, SecDomain secDomain);

        /**
         * Both marker edit methods share one name and differ only in the return type argument,
         * which selects the implementation.
         */
        @Named("secDialogEdit")
        DialogCommand<AttrMarker> createEditAttrMarkerDialogCommand(Context context, SecDomain secDomain);

        @Named("secDialogEdit")
        DialogCommand<ChangeStateMarker> createEditChangeStateMarkerDialogCommand(Context context, SecDomain secDomain);
    }

    /**
     * Фабрика для создания диалоговых форм
     *
     * @param <T>
     *            тип создаваемого объекта
     */
    static interface PresenterFactory<T extends ITitled & HasCode>
    {

        /**
         * The domain may be null when adding; editing always requires one.
         */
        DialogPresenter<T, ObjectFormAdd> createAddDialogPresenter(@Nullable SecDomain secDomain);

        DialogPresenter<T, ObjectFormEdit> createEditDialogPresenter(T mainItem, SecDomain secDomain);
    }

    /**
     * Фабрика для создания диалоговых форм
     *
     * @param <T>
     *            тип создаваемого объекта
     */
    static interface MarkerPresenterFactory<T extends HasCodeAndTitle>
    {

        /**
         * The attribute code fixes which attribute the new marker is created for.
         */
        DialogPresenter<T, ObjectFormAdd> createAddAttrMarkerPresenter(Context context, SecDomain secDomain, String attrcode);

        DialogPresenter<T, ObjectFormEdit> createEditAttrMarkerPresenter(Context context, SecDomain secDomain, T marker);
    }
}
