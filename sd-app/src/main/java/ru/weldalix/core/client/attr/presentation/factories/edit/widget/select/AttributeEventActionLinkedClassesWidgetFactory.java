/*
 * Supplies a single-choice list of metaclasses for editing an attribute. The list is created and
 * bound first, then metaclasses are requested from the metainfo service; only on success are they
 * filtered, sorted and added, and only then does the caller's callback get the widget. The
 * callback given here handles only success, so a failed request never reaches the caller's
 * callback from this code.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEdit;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Фабрика для компонента, отображающего классы для редактирования атрибута
 */
public class AttributeEventActionLinkedClassesWidgetFactory
        implements AttributeWidgetFactoryEdit<DtObject, AttributePrsGinModule.EventActionLinkedClassesEdit>
{
    @Inject
    private MetainfoServiceAsync metainfoService;
    @Inject
    private Provider<SingleSelectList<DtObject, HasSearch>> selectListProvider;

    /**
     * Selects which metaclasses appear in the list; used only while the service reply is handled.
     */
    public class NotSystemClassPredicate implements Predicate<MetaClassLite>
    {
        @Override
        public boolean apply(MetaClassLite input)
        {
            // An entry is kept only when its fqn is a class, it has cases, and it is not abstract,
            // hidden or a folder; for example a hidden class with cases is dropped.
            return input.getFqn().isClass() &&
                    !input.isAbstract() &&
                    !input.isHidden() &&
                    input.isHasCases() &&
                    !input.isFolder();
        }
    };

    @Override
    public HasValueOrThrow<DtObject> create(PresentationContext context)
    {
        // The synchronous form returns null; the list is only available through the callback form.
        return null;
    }

    @Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<DtObject>> callback)
    {
        // Declared final so the anonymous callback can fill it after the reply.
        final SingleSelectList<DtObject, HasSearch> widget = selectListProvider.get();
        widget.bind();
        // No empty item is offered, so a class must be chosen.
        widget.setHasEmptyOption(false);
        metainfoService.getMetaClasses(
                new BasicCallback<List<MetaClassLite>>()
                {
                    @Override
                    protected void handleSuccess(List<MetaClassLite> value)
                    {
                        // The filter is applied first and sortedCopy then builds a new sorted
                        // list, so the service's list is left unchanged.
                        for(MetaClassLite metaClass: Ordering.from(CommonUtils.METACLASSLITE_COMPARATOR)
                                .sortedCopy(Iterables.filter(value, new NotSystemClassPredicate())))
                        {
                            // The fqn string becomes the item id and the fqn itself the item's
                            // class, so a selected item leads straight back to its metaclass.
                            widget.addItem(new SimpleDtObject(metaClass.getFqn().asString(), metaClass.getTitle(), metaClass.getFqn()));
                        }
                        callback.onSuccess(widget);
                    }
                }
        );
    }
}
