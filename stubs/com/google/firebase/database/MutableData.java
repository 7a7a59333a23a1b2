// Stand-in for the Firebase Realtime Database client (not served here): the value a transaction handler reads
// and replaces; it holds a tree node, converted like DataSnapshot / setValue do.
package com.google.firebase.database;

public class MutableData {

    Object mNode;

    MutableData(Object node) {
        mNode = node;
    }

    public <T> T getValue(Class<T> valueType) {
        return BeanMapper.toJava(mNode, valueType);
    }

    public void setValue(Object value) {
        mNode = BeanMapper.toNode(value);
    }
}
