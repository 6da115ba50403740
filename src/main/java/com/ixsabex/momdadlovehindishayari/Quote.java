package com.ixsabex.momdadlovehindishayari;

/**
 * The text of one quote, as shown.
 */
public class Quote {

    public String text;

    public Quote(String text) {
        this.text = text;
    }
}
