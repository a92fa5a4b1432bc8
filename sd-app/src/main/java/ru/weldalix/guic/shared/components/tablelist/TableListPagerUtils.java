package ru.weldalix.guic.shared.components.tablelist;

import javax.inject.Singleton;

import org.springframework.stereotype.Component;

@Component
@Singleton
public class TableListPagerUtils
{
    /**
     * Возвращает количество страниц (не меньше одной) для заданного числа записей
     * 
     * @param objects общее количество записей
     * 
     * @return количество страниц или -1, если количество записей отрицательно
     */
    public int getPagesCount( TableListState state, int objects )
    {
        // Rounds up and gives at least one page; for example 45 records at size 20 give (45+19)/20
        // = 3, and 0 records give 1. A page size of 0 throws ArithmeticException.
        if (objects < 0) return -1;

        int pageSize = state.getPageSize();
        int pagesCount = (objects + pageSize - 1) / pageSize;
        pagesCount = Math.max(pagesCount, 1);
        return pagesCount;
    }

    /**
     * Возвращает общее количество страниц по количеству записей в состоянии
     * 
     * @return количество страниц или -1, если количество записей неизвестно
     */
    public int getTotalPages( TableListState state )
    {
        // Unboxing a null count would throw; -1 marks an unknown count.
        int count = state.getObjectsCount();
        if (count < 0) return -1;

        return getPagesCount(state, count);
    }

}
