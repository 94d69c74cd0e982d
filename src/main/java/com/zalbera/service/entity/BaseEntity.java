/*
 * Gives entity subclasses a deep copy made through Java serialization. copyEntity writes the whole
 * object graph to an in-memory byte buffer and reads it back as new objects, and clone returns
 * that copy.
 */
package com.zalbera.service.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 实体基类。
 * 
 * 
 */
public abstract class BaseEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Override the protected clone method from Object.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // When serialization fails this returns null instead of throwing, so callers of clone must
        // handle a null result.
        return copyEntity();
    }

    /**
     * The cast to T is unchecked, so if T does not match the runtime class, the error only shows
     * up where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public T copyEntity() {
        Object entity = null;
        ByteArrayOutputStream outBuffer = null;
        ObjectOutputStream objOutStream = null;
        try {
            outBuffer = new ByteArrayOutputStream();
            objOutStream = new ObjectOutputStream(outBuffer);
            // Every object reachable from this one must be Serializable. Otherwise writeObject
            // throws NotSerializableException, which is an IOException, and the method returns
            // null.
            objOutStream.writeObject(this);

            ByteArrayInputStream inBuffer = new ByteArrayInputStream(outBuffer.toByteArray());
            ObjectInputStream objInStream = new ObjectInputStream(inBuffer);
            // Reading back builds new instances of every reachable object, so the copy shares no
            // mutable state with the original. Transient fields come back holding their default
            // values.
            entity = objInStream.readObject(); // 此返回为Object对象
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outBuffer != null) {
                try {
                    outBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objOutStream != null) {
                try {
                    objOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return (T) entity;
    }

}
