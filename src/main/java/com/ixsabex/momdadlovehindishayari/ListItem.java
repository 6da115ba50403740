package com.ixsabex.momdadlovehindishayari;

/**
 * One item of a category. Ids run 1..n within a category, in list order.
 */
public class ListItem {

    public int id;
    public String text;
    public String imageName;

    public ListItem(int id, String text, String imageName) {
        this.id = id;
        this.text = text;
        this.imageName = imageName;
    }
}
