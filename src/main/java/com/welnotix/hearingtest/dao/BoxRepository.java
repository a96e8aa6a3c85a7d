/*
 * Generic ObjectBox repository over one entity's box from the shared store. It stores by put for
 * both insert and update, removes by id or everything, and lists all objects, ordered by the
 * property a subclass returns from getSortProperty, or in store order when that is null.
 */
package com.welnotix.hearingtest.dao;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class BoxRepository<T> {
    protected Box<T> box;
    public BoxRepository(Class<T> boxClass) {
        box = BoxStoreHolder.get().boxFor(boxClass);
    }
    public long insert(T data){
        return box.put(data);
    }
    public List<T> getAll(){
        if (getSortProperty()==null){
            return box.query().build().find();
        }
        QueryBuilder<T> qb = box.query();
        qb.order(getSortProperty());
        Query<T> query = qb.build();
        return query.find();
    }
    public void removeById(long id){
        box.remove(id);
    }
    public void removeAll(){
        box.removeAll();
    }
    public long put(T data){
        return box.put(data);
    }
    protected Property<T> getSortProperty(){
        return null;
    }
}
