/*
 * An abstract class implementing IScriptDtObject whose only members are public final fields set to
 * null, each with a JetBrains nullability annotation. It declares no methods, and the final
 * initialisers keep subclasses from assigning any field. Its fields match OrderCall$ScriptDtObject
 * one for one in name, type, annotation and order. Twelve of its fields are @NotNull, more than in
 * any other class in this document.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

public abstract class OrderCall$OrderCall$ScriptDtObject
	implements IScriptDtObject
{
	public final @NotNull Long salesKind = null;

	public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;

	public final @Nullable String notes = null;

	public final @NotNull ScriptDtOSet<Catalogs$ScriptDtObject> rbu = null;

	public final @Nullable Boolean lastUpdateErro = null;

	public final @NotNull IClassFqn metaClass = null;

	public final @Nullable String operationError = null;

	/**
	 * Uses OperationState$ScriptDtObject from this document and is separate from both orderStatus
	 * and the String field state.
	 */
	public final @Nullable OperationState$ScriptDtObject operationState = null;

	public final @Nullable OrderState$ScriptDtObject orderStatus = null;

	public final @NotNull String title = null;

	public final @Nullable ScriptDate stateStartTime = null;

	public final @NotNull Catalogs$ScriptDtObject payer = null;

	public final @Nullable Long number = null;

	public final @Nullable String salesId = null;

	public final @Nullable ScriptDate operationStart = null;

	/**
	 * An AggregateContainerWrapper, not a ScriptDtObject; responsibleTeam and responsibleEmployee
	 * are declared alongside it as typed Team and Employee references.
	 */
	public final @Nullable AggregateContainerWrapper responsible = null;

	public final @NotNull Catalogs$ScriptDtObject client = null;

	public final @Nullable String operationId = null;

	public final @Nullable ScriptDate nextUpdateTime = null;

	public final @NotNull String state = null;

	public final @Nullable String UUID = null;

	public final @NotNull ScriptDate deliveryDate = null;

	public final @Nullable ScriptDtOList<OrderLine$ScriptDtObject> lines = null;

	public final @Nullable ScriptDate orderCreation = null;

	/**
	 * errorCount, lastUpdateErro and operationError are separate fields of type Long, Boolean and
	 * String, and nothing here ties them together.
	 */
	public final @Nullable Long errorCount = null;

	public final @NotNull Long salesSubKind = null;

	public final @Nullable ScriptDate lastModifiedDate = null;

	public final @Nullable Employee$ScriptDtObject author = null;

	public final @Nullable Boolean tooLongWaiting = null;

	public final @Nullable Long externalId = null;

	public final @NotNull ScriptDate creationDate = null;

	public final @NotNull Warehouse$ScriptDtObject warehouse = null;

	public final @Nullable Boolean sendOnCreation = null;

	public final @Nullable System_icons$ScriptDtObject system_icon = null;

	public final @Nullable Team$ScriptDtObject responsibleTeam = null;

	public final @Nullable ScriptDate removalDate = null;

	public final @Nullable Boolean removed = null;

	public final @Nullable ServiceCall$ScriptDtObject serviceCall = null;

	public final @NotNull Catalogs$ScriptDtObject managContract = null;

	public final @Nullable ScriptDate responsibleStartTime = null;

	public final @Nullable Employee$ScriptDtObject responsibleEmployee = null;

	public final @Nullable ScriptDate lastUpdateTime = null;

	public final @Nullable Boolean purchaseIfNeed = null;

} // end of class OrderCall$OrderCall$ScriptDtObject
