/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): gathers the model
 * (ModelBuilder's bytes) and the entities that MyObjectBox hands it, and builds the store. The
 * stand-in keeps its rows in memory, so it writes no files and needs nothing of the context.
 */
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    private final byte[] model;
    private final List<EntityInfo<?>> entities = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStore build() {
        return new BoxStore(model, entities);
    }
}
