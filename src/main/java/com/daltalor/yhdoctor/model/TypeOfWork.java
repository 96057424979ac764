/*
 * Name and id pair filled by its only constructor. The fields stay public and writable afterwards.
 */
package com.daltalor.yhdoctor.model;

public class TypeOfWork {

    public String name;
    public String  id;

    public TypeOfWork(String name, String  id) {
        this.name = name;
        this.id = id;
    }
}
