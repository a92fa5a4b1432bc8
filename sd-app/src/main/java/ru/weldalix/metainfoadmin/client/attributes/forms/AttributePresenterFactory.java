package ru.weldalix.metainfoadmin.client.attributes.forms;

import ru.weldalix.core.client.GenericFactory;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Фабрика презентеров для формы Атрибута
 */
public interface AttributePresenterFactory<F extends ObjectForm> extends GenericFactory<Context, CallbackPresenter<Attribute, MetaClass>>
{

}
