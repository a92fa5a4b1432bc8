package ru.weldalix.metainfo.server.spi.elements.sec;

import java.util.Map;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.Script;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

/**
 * Lets a profile's access to a marker be vetoed or handed to the standard rights check.
 */
public interface ISecMarkerVoter
{
    /**
     * Решение для проверки доступности элементов СЗ.
     */
    static enum Decision
    {
        /**
         * The standard rights mechanism takes part in the decision.
         */
        CONSIDER,
        /**
         * Access is refused whatever the standard mechanism would give.
         */
        DENY;
    }

    /**
    * Метод определяющий доступность указанного маркера для указанного профайла.
    *
    * @param employee - сотрудник.
    * @param profile - профайл.
    * @param marker - маркер.
    * @param markerVal - результат обработки маркера в системе.
    * @param pattern - скрипт.
    * @param context - контекст.
    * @return либо "победитель", либо результат
    * <code>null</code> - Voter не реагирует на эту политику
    * {@link Decision#CONSIDER} - стандартный механизм определения прав участвует в голосовании
    * {@link Decision#DENY} - доступность запрещена
    */
   public abstract Decision decide(Employee employee, Profile profile, Marker marker, Boolean markerVal,
           Script pattern, AuthorizationContext context, Map<String, Object> preloadedDataForMarkers);
}
