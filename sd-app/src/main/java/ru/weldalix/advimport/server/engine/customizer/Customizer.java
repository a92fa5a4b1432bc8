package ru.weldalix.advimport.server.engine.customizer;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.customizers.CustomizerConfig;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Базовый интерфейс для применения пользовательской логики при импорте
 */
public interface Customizer<T extends CustomizerConfig>
{

    /**
     * Метод вызывается после окончания импорта
     */
    public void afterImport();

    /**
     * Метод вызывается после обработки записи
     * @param item текущая запись из файла импорта
     * @param obj обрабатываемый объект
     */
    public void afterProcess(Item item, IUUIDIdentifiable obj);

    /** 
     * Метод вызывается перед обработкой записи
     * @param item текущая запись из файла импорта
     * @param properties текущий объект для сохранения параметров сквозь вызовы кастомайзера
     */
    public void beforeProcess(Item item, IProperties properties);

    /**
     * Метод вызывается когда prepare() для Item'а отработал, но
     * до того как в результирующий CSV добавилась хотя бы одна запись. 
     */
    public void beforeProcessItem(Item item);
    
    /**
     * Метод, будет вызван сразу после конструктора
     */
    public void init(ImportContext ctx, T conf);

    /** 
     * Проверка настроек кастомайзера
     */
    public void validate(ValidationContext vctx, ImportContext ctx, T conf);
}
