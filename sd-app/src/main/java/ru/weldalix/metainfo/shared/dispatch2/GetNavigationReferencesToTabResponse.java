/*
 * Result for GetNavigationReferencesToTabAction whose public res field holds the references and
 * stays null until assigned.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.navigationsettings.Reference;

/** Ответ на {@link GetNavigationReferencesToTabAction}. */
public class GetNavigationReferencesToTabResponse implements Result
{
    public ArrayList<Reference> res;
}
