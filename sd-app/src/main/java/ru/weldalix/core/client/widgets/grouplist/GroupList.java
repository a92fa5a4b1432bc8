package ru.weldalix.core.client.widgets.grouplist;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Групповой список. эта сущность которая позволяет распределять имеющиеся данные
 * 
 * @param <T>
 *            тип элементов в списке
 * @param <G>
 *            тип групп, в которые разбиты данные списка
 */
public interface GroupList<T, G>
{
    /**
     * Параметры колонки в таблице
     *
     * @param <T> тип элементов списка
     */
    class ColumnInfo<T>
    {
        /**
         * All four string fields start as null; GroupListImpl calls isEmpty on the style, so the
         * style must be set to a non-null value.
         */
        private String title, style, debugId, width;
        @CheckForNull
        private WidgetCreator<T> column;
        
        /**
         * Конструктор
         * @param source исходные параметры колонки
         */
        public ColumnInfo(ColumnInfo<T> source)
        {
            // Copy constructor: the column creator is shared with the source, not copied.
            setTitle(source.getTitle());
            setStyle(source.getStyle());
            setWidth(source.getWidth());
            setDebugId(source.getDebugId());
            setColumn(source.getColumn());
        }

        /**
         * Конструктор с аргументами
         * @param title название колонки
         * @param style стиль колонки
         * @param width ширина колонки
         * @param debugId дебаг ид
         * @param column создатель виджетов колонки
         */
        public ColumnInfo(String title, String style, String width, String debugId, @Nullable WidgetCreator<T> column)
        {
            // The creator may be null; such a column gets a header and empty cells but no widgets.
            setTitle(title);
            setStyle(style);
            setDebugId(debugId);
            setWidth(width);
            setColumn(column);
        }

        /**
         * Геттер для получения создателя виджетов колонки
         * @return column
         */
        @CheckForNull
        public WidgetCreator<T> getColumn()
        {
            return column;
        }
        
        /**
         * Геттер для получения дебаг ид колонки
         * @return debugId
         */
        public String getDebugId()
        {
            return debugId;
        }
        
        /** 
         * Стиль
         */
        public String getStyle()
        {
            return style;
        }

        /** 
         * Названия колонки
         */
        public String getTitle()
        {
            return title;
        }

        /** 
         * Ширина
         */
        public String getWidth()
        {
            return width;
        }

        /** 
         * Назначение создателя виджетов колонки
         * @param column нужный создатель виджетов
         */
        public void setColumn(@Nullable WidgetCreator<T> column)
        {
            this.column = column;
        }

        /** 
         * Назначение дебаг ид колонки
         * @param id нужный id колонки
         */
        public void setDebugId(String id)
        {
            this.debugId = id;
        }

        /** 
         * Назначение стилей
         * @param style стиль колонки
         */
        public void setStyle(String style)
        {
            this.style = style;
        }

        /** 
         * Установить название колонки
         * @param title название
         */
        public void setTitle(String title)
        {
            this.title = title;
        }

        /** 
         * Назначение ширины колонки
         * @param width ширина
         */
        public void setWidth(String width)
        {
            this.width = width;
        }
    }

    /**
     * Параметры группы
     *
     * @param <G> тип группы
     */
    class GroupInfo<G>
    {
        private G group;
        private String title;
        private boolean visible;

        /**
         * Параметры группы
         * @param group само группа
         * @param title название группы
         */
        public GroupInfo(G group, String title)
        {
            this.group = group;
            this.title = title;
            // A new group is always visible until setGroupVisible hides it.
            this.visible = true;
        }

        /**
         * Геттер для получения группы
         * @return group
         */
        public G getGroup()
        {
            return group;
        }
        
        /** 
         * Название группы
         */
        public String getTitle()
        {
            return title;
        }
        
        /**
         * Видимость группы
         * @return - видимость
         */
        public boolean isVisible()
        {
            return visible;
        }

        /** 
         * Назначение группы
         * @param group группа
         */
        public void setGroup(G group)
        {
            this.group = group;
        }

        /** 
         * Назначение названия группы
         * @param title название группы
         */
        public void setTitle(String title)
        {
            this.title = title;
        }

        /** 
         * Назначение видимости группы
         * @param visible видимость
         */
        public void setVisible(boolean visible)
        {
            this.visible = visible;
        }

    }

    /**
     * Добавляет колонку для заполнения каждой ячейки в списке.
     * @param column - параметры колонки.
     */
    void addColumn(ColumnInfo<T> column);
    
    /**
     * Добавляет один элемент.
     * @param element - элемент.
     */
    void addElement(T element);
    
    /**
     * Добавляет список элементов. Читай {@link #addElement(Object)}.
     * @param elements - элементы.
     */
    void addElements(Iterable<T> elements);
    
    /**
     * Добавляет группу.
     * @param id - идентификатор группы.
     * @param title - отображаемое имя группы.
     */
    void addGroup(G id, String title);
    
    /**
     * Очищает список.
     */
    void clear();
    
    /**
     * Перезагружает содержимое группового списка.
     */
    void refresh();

    /**
     * Перезагружает только само содержимое (без заголовков)
     */
    void refreshContent();

    /**
     * Перезагружает отдельную строку
     * @param element строка
     */
    void refreshRow(T element);

    /**
     * Задаёт видимость группы в списке.
     * @param id - идентификатор группы.
     * @param visible - флаг видимости группы.
     */
    void setGroupVisible(G id, boolean visible);
}
