package ru.weldalix.core.client.common.command;

import com.google.inject.ImplementedBy;

import java.util.Map;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.Factory;

/** Фабрика, создающая команды и упраляющая ими */
@ImplementedBy(CommandFactoryImpl.class)
public interface CommandFactory extends Factory<BaseCommand<?, ?>, CommandParam<?, ?>>
{
    /**
     * Создаёт команду по зарегистрированному code; тип команды задаёт вызывающий код
     */
    @Override
    @SuppressWarnings("rawtypes")
    BaseCommand create(String code, CommandParam<?, ?> param);

    /**
     * Позволяет зарегестрировать провайдера для создания экземпляров <code>command</code>
     *
     * @param command
     *            уникальный код для использования в других методах CommandFactory
     *
     */
    void register(String command, CommandProvider<?, ?> provider);

    /**
     * Создаёт map команд для всех переданных кодов с переданными параметрами
     *
     * @param command
     *            массив кодов. Должен содержать только <b>зарегестрированные</b> на фабрике коды.
     */
    <T> Map<String, BaseCommand<T, ?>> create(CommandParam<?, ?> param, String... command);

    /** Интерфейс для создания команды */
    interface CommandProvider<T extends ClosureCommand<?>, P extends CommandParam<?, ?>>
    {
        /**
         * Builds a command from a param; the implementations come from the assisted factories in
         * CommandGinModule.
         */
        T create(P param);
    }

}
