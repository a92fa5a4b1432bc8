/*
 * Builds a flat single-select for the "object class" attribute, listing the metaclasses permitted
 * by the presentation context. Only the asynchronous create yields a widget. With no permitted
 * types, it returns an empty select at once and sends no request. Otherwise it loads the permitted
 * metaclasses, turns each into a DtObject keyed by its fqn string and sorts them by title. It then
 * adds them to the select, preselects the value from the "casePresentValue" property and hands the
 * widget to the callback.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Редактирование атрибута "Класс объекта" плоским списком.
 * 
 *
 */
@SuppressWarnings({"ALL", "PMD.GodClass"})
@Singleton
public class AttributeMetaClassPlaneWidgetFactoryImpl
    extends AttributeWidgetFactoryEditImpl<DtObject, AttributePrsGinModule.MetaClassEditPlane>
{
    /** серверный API доступа к метаданным */
    @Inject
    MetainfoServiceAsync metainfoService;

    /**
     * провайдер для создания селекта
     */
    @Inject
    Provider<SingleSelectList<DtObject, HasSearch>> selectListProvider;

    /**
     * подготовка и создание элемента
     */
    @Override
    public HasValueOrThrow<DtObject> create(final PresentationContext context)
    {
        // UI на стороне клиента должен уметь работать только с асинхронными методами
        return null;
    }

    @Override
    public void create(final PresentationContext context, final AsyncCallback<HasValueOrThrow<DtObject>> callback)
    {
        Attribute attribute = context.getAttribute();
        // Fails early when the context carries no attribute.
        CommonUtils.assertAttrNotNull(attribute);
        // находим реальный класс объекта
        
        ClassFqn fqn = attribute.getDeclaredMetaClass().fqnOfClass();
                
        if (Constants.AbstractUserEntity.FQN.equals(fqn))
        {
            fqn = attribute.getMetaClassLite().getFqn().fqnOfClass();
        }
        
        final SingleSelectList<DtObject,HasSearch> widget = selectListProvider.get();
        // The select is bound before either branch, so even the early-returned empty widget is
        // already bound.
        widget.bind();
        
        if (context.getPermittedTypeFqns().isEmpty())
        {
            // With nothing to choose from, no empty option is shown and no request is made; the
            // callback receives the bare widget synchronously.
            widget.setHasEmptyOption(false);
            callback.onSuccess(widget);
            return;
        }
        
        // When types exist, an empty option lets the user clear the choice.
        widget.setHasEmptyOption(true);
        
        // запрашиваем классы
        metainfoService.getMetaClasses(context.getPermittedTypeFqns(), new BasicCallback< List< MetaClassLite > >()
        {

            @Override
            protected void handleSuccess(List< MetaClassLite > value)
            {
                List< DtObject > sortList = new LinkedList<>();
                for (MetaClassLite metaClass : value)
                {
                    // The id is the fqn's string form and the fqn itself is carried as a third
                    // argument, so the same class always yields the same id.
                    DtObject dtObject = new SimpleDtObject(metaClass.getFqn().asString(), metaClass.getTitle(), metaClass.getFqn());
                  
                    sortList.add(dtObject);
                }
                
                Collections.sort(sortList, new Comparator<DtObject>()
                {
                    @Override
                    public int compare(DtObject dto1, DtObject dto2)
                    {
                        // This is case-sensitive String.compareTo, so "Zeta" sorts before "apple"
                        // because uppercase letters have lower codes.
                        return dto1.getTitle().compareTo(dto2.getTitle());
                    }
                });
                
                for (DtObject dto : sortList)
                {
                    widget.addItem(dto);
                }
                
                // Read only after the items are added; a null property leads to setValue(null).
                ClassFqn fqn = context.getProperty("casePresentValue");
                
                // A fresh object built from the fqn, with its title fetched from metainfoService
                // rather than taken from the loaded list.
                DtObject InsertValue = fqn != null ? new SimpleDtObject(fqn.asString(), metainfoService.getMetaClassTitle(fqn), fqn) : null;
                
                widget.setValue(InsertValue);
                callback.onSuccess(widget);
            }
        });
    }
}
