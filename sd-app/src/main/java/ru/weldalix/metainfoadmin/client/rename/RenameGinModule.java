/*
 * Lets callers request a rename dialog by phantom marker type; the mandatory form maps to the
 * subclass that rejects empty names.
 */
package ru.weldalix.metainfoadmin.client.rename;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.phantomtypes.mandatory.IsMandatory;
import ru.weldalix.core.shared.phantomtypes.mandatory.IsNotMandatory;

public class RenameGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(new TypeLiteral<RenamePresenter<IsMandatory>>()
        {
        })
                .to(RenamePresenterMandatory.class);
        // No target is given, so the injector builds the plain RenamePresenter itself, without the
        // empty-name check.
        bind(new TypeLiteral<RenamePresenter<IsNotMandatory>>()
        {
        });
    }
}
