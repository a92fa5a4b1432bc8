/*
 * Swaps a clicked row's code with its neighbour in the editor's current order, one step down or up
 * as chosen by a constructor flag. It also updates the first and last flags in the values map so
 * they follow the ends of the order. The direction lives in an immutable MoveCommandModel fixed in
 * the constructor, and execute reads it together with the inherited model field.
 */
package ru.weldalix.core.client.listeditor.commands;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.gwt.view.client.CellPreviewEvent;

import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

public class AbstractListEditorMoveCommand extends AbstractListEditorCommand
{
    /**
     * Takes a pair of (row index, list size) and holds when the row is not the last one; e.g.
     * index 1 in a list of 3 gives 1 < 2, true.
     */
    private static final Function<Pair<Integer, Integer>, Boolean> MOVE_DOWN_CHECK = new Function<Pair<Integer, Integer>, Boolean>() {

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Boolean apply(Pair<Integer, Integer> input)
        {
            Preconditions.checkNotNull(input);
            if (input.left < input.right - 1)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

    };

    /**
     * Holds for (row index, list size) when the row is not the first, so it can still move up.
     */
    private static final Function<Pair<Integer, Integer>, Boolean> MOVE_UP_CHECK = new Function<Pair<Integer, Integer>, Boolean>() {

        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Boolean apply(Pair<Integer, Integer> input)
        {
            Preconditions.checkNotNull(input);
            if (input.left > 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

    };

    /**
     * Direction settings: the neighbour's index offset, the index that triggers first-flag
     * updates, the distance from the end that triggers last-flag updates, the flag values given to
     * the moved row, and the bound check.
     */
    private static class MoveCommandModel
    {
        final int swapModifier;
        final int firstPos;
        final boolean firstChangeValue;
        final int lastPos;
        final boolean lastChangeValue;
        final Function<Pair<Integer, Integer>, Boolean> swapIntervalCheck;

        public MoveCommandModel(int dir, int first,
                boolean firstValue, int last, boolean lastValue,
                Function<Pair<Integer, Integer>, Boolean> swapIntervalCheck)
        {
            this.swapModifier = dir;
            this.firstPos = first;
            this.firstChangeValue = firstValue;
            this.lastPos = last;
            this.lastChangeValue = lastValue;
            this.swapIntervalCheck = swapIntervalCheck;
        }
    }

    private final MoveCommandModel desc;

    public AbstractListEditorMoveCommand(CommandParam<ListEditor<?>, Void> param,
            boolean isMoveDown)
    {
        super(param);
        // Down uses offset +1 and updates flags at index 0 and size-2; up uses offset -1 and
        // updates flags at index 1 and size-1.
        if (isMoveDown)
        {
            this.desc = new MoveCommandModel(+1, 0, false, 2, true,
                    MOVE_DOWN_CHECK);
        }
        else
        {
            this.desc = new MoveCommandModel(-1, 1, true, 1, false,
                    MOVE_UP_CHECK);
        }
    }

    @Override
    public void execute(CommandParam<CellPreviewEvent<String>, Void> param)
    {
        Map<String, ListEditorValue> map = model.getCurrent().getValues();
        List<String> list = model.getCurrent().getOrder();
        String code = param.getValue().getValue();
        int index = list.indexOf(code);
        // With fewer than two rows there is nothing to swap, and the callback is not called.
        if(list.size() < 2)
        {
            return;
        }
        // Trace for moving down in [a, b]: a at index 0 matches firstPos 0 and also size-2 = 0. So
        // a becomes not first and last, b becomes first and not last, and the swap gives [b, a].
        if (index == desc.firstPos)
        {
            map.get(code).setFirst(desc.firstChangeValue);
            map.get(list.get(index + desc.swapModifier)).setFirst(!desc.firstChangeValue);
        }
        if (index == list.size() - desc.lastPos)
        {
            map.get(code).setLast(desc.lastChangeValue);
            map.get(list.get(index + desc.swapModifier)).setLast(!desc.lastChangeValue);
        }
        // The callback fires only when a swap happens; a row already at the edge is left where it
        // is.
        if (desc.swapIntervalCheck.apply(new Pair<Integer, Integer>(index, list.size())))
        {
            String prevCode = list.get(index + desc.swapModifier);
            list.set(index + desc.swapModifier, code);
            list.set(index, prevCode);
            param.getCallback().onSuccess(null);
        }
    }
}
