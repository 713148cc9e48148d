/*
 * Simple row holder with an integer id and a name.
 */
package com.ralsavan.dailyworkout.model;

public class ModelMainTbl {
    public int id;
    public String name;
}
