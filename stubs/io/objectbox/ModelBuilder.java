/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): takes the model
 * that MyObjectBox describes. Of it the stand-in keeps what changes how puts behave, the flags of
 * each property; build() writes them as lines "entity<TAB>property id<TAB>flags" for BoxStoreBuilder.
 * Entity, index and relation ids name the on-disk model of the real store: the stand-in, which keeps
 * its rows in memory, takes them and keeps none.
 */
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ModelBuilder {
    private final StringBuilder lines = new StringBuilder();
    public void lastEntityId(int id, long uid) {
    }

    public void lastIndexId(int id, long uid) {
    }

    public void lastRelationId(int id, long uid) {
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public byte[] build() {
        return lines.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        private final String name;
        private final List<PropertyBuilder> properties = new ArrayList<>();

        EntityBuilder(String name) {
            this.name = name;
        }

        public void id(int id, long uid) {
        }

        public void lastPropertyId(int id, long uid) {
        }

        public void flags(int flags) {
        }

        public PropertyBuilder property(String name, int type) {
            PropertyBuilder property = new PropertyBuilder();
            properties.add(property);
            return property;
        }

        public void entityDone() {
            for (PropertyBuilder p : properties) {
                lines.append(name).append('\t').append(p.id).append('\t').append(p.flags).append('\n');
            }
        }
    }

    public static class PropertyBuilder {
        private int id;
        private int flags;

        public void id(int id, long uid) {
            this.id = id;
        }

        public void flags(int flags) {
            this.flags = flags;
        }

        public void indexId(int id, long uid) {
        }
    }
}
