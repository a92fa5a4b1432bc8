package ru.weldalix.core.client.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import ru.weldalix.core.client.layout.model.ContentPos;
import ru.weldalix.core.client.layout.model.Rect;
import ru.weldalix.metainfo.shared.ui.Position;

/**
 * Logic for dragging and dropping of content page layout.
 * 
 */
public class DragAndDropLogic<T>
{
    public static final int UNBIND_POS = -1;

    /**
     * Keyed by draggable, so adding a second ContentPos for the same draggable replaces the first.
     */
    HashMap<T, ContentPos<T>> positions = new HashMap<T, ContentPos<T>>();

    /**
     * Number of columns in current bands.
     */
    HashMap<Integer, Integer> bandSizes = new HashMap<Integer, Integer>();

    /**
     * Cached attributes.
     */

    private int leftWidth = 0;
    /**
     * Zero means not yet set; the first rect fixes it and later ones can only lower it.
     */
    private int bandsTop = 0;

    public void addContentPos(ContentPos<T> content, Position columnPos)
    {
        this.positions.put(content.getDraggable(), content);
        Rect rect = content.getOrigRect();
        // Only the first left or right content sets the split line, taken from the right edge of a
        // left item or the left edge of a right item; FULL items never set it.
        if (leftWidth == 0 && (columnPos == Position.LEFT || columnPos == Position.RIGHT))
        {
            leftWidth = columnPos == Position.LEFT ? rect.getRight() : rect.getLeft();
        }
        bandsTop = bandsTop == 0 ? rect.getTop() : Math.min(bandsTop, rect.getTop());
    }

    /**
     * Для ленты возвращает количество колонок. Если лента не найдена, возвращает 0.
     * 
     * @param bandIndex
     * @return
     */
    public int getBandColumns(int bandIndex)
    {
        return bandSizes.containsKey(bandIndex) ? bandSizes.get(bandIndex) : 0;
    }

    public Position getColumnPosition(T draggable)
    {
        ContentPos<T> content = positions.get(draggable);
        // A missing band counts as 0 columns, so it reports FULL, as does a one-column band; an
        // unknown draggable throws on content.
        if (getBandColumns(content.getBandIndex()) > 1)
        {
            return content.getColumnIndex() > 0 ? Position.RIGHT : Position.LEFT;
        }
        return Position.FULL;
    }

    public ContentPos<T> getContentPos(int bandIndex, int columnIndex, int contentIndex)
    {
        for (ContentPos<T> pos : this.positions.values())
        {
            if (pos.getBandIndex() == bandIndex && pos.getColumnIndex() == columnIndex && pos.getContentIndex() == contentIndex)
            {
                return pos;
            }
        }
        return null;
    }

    /**
     * Возвращает наибольший возможный индекс ленты.
     * 
     * @return
     */
    public int getMaxBand()
    {
        // Stays -1 when no contents are registered, so callers treat -1 as "no bands".
        int maxBand = -1;
        for (ContentPos<T> pos : this.positions.values())
        {
            maxBand = Math.max(maxBand, pos.getBandIndex());
        }
        return maxBand;
    }

    /**
     * Для конкретной ленты и колонки возвращает наибольший возможный индекс элемента.
     * 
     * @param bandIndex
     *            индекс ленты.
     * @param columnIndex
     *            индекс колонки.
     * @return
     */
    public int getMaxContent(int bandIndex, int columnIndex)
    {
        // -1 for an empty column, so adding 1 gives insert index 0.
        int maxContent = -1;
        for (ContentPos<T> pos : this.positions.values())
        {
            if (pos.getBandIndex() == bandIndex && pos.getColumnIndex() == columnIndex)
            {
                maxContent = Math.max(maxContent, pos.getContentIndex());
            }
        }
        return maxContent;
    }

    /**
     * По указанной точке определяет в какое место нужно перенести выбранный элемент.
     * 
     * @param draggable
     * @param x
     * @param y
     */
    public void moveContent(T draggable, int x, int y)
    {
        // The point becomes a 2x2 rect at x, y, so the band search still gets a nonzero
        // intersection area.
        moveContent(draggable, new Rect(x, y, 2, 2));
    }

    /**
     * По указанному прямоугольнику определяет в какое место нужно перенести выбранный элемент.
     * 
     * @param draggable
     * @param target
     */
    public void moveContent(T draggable, Rect target)
    {
        // Находим в какую ленту, колонку и на какую позицию помещается элемент.
        ContentPos<T> content = this.positions.get(draggable);
        // Текущее количество колонок. Это же количество будет в конечной ленте.
        int srcBandIndex = content.getBandIndex();
        // The moved element keeps its band's column count, so a one-column item can only land in a
        // one-column band.
        int scrColCount = getBandColumns(srcBandIndex);
        // Height is measured before unbinding so the shrink of the source band can be found
        // afterwards.
        int srcBandHeight0 = getBandHeight(srcBandIndex);
        int srcColIndex = content.getColumnIndex();

        // 1. Определяем целевую колонку
        // Левая колонка определяется как левее левой границы правой колонки.
        int dstColIndex = scrColCount > 1 && target.centerX() > getLeftWidth() ? 1 : 0;
        // Целевая лента.
        int dstBandIndex = searchTargetBand(target);
        // No band overlaps and the target is not above all bands: append to the last band of
        // matching width, creating one if needed.
        if (dstBandIndex < 0)
        {
            // Добавляем в нижнюю ленту.
            int band = getLastProperBand(scrColCount);
            content.setNewPosition(band, dstColIndex, getMaxContent(band, dstColIndex) + 1);
            normalizeColumn(srcBandIndex, srcColIndex);
            return;
        }
        // 2. Отвязываем виджет от ленты.
        content.setBandIndex(UNBIND_POS);

        // 3. Пересчитываем целевую ленту.
        int upShift = srcBandHeight0 - getBandHeight(srcBandIndex);
        // When moving down, lower items still hold their original coordinates, so the drop y is
        // shifted by how much the source band shrank. Example: source 300 high becomes 200,
        // upShift 100.
        int insertY = target.getTop() + (target.getTop() > content.getOrigRect().getTop() ? upShift : 0);
        // A band of different width cannot take the element, so the target band is split around it
        // into three bands.
        if (getBandColumns(dstBandIndex) != scrColCount)
        {
            // Нужно разделить ленту на два.
            // Все последующие ленты сдвигаем вниз.
            for (int iBand = getMaxBand(); iBand > dstBandIndex; iBand--)
            {
                changeBandIndex(iBand, iBand + 2);
            }
            setBandColumns(dstBandIndex + 1, scrColCount);
            // The lower part keeps the original band's width; the original index keeps its width
            // too and holds the items above insertY.
            setBandColumns(dstBandIndex + 2, getBandColumns(dstBandIndex));
            // Заносим в первую ленту.
            content.setNewPosition(dstBandIndex + 1, dstColIndex, 0);
            // во вторую помещаем все остальные.
            for (ContentPos<T> pos : this.positions.values())
            {
                if (pos.getBandIndex() == dstBandIndex && pos.getOrigRect().centerY() >= insertY)
                {
                    pos.setBandIndex(dstBandIndex + 2);
                }
            }
            // Осуществляется нормализация.
            for (int iBand = getMaxBand(); iBand >= 0; iBand--)
            {
                normalizeColumn(iBand, 0);
                normalizeColumn(iBand, 1);
            }

        }
        else
        {
            // 4. Пересчитываем целевую колонку.
            int insertIndex = -1;
            for (ContentPos<T> pos : this.positions.values())
            {
                if (pos.getBandIndex() == dstBandIndex && pos.getColumnIndex() == dstColIndex && pos.getOrigRect().centerY() >= insertY)
                {
                    int contentIndex = pos.getContentIndex();
                    // The new index is the smallest index at or below the drop point; those items
                    // and everything after it shift down by one.
                    insertIndex = insertIndex == -1 ? contentIndex : Math.min(insertIndex, contentIndex);
                    pos.setContentIndex(contentIndex + 1);
                }
            }
            if (insertIndex == -1)
            {
                // Никто не мешает. Вставка в конец колонки.
                insertIndex = getMaxContent(dstBandIndex, dstColIndex) + 1;
            }
            // 5. Занимаем вставленую позицию.
            content.setNewPosition(dstBandIndex, dstColIndex, insertIndex);
        }

        // Closes the gap left in the source column; the moved element is already in its new spot.
        normalizeColumn(srcBandIndex, srcColIndex);
    }

    public void setBandColumns(int bandIndex, int columnCount)
    {
        // A count of 0 or less removes the band entry, so getBandColumns later returns 0.
        this.bandSizes.remove(bandIndex);
        if (columnCount > 0)
        {
            this.bandSizes.put(bandIndex, columnCount);
        }
    }

    /**
     * Изменяет индекс ленты в структуре объектов.
     * 
     * @param srcIndex
     * @param newIndex
     */
    private void changeBandIndex(int srcIndex, int newIndex)
    {
        for (ContentPos<T> pos : this.positions.values())
        {
            if (pos.getBandIndex() == srcIndex)
            {
                pos.setBandIndex(newIndex);
            }
        }
        // Width is copied before the old entry is cleared; reversing these lines loses the count.
        this.setBandColumns(newIndex, getBandColumns(srcIndex));
        this.setBandColumns(srcIndex, 0);
    }

    private int getBandHeight(int bandIndex)
    {
        // Высоты колонок ленты.
        int[] columnHeight = new int[2];
        columnHeight[0] = 0;
        columnHeight[1] = 0;
        for (ContentPos<T> pos : this.positions.values())
        {
            // Only columns 0 and 1 are counted; other column indexes are ignored.
            if (pos.getBandIndex() == bandIndex && pos.getColumnIndex() < columnHeight.length)
            {
                columnHeight[pos.getColumnIndex()] += pos.getHeight();
            }
        }
        // Вычисляем целевую высоту ленты
        int dstHeight = Math.max(columnHeight[0], columnHeight[1]);
        return dstHeight;
    }

    private int getLastProperBand(int columnCount)
    {
        int band = getMaxBand();
        // Reuses the bottom band only if its width matches; otherwise a new band is added below.
        // Example: max band 3 with 1 column, width 2 gives band 4.
        if (band == -1 || getBandColumns(band) != columnCount)
        {
            band++ ;
            setBandColumns(band, columnCount);
        }
        return band;
    }

    private int getLeftWidth()
    {
        return leftWidth;
    }

    /**
     * Нормализует индексы контентов. Индексы, которые идут не подряд, выставляются по порядку.
     * 
     * @param bandIndex
     *            Индекс ленты.
     * @param columnIndex
     *            Индекс колонки.
     */
    private void normalizeColumn(int bandIndex, int columnIndex)
    {
        ArrayList<Integer> oldIndexes = new ArrayList<Integer>();
        // Помещаем все индексы.
        for (ContentPos<T> pos : this.positions.values())
        {
            if (pos.getBandIndex() == bandIndex && pos.getColumnIndex() == columnIndex)
            {
                oldIndexes.add(pos.getContentIndex());
            }
        }
        Collections.sort(oldIndexes);
        for (int oldIndex : oldIndexes)
        {
            // Uses the sorted position as the new index; duplicate old indexes share the first
            // position.
            int newIndex = oldIndexes.indexOf(oldIndex);
            if (newIndex != oldIndex)
            {
                // Safe to rename in ascending order because the new index is never larger than the
                // old, so no unprocessed entry is hit.
                getContentPos(bandIndex, columnIndex, oldIndex).setContentIndex(newIndex);
            }
        }
    }

    private int searchTargetBand(Rect target)
    {
        // 2. Определяем целевую ленту.
        int dstBandIndex = -1; // Не определена
        int dstCrossArea = 0; // Площадь пересечения с целью.
        // Максимальной значение ленты.
        int maxBand = getMaxBand();
        int bandTop = this.bandsTop;
        for (int iBand = 0; iBand <= maxBand; iBand++ )
        {
            // Прямоугольник для ленты. Высота равна текущей высоте ленты.
            Rect bandRect = new Rect(target);
            // Bands are laid out back to back from bandsTop using their computed heights, not
            // screen positions.
            bandRect.setTop(bandTop);
            bandRect.setBottom(bandTop + getBandHeight(iBand));

            // Вычисляем площадь пересечения иинтервала.
            int crossArea = bandRect.intersection(target).area();

            // Strictly greater keeps the upper band when areas tie; zero overlap never selects a
            // band.
            if (crossArea > dstCrossArea)
            {
                // Более подходящая лента нашлась.
                dstBandIndex = iBand;
                dstCrossArea = crossArea;
            }
            bandTop = bandRect.getBottom();
        }
        // Если целевая лента не определена, но цель целиком выше всех лент
        if (dstBandIndex == -1 && target.getBottom() < this.bandsTop)
        {
            dstBandIndex = 0; // самая верхняя.
        }
        return dstBandIndex;
    }
}
