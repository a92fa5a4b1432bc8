/*
 * Advlist presenter logic for custom lists: it reads its feature codes from the CustomList content
 * instead of the injected code list, and it fills the pager with fixed page sizes before the base
 * binding runs.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.common.collect.ImmutableList;

import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Общие методы для активных представлений списков, имеющих расширенную таблицу и соответствующий тип модели
 *
 */
public class AdvListCustomListPresenterModeLogicActiveImpl<R extends ObjectListContext>
        extends AdvListPresenterModeLogicActiveImpl<CustomList, R, ObjectListActive>
{
    private static final int PAGER_VALUES[] = new int[] { 10, 20, 50, 100 };

    @Override
    protected ImmutableList<String> getFeatureCodes()
    {
        return ImmutableList.copyOf(content.getFeatures());
    }

    @Override
    protected void onBind()
    {
        pager.fillPageSizeWidget(PAGER_VALUES);
        // The start size is the first option, 10, and both steps come before super.onBind, so the
        // pager is already filled when bindPager and the feature controllers run.
        pager.setPageSize(PAGER_VALUES[0]);
        super.onBind();
    }
}
