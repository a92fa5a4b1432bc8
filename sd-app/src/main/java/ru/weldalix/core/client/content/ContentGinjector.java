package ru.weldalix.core.client.content;

import com.google.gwt.inject.client.GinModules;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.sccase.SelectScCaseFormPart;
import ru.weldalix.core.client.content.toolbar.ToolBarGinjector;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Инжектор контентов
 * 
 */
@GinModules(ContentGinModule.class)
public interface ContentGinjector extends ToolBarGinjector
{
    /**
     * Фабрика для создания части формы выбора типа
     * 
     */
    public static interface SelectScCaseFormPartFactory
    {
        /**
         * Создает новый объект
         * 
         * @param display - дисплей
         * @param context - текущий контекст
         * @param componentProcessor - обработчик компонентов валидации
         * @param possibleCases - доступные типы
         * @param props - свойства
         * @return часть формы для выбора типа
         */
        public SelectScCaseFormPart create(@Assisted("display") HasProperties display, @Assisted("context") Context context,
                @Assisted("validation") @Nullable Processor componentProcessor,
                @Assisted("possibleCases") Iterable<MetaClassLite> possibleCases,
                @Assisted("properties") IProperties props);
    }
}
