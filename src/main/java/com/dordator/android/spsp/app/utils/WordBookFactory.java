/*
 * Hands out one shared SexBook, created on the first call, so the preference cache is parsed only
 * once per process.
 */
package com.dordator.android.spsp.app.utils;

public class WordBookFactory {
    private static SexBook sexBook;
    public static SexBook SexBookInstanse(){
        if(sexBook == null)
            sexBook = new SexBook();
        return sexBook;
    }
}
