package ru.weldalix.core.client.licensing;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.ImplementedBy;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.shared.licensing.LicenseGroupDto;
import ru.weldalix.core.shared.licensing.policy.LicensingPolicy;

/**
 * Сервис лицензирования
 */
@ImplementedBy(LicensingServiceImpl.class)
public interface LicensingService
{
    /**
     * Returns the cached group whose code equals the given code, or null if none matches.
     */
    LicenseGroupDto getLicenseGroup(String code);

    /**
     * Returns the cached groups, filling them from preloaded page data on first use.
     */
    Collection<LicenseGroupDto> getLicenses();

    /**
     * Обновление данных сервиса.<br/>
     * Вызывает асинхронный запрос в dispatch сервис, по окончании запроса данные
     * обновляются на клиенте.
     */
    void updateCache();

    /**
     * Возвращает {@link List}<{@link LicenseGroupDto}> по
     * запросу
     * 
     * @param availableOnly
     *            если параметр равен true, то возвращаются только доступные
     *            элементы
     * @param limited
     *            если параметр равен true, то возвращаются только
     *            ограниченные элементы
     * @param callback
     *            класс для обратной связи
     */
    public void getLicenses(
        boolean availableOnly, boolean limited, AsyncCallback<List<LicenseGroupDto>> callback);

    /**
     * Предоставляет лицензионную политику.
     * 
     * @return объект лицензионной политики
     */
    LicensingPolicy getPolicy();

    /**
     * Проверяет, использует ли текущий пользователь расширенный вариант
     * workflow. Если true - использует расширенный вариант, иначе false.
     */
    boolean isExtendedWorkflow();
}
