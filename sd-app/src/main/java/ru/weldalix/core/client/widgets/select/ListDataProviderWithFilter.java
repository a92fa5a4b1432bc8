package ru.weldalix.core.client.widgets.select;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.view.client.ListDataProvider;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Расширенный {@link ListDataProvider} позволяющий производить фильтрацию списка данных.<br>
 * После фильтрации метод {@link #getList()} возвращает исходный (нефильтрованный) список.
 */
public class ListDataProviderWithFilter extends ListDataProvider<SelectItem>
{
    /**
     * Предикат, проверяющий попадает ли {@link SelectItem} в условие фильтра: {@link SelectItem#getTitle()}
     * содержит searchString без учета регистра
     */
    private class FilterPredicate implements Predicate<SelectItem>
    {
        private final String lcSearchString;

        public FilterPredicate(@Nonnull String searchString)
        {
            this.lcSearchString = searchString.toLowerCase();
        }

        /**
         * Условие фильтрации, удовлетворяется, если {@link ru.weldalix.core.client.widgets.select.SelectItem#getTitle}
         * элемента <code>input</code> содержит заданную строку. <br>
         * Иначе проверяются элементы, следующие за <code>input</code> в списке, пока они являются его потомками:<br>
         * условие удовлетворяется, если хотя бы один из них содержит заданную строку.
         * 
         * {@inheritDoc}
         */
        @Override
        public boolean apply(SelectItem input)
        {
            // The empty-selection item always passes and is not counted in filteredItemsCount.
            if (input.getCode().equals("emptySelectionItem"))
            {
                return true; // Всегда добавляем элемент "Пусто"
            }
            // Direct matches are counted. Ancestors kept only because of a matching descendant are
            // not.
            if (input.getTitle().toLowerCase().contains(lcSearchString))
            {
                filteredItemsCount++;
                return true;
            }
            // Scans the unfiltered list from the input's position while following items stay
            // deeper than the current item or the input. The input itself is skipped as a match.
            int inputPos = getList().indexOf(input);
            boolean hasFoundChild = false;
            boolean hasMoreChildren = true;
            // Обходим список с позиции, указанной параметром input, ищем в нем подэлементы
            for (int i = inputPos; !hasFoundChild && hasMoreChildren && i < getList().size(); i++)
            {
                SelectItem currentItem = getList().get(i);
                // Проверяем удовлетворяет ли данный элемент поисковой строке
                hasFoundChild = currentItem.getTitle().toLowerCase().contains(lcSearchString) && i != inputPos;
                // Проверяем, является ли все еще следующий элемент потомком
                hasMoreChildren = false;
                boolean hasNextItem = i + 1 < getList().size();
                if (hasNextItem)
                {
                    hasMoreChildren = isChild(i + 1, currentItem) || isChild(i + 1, input);
                }
            }
            return hasFoundChild;
        }

        private boolean isChild(int childIndex, SelectItem parent)
        {
            return getList().get(childIndex).getLevel() > parent.getLevel();
        }
    }

    private List<SelectItem> allItems = Lists.newArrayList();
    private int filteredItemsCount;

    /**
     * Производит фильтровку содержащихся в списке данных так, чтобы оставались только те элементы у которых
     * {@link SelectItem#getTitle()} содержит <code>subString</code>, и их предки.
     *
     * @param subString
     *             строка поиска
     * @return количество найденных элементов
     */
    public int filterList(String subString)
    {
        // The full list is captured only on the first filter, so later filters always run over the
        // original items, not the previous result.
        if (allItems.isEmpty())
        {
            allItems = super.getList();
        }
        filteredItemsCount = 0;
        // setList replaces the displayed list. getList() keeps returning the captured full list
        // after that.
        setList(Lists.newArrayList(Collections2.filter(getList(), new FilterPredicate(subString))));
        return filteredItemsCount;
    }

    /**
     * Возвращает количество реальных элементов списка - без учета добавленных пустых элементов ('Пусто').
     *
     * @return количество реальных элементов списка
     */
    public int getAllRealItemsCount()
    {
        // Counts over getList(), so after filtering this is the size of the unfiltered list
        // without the empty item.
        List<SelectItem> realItems = Lists.newArrayList(Collections2.filter(getList(), new Predicate<SelectItem>()
        {
            @Override
            public boolean apply(SelectItem input)
            {
                return !"emptySelectionItem".equals(input.getCode());
            }
        }));
        return realItems.size();
    }

    /**
     * Возвращает количество отфильтрованных элементов, соответствующих последнему примененному фильтру.
     *
     * @return количество отфильтрованных элементов списка
     */
    public int getFilteredItemsCount()
    {
        return filteredItemsCount;
    }

    /**
     * В состоянии фильтра данный {@link ListDataProvider} возвращает исходный (нефильтрованный) список.
     *
     * @see ListDataProvider#getList()
     * {@inheritDoc}
     */
    @Override
    public List<SelectItem> getList()
    {
        if (allItems.isEmpty())
        {
            return super.getList();
        }
        return allItems;
    }
}
