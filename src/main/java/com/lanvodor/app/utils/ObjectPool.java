/*
 * Tracks reusable objects in numbered type slots, each with a map of handed-out objects keyed by
 * the caller's key and a list of free objects. put records an object under a key, recycle removes
 * it from the map, runs the onRecycle hook and appends it to that type's free list, and acquire
 * pops the newest free object or returns null. setTypeCount must run before any other call, either
 * directly or through the int constructor, because it builds both per-type collections.
 */
package com.lanvodor.app.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ObjectPool<K,T> {
    /**
     * Number of type slots; a type index at or above this value is rejected with
     * IllegalArgumentException.
     */
    protected int typeCount = 0;
    /**
     * Slot i maps caller keys to the objects registered with put for type i; null until
     * setTypeCount runs.
     */
    protected ArrayList<HashMap<K,T>> pools = null;
    protected ArrayList<List<T>> freeLists = null;


    public ObjectPool() {
    }

    public ObjectPool(int typeCount) {
        setTypeCount(typeCount);
    }

    /**
     * Builds new empty collections each time, so a second call discards every registered and free
     * object. For example, typeCount 3 gives three maps and three free lists, each list starting
     * with capacity 10.
     */
    public void setTypeCount(int typeCount) {
        if (typeCount < 1) {
            throw new IllegalArgumentException("Can't have a typeCount < 1");
        }
        this.typeCount = typeCount;
        pools = new ArrayList<>(typeCount);
        freeLists = new ArrayList<>(typeCount);
        for (int i = 0; i < typeCount; i++) {
            pools.add(new HashMap<K, T>());
            freeLists.add(new ArrayList<T>(10));
        }
    }

    /**
     * Pops from the end of the free list, so the most recently recycled object is returned first;
     * with an empty list it returns null and the caller must create the object.
     */
    public T acquire(int type,K key) {
        if (type >= typeCount) {
            throw new IllegalArgumentException("Invalid type");
        }
        if (pools == null) {
            throw new NullPointerException("call setTypeCount first");
        }
        List<T> freeList = freeLists.get(type);
        T out;
        int size = freeList.size();
        if (size == 0) {
            out = null;
        } else {
            out = freeList.remove(size - 1);
        }
        return out;
    }

    /**
     * A second put under the same key replaces the earlier object in the map without moving the
     * old one to the free list.
     */
    public void put(T obj, int type, K key) {
        if (obj == null) {
            throw new IllegalArgumentException("obj = null");
        }
        if (type >= typeCount) {
            throw new IllegalArgumentException("Invalid type");
        }
        if (pools == null) {
            throw new NullPointerException("call setTypeCount first");
        }
        HashMap<K, T> pool = pools.get(type);
        pool.put(key, obj);
    }

    public T recycle(int type,K key) {
        if (type >= typeCount) {
            throw new IllegalArgumentException("Invalid type");
        }
        if (pools == null) {
            throw new NullPointerException("call setTypeCount first");
        }
        HashMap<K, T> pool = pools.get(type);
        // Only an object registered with put under this key is recycled. onRecycle runs before
        // the object rejoins the free list.
        T obj = pool.remove(key);
        if (obj != null) {
            onRecycle(obj);
            List<T> freeList = freeLists.get(type);
            freeList.add(obj);
        }
        return obj;
    }

    /**
     * Appends straight to the free list, bypassing the map and the onRecycle hook.
     */
    public boolean release(int type, T obj) {
        if (type >= typeCount) {
            throw new IllegalArgumentException("Invalid type");
        }
        if (pools == null) {
            throw new NullPointerException("call setTypeCount first");
        }
        List<T> freeList = freeLists.get(type);
        freeList.add(obj);
        return false;
    }

    /**
     * Index i advances once per map, so map i's objects always go to free list i.
     */
    public void recycleAll() {
        if (typeCount > 0) {
            int i = 0;
            for (HashMap<K, T> pool : pools) {
                Iterator<T> iterator = pool.values().iterator();
                while (iterator.hasNext()) {
                    T obj = iterator.next();
                    onRecycle(obj);
                    List<T> freeList = freeLists.get(i);
                    freeList.add(obj);
                    // Removing through the iterator empties the map while it is being walked,
                    // which a direct map removal inside this loop would not allow.
                    iterator.remove();
                }
                i++;
            }
        }
    }

    

    /**
     * Hook run on every object recycled through recycle or recycleAll; it does nothing here, and
     * subclasses override it to clear an object before reuse.
     */
    protected void onRecycle(T obj) {
    }


    /**
     * Drops both collections, so a later call that reaches the null check throws
     * NullPointerException until setTypeCount runs again.
     */
    public void reset() {
        typeCount = 1;
        pools = null;
        freeLists = null;
    }
}
