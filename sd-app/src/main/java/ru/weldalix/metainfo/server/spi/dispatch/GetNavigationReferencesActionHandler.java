package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.MetaClassLoaderFunction;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetNavigationReferencesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetNavigationReferencesResponse;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Хэндлер для {@link ru.weldalix.metainfo.shared.dispatch2.GetNavigationReferencesAction}.
 *
 * @see GetNavigationReferencesAction
 */
@Component
public class GetNavigationReferencesActionHandler
		extends AbstractActionHandler<GetNavigationReferencesAction, GetNavigationReferencesResponse>
{
	/**
	 * Сервис для работы с метаинформацией.
	 */
	@Inject
	MetainfoServiceBean metainfoService;
	/**
	 * Дополнительные утилиты по работе с метаинформацией.
	 */
	@Inject
	MetainfoUtils metainfoUtils;
	/**
	 * Преобразует fqn в соответствующий метакласс
	 */
	@Inject
	private MetaClassLoaderFunction fqnToMetaClass;
	@Override
	public GetNavigationReferencesResponse execute(GetNavigationReferencesAction action, ExecutionContext context) throws DispatchException
	{
		GetNavigationReferencesResponse res = new GetNavigationReferencesResponse();
		res.res = Lists.newArrayList();
		// Root, OU and Employee trees are appended in this fixed order, each starting at level 0.
		fillTree(metainfoService.getMetaClass(Constants.Root.FQN), res.res, 0);
		fillTree(metainfoService.getMetaClass(Constants.OU.FQN), res.res, 0);
		fillTree(metainfoService.getMetaClass(Constants.Employee.FQN), res.res, 0);
		return res;
	}

	/**
	 * Формирует ссылку на метакласс.
	 *  @param mc Метакласс.
	 * @param level Уровень в дереве наследования.
	 */
	private Reference buildReferenceForMetaClass(MetaClassLite mc, int level)
	{
		// Title is built as "title (code)": the id for a class, the case code for a type.
		StringBuilder sb = new StringBuilder(mc.getTitle()).append(" (");
		if (mc.getFqn().isClass())
			sb.append(mc.getFqn().getId());
		else
			sb.append(mc.getFqn().getCase());
		sb.append(')');
		return new Reference(mc.getFqn()).setTitle(sb.toString()).setLevel(level);
	}

	/**
	 * Формирует ссылку на таб метакласса.
	 *  @param mc Метакласс.
	 * @param tab Таб.
	 * @param level Уровень в дереве наследования.
	 */
	private Reference buildReferenceForMetaClassTab(MetaClassLite mc, Tab tab, int level)
	{
		String tabCaption = metainfoUtils.getLocalizedValue(tab.getCaption());
		// Tab references sit one level below their metaclass and carry the tab uuid as their path.
		return new Reference(mc.getFqn(), Lists.newArrayList(tab.getUuid())).setTitle(mc.getTitle() + " / " + tabCaption).setLevel(level + 1);
	}

	/**
	 * Добавляет заголовок типа и дочерние табы в список.
	 * @param references Список для возврата.
	 * @param level Уровень в дереве наследования.
	 */
	private void fillSingle(MetaClassLite mc, List<Reference> references, int level)
	{
		Window w = (Window) metainfoService.getUiForm(mc.getFqn(), "__window__").getContent();
		references.add(buildReferenceForMetaClass(mc, level));
		for (Tab tab : w.getTabBar().getTab())
			references.add(buildReferenceForMetaClassTab(mc, tab, level));
	}

	/**
	 * Добавляет в список ссылки на типы и табы, входящие в указанный кейс или класс и всех его наследников.
	 * @param references Список для возврата.
	 * @param level Уровень в дереве наследования.
	 */
	private void fillTree(MetaClassLite mc, List<Reference> references, int level)
	{
		// Добавляем в список заголовок типа и дочерние табы.
		fillSingle(mc, references, level);
		// Добавляем всех наследников и их дочерние табы.
        List<MetaClassLite> childrenMC = Lists.newArrayList(Collections2.transform(mc.getChildren(), fqnToMetaClass));
        // Children are sorted before recursion so the output order does not depend on how
        // getChildren returns them.
        Collections.sort(childrenMC, CommonUtils.METACLASSLITE_COMPARATOR);
        for (MetaClassLite childMC : childrenMC)
			fillTree(childMC, references, level + 1);
	}
}
