/*
 * Display data for one list item: a title, two color strings, int values for background, button
 * and sub images, and a category id.
 */
package com.ralsavan.dailyworkout.model;

public class ModelMultiListData {
    public String title;
    public String color1,color2;
    public int bgImage,btnBgImage,subImage,main_cat_id;
}
