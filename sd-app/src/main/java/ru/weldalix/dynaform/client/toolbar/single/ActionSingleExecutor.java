package ru.weldalix.dynaform.client.toolbar.single;

import java.util.Set;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutorImpl;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Executor для одиночных действий над аттрибутом для динформы
 * 
 */
public abstract class ActionSingleExecutor<T extends ToolBarActionSingle> extends ActionExecutorImpl<T>
{
	
	/**
	 * Конструктор
	 * 
	 * @param context 
	 */
	protected ActionSingleExecutor(ActionToolContext context)
	{
		super(context);
	}
	
	/**
	 * An empty or multi-object selection is ignored silently rather than rejected, so a caller
	 * gets no signal that nothing ran.
	 */
	@Override
	public void execute(Set<DtObject> objects)
	{
		// действие выполняется только над одним объектом
		if(objects.size() != 1)
			return;
		
		Content content = context.getParentContent();
		DynaContext parentContext = (DynaContext)context.getParentContext();
		// With the size check passed, the iterator's first element is the only one.
		execute(content, parentContext, objects.iterator().next());
	}
	
	/**
	 * Выполнить с объектом, на котором запустили действие
	 * 
	 * @param content
	 * @param parentContext
	 * @param object
	 */
	protected abstract void execute(Content content, DynaContext parentContext, DtObject object);
}
