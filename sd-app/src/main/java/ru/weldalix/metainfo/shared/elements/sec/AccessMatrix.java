package ru.weldalix.metainfo.shared.elements.sec;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;

/**
 * Матрица доступа домена безопасности: права и скрипты для пар "профиль - маркер".
 */
public interface AccessMatrix extends Snapshotable
{
    /**
     * Ключ ячейки матрицы доступа: пара кодов профиля и маркера.
     */
    class Key implements Serializable, IsSerializable
    {
        /**
         * Keys are Serializable and GWT IsSerializable so that the matrix maps can be sent to the
         * client. The fields are public and mutable, so a key must not change after it is put into
         * a map.
         */
        private static final long serialVersionUID = 1L;

        /** Код профиля (столбец матрицы) */
        public String columnCode;
        /** Код маркера (строка матрицы) */
        public String rowCode;

        /**
         * @param profile код профиля
         * @param marker код маркера
         */
        public Key(String profile, String marker)
        {
            // The profile is the column and the marker is the row. toString prints them in that
            // order, as profile:marker.
            this.columnCode = profile;
            this.rowCode = marker;
        }

        /**
         * Для сериализации
         */
        protected Key()
        {
        }

        /**
         * A null code equals only a null code. Keys are map keys in the declared and parent maps,
         * so equals and hashCode must stay consistent.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (!(obj instanceof Key))
            {
                return false;
            }
            Key other = (Key)obj;
            return (null == columnCode ? null == other.columnCode : columnCode.equals(other.columnCode))
                    && (null == rowCode ? null == other.rowCode : rowCode.equals(other.rowCode));
        }

        @Override
        public int hashCode()
        {
            int result = null == columnCode ? 0 : columnCode.hashCode();
            // For example, Key("p", "m") hashes to 31 * "p".hashCode() + "m".hashCode(). Swapping
            // the two codes usually changes the hash.
            return 31 * result + (null == rowCode ? 0 : rowCode.hashCode());
        }

        @Override
        public String toString()
        {
            // Null codes print as the word null.
            return columnCode + ":" + rowCode;
        }
    }

    /**
     * @return значение права для профиля и маркера (с учетом родительской матрицы)
     */
    Boolean get(Profile profile, Marker marker);

    /**
     * @return значение права для кодов профиля и маркера (с учетом родительской матрицы)
     */
    Boolean get(String profile, String marker);

    /**
     * @return права, определенные в данной матрице
     */
    Map<Key, Boolean> getDeclaredData();

    /**
     * @return информация о скриптах, определенных в данной матрице
     */
    Map<Key, ScriptInfo> getDeclaredScriptInfos();

    /**
     * @return скрипты, определенные в данной матрице
     */
    Map<Key, Script> getDeclaredScripts();

    /**
     * @return маркеры доступа матрицы
     */
    Collection<? extends Marker> getMarkers();

    /**
     * @return права родительской матрицы
     */
    Map<Key, Boolean> getParentData();

    /**
     * @return информация о скриптах родительской матрицы
     */
    Map<Key, ScriptInfo> getParentScriptInfos();

    /**
     * @return скрипты родительской матрицы
     */
    Map<Key, Script> getParentScripts();

    /**
     * @return профили доступа матрицы
     */
    Collection<? extends Profile> getProfiles();

    /**
     * @return скрипт для профиля и маркера (с учетом родительской матрицы)
     */
    Script getScript(Profile profile, Marker marker);

    /**
     * @return информация о скрипте для ячейки матрицы (с учетом родительской матрицы)
     */
    ScriptInfo getScriptInfo(Key key);

    /**
     * @return информация о скрипте для кодов профиля и маркера (с учетом родительской матрицы)
     */
    ScriptInfo getScriptInfo(String profile, String marker);

    /**
     * @return информация о всех скриптах матрицы, включая унаследованные
     */
    Map<Key, ScriptInfo> getScriptInfos();
}
