package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetNavigationReferencesToTabAction;
import ru.weldalix.metainfo.shared.dispatch2.GetNavigationReferencesToTabResponse;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Хэндлер GetNavigationReferencesToTabAction.
 */
@Component
public class GetNavigationReferencesToTabActionHandler
		extends AbstractActionHandler<GetNavigationReferencesToTabAction, GetNavigationReferencesToTabResponse>
{
    /**
     * Сервис метаинформации.
     */
	@Inject
	private MetainfoService metainfoService;
    /**
     * Утилиты для работы с метаинформацией.
     */
	@Inject
	private MetainfoUtils metainfoUtils;
    /**
     * Фасад для получения локализованных строк.
     */
	@Inject
	private MessageFacade messages;

	@Override
	public GetNavigationReferencesToTabResponse execute(GetNavigationReferencesToTabAction action, ExecutionContext context)
			throws DispatchException
	{
		Tab tab = findTab(action.getFqn(), action.getTabUuid());

		GetNavigationReferencesToTabResponse response = new GetNavigationReferencesToTabResponse();
		response.res = Lists.newArrayList();

        // An unknown tab uuid yields an empty list rather than an error.
        if (tab == null)
		    return response;

		traverseLayout(tab.getLayout(), response.res, Lists.<String>newLinkedList(), action.getFqn());

		return response;
	}

	/**
	 * Формирует ссылку на таб метакласса.
	 *
	 * @param tabBar TabBar для формирования пути в таб.
	 * @param tab Таб.
	 * @param path путь до элемента
	 * @param fqn тип объекта
	 */
	private Reference buildReferenceForMetaClassTab(TabBar tabBar, Tab tab, LinkedList<String> path, ClassFqn fqn)
	{
		String tabCaption = metainfoUtils.getLocalizedValue(tab.getCaption());
		// The first tab's caption stands for the whole tab bar in the title, so a tab bar with no
		// tabs would throw here.
		String tabBarCaption = metainfoUtils.getLocalizedValue(tabBar.getTab().get(0).getCaption());
		// The path is copied because the same list is mutated during traversal; level equals path
		// depth.
		return new Reference(fqn, Lists.newArrayList(path)).setTitle(tabBarCaption + " / " + tabCaption).setLevel(path.size());
	}

	/**
	 * Формирует ссылку на tab card метакласса.
	 *
	 * @param tabBar TabBar для формирования пути в таб.
	 * @param path путь до элемента
	 * @param fqn тип объекта
	 */
	private Reference buildReferenceForMetaClassTabBar(TabBar tabBar, LinkedList<String> path, ClassFqn fqn)
	{
		String tabBarCaption = messages.getMessage("GetNavigationReferencesToTabActionHandler.referenceToTabBar", metainfoUtils.getLocalizedValue(tabBar.getTab().get(0).getCaption()));
		return new Reference(fqn, Lists.newArrayList(path)).setTitle(tabBarCaption).setLevel(path.size());
	}

	/**
	 * Ищет таб по fqn и uuid идентификатору
	 *
	 * @param fqn тип объекта
	 * @param uuid идентификатор таба
	 * @return найденный таб или null
	 */
	private Tab findTab(ClassFqn fqn, String uuid)
	{
		Window w = (Window) metainfoService.getUiForm(fqn, "__window__").getContent();
		for (Tab tab : w.getTabBar().getTab())
		{
			if(ObjectUtils.equals(tab.getUuid(), uuid))
				return tab;
		}
		return null;
	}

	/**
	 * Проходит через layout формы и добавляет пути до tabs вложенных в form sets.
	 * @param layout Layout однозначно определяющий путь к произвольному элементу формы.
	 * @param references Список на который будут добавлены ссылки (путь + заголовок)
	 * @param path Путь до текущей позиции в form layout
	 * @param fqn тип объекта к которому приатчен tab
	 */
	private void traverseLayout(Layout layout, List<Reference> references, LinkedList<String> path, ClassFqn fqn)
	{
		// ограничение глубины обхода
		if(path.size() >= 4)
			return;

		for(Content content : layout.getContent())
		{
			if(content instanceof TabBar)
			{
				// Path grows before building the reference and shrinks after recursion, so
				// siblings always see their parent's path.
				path.addLast(content.getUuid());
				references.add(buildReferenceForMetaClassTabBar((TabBar) content, path, fqn));
				traverseTabBar((TabBar) content, references, path, fqn);
				path.removeLast();
			}
		}
	}

	/**
	 * Добавляет ссылки для описателей вкладок и проходит по содержимому.
	 * @param content внешний TabBar (на верхнем уровне для поиска табов внутри родительского tab)
	 * @param references Список на который будут добавлены ссылки (путь + заголовок)
	 * @param path Путь до текущей позиции в form layout
	 * @param fqn тип объекта к которому приатчен tab
	 */
	private void traverseTabBar(TabBar content, List<Reference> references, LinkedList<String> path, ClassFqn fqn)
	{
		for(Tab tab : content.getTab())
		{
			path.addLast(tab.getUuid());
			references.add(buildReferenceForMetaClassTab(content, tab, path, fqn));
			traverseLayout(tab.getLayout(), references, path, fqn);
			path.removeLast();
		}
	}
}
