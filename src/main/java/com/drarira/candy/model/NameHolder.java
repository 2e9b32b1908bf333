/*
 * Holds a single mutable name, null until setName assigns it.
 */
package com.drarira.candy.model;

public class NameHolder{
public String getName() {
    return name;
}

public void setName(String name) {
    this.name = name;
}

    private String name ;
}
