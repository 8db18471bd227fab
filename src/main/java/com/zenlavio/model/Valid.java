package com.zenlavio.model;

/**
 * Reply of the real-name check before paying (JSONParse.parseRequestshiming): valid is the notice URL.
 */
public class Valid extends Msg {
    /**
     * Despite its name this holds the notice URL as text. It stays null until set.
     */
    private String valid;

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
