/*
 * Returns a map from each requested fqn to the title of its metaclass. Unlike most handlers here,
 * it extends AbstractActionHandler rather than a transactional handler. Each fqn is looked up
 * separately, and a repeated fqn yields a single map entry.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Maps;

import java.util.HashMap;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesTitleAction;

/**
 * Обработчик действия получения названий метаклассов по их fqn
 */
@Component
public class GetMetaClassesTitleActionHandler extends
		AbstractActionHandler<GetMetaClassesTitleAction, SimpleResult<HashMap<ClassFqn, String>>>
{
	@Inject
	MetainfoService metainfoSevice;

	@Override
	public SimpleResult<HashMap<ClassFqn, String>> execute(GetMetaClassesTitleAction action, ExecutionContext ctx)
			throws DispatchException
	{
		// A new HashMap is built each time, so an empty fqn collection produces an empty result.
		HashMap<ClassFqn, String> result = Maps.newHashMap();
		for (ClassFqn fqn : action.getFqns())
			result.put(fqn, metainfoSevice.getMetaClass(fqn).getTitle());
		return new SimpleResult<HashMap<ClassFqn, String>>(result);
	}
}
