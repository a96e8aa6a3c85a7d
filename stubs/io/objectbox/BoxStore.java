/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): the store, one
 * Box for each entity of the model. Its rows live in memory, as long as the store: dao/BoxStoreHolder
 * keeps one store for the process, so records, accounts and keywords last until the process ends and
 * start empty in the next.
 */
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxStore {
    /** The model flag of a property whose value no two objects may share (testDate 44, keyword and userId 40). */
    private static final int UNIQUE = 32;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(byte[] model, List<EntityInfo<?>> entities) {
        Map<String, Set<Integer>> unique = new HashMap<>();
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.split("\t");
            if (f.length == 3 && (Integer.parseInt(f[2]) & UNIQUE) != 0) {
                unique.computeIfAbsent(f[0], k -> new HashSet<>()).add(Integer.parseInt(f[1]));
            }
        }
        for (EntityInfo<?> info : entities) {
            boxes.put(info.getEntityClass(), new Box<>(this, info, unique.getOrDefault(info.getEntityName(), new HashSet<>())));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) throw new IllegalArgumentException(entityClass.getName() + " is not an entity of this store");
        return box;
    }
}
