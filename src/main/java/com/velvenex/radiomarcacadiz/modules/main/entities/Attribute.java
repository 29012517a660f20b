package com.velvenex.radiomarcacadiz.modules.main.entities;

/**
 * An iSpot menu entry from the client data; Gson fills the fields by the JSON keys "name" and
 * "value" (the URL the entry opens).
 */
public class Attribute {
    /**
     * Gson fills these fields by name, so renaming them stops "name" and "value" from being read.
     */
    String name;
    String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
