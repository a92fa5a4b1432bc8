/*
 * Rebuilds both the original and the current state of a list editor model from a column list,
 * keeping only columns whose attribute code is in the model's domain.
 */
package ru.weldalix.core.client.listeditor;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

public class ListEditorDataUpdater<T>
{
    @Inject
    ListEditorRuntimeInjector<T> runtimeInjector;

    /**
     * Example: columns [a, x, b] with domain {a, b} give the order [a, b] in both states, with a
     * marked first and b marked last. Every kept code gets two separate value models, so editing
     * the current state leaves the original untouched.
     */
    public void resetOriginalData(
        ListEditor<T> model, List<AdvlistColumn> advlistColumns)
    {
        HashMap<String, ListEditorValue> originalMap = new HashMap<String, ListEditorValue>();
        HashMap<String, ListEditorValue> currentMap = new HashMap<String, ListEditorValue>();
        // An empty string here means no column has been kept yet.
        String firstCode = "";
        String lastCode = "";
        List<String> filteredSourceCodes = Lists.newArrayList();
        for (AdvlistColumn column : advlistColumns)
        {
            String code = column.getAttrCode();
            if (!model.getDomain().containsKey(code))
            {
                continue;
            }
            
            filteredSourceCodes.add(code);
            T value = model.getDomain().get(code);
            ListEditorValue originalValueModel =
                    runtimeInjector.createValueModel(value);
            ListEditorValue currentValueModel =
                    runtimeInjector.createValueModel(value);

            originalMap.put(code, originalValueModel);
            currentMap.put(code, currentValueModel);

            String presentationCode = column.getPresentationCode();
            // The presentation property is set on both models only when the column has a
            // presentation code.
            if (presentationCode != null)
            {
                originalValueModel.setProperty("attributeListEditorPresentationColumn",
                        presentationCode);
                currentValueModel.setProperty("attributeListEditorPresentationColumn",
                        presentationCode);
            }

            if (firstCode.isEmpty())
            {
                firstCode = code;
            }
            lastCode = code;
        }
        if (!firstCode.isEmpty())
        {
            // First and last flags are set only on the original models. With a single kept column,
            // the same entry gets both flags. With no kept column, both states end up empty.
            originalMap.get(firstCode).setFirst(true);
        }
        if (!lastCode.isEmpty())
        {
            originalMap.get(lastCode).setLast(true);
        }
        model.getOriginal().setValues(originalMap);
        // Each state gets its own copy of the order, so changing one order does not change the
        // other.
        model.getOriginal().setOrder(new ArrayList<String>(filteredSourceCodes));
        model.getCurrent().setValues(currentMap);
        model.getCurrent().setOrder(new ArrayList<String>(filteredSourceCodes));
    }
}
