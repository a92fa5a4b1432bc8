/*
 * Builds a multi-select of metaclass identifiers for an attribute whose value is a collection of
 * ClassFqn. Only the asynchronous create produces a widget. It asks the metainfo service for the
 * descendants of the attribute's own metaclass. When the answer arrives, it maps each fqn to its
 * title, sorts the classes by title and fills a freshly provided select. The widget is then passed
 * to the caller's callback. The title map is built per call inside the response handler, so
 * separate calls share nothing except the injected services.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractorFqnImpl;
import ru.weldalix.core.client.widgets.select2.multi.MultiSelectList;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * фабрика виджета выбора набора метаклассов
 * 
 *
 */
@SuppressWarnings({"ALL", "PMD.GodClass"})
public class AttributeMetaClassCollectionWidgetFactoryImpl
    extends AttributeWidgetFactoryEditImpl<Collection<ClassFqn>, AttributePrsGinModule.MetaClassCollectionEdit>
{
    /** сервис для получения описателей метаклассов */
    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    CommonMessages messages;

    /** провайдер для создания селекта */
    @Inject
    Provider<MultiSelectList<ClassFqn>> widgetProvider;

    /**
     * подготовка и создание элемента
     */
    @Override
    public HasValueOrThrow<Collection<ClassFqn>> create(final PresentationContext context)
    {
        // UI на стороне клиента должен уметь работать только с асинхронными методами
        return null;
    }

    // The synchronous overload returns null, so callers that need a widget must use this callback
    // form.
    @Override
    public void create(final PresentationContext context, final AsyncCallback<HasValueOrThrow<Collection<ClassFqn>>> callback)
    {
        final Attribute attribute = context.getAttribute();

        // Fails early when the context carries no attribute, before any request is sent.
        CommonUtils.assertAttrNotNull(attribute);

        // запрашиваем маклассы
        metainfoService.getDescendantClasses(attribute.getMetaClassLite().getFqn(), false,
            new BasicCallback<List<MetaClassLite>>()
            {
                // отображаем полученные классы
                @Override
                protected void handleSuccess(List<MetaClassLite> metaclasses)
                {
                    // Built before sorting; since it is keyed by fqn, the order does not matter,
                    // and a repeated fqn keeps the last title.
                    final Map<ClassFqn, String> fqnTitles = Maps.newHashMap();
                    for (MetaClassLite metaClass : metaclasses)
                    {
                        fqnTitles.put(metaClass.getFqn(), metaClass.getTitle());
                    }

                    // сортируем по названиям
                    Collections.sort(metaclasses, ITitled.IGNORE_CASE_COMPARATOR);

                    // отображаем в селекте
                    final MultiSelectList<ClassFqn> select = widgetProvider.get();
                    // Bind is called before the options and the title extractor are configured on
                    // the new select.
                    select.bind();
                    // Enables the select's "any" option alongside the listed classes.
                    select.setHasAnyOption(true);
                    // The widget holds only fqns, so titles come from this map built from the same
                    // response.
                    select.setTitleExtractor(new SelectListTitleExtractorFqnImpl(fqnTitles));
                    
                    // добавляем fqn метаклассов и возвращаем виджет в callback
                    select.addItems(Lists.transform(metaclasses, MetaClassLite.FQN_EXTRACTOR));
                    // Items are added in the case-insensitive title order produced above, and the
                    // callback fires only on success; failures are left to BasicCallback.
                    callback.onSuccess(select);
                }
            });
    }
}
