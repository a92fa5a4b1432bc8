package ru.weldalix.dynaform.client.toolbar.single.addlink;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;

/**
 * Gin-модуль для формы связывания.
 */
public class AddLinkToolBarGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		// The factory is bound so that the assisted AddLinkActionContext argument is passed into
		// the presenter's constructor.
		install(Gin.install(new TypeLiteral<AddLinkFormFactory>()
		{	}, new TypeLiteral<AddLinkFormPresenter>()
		{	}, new TypeLiteral<AddLinkFormPresenter>()
		{	}));
	}
	
	/**
	 * Фабрика для создания формы привязки
	 * 
	 */
	public interface AddLinkFormFactory
	{
		/**
		 * Создает конкретную форму прикрепления связей {@link AddLinkFormPresenter}
		 * 
		 * @param actionContext - специальный контекст для создания формы {@link AddLinkActionContext}
		 * @return
		 */
		AddLinkFormPresenter create(AddLinkActionContext actionContext);
	}
}
