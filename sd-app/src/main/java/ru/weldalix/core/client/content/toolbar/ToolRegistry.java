package ru.weldalix.core.client.content.toolbar;

import java.util.List;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * регистр добавления кнопок для тулбара.<br>
 * Панель инструментов должна быть описана через интерфейс {@link Tool}.<br>
 * Надо сформировать сгруппированный набор таких описателей для нужной модели.<br>
 */
public interface ToolRegistry
{
    /** фабрика инструментов для дальнейшей настройки на целевые объекты */
    public static interface ToolFactory
    {
        /** создаем экземпляр инструмента */
        public Tool create();
    }

	/**
     * критерий применимости инструмента к контенту
     */
	public static class Criteria
	{
		/**
		 * Null means no class restriction; matching is by exact class, so subclasses of a listed
		 * class do not match.
		 */
		Class<?>[] contentClasses;

		public Criteria()
		{
		}

		public Criteria(final Class<?>...classes)
		{
			contentClasses = classes;
		}

		/**
		 * Hook for subclasses; reached only after the class check passes.
		 */
		protected boolean doApply(final Context context, final Content content)
		{
			return true;
		}

		boolean apply(final Context context, final Content content)
		{
			if (contentClasses != null && !doContentClassCheck(context, content))
				return false;
			return doApply(context, content);
		}

		boolean doContentClassCheck(final Context context, final Content content)
		{
			// An empty array matches nothing, unlike null which matches everything.
			for (Class<?> cl : contentClasses)
				if (cl.equals(content.getClass()))
					return true;
			return false;
		}
	}

    /** описание инструмента */
    public interface ToolDescription
    {
        // номер тулбара, в который добавляем инструмент
        public int getToolBarNumber();

        // тут заключен логический фильтр для срабатывания
        public Criteria getCriteria();

        // заголовок инструмента
        public String getTitle();
    }

    /**
     * Вернет список описание панели для заданных возможностей
     */
    public List<ToolDescription> list(Context context, Content content);

    /**
     * Создадим экземпляра инструмента "кнопка" по имеюемуся описателю
     */
    public Tool create(ToolDescription description);

    /** возвращаем фичу панели инструментов */
    public <T extends ToolBarFeature> T getToolBarFeature(String code);
}
