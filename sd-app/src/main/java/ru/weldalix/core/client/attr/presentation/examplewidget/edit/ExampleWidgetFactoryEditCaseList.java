/*
 * Builds the edit-form example for a list of types: a multi-select list whose items are the class
 * FQNs of the objects named in the attribute's example, each shown with that object's title.
 */
package ru.weldalix.core.client.attr.presentation.examplewidget.edit;

import com.google.common.collect.Lists;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractorFqnImpl;
import ru.weldalix.core.client.widgets.select2.multi.MultiSelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для получения примеров виджетов для редактирования списка типов
 *
 * @param <P> Тип модуля представления для атрибута
 */
@Singleton
public class ExampleWidgetFactoryEditCaseList<P extends AttributePrsGinModule.Prs>
    extends ExampleWidgetFactoryEdit<Collection<ClassFqn>, P>
{

    /** Провайдер виджета множественного выбора типов из списка */
    @Inject
    private Provider<MultiSelectList<ClassFqn>> provider;
    /** Общие методы для работы с bo в атрибутах */
    @Inject
    private PresentationUtils presentationUtils;

    @Override
    public HasValueOrThrow<Collection<ClassFqn>> createExampleWidget(PresentationContext presentationContext)
    {
        Attribute attribute = presentationContext.getAttribute();
        CommonUtils.assertAttrNotNull(attribute);
        // Turns the attribute's example into DtObjects through PresentationUtils.getBOs.
        List<DtObject> objects = presentationUtils.getBOs(attribute.getExample(), "");
        // Maps each object's FQN to its title; for example, two objects with FQNs a and b titled A
        // and B give {a=A, b=B}.
        Map<ClassFqn, String> map = CollectionUtils.convertToMap(objects,
            DtObject.FQN_EXTRACTOR, ObjectUtils.TITLE_EXTRACTOR);
        // Lists.transform returns a lazy view, so keys follows the order of objects; in the
        // example above keys is [a, b].
        List<ClassFqn> keys = Lists.transform(objects, DtObject.FQN_EXTRACTOR);
        // Заполняем список типами, заголовки берутся из примера
        MultiSelectList<ClassFqn> w = provider.get();
        w.bind();
        // Titles for the FQN items come from map, which is built from the same objects as keys, so
        // every added item has a title entry.
        w.setTitleExtractor(new SelectListTitleExtractorFqnImpl(map));
        w.addItems(keys);
        return w;
    }
}
