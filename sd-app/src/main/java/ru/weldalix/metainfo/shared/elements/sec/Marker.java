package ru.weldalix.metainfo.shared.elements.sec;

import com.google.common.base.Function;

import java.io.Serializable;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Маркер доступа: строка матрицы доступа домена безопасности.
 */
public interface Marker extends HasCodeAndTitle, Snapshotable, Serializable
{
    /**
     * Извлекает код группы маркера
     */
    Function<Marker, String> GROUP_EXTRACTOR = new Function<Marker, String>()
    {
        @Override
        public String apply(Marker input)
        {
            // A null marker throws NullPointerException. A marker with no group maps to null, so
            // grouping markers by this function can produce a null key that the receiving map must
            // accept.
            return input.getGroup();
        }
    };

    /**
     * @return код домена безопасности, в котором маркер объявлен
     */
    String getDeclaredDomainCode();

    /**
     * @return код домена безопасности, которому принадлежит маркер
     */
    String getDomainCode();

    /**
     * @return код группы маркеров
     */
    String getGroup();

    /**
     * @return код обработчика маркера
     */
    String getHandler();

    /**
     * @return true, если маркер включен
     */
    boolean isEnabled();

    /**
     * @return true, если доступ по маркеру предоставлен независимо от профиля
     */
    boolean isGranted();

    /**
     * @return true, если маркер неизменяемый (системный)
     */
    boolean isHardcoded();

    /**
     * @return true, если маркер доступен при отсутствии лицензии
     */
    boolean isUnlicensedAllowed();
}
