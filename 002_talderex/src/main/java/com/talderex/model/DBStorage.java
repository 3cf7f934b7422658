/*
 * Answers Storage queries from a TSModelIndex and turns each element found into a DBElement
 * through Model::wrap. Both attribute queries choose their lookup by the shape of the attributes.
 * When these reduce to a single DBA, the name/value index call is used. Otherwise the parallel
 * names and values of the raw form are passed.
 */
package com.talderex.model;

import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.index.TSModelIndex;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

final class DBStorage implements Storage {

    private final TSModelIndex index;
    private final Function<TSModelElement, DBElement> wrap;

    @Override
    public Optional<DBElement> fetchOptional(final TypeInfo<?> ti, final DBAttributes attributes) {
        final DBA _dba = attributes.toDBA();
        final String _typeName = ti.type().tsName();
        if (_dba != null) {
            // A miss (null from the index) yields Optional.empty(), and wrap is applied only to a
            // found element.
            return Optional.ofNullable(index.getModelElement(_typeName, _dba.name(), _dba.value(), !attributes.isComputed())).map(wrap);
        } else {
            final DBAttributes.Raw _raw = attributes.raw();
            return Optional.ofNullable(index.getModelElement(_typeName, _raw.names, _raw.values)).map(wrap);
        }
    }

    @Override
    public Stream<DBElement> fetch(final TypeInfo<?> ti, final DBAttributes attributes) {
        final DBA _dba = attributes.toDBA();
        final String _typeName = ti.type().tsName();
        if (_dba != null) {
            return index.getModelElements(_typeName, _dba.name(), _dba.value()).stream().map(wrap);
        } else {
            final DBAttributes.Raw _raw = attributes.raw();
            return index.getModelElements(_typeName, _raw.names, _raw.values).stream().map(wrap);
        }
    }

    @Override
    public Stream<DBElement> fetch(final TypeInfo<?> ti) {
        return index.getModelElementsByType(ti.type().tsName(), true).stream().map(wrap);
    }

    DBStorage(final TSModelIndex index) {
        this.index = index;
        wrap = Model::wrap;
    }
}
