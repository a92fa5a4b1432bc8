/*
 * Ignores the tree context and returns whatever the injected provider yields for M. Whether each
 * call gets a new model depends on how M is bound.
 */
package ru.weldalix.metainfoadmin.client.tree.dto.helper;

import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassTreeContext;

/**
 * Дефолтная фабрика моделей выделения. Выдаёт модель, полученную из провайдера
 */
public class MetaClassesSelectionModelFactoryDefault<M extends SelectionModel<DtObject>, C extends DtoMetaClassTreeContext>
		implements MetaClassesSelectionModelFactory<M, C>
{
	@Inject
	Provider<M> selModelProvider;

	@Override
	public M create(Container<C> contextContainer)
	{
		return selModelProvider.get();
	}
}
