/*
 * Mapped superclass giving each subclass entity a numeric primary key in column id, filled from
 * the database sequence objectid_sequence when the entity is persisted.
 */
package ru.weldalix.core.server;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.SequenceGenerator;

import ru.weldalix.core.shared.HasId;

/**
 * Базовый класс для хранимых объектов, идентифицируемых только числовым id (без UUID).
 */
@MappedSuperclass
public abstract class IDIdentifiableBase implements HasId, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * allocationSize 100 lets the provider assign ids in blocks of 100 per sequence fetch, so ids
     * need not be contiguous; an unsaved entity reports 0.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_GEN")
    @SequenceGenerator(name = "SEQ_GEN", sequenceName = "objectid_sequence", allocationSize = 100)
    private long id;

    @Override
    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }
}
